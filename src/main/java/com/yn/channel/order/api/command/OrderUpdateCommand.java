/*
 * Replaces the whole item list of the order named by id; items are not merged.
 */
package com.yn.channel.order.api.command;

import com.yn.channel.order.api.value.OrderItem;

import java.util.List;

import lombok.Data;
import org.axonframework.commandhandling.TargetAggregateIdentifier;

@Data
public class OrderUpdateCommand {
    @TargetAggregateIdentifier
    private String id;
    private List<OrderItem> orderItems;
}
