/*
 * Sends a command with metadata, either without waiting or waiting for its result.
 */
package com.yn.channel.infrastructure.gateway;

import org.axonframework.messaging.MetaData;

public interface MetaDataGateway {

    void send(Object command, MetaData metaData);

    <R> R sendAndWait(Object command, MetaData metaData);
}
