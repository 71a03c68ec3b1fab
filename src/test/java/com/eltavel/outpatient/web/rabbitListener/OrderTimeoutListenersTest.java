/*
 * Inserts payment rows, and an order linked to one of them, for a random tenant. It then drops pay
 * order numbers on two timeout queues and polls the database until the listener has acted. Each
 * test pairs the payment it expects to change with one in status 20 whose message goes out first,
 * and then checks that this one is left as it was. The later reads rely on the generated ids that
 * the mapper inserts set on the returned objects.
 */
package com.eltavel.outpatient.web.rabbitListener;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc // 与其余测试共用同一个应用上下文
class OrderTimeoutListenersTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private OutOrderMapper orderMapper;
    @Autowired
    private OutOrderPaymentMapper paymentMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private OutOrderPayment payment(int paymentStatus) {
        OutOrderPayment p = new OutOrderPayment();
        p.setTenantId(tenant);
        // PO plus 16 hex digits of a random UUID gives each payment its own number.
        p.setPayOrderNo("PO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        p.setStatus(1);
        p.setPaymentStatus(paymentStatus);
        p.setTotalAmount(BigDecimal.TEN);
        paymentMapper.insert(p);
        return p;
    }

    /**
     * Links a new order of type 51 to the payment by its pay order number and copies the payment's
     * status, so the listener can reach the order through that number.
     */
    private OutOrder order(OutOrderPayment p) {
        OutOrder o = new OutOrder();
        o.setTenantId(tenant);
        o.setOrderNo("O" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        o.setPayOrderNo(p.getPayOrderNo());
        o.setOrderType("51");
        o.setStatus(1);
        o.setPaymentStatus(p.getPaymentStatus());
        o.setTotalAmount(BigDecimal.TEN);
        orderMapper.insert(o);
        return o;
    }

    /**
     * Polls up to 100 times, 100 ms apart, for about ten seconds. The last read is returned even
     * when done never held, so the asserts report the state actually reached.
     */
    private OutOrderPayment await(OutOrderPayment p, Predicate<OutOrderPayment> done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            OutOrderPayment now = paymentMapper.selectById(p.getId());
            if (done.test(now)) {
                return now;
            }
            Thread.sleep(100);
        }
        return paymentMapper.selectById(p.getId());
    }

    @Test
    void paymentTimeoutCancelsThePendingPaymentAndFreesItsOrders() throws Exception {
        OutOrderPayment pending = payment(10);
        OutOrder order = order(pending);
        OutOrderPayment paid = payment(20);
        // The empty exchange name is AMQP's default exchange, which routes by queue name, so the
        // body goes straight to the timeout queue.
        rabbitTemplate.convertAndSend("", RabbitMqConfig.PAYMENT_ORDER_TIMEOUT_QUEUE, paid.getPayOrderNo());
        rabbitTemplate.convertAndSend("", RabbitMqConfig.PAYMENT_ORDER_TIMEOUT_QUEUE, pending.getPayOrderNo());

        OutOrderPayment cancelled = await(pending, p -> p.getStatus() == 2);
        assertThat(cancelled.getStatus()).isEqualTo(2);
        // The cancelled payment ends in status 2 with payment status 40. Its order loses the pay
        // order number and falls back to payment status 10.
        assertThat(cancelled.getPaymentStatus()).isEqualTo(40);
        OutOrder freed = orderMapper.selectById(order.getId());
        assertThat(freed.getPayOrderNo()).isNull();
        assertThat(freed.getPaymentStatus()).isEqualTo(10);
        // The payment in status 20 keeps status 1 even though its message was sent first.
        assertThat(paymentMapper.selectById(paid.getId()).getStatus()).isEqualTo(1);
    }

    @Test
    void orderTimeoutExpiresOnlyAPaymentStillBeingConfirmed() throws Exception {
        OutOrderPayment confirming = payment(11);
        OutOrderPayment paid = payment(20);
        rabbitTemplate.convertAndSend("", RabbitMqConfig.ORDER_OVERTIME_QUEUE, paid.getPayOrderNo());
        rabbitTemplate.convertAndSend("", RabbitMqConfig.ORDER_OVERTIME_QUEUE, confirming.getPayOrderNo());

        OutOrderPayment expired = await(confirming, p -> p.getStatus() == 2);
        // The payment in status 11 moves to 40, while the one in 20 keeps its payment status.
        assertThat(expired.getPaymentStatus()).isEqualTo(40);
        assertThat(paymentMapper.selectById(paid.getId()).getPaymentStatus()).isEqualTo(20);
    }
}
