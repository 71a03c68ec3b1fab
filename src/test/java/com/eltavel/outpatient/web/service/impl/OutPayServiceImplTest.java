/*
 * Drives OutPayService against the running application context and database, with each test under
 * its own random tenant. One test sends a payment-code payment that the gateway leaves unpaid and
 * then cancels it. Another charges two orders to a pending account, and the last checks the
 * validation messages for bad payment and cancel requests. The payment-code test also reads the
 * trade back from the gateway endpoint on localhost port 8896, so that service must be running for
 * it to pass.
 */
package com.eltavel.outpatient.web.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.pay.CancelPaymentDto;
import com.eltavel.outpatient.api.dto.pay.PayDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutTenantConfiguration;
import com.eltavel.outpatient.api.model.pending.OutPendingItems;
import org.springframework.web.client.RestTemplate;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPendingItemsMapper;
import com.eltavel.outpatient.data.repository.OutTenantConfigurationMapper;
import com.eltavel.outpatient.web.service.OutPayService;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc // 与其余测试共用同一个应用上下文
class OutPayServiceImplTest {

    @Autowired
    private OutPayService outPayService;
    @Autowired
    private OutOrderMapper orderMapper;
    @Autowired
    private OutOrderPaymentMapper paymentMapper;
    @Autowired
    private OutTenantConfigurationMapper configurationMapper;
    @Autowired
    private OutPendingItemsMapper pendingItemsMapper;

    @Autowired
    private PayWechatPaymentCodeImpl payWechatPaymentCode;
    @Autowired
    private PayPendingAccountPaymentImpl payPendingAccountPayment;

    /**
     * Drawn once per test instance, and JUnit makes a new instance for every test method, so each
     * test's orders, configuration and pending item sit under a tenant of their own. This is what
     * leaves rulesOfStartingAPayment without any payment configuration.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /** PayFactory 是静态登记表：同一 JVM 里后启动的应用上下文会覆盖它，这里换回本上下文的支付方式 */
    @BeforeEach
    void registerThisContextsPaymentMethods() throws Exception {
        payWechatPaymentCode.afterPropertiesSet();
        payPendingAccountPayment.afterPropertiesSet();
    }

