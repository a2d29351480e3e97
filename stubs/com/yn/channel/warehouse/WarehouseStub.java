/*
 * Stand-in for the warehouse service, another service of the product: reserves from a stock held in memory,
 * set by warehouse.stock.<barcode>=<quantity>.
 */
package com.yn.channel.warehouse;

import com.yn.channel.warehouse.api.command.WarehouseReserveCommand;
import com.yn.channel.warehouse.api.event.WarehouseReservedEvent;
import com.yn.channel.warehouse.api.value.Inventory;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import org.axonframework.commandhandling.CommandHandler;
import org.axonframework.eventhandling.EventBus;
import org.axonframework.eventhandling.GenericEventMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("warehouse")
public class WarehouseStub {
    @Getter
    private final Map<String, Integer> stock = new HashMap<>();

    @Autowired
    private EventBus eventBus;

    @CommandHandler
    public synchronized void handle(WarehouseReserveCommand command) {
        for (Inventory inventory : command.getInventories()) {
            if (stock.getOrDefault(inventory.getBarcode(), 0) < inventory.getQuantity()) {
                throw new IllegalStateException("Not enough stock of " + inventory.getBarcode());
            }
        }
        command.getInventories().forEach((inventory) -> stock.merge(inventory.getBarcode(), -inventory.getQuantity(), Integer::sum));
        eventBus.publish(GenericEventMessage.asEventMessage(
                new WarehouseReservedEvent(command.getId(), command.getOrderId(), command.getInventories())));
    }
}
