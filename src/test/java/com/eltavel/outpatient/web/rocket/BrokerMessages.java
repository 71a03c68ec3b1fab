/*
 * Creates a push consumer for a single call and replays the topic and tag from a given time. Every
 * body is handed from the consumer threads to the calling thread through a blocking queue, and the
 * first one that contains the marker is returned. The consumer is shut down before the method
 * returns on every path.
 */
package com.eltavel.outpatient.web.rocket;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.UtilAll;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;

/**
 * 测试辅助：从本机 RocketMQ 读回 sentFrom 之后发到 topic（已带环境名）/tag 上、含 marker 的消息体；一分钟内没有则返回 null
 */
public final class BrokerMessages {

    private BrokerMessages() {
    }

    public static String await(String topic, String tag, long sentFrom, String marker) throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // A new group name on each call means the group has no stored offset, which is what lets
        // the consume-from-timestamp setting take effect.
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer("test-" + marker.hashCode() + "-" + System.nanoTime());
        consumer.setNamesrvAddr("localhost:9876");
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_TIMESTAMP);
        // The timestamp is formatted to the yyyyMMddHHmmss text the consumer expects, so sentFrom
        // counts only to the second.
        consumer.setConsumeTimestamp(UtilAll.timeMillisToHumanString3(sentFrom));
        consumer.subscribe(topic, tag);
        // Every batch is acknowledged as consumed whatever it holds, so nothing is redelivered.
        // Bodies are decoded as UTF-8.
        consumer.registerMessageListener((MessageListenerConcurrently) (msgs, context) -> {
            msgs.forEach(m -> bodies.add(new String(m.getBody(), StandardCharsets.UTF_8)));
            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
        });
        // 延迟 1 级（1 秒）投递的消息要等它进入 topic
        Thread.sleep(1500);
        consumer.start();
        try {
            long deadline = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < deadline) {
                // Waiting one second per poll lets the loop check the deadline about once a
                // second. Bodies without the marker, such as other tests' messages on the same
                // topic, are dropped.
                String body = bodies.poll(1, TimeUnit.SECONDS);
                if (body != null && body.contains(marker)) {
                    return body;
                }
            }
            return null;
        } finally {
            // Shutting down in finally releases the consumer whether a body is found, the minute
            // runs out or the wait is interrupted.
            consumer.shutdown();
        }
    }
}
