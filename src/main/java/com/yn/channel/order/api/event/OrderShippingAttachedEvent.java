/*
 * Carries the shipping string that replaces the order's shipping on replay.
 */
package com.yn.channel.order.api.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrderShippingAttachedEvent {
    private String id;
    private String shipping;
}
