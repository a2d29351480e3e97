/*
 * Unit tests of order command handling on AggregateTestFixture: each test seeds an order o1 of
 * tenant t1 and shop s1 through a created event, sends one command and checks the emitted events
 * or the exception. Commands go through an OrderHandler wired to the fixture's repository, so they
 * take the same route as in the application, including the tenant and shop check.
 */
package com.yn.channel.order.domain;

import com.yn.channel.order.api.command.*;
import com.yn.channel.order.api.event.*;
import com.yn.channel.order.api.value.GoodsSnapshot;
import com.yn.channel.order.api.value.OrderItem;

import java.math.BigDecimal;
import java.util.List;

import org.axonframework.eventsourcing.AggregateDeletedException;
import org.axonframework.messaging.MetaData;
import org.axonframework.test.aggregate.AggregateTestFixture;
import org.axonframework.test.aggregate.TestExecutor;
import org.junit.jupiter.api.Test;

class OrderHandlerTest {
    private final AggregateTestFixture<Order> fixture = new AggregateTestFixture<>(Order.class);

    /**
     * One item of barcode b1 priced 2.50; Lombok equals compares by field, so two calls with the
     * same quantity give equal lists, which expectEvents relies on.
     */
    static List<OrderItem> items(int quantity) {
        OrderItem orderItem = new OrderItem();
        orderItem.setBarcode("b1");
        orderItem.setQuantity(quantity);
        orderItem.setGoodsSnapshot(new GoodsSnapshot());
        orderItem.getGoodsSnapshot().setPrice(new BigDecimal("2.50"));
        return List.of(orderItem);
    }

    private TestExecutor givenCreated() {
        OrderHandler handler = new OrderHandler();
        handler.setRepository(fixture.getRepository());
        fixture.registerAnnotatedCommandHandler(handler);
        return fixture.given(new OrderCreatedEvent("o1", "w1", items(2), "t1", "s1"));
    }

    @Test
    void update() {
        OrderUpdateCommand command = new OrderUpdateCommand();
        command.setId("o1");
        command.setOrderItems(items(3));
        givenCreated().when(command).expectEvents(new OrderUpdatedEvent("o1", items(3)));
    }

    @Test
    void changeStatusAttachPaymentAndShipping() {
        OrderStatusChangeCommand status = new OrderStatusChangeCommand();
        status.setId("o1");
        status.setStatus("PAID");
        givenCreated().when(status).expectEvents(new OrderStatusChangedEvent("o1", "PAID"));
        OrderPaymentAttachCommand payment = new OrderPaymentAttachCommand();
        payment.setId("o1");
        payment.setPayment("p1");
        givenCreated().when(payment).expectEvents(new OrderPaymentAttachedEvent("o1", "p1"));
        OrderShippingAttachCommand shipping = new OrderShippingAttachCommand();
        shipping.setId("o1");
        shipping.setShipping("d1");
        givenCreated().when(shipping).expectEvents(new OrderShippingAttachedEvent("o1", "d1"));
    }

    @Test
    void removedOrderTakesNoMoreCommands() {
        OrderRemoveCommand command = new OrderRemoveCommand();
        command.setId("o1");
        givenCreated().when(command).expectEvents(new OrderRemovedEvent("o1"));
        // The history is now created then removed, so loading o1 for the same command fails with
        // AggregateDeletedException instead of emitting an event.
        fixture.andGiven(new OrderRemovedEvent("o1")).when(command).expectException(AggregateDeletedException.class);
    }

    @Test
    void anotherTenantOrShopIsRefused() {
        OrderRemoveCommand command = new OrderRemoveCommand();
        command.setId("o1");
        // Only the tenant differs here; the shop is absent from the metadata, so that half of the
        // check takes the aggregate's s1 and passes.
        givenCreated().when(command, MetaData.with("tenantId", "t2")).expectException(IllegalArgumentException.class);
        givenCreated().when(command, MetaData.with("shopId", "s2")).expectException(IllegalArgumentException.class);
    }
}
