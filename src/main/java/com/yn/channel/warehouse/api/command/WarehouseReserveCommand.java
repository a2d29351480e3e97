/*
 * Asks the warehouse named by id to reserve inventories for an order; equal Inventory entries
 * count once in the set.
 */
package com.yn.channel.warehouse.api.command;

import com.yn.channel.warehouse.api.value.Inventory;

import java.util.Set;

import lombok.Data;
import org.axonframework.commandhandling.TargetAggregateIdentifier;

@Data
public class WarehouseReserveCommand {
    @TargetAggregateIdentifier
    private String id;
    private String orderId;
    private Set<Inventory> inventories;
}
