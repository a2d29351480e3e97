/*
 * Event-sourced order aggregate: each command method only calls apply with one event, and the
 * matching @EventSourcingHandler method sets the fields from it, both when the command runs and
 * again when stored events are replayed to load the order. New state must therefore be set in an
 * on method, or it is lost on reload. calculateAmount alone reads state and returns a value
 * without emitting an event. Lombok getters supply getTenantId and getShopId for the Owned tenant
 * and shop check.
 */
package com.yn.channel.order.domain;

import static org.axonframework.commandhandling.model.AggregateLifecycle.apply;
import static org.axonframework.commandhandling.model.AggregateLifecycle.markDeleted;

import com.yn.channel.common.base.BaseCommandHandler;
import com.yn.channel.order.api.command.*;
import com.yn.channel.order.api.event.*;
import com.yn.channel.order.api.value.OrderItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import org.axonframework.commandhandling.model.AggregateIdentifier;
import org.axonframework.eventsourcing.EventSourcingHandler;
import org.axonframework.messaging.MetaData;

@Getter
public class Order implements BaseCommandHandler.Owned {
    @AggregateIdentifier
    private String id;
    private String tenantId;
    private String shopId;
    private List<OrderItem> orderItems;
    private boolean reserved;
    private String status;
    private String payment;
    private String shipping;

    /**
     * Axon rebuilds an order by creating an empty instance with this constructor, then replaying
     * events or restoring a snapshot into it.
     */
    public Order() {
    }

    /**
     * The id is a fresh random UUID, never taken from the command; tenantId and shopId come from
     * metadata and stay null when it lacks them.
     */
    public Order(OrderCreateCommand command, MetaData metaData) {
        apply(new OrderCreatedEvent(UUID.randomUUID().toString(), command.getWarehouseId(), command.getOrderItems(),
                (String) metaData.get("tenantId"), (String) metaData.get("shopId")));
    }

    public void update(OrderUpdateCommand command, MetaData metaData) {
        apply(new OrderUpdatedEvent(id, command.getOrderItems()));
    }

    public void remove(OrderRemoveCommand command, MetaData metaData) {
        apply(new OrderRemovedEvent(id));
    }

    /**
     * On an empty item list the sum is ZERO. Example: quantity 2 at price 2.50 gives 2.50 × 2 =
     * 5.00, keeping the price's two decimals.
     */
    public BigDecimal calculateAmount(OrderAmountCalculateCommand command, MetaData metaData) {
        return orderItems.stream()
                .map((item) -> item.getGoodsSnapshot().getPrice().multiply(BigDecimal.valueOf(item.getQuantity())))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public void reserve(OrderReservedCommand command, MetaData metaData) {
        apply(new OrderReservedEvent(id));
    }

    public void changeStatus(OrderStatusChangeCommand command, MetaData metaData) {
        apply(new OrderStatusChangedEvent(id, command.getStatus()));
    }

    public void attachPayment(OrderPaymentAttachCommand command, MetaData metaData) {
        apply(new OrderPaymentAttachedEvent(id, command.getPayment()));
    }

    public void attachShipping(OrderShippingAttachCommand command, MetaData metaData) {
        apply(new OrderShippingAttachedEvent(id, command.getShipping()));
    }

    @EventSourcingHandler
    public void on(OrderCreatedEvent event) {
        id = event.getId();
        orderItems = event.getOrderItems();
        tenantId = event.getTenantId();
        shopId = event.getShopId();
    }

    @EventSourcingHandler
    public void on(OrderUpdatedEvent event) {
        orderItems = event.getOrderItems();
    }

    @EventSourcingHandler
    public void on(OrderRemovedEvent event) {
        // After this, loading the order throws AggregateDeletedException, so no later command
        // reaches it.
        markDeleted();
    }

    @EventSourcingHandler
    public void on(OrderReservedEvent event) {
        reserved = true;
    }

    @EventSourcingHandler
    public void on(OrderStatusChangedEvent event) {
        status = event.getStatus();
    }

    @EventSourcingHandler
    public void on(OrderPaymentAttachedEvent event) {
        payment = event.getPayment();
    }

    @EventSourcingHandler
    public void on(OrderShippingAttachedEvent event) {
        shipping = event.getShipping();
    }
}
