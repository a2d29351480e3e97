/*
 * Reports that the warehouse with this id reserved the given inventories for the order orderId.
 */
package com.yn.channel.warehouse.api.event;

import com.yn.channel.warehouse.api.value.Inventory;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class WarehouseReservedEvent {
    private String id;
    private String orderId;
    private Set<Inventory> inventories;
}
