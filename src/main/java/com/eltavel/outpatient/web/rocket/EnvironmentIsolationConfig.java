/*
 * Gives each environment its own RocketMQ subscriptions. Before initialization it checks every
 * bean, and for each listener container it appends an underscore and the environment name to both
 * the topic and the consumer group. This happens only when isolation is enabled, which is the
 * default, and the name has text.
 */
package com.eltavel.outpatient.web.rocket;

import org.apache.rocketmq.spring.support.DefaultRocketMQListenerContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

@Configuration
public class EnvironmentIsolationConfig implements BeanPostProcessor {
    private static Logger logger = LoggerFactory.getLogger(EnvironmentIsolationConfig.class);


    @Value("${rocketmq.environment.enabledIsolation:true}")
    private boolean enabledIsolation;

    /**
     * There is no default here, so the property must be defined or the context fails to start.
     */
    @Value("${rocketmq.environment.name}")
    private String environmentName;

    /**
     * This runs before the container's own initialization, so the renamed topic and group are in
     * place when the container builds its consumer.
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName)
            throws BeansException {
        logger.info("============rocketMQ切换环境=============="+ enabledIsolation +"------"+environmentName);
        if (bean instanceof DefaultRocketMQListenerContainer) {
            logger.info("============开始进入==============");
            DefaultRocketMQListenerContainer container = (DefaultRocketMQListenerContainer) bean;
            if (this.enabledIsolation && StringUtils.hasText(environmentName)) {
                // For example, topic rocketMQ-out-zkyy-His with name dev becomes
                // rocketMQ-out-zkyy-His_dev, which is the same suffix RocketMQProducer adds when
                // sending.
                container.setTopic(String.join("_", container.getTopic(), environmentName));
                container.setConsumerGroup(String.join("_", container.getConsumerGroup(), environmentName));
            }
            return container;
        } else {
            logger.info("============跳出==============");
        }
        return bean;
    }
}
