/*
 * Replaying it marks the order deleted, so it can no longer be loaded.
 */
package com.yn.channel.order.api.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrderRemovedEvent {
    private String id;
}
