/*
 * Carries the new full item list; replaying it replaces the order's items.
 */
package com.yn.channel.order.api.event;

import com.yn.channel.order.api.value.OrderItem;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrderUpdatedEvent {
    private String id;
    private List<OrderItem> orderItems;
}
