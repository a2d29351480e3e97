/*
 * Marks the order named by id as reserved.
 */
package com.yn.channel.order.api.command;

import lombok.Data;
import org.axonframework.commandhandling.TargetAggregateIdentifier;

@Data
public class OrderReservedCommand {
    @TargetAggregateIdentifier
    private String id;
}
