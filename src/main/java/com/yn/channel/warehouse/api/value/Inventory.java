/*
 * Quantity of one barcode, with its spuCode, to reserve in a warehouse.
 */
package com.yn.channel.warehouse.api.value;

import lombok.Data;

@Data
public class Inventory {
    private String barcode;
    private int quantity;
    private String spuCode;
}
