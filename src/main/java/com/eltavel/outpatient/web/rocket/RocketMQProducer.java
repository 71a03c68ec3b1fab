/*
 * Wraps RocketMQTemplate with one method per way of sending: plain, one-way, synchronous,
 * asynchronous with callback, timeout or delay, ordered, delayed and transactional. Each method
 * follows the same steps. When isolation is enabled it appends an underscore and the environment
 * name to the topic. It then wraps the payload in a message whose KEYS header holds the given key
 * and sends it to topic:tag. This suffix matches the one the environment post processor puts on
 * listener topics, so senders and listeners in one environment use the same topic.
 */
package com.eltavel.outpatient.web.rocket;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;

@Component
public class RocketMQProducer {

    private final static Logger logger = LoggerFactory.getLogger(RocketMQProducer.class);

    /**
     * Tag used by the methods that take no tag: the three-argument syncSend and transactionSend.
     */
    private final static String DEFAULT_TAG = "TAG1";

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    /**
     * Required property. Unlike the listener side, the producer does not check it for text, so an
     * empty name still gives a topic ending in an underscore.
     */
    @Value("${rocketmq.environment.name}")
    private String environmentName;

    @Value("${rocketmq.environment.enabledIsolation:true}")
    private boolean enabledIsolation;

    @PostConstruct
    public void init() {
        logger.info("---RocketMq初始化---");
    }

    /**
     * 消息幂等
     * @param message
     * @return
     */
    private Message<String> idempotence(String message,String key){
        return MessageBuilder
                .withPayload(message)
                .setHeader("KEYS", key)
                .build();
    }

    /**
     * 简单消息
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void convertAndSend(String topic, String tag, String message, String key) {
        if(this.enabledIsolation){
            topic = String.join("_",topic,environmentName);
            logger.info("---简单【生产者 环境切换】---"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // The destination format is topic:tag; the template splits it and sets the tag on the
        // message, and consumers filter on that tag through their selector expression.
        rocketMQTemplate.send(topic  + ":" + tag, msg);
    }

    /**
     * 单向消息
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void sendOneWay(String topic, String tag, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---单向消息【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // No broker acknowledgement is awaited and nothing is returned, so a failed send is not
        // reported to the caller.
        rocketMQTemplate.sendOneWay(topic  + ":" + tag, msg);
    }

    /**
     * 同步消息
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void syncSend(String topic, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---同步【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // Blocks until the broker answers; only the send status is logged.
        SendResult sendResult = rocketMQTemplate.syncSend(topic  + ":" + DEFAULT_TAG, msg);
        logger.info("---发送同步消息是否===---\n"+sendResult.getSendStatus());
    }

    /**
     * 异步消息
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void asyncSend(String topic, String tag, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---异步【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // Returns at once; the callback logs the status or error later, so the log line after this
        // call does not mean the broker accepted the message.
        rocketMQTemplate.asyncSend(topic  + ":" + tag, msg, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("【sendMsg发送成功】sendResult={}", sendResult.getSendStatus());
            }

            @Override
            public void onException(Throwable throwable) {
                logger.error("【sendMsg发送异常】sendResult={}", throwable.getMessage());
            }
        });
        logger.info("异步消息已发送完成");
    }

    /**
     * 异步消息回调
     *
     * @param topic
     * @param message  消息
     * @param key   队列KEY
     * @param sendCallback 参数
     */
    public void asyncSendCallback(String topic,String tag, String message,SendCallback sendCallback,String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---异步回调【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        rocketMQTemplate.asyncSend(topic  + ":" + tag, msg, sendCallback);
    }

    /**
     * 异步消息回调超时时间
     *  @param topic
     * @param message  消息
     * @param sendCallback 参数
     * @param timeout 超时时间
     * @param key   队列KEY
     */
    public void asyncSendCallbackTimeout(String topic,String tag,  String message,SendCallback sendCallback,long timeout,String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---异步回调超时【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        rocketMQTemplate.asyncSend(topic  + ":" + tag, msg, sendCallback, timeout);
    }

    /**
     * 异步消息回调超时时间 延迟级别
     *  @param topic
     * @param message 消息
     * @param sendCallback 参数
     * @param timeout 超时时间
     * @param delayLevel 延迟时间级别
     * @param key   队列KEY
     */
    public void asyncSendCallbackTimeoutLevel(String topic,String tag, String message,SendCallback sendCallback,long timeout,int delayLevel,String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---异步延迟【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // delayLevel picks one of the broker's preset delay levels, not a time in milliseconds;
        // ConsumerSendPatient calls this with level 1 and a 5000 ms timeout.
        rocketMQTemplate.asyncSend(topic  + ":" + tag, msg, sendCallback , timeout , delayLevel);
    }

    /**
     * 同步消息（顺序）
     *
     * @param topic
     * @param message
     * @param key   用于hash的key
     */
    public void syncSendOrderly(String topic, String tag, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---同步顺序【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);

        logger.info("发送顺序消息，topic:" + topic + ",hashKey:" + key);
        // The key is used twice: as the message key header and as the hash key that picks the
        // queue, so messages with equal keys go to one queue and keep their order.
        rocketMQTemplate.syncSendOrderly(topic  + ":" + tag, msg, key);
    }

    /**
     * 顺序消息回调（异步发送）
     *
     * @param topic
     * @param message
     * @param key   用于hash的key
     * @param sendCallback   回调方法
     */
    public void syncSendOrderlyKeyCallback(String topic,String tag, String message, String key,SendCallback sendCallback) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---同步顺序回调【生产者 环境切换】"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);

        logger.info("发送顺序消息，topic:" + topic  + ",key:" + sendCallback);
        // Sent asynchronously through asyncSendOrderly; ordering by key still applies, and the
        // outcome arrives only through the callback.
        rocketMQTemplate.asyncSendOrderly(topic  + ":" + tag, msg, key, sendCallback);
    }

    /**
     * 同步消息（延迟）
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void syncSendDelay(String topic,String tag, String message,Integer delayLevel,String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---同步延迟【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);

        logger.info("发送顺序消息，topic:" + topic + ",delayLevel:" + delayLevel);
        // Synchronous send with a fixed 3000 ms timeout. A null delayLevel throws when it is
        // unboxed to the template's int parameter.
        rocketMQTemplate.syncSend(topic  + ":" + tag, msg, 3000, delayLevel);
    }


    /**
     * 同步消息
     *
     * @param topic
     * @param message
     * @param key   队列KEY
     */
    public void syncSend(String topic,String tag, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---带TAG消息【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);

        // This overload takes a tag, and unlike the three-argument syncSend it neither logs nor
        // reads the send result.
        rocketMQTemplate.syncSend(topic  + ":" + tag, msg);
    }

    /**
     * 事务消息
     *
     * @param topic
     * @param message
     * @param key       事务参数
     */
    public void transactionSend(String topic, String message, String key) {
        if(this.enabledIsolation ){
            topic = String.join("_",topic,environmentName);
            logger.info("---同步顺序息【生产者 环境切换】---{topic}"+topic);
        }
        //消息幂等
        Message<String> msg = idempotence(message,key);
        // The key serves both as the message key and as the argument passed to the local
        // transaction execution.
        rocketMQTemplate.sendMessageInTransaction(topic  + ":" + DEFAULT_TAG, msg, key);
    }

    @PreDestroy
    public void destroy() {
        logger.info("---RocketMq助手注销---");
    }
}
