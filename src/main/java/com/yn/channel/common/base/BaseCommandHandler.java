/*
 * Base for command handlers that must keep each aggregate to its own tenant and shop, checked
 * against the command's metadata inside the loaded aggregate.
 */
package com.yn.channel.common.base;

import java.util.Objects;

import org.axonframework.commandhandling.model.Aggregate;
import org.axonframework.messaging.MetaData;

public abstract class BaseCommandHandler {

    // Refuses metadata that names another tenant or shop than the aggregate's; metadata without them passes.
    protected void checkTenantAndShop(Aggregate<? extends Owned> target, MetaData metaData) {
        target.execute((aggregate) -> {
            // A missing key defaults to the aggregate's own value and so always matches; aggregate
            // tenant t1 with metadata tenantId t2 throws.
            if (!Objects.equals(metaData.getOrDefault("tenantId", aggregate.getTenantId()), aggregate.getTenantId())
                    || !Objects.equals(metaData.getOrDefault("shopId", aggregate.getShopId()), aggregate.getShopId())) {
                throw new IllegalArgumentException("Another tenant or shop: " + metaData);
            }
        });
    }

    public interface Owned {

        String getTenantId();

        String getShopId();
    }
}
