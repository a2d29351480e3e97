/*
 * Creates an order; it carries no id because Order draws a random UUID.
 */
package com.yn.channel.order.api.command;

import com.yn.channel.order.api.value.OrderItem;

import java.util.List;

import lombok.Data;

@Data
public class OrderCreateCommand {
    private String warehouseId;
    private List<OrderItem> orderItems;
}
