/*
 * End-to-end test that starts the full application twice on one H2 file database kept in a
 * temporary folder, so the second start must load what the first stored. It sends commands through
 * the CommandGateway with tenant metadata and reads the stored event types straight from the
 * EventStorageEngine.
 */
package com.yn.channel.order.domain;

import static org.axonframework.commandhandling.GenericCommandMessage.asCommandMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.yn.channel.Application;
import com.yn.channel.order.api.command.*;
import com.yn.channel.order.api.event.*;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import org.axonframework.commandhandling.gateway.CommandGateway;
import org.axonframework.eventsourcing.eventstore.EventStorageEngine;
import org.axonframework.messaging.MetaData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class OrderServiceTest {
    @TempDir
    Path dir;
    private ConfigurableApplicationContext context;

    private ConfigurableApplicationContext start() {
        return context = SpringApplication.run(Application.class, "--spring.datasource.url=jdbc:h2:file:" + dir + "/order", "--warehouse.stock.b1=3");
    }

    private <R> R send(Object command, String tenantId) {
        return context.getBean(CommandGateway.class).sendAndWait(asCommandMessage(command).andMetaData(MetaData.with("tenantId", tenantId)));
    }

    private List<?> events(String id) {
        return context.getBean(EventStorageEngine.class).readEvents(id, 0).asStream().map((event) -> event.getPayloadType()).toList();
    }

    @Test
    void ordersAreReservedOrRemovedAndLoadedAgainAfterRestart() {
        OrderCreateCommand create = new OrderCreateCommand();
        create.setOrderItems(OrderHandlerTest.items(2));
        OrderAmountCalculateCommand command = new OrderAmountCalculateCommand();
        try (ConfigurableApplicationContext started = start()) {
            command.setId(send(create, "t1"));
            // Stock of b1 is 3 and each order asks for 2, so the test expects the first order
            // reserved and the second removed.
            assertEquals(List.of(OrderCreatedEvent.class, OrderReservedEvent.class), events(command.getId()));
            assertEquals(List.of(OrderCreatedEvent.class, OrderRemovedEvent.class), events(send(create, "t1")));
        }
        try (ConfigurableApplicationContext started = start()) {
            // Requires that a snapshot of the first order was stored and deserializes back into an
            // Order.
            assertEquals(command.getId(), ((Order) context.getBean(EventStorageEngine.class).readSnapshot(command.getId()).get().getPayload()).getId());
            // 2 × 2.50 = 5.00; BigDecimal equals also compares scale, so 5.00 and not 5 is
            // expected.
            assertEquals(new BigDecimal("5.00"), send(command, "t1"));
            assertThrows(IllegalArgumentException.class, () -> send(command, "t2"));
        }
    }
}
