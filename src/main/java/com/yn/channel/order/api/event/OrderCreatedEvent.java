/*
 * First event of an order: its id, warehouse, items and owning tenant and shop, which Order
 * restores from it.
 */
package com.yn.channel.order.api.event;

import com.yn.channel.order.api.value.OrderItem;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrderCreatedEvent {
    private String id;
    private String warehouseId;
    private List<OrderItem> orderItems;
    private String tenantId;
    private String shopId;
}
