/*
 * Coordinates stock reservation after an order is created. Creation starts the saga, which
 * associates it with the order id under both "id" and "orderId" and asks the warehouse to reserve
 * the ordered stock. If that command fails, the saga sends a removal for the order. A later
 * warehouse reservation event, matched through "orderId", leads the saga to mark the order
 * reserved. The saga ends when an OrderReservedEvent or OrderRemovedEvent arrives for the same
 * "id".
 */
package com.yn.channel.order.domain;

import com.yn.channel.infrastructure.gateway.MetaDataGateway;
import com.yn.channel.order.api.command.OrderRemoveCommand;
import com.yn.channel.order.api.command.OrderReservedCommand;
import com.yn.channel.order.api.event.OrderCreatedEvent;
import com.yn.channel.order.api.event.OrderRemovedEvent;
import com.yn.channel.order.api.event.OrderReservedEvent;
import com.yn.channel.order.api.value.OrderItem;
import com.yn.channel.warehouse.api.command.WarehouseReserveCommand;
import com.yn.channel.warehouse.api.event.WarehouseReservedEvent;
import com.yn.channel.warehouse.api.value.Inventory;

import java.util.HashSet;

import org.axonframework.eventhandling.saga.EndSaga;
import org.axonframework.eventhandling.saga.SagaEventHandler;
import org.axonframework.eventhandling.saga.SagaLifecycle;
import org.axonframework.eventhandling.saga.StartSaga;
import org.axonframework.messaging.MetaData;
import org.axonframework.spring.stereotype.Saga;
import org.springframework.beans.factory.annotation.Autowired;

@Saga
public class OrderCreateSaga {

    /**
     * The field is transient, so it is not stored with the saga state, and Spring injects it again
     * when the saga is loaded.
     */
    @Autowired
    private transient MetaDataGateway commandGateway;

    /**
     * The exception, orderId, warehouseId and phase fields make up the saga's persisted state,
     * which it carries between its handlers.
     */
    private String exception;
    private String orderId;
    private String warehouseId;
    private String phase;


    @StartSaga
    @SagaEventHandler(associationProperty = "id")
    public void handle(OrderCreatedEvent event, MetaData metaData) {
        orderId = event.getId();
        warehouseId = event.getWarehouseId();

        // The warehouse event carries the order id as "orderId", not "id", so this extra
        // association is what routes WarehouseReservedEvent to this saga instance.
        SagaLifecycle.associateWith("orderId", orderId);
        WarehouseReserveCommand reserveCommand = new WarehouseReserveCommand();
        reserveCommand.setId(warehouseId);
        reserveCommand.setOrderId(orderId);
        reserveCommand.setInventories(new HashSet<>());
        // Each order item becomes one Inventory entry with its barcode, its quantity and the spu
        // code taken from its goods snapshot.
        for (OrderItem orderItem : event.getOrderItems()) {
            Inventory inventory = new Inventory();
            inventory.setBarcode(orderItem.getBarcode());
            inventory.setQuantity(orderItem.getQuantity());
            inventory.setSpuCode(orderItem.getGoodsSnapshot().getSpuCode());
            reserveCommand.getInventories().add(inventory);
        }
        try {
            // sendAndWait blocks until the warehouse command is handled, so a rejection shows up
            // here as an exception rather than being lost.
            commandGateway.sendAndWait(reserveCommand, MetaData.emptyInstance());
            phase = "库存预订命令已发送";
        } catch (Exception e) {
            this.exception = e.toString();
            e.printStackTrace();
            // The removal is sent without waiting; its OrderRemovedEvent is what ends the saga.
            OrderRemoveCommand orderRemoveCommand = new OrderRemoveCommand();
            orderRemoveCommand.setId(orderId);
            commandGateway.send(orderRemoveCommand, MetaData.emptyInstance());
        }
    }

    @SagaEventHandler(associationProperty = "orderId")
    public void handle(WarehouseReservedEvent event) {
        this.phase = "库存已预订";
        OrderReservedCommand orderReservedCommand = new OrderReservedCommand();
        orderReservedCommand.setId(this.orderId);
        // If this command fails, the error is only recorded and no ending event follows, so the
        // saga stays open.
        try {
            commandGateway.sendAndWait(orderReservedCommand, MetaData.emptyInstance());
        } catch (Exception e) {
            this.exception = e.toString();
            e.printStackTrace();
        }
    }

    @EndSaga
    @SagaEventHandler(associationProperty = "id")
    public void handle(OrderReservedEvent event) {

    }

    @EndSaga
    @SagaEventHandler(associationProperty = "id")
    public void handle(OrderRemovedEvent event) {

    }
}
