/*
 * Creates and cancels outpatient payment records. firstPayment validates the requested pending
 * orders, inserts one payment record for their combined amount and links each order to it through
 * the pay order number. It then hands everything to the PayService registered in PayFactory for
 * the chosen method. Unless that service leaves the payment completed, it queues a delayed
 * RabbitMQ message carrying the pay order number. cancelPayment closes a pending payment and uses
 * that same pay order number to detach its orders and return them to pending. PAYMENT_TIMEOUT is
 * used both as the record's expiry time and as the message delay, so the two stay in step.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.order.HsPayDto;
import com.eltavel.outpatient.api.dto.order.HsPreparePayDto;
import com.eltavel.outpatient.api.dto.order.OnlineHsPayDto;
import com.eltavel.outpatient.api.dto.pay.CancelPaymentDto;
import com.eltavel.outpatient.api.dto.pay.CheckItemStatusDto;
import com.eltavel.outpatient.api.dto.pay.FeeBillCreationDto;
import com.eltavel.outpatient.api.dto.pay.HsRefundDto;
import com.eltavel.outpatient.api.dto.pay.IcbcRefundDto;
import com.eltavel.outpatient.api.dto.pay.OnlineHsRefundDto;
import com.eltavel.outpatient.api.dto.pay.PayByICBC;
import com.eltavel.outpatient.api.dto.pay.PayDto;
import com.eltavel.outpatient.api.dto.pay.PayReFundByICBC;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.hsModel.request.MoveOrderInfoRequest;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.pay.CheckItemStatusVo;
import com.eltavel.outpatient.api.vo.pay.FeeBillCreationVo;
import com.eltavel.outpatient.api.vo.pay.PayNotifyReqVO;
import com.eltavel.outpatient.api.vo.pay.RefundCallBackReqVo;
import java.util.List;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.web.factroy.PayFactory;
import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;
import com.eltavel.outpatient.web.service.OutPayService;
import com.eltavel.outpatient.web.service.PayService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 门诊支付服务：发起支付（按支付方式交给 PayFactory 中登记的实现）与取消支付
 */
@Service
public class OutPayServiceImpl implements OutPayService {

    /** 支付单未完成支付时的有效期（毫秒），到期由 OrderPaymentOrderTimeoutListener 取消 */
    static final long PAYMENT_TIMEOUT = 15 * 60 * 1000L;

    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * Every payment record here is written through this mapper; both methods update orders through
     * outOrderMapper.
     */
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * Used by cancelPayment to load the payment record and by firstPayment to look up the
     * admission for the visit.
     */
    @Autowired
    private OrderFeeItems orderFeeItems;

    /**
     * Used only to send the delayed timeout message at the end of firstPayment.
     */
    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * 取消支付单（超时时置为已过期、超时未支付，否则作废），其订单退回待付款
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> cancelPayment(CancelPaymentDto dto) {
        // The record is loaded by pay order number, and its payment status must be one of
        // OutOrderServiceImpl.PENDING before anything is changed.
        OutOrderPayment payment = orderFeeItems.normalPayment(dto.getPayOrderNo());
        if (!OutOrderServiceImpl.PENDING.contains(payment.getPaymentStatus())) {
            throw new BusinessException("当前支付状态不可取消！");
        }
        // A null isTimeout counts as false, so callers that omit the flag get a plain void.
        boolean timeout = Boolean.TRUE.equals(dto.getIsTimeout());
        // A timeout marks the record expired and sets payment status to overtime-unpaid. A manual
        // cancel marks it void and leaves the payment status as it was.
        payment.setStatus(timeout ? PaymentRecordsStatusEnum.STATUS_EXPIRED.getValue() : PaymentRecordsStatusEnum.STATUS_VOID.getValue());
        if (timeout) {
            payment.setPaymentStatus(PaymentStatusEnum.PAYMENT_OVERTIME_UNPAID.getValue());
        }
        outOrderPaymentMapper.updateById(payment);
        // The null entity means only the set clauses are written. Orders are matched by this
        // payment's number and must still be in a PENDING state, so an order that moved on is left
        // untouched. Matched orders lose the link and return to pending, which lets firstPayment
        // select them again.
        outOrderMapper.update(null, Wrappers.lambdaUpdate(OutOrder.class)
                .set(OutOrder::getPayOrderNo, null)
                .set(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_PENDING.getValue())
                .eq(OutOrder::getPayOrderNo, payment.getPayOrderNo())
                .in(OutOrder::getPaymentStatus, OutOrderServiceImpl.PENDING));
        return ResponseData.success("取消成功");
    }

