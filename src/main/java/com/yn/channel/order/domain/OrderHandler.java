/*
 * Handles all order commands against the event-sourced Order repository. Creation builds a new
 * aggregate from the command and returns its identifier. Every other command loads the aggregate
 * by the command's id and runs the inherited checkTenantAndShop against the caller's metadata.
 * Only then is the matching Order method applied, so a failed check stops the command before the
 * aggregate changes.
 */
package com.yn.channel.order.domain;

import com.yn.channel.common.base.BaseCommandHandler;
import com.yn.channel.order.api.command.OrderAmountCalculateCommand;
import com.yn.channel.order.api.command.OrderCreateCommand;
import com.yn.channel.order.api.command.OrderPaymentAttachCommand;
import com.yn.channel.order.api.command.OrderRemoveCommand;
import com.yn.channel.order.api.command.OrderReservedCommand;
import com.yn.channel.order.api.command.OrderShippingAttachCommand;
import com.yn.channel.order.api.command.OrderStatusChangeCommand;
import com.yn.channel.order.api.command.OrderUpdateCommand;

import java.math.BigDecimal;

import org.axonframework.commandhandling.CommandHandler;
import org.axonframework.commandhandling.model.Aggregate;
import org.axonframework.commandhandling.model.Repository;
import org.axonframework.messaging.MetaData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderHandler extends BaseCommandHandler {
    @Autowired
    private Repository<Order> repository;

    @CommandHandler
    public String handle(OrderCreateCommand command, MetaData metaData) throws Exception {
        // newInstance runs the Order constructor inside the repository, so events applied there
        // are stored. identifierAsString returns the new aggregate's id to the sender.
        return this.repository.newInstance(() -> {
            return new Order(command, metaData);
        }).identifierAsString();
    }

    @CommandHandler
    public void handle(OrderUpdateCommand command, MetaData metaData) {
        // load replays the stored events, or uses a cached or snapshotted copy. An unknown id
        // raises an exception, so no update is attempted.
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        target.execute((aggregate) -> {
            aggregate.update(command, metaData);
        });
    }

    @CommandHandler
    public void handle(OrderRemoveCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        target.execute((aggregate) -> {
            aggregate.remove(command, metaData);
        });
    }

    @CommandHandler
    public BigDecimal handle(OrderAmountCalculateCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        // invoke is used instead of execute because this command returns the calculated amount to
        // the caller.
        return target.invoke((aggregate) -> {
            return aggregate.calculateAmount(command, metaData);
        });
    }

    @CommandHandler
    public void handle(OrderReservedCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        // The saga sends this command after the warehouse confirms the reservation, and the saga
        // ends on the event the aggregate produces here.
        target.execute((aggregate) -> {
            aggregate.reserve(command, metaData);
        });
    }

    @CommandHandler
    public void handle(OrderStatusChangeCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        target.execute((aggregate) -> {
            aggregate.changeStatus(command, metaData);
        });
    }

    @CommandHandler
    public void handle(OrderPaymentAttachCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        target.execute((aggregate) -> {
            aggregate.attachPayment(command, metaData);
        });
    }

    @CommandHandler
    public void handle(OrderShippingAttachCommand command, MetaData metaData) {
        Aggregate<Order> target = this.repository.load(command.getId());
        checkTenantAndShop(target, metaData);
        target.execute((aggregate) -> {
            aggregate.attachShipping(command, metaData);
        });
    }


    /**
     * Lets the repository be set directly instead of through field injection.
     */
    public void setRepository(Repository<Order> repository) {
        this.repository = repository;
    }
}
