/*
 * Records a payment string on the order named by id, replacing any earlier one.
 */
package com.yn.channel.order.api.command;

import lombok.Data;
import org.axonframework.commandhandling.TargetAggregateIdentifier;

@Data
public class OrderPaymentAttachCommand {
    @TargetAggregateIdentifier
    private String id;
    private String payment;
}
