/*
 * One order line; its quantity times the snapshot price adds to the amount.
 */
package com.yn.channel.order.api.value;

import lombok.Data;

@Data
public class OrderItem {
    private String barcode;
    private int quantity;
    private GoodsSnapshot goodsSnapshot;
}