    /**
     * Inserts an order of amount 40 with the given payment status: 10 is the payable status the
     * service accepts, and 20 is one it rejects as not awaiting payment.
     */
    private OutOrder order(int paymentStatus) {
        OutOrder o = new OutOrder();
        o.setTenantId(tenant);
        // "O" plus 16 hex characters of a random UUID keeps order numbers distinct across runs.
        o.setOrderNo("O" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        o.setOutpatientNo("MZ8");
        o.setOrderType("51");
        o.setStatus(1);
        o.setPaymentStatus(paymentStatus);
        o.setDeliveryStatus(0);
        o.setAmount(new BigDecimal("40"));
        o.setTotalAmount(new BigDecimal("40"));
        orderMapper.insert(o);
        return o;
    }

    /**
     * With no orders the list is empty, which firstPayment rejects before anything else is
     * checked.
     */
    private PayDto pay(int method, OutOrder... orders) {
        PayDto dto = new PayDto();
        dto.setTenantId(tenant);
        dto.setOperatorId(9);
        dto.setOperatorName("收费员");
        dto.setPaymentType(1);
        dto.setPaymentMethod(method);
        dto.setOrderNoList(java.util.Arrays.stream(orders).map(OutOrder::getOrderNo).collect(java.util.stream.Collectors.toList()));
        return dto;
    }

    /**
     * Reloads the order because the service writes payOrderNo onto the stored row, not onto the
     * object held here; the payment is then found by that number.
     */
    private OutOrderPayment paymentOf(OutOrder o) {
        return paymentMapper.selectOne(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(OutOrderPayment::getPayOrderNo, orderMapper.selectById(o.getId()).getPayOrderNo()));
    }

    @Test
    void paymentCodeIsSentToTheGatewayWhichDoesNotPayThenItIsCancelled() throws Exception {
        OutTenantConfiguration config = new OutTenantConfiguration();
        config.setTenantId(tenant);
        config.setStatus(1);
        config.setBizSysSeq("YHS");
        config.setMerchantSeq("M1");
        // Without this configuration row for the tenant, a payment-code request fails with
        // 请检查支付配置, as the last test shows.
        configurationMapper.insert(config);
        OutOrder order = order(10);
        PayDto dto = pay(1, order);
        dto.setAuthCode("134567890123456789");

        ResponseData<PayVo> result = outPayService.firstPayment(dto);
        assertThat(result.isSuccess()).isTrue();
        OutOrderPayment payment = paymentOf(order);
        assertThat(payment.getPaymentStatus()).isEqualTo(12); // 待用户输入密码：网关答“用户支付中”
        assertThat(payment.getActualPayment()).isEqualByComparingTo("0"); // 尚未付款
        assertThat(orderMapper.selectById(order.getId()).getPaymentStatus()).isEqualTo(12);
        // The transaction number returned by firstPayment is the orderSeq the gateway kept. NOTPAY
        // together with MICROPAY shows the code was sent as a micropay that has not been paid.
        String trades = new RestTemplate().getForObject("http://localhost:8896/outside/icbc/trade/list?orderSeq=" + result.getData().getTransactionNumber(), String.class);
        assertThat(trades).contains("\"tradeStatus\":\"NOTPAY\"").contains("\"payType\":\"MICROPAY\"");

        CancelPaymentDto cancel = new CancelPaymentDto();
        cancel.setPayOrderNo(payment.getPayOrderNo());
        assertThat(outPayService.cancelPayment(cancel).getData()).isEqualTo("取消成功");
        assertThat(paymentMapper.selectById(payment.getId()).getStatus()).isEqualTo(3);
        // Cancelling returns the order to the payable status 10 it had before the payment started.
        assertThat(orderMapper.selectById(order.getId()).getPaymentStatus()).isEqualTo(10);
        // The cancelled payment is no longer found, so a second cancel of the same number fails
        // instead of succeeding again.
        assertThatThrownBy(() -> outPayService.cancelPayment(cancel)).hasMessage("找不到支付单！");
    }

    @Test
    void pendingAccountPaysOnCredit() {
        OutPendingItems item = new OutPendingItems();
        item.setTenantId(tenant);
        item.setProjectNo("XM" + tenant);
        item.setProjectName("单位挂账");
        item.setBalance(new BigDecimal("1000"));
        item.setPendingAmount(BigDecimal.ZERO);
        item.setStatus(1);
        pendingItemsMapper.insert(item);
        OutOrder order = order(10), other = order(10);
        PayDto dto = pay(2, order, other);
        dto.setProjectNo(item.getProjectNo());
        // 80 is the two orders' 40 each, so the balance falls from 1000 to 920.
        dto.setPendingAmount(new BigDecimal("80"));

        assertThat(outPayService.firstPayment(dto).isSuccess()).isTrue();
        // Status 20 is reached at once, and no tenant payment configuration is needed for this
        // method, since none is inserted in this test.
        assertThat(paymentOf(order).getPaymentStatus()).isEqualTo(20);
        assertThat(pendingItemsMapper.selectById(item.getId()).getBalance()).isEqualByComparingTo("920");
        // 每张订单挂其自身金额
        assertThat(orderMapper.selectById(order.getId()).getCreditAmount()).isEqualByComparingTo("40");
        CancelPaymentDto cancel = new CancelPaymentDto();
        cancel.setPayOrderNo(paymentOf(order).getPayOrderNo());
        // A payment already at status 20 cannot be cancelled.
        assertThatThrownBy(() -> outPayService.cancelPayment(cancel)).hasMessage("当前支付状态不可取消！");
    }

    @Test
    void rulesOfStartingAPayment() {
        PayDto empty = pay(1);
        assertThatThrownBy(() -> outPayService.firstPayment(empty)).isInstanceOf(BusinessException.class).hasMessage("请选择要支付的订单！");
        // Method 99 is rejected even though the order itself is payable.
        assertThatThrownBy(() -> outPayService.firstPayment(pay(99, order(10)))).hasMessage("不支持的支付方式！");
        OutOrder paid = order(20);
        assertThatThrownBy(() -> outPayService.firstPayment(pay(1, paid))).hasMessage("订单[" + paid.getOrderNo() + "]不是待付款状态！");
        PayDto missing = pay(1);
        missing.setOrderNoList(Collections.singletonList("none"));
        assertThatThrownBy(() -> outPayService.firstPayment(missing)).hasMessage("订单不存在！");
        PayDto noConfig = pay(1, order(10)); // 本租户没有支付配置
        // The order here is payable and the auth code is not blank, so the request gets as far as
        // the tenant's payment configuration, which this test's tenant never gets.
        noConfig.setAuthCode("1345");
        assertThatThrownBy(() -> outPayService.firstPayment(noConfig)).hasMessage("请检查支付配置");
        CancelPaymentDto cancel = new CancelPaymentDto();
        assertThatThrownBy(() -> outPayService.cancelPayment(cancel)).hasMessage("支付单号不能为空！");
    }
}
