/*
 * Spring configuration of the Axon parts the order code relies on: a snapshotter, an aggregate
 * cache, a gateway that sends commands with metadata, and the primary XStream serializer.
 */
package com.yn.channel.infrastructure;

import com.thoughtworks.xstream.XStream;
import com.yn.channel.infrastructure.gateway.MetaDataGateway;

import javax.cache.CacheManager;
import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;

import org.axonframework.commandhandling.CommandBus;
import org.axonframework.commandhandling.gateway.CommandGatewayFactory;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.serialization.Serializer;
import org.axonframework.serialization.xml.XStreamSerializer;
import org.axonframework.spring.eventsourcing.SpringAggregateSnapshotterFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class AxonConfig {

    @Bean
    public SpringAggregateSnapshotterFactoryBean snapshotter() {
        return new SpringAggregateSnapshotterFactoryBean();
    }

    @Bean
    public JCacheAdapter cacheAdapter() {
        CacheManager cacheManager = Caching.getCachingProvider().getCacheManager();
        // createCache throws if a cache of that name already exists in the shared default manager,
        // as when the tests start the application twice in one JVM; destroying it first also drops
        // aggregates cached by an earlier context.
        cacheManager.destroyCache("aggregates");
        // With store-by-value off, the cache keeps the aggregate objects themselves, not copies.
        return new JCacheAdapter(cacheManager.createCache("aggregates", new MutableConfiguration<>().setStoreByValue(false)));
    }

    @Bean
    public MetaDataGateway metaDataGateway(CommandBus commandBus) {
        return new CommandGatewayFactory(commandBus).createGateway(MetaDataGateway.class);
    }

    // XStream reads back only the types it allows.
    @Bean
    @Primary
    public Serializer serializer() {
        XStream xStream = new XStream();
        // The double star also covers subpackages, so every class under these two roots can be
        // read back.
        xStream.allowTypesByWildcard(new String[]{"com.yn.channel.**", "org.axonframework.**"});
        return new XStreamSerializer(xStream);
    }
}
