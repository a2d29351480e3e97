/*
 * Sets up event-sourced storage for the Order aggregate. Spring builds each Order as a fresh
 * prototype bean, and an aggregate factory asks Spring for that bean by name. The repository
 * rebuilds orders from the event store, keeps loaded aggregates in a JCache-backed cache and asks
 * the snapshotter for snapshots. The handlers use the repository bean to load and create orders.
 */
package com.yn.channel.order.domain;

import org.axonframework.commandhandling.model.Repository;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.eventsourcing.AggregateFactory;
import org.axonframework.eventsourcing.CachingEventSourcingRepository;
import org.axonframework.eventsourcing.EventCountSnapshotTriggerDefinition;
import org.axonframework.eventsourcing.Snapshotter;
import org.axonframework.eventsourcing.eventstore.EventStore;
import org.axonframework.spring.eventsourcing.SpringPrototypeAggregateFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class OrderConfig {

    @Autowired
    private EventStore eventStore;

    @Autowired
    private Snapshotter snapshotter;


    /**
     * Prototype scope makes every lookup return a new Order. A singleton would make all aggregates
     * share one instance and its state.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public Order order() {
        return new Order();
    }

    @Bean
    public AggregateFactory<Order> orderFactory() {
        SpringPrototypeAggregateFactory<Order> springPrototypeAggregateFactory = new SpringPrototypeAggregateFactory<>();
        // This name must match the bean method order() above, or the factory cannot build
        // aggregates.
        springPrototypeAggregateFactory.setPrototypeBeanName("order");
        return springPrototypeAggregateFactory;
    }

    @Bean
    public Repository<Order> orderRepository(AggregateFactory<Order> factory, JCacheAdapter cacheAdapter) {
        // With a threshold of 1, the snapshotter is asked for a snapshot once a single event has
        // been counted for an aggregate. Later loads can then start from a recent snapshot instead
        // of replaying the whole stream.
        EventCountSnapshotTriggerDefinition snapshotTriggerDefinition =
                new EventCountSnapshotTriggerDefinition(snapshotter, 1);
        return new CachingEventSourcingRepository<>(factory, eventStore, cacheAdapter, snapshotTriggerDefinition);
    }
}