    /**
     * 发起支付：所选待付款订单（同一次就诊）生成支付单，交给支付方式的实现；未完成的支付单到期自动取消
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<PayVo> firstPayment(PayDto payDto) {
        // An empty list is rejected here, so orders.get(0) below always has an element once the
        // size check passes.
        if (payDto.getOrderNoList() == null || payDto.getOrderNoList().isEmpty()) {
            throw new BusinessException("请选择要支付的订单！");
        }
        PaymentMethodEnum method = PaymentMethodEnum.getEnum(payDto.getPaymentMethod());
        // An unknown method code and a method with no registered PayService both end in the same
        // error.
        PayService payService = method == null ? null : PayFactory.getPaymentService(method.getValue());
        if (payService == null) {
            throw new BusinessException("不支持的支付方式！");
        }
        // Duplicates are removed before the size check: with the list A, A, B there are two
        // distinct numbers, the query returns two rows and the check passes. Without this it would
        // compare 3 with 2 and fail.
        List<String> orderNos = payDto.getOrderNoList().stream().distinct().collect(Collectors.toList());
        // The tenant filter is added only when tenantId is given. Orders whose record status is
        // not normal are not returned.
        List<OutOrder> orders = outOrderMapper.selectList(Wrappers.lambdaQuery(OutOrder.class)
                .eq(payDto.getTenantId() != null, OutOrder::getTenantId, payDto.getTenantId())
                .eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .in(OutOrder::getOrderNo, orderNos));
        // Any number that is missing, belongs to another tenant or has a non-normal status makes
        // the counts differ.
        if (orders.size() != orderNos.size()) {
            throw new BusinessException("订单不存在！");
        }
        for (OutOrder order : orders) {
            if (!PaymentStatusEnum.PAYMENT_PENDING.getValue().equals(order.getPaymentStatus())) {
                throw new BusinessException("订单[" + order.getOrderNo() + "]不是待付款状态！");
            }
        }
        // Counts the distinct outpatient numbers; more than one means the orders span several
        // visits.
        if (orders.stream().map(OutOrder::getOutpatientNo).distinct().count() > 1) {
            throw new BusinessException("只能支付同一次就诊的订单！");
        }
        String outpatientNo = orders.get(0).getOutpatientNo();
        // The admission may be null, and then the patient id and name on the payment stay unset.
        AdmissionEntity admission = orderFeeItems.admission(payDto.getTenantId(), outpatientNo);
        BigDecimal total = OrderFeeItems.sum(orders);

        OutOrderPayment payment = new OutOrderPayment();
        payment.setTenantId(payDto.getTenantId());
        payment.setPayOrderNo(UUIDUtils.getPayOrderNo());
        payment.setPayOrderName("门诊缴费");
        payment.setOutpatientNo(outpatientNo);
        if (admission != null) {
            payment.setPatientId(admission.getPatientId());
            payment.setPatientName(admission.getPatientName());
        }
        // An empty source defaults to "2".
        payment.setSource(StringUtils.isEmpty(payDto.getSource()) ? "2" : payDto.getSource());
        payment.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        payment.setPaymentStatus(PaymentStatusEnum.PAYMENT_PENDING.getValue());
        payment.setPaymentType(payDto.getPaymentType());
        payment.setPaymentMethod(method.getValue());
        // The record always starts as self-pay with the full total as both amount and totalAmount,
        // and actualPayment starts at zero.
        payment.setSettlementMethod(SettlementMethodEnum.STATUS_SELF_PAY.getValue());
        payment.setAmount(total);
        payment.setTotalAmount(total);
        payment.setActualPayment(BigDecimal.ZERO);
        // Expiry is the current time plus 15 × 60 × 1000 = 900000 ms.
        payment.setPaymentExpirationTime(new Date(System.currentTimeMillis() + PAYMENT_TIMEOUT));
        payment.setCheckerId(payDto.getOperatorId());
        payment.setCheckerName(payDto.getOperatorName());
        // The record is inserted and the orders are linked before the PayService is called, so the
        // service receives a stored payment and orders that already carry its number.
        outOrderPaymentMapper.insert(payment);
        for (OutOrder order : orders) {
            // This link is what cancelPayment matches on when it releases the orders.
            order.setPayOrderNo(payment.getPayOrderNo());
            outOrderMapper.updateById(order);
        }

        ResponseData<PayVo> result = payService.firstPayment(payDto, method, payment, orders);
        if (!result.isSuccess()) {
            // Throwing here rolls back the transaction, which removes the inserted payment and the
            // order links.
            throw new BusinessException(result.getMsg());
        }
        // Reads the payment object after the PayService has handled it. A service that marks it
        // completed therefore sends no timeout message.
        if (!PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(payment.getPaymentStatus())) {
            // The delay equals PAYMENT_TIMEOUT, so the message arrives when the payment expires.
            RabbitMqUtils.sendDelayed(rabbitTemplate, RabbitMqConfig.PAYMENT_ORDER_TIMEOUT_QUEUE, payment.getPayOrderNo(), PAYMENT_TIMEOUT);
        }
        return result;
    }

    @Override
    public CheckItemStatusVo checkItemStatus(List<CheckItemStatusDto> checkItemStatusDto, Integer itemType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String checkMedicalInsuranceFlag(List<String> medicalOrderNos,Integer deptTypeEnum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PayVo orderPayByICBC(PayByICBC reqDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PayVo payRefundByICBC(PayReFundByICBC reqDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PayVo payFullRefundByICBC(IcbcRefundDto reqDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<FeeBillCreationVo> orderCharge(FeeBillCreationDto feeBillCreationDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> recharge(CancelPaymentDto cancelPaymentDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<PayRefundVo> firstPayRefund(PayRefundDto payRefundDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> paymentCallback(PayNotifyReqVO payNotifyReqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> refundCallback(RefundCallBackReqVo refundCallBackReqVo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> hsPreparePayment(HsPreparePayDto hsPreparePayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> hsPayment(HsPayDto hsPayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> hsRefund(HsRefundDto hsRefundDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData onLineHsPay(OnlineHsPayDto hsPayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData onlineHsRefund(OnlineHsRefundDto onlineHsRefundDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData wisdomPay(HsPayDto hsPayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> wisHsPreparePayment(HsPreparePayDto hsPreparePayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> ihosHsPreparePayment(HsPreparePayDto hsPreparePayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> moveHsPreparePayment(HsPreparePayDto hsPreparePayDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> moveOrderInfo(MoveOrderInfoRequest moveOrderInfoRequest) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> payNotify(MoveOrderInfoRequest moveOrderInfoRequest) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<?> refundNotify(MoveOrderInfoRequest moveOrderInfoRequest) {
        throw new UnsupportedOperationException();
    }
}
