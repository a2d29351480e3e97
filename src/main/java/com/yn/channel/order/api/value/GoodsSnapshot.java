/*
 * Price and spuCode of goods as captured in an order item.
 */
package com.yn.channel.order.api.value;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class GoodsSnapshot {
    private String spuCode;
    private BigDecimal price;
}
