/*
 * Provides a Redis message listener container as a Spring bean, wired to the application's Redis
 * connection factory.
 */
package com.eltavel.outpatient.web.redis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

@Configuration
public class RedisListenerConfig {

    private static final Logger logger = LoggerFactory.getLogger(RedisListenerConfig.class);


    @Bean
    RedisMessageListenerContainer container(RedisConnectionFactory connectionFactory) {

        // The container is returned with no listeners or topics attached; only the connection
        // factory is set on it.
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();

        container.setConnectionFactory(connectionFactory);
        return container;
    }


}
