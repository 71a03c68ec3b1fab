/*
 * Client for the payment gateway at icbc.url. Every call serialises a request to JSON and posts it
 * through post to a path under that base URL. Micropay and refund return ResponseData and turn I/O
 * failures into error responses, while prepay and trade query throw BusinessException instead.
 * Prepay loads the payment order through OrderFeeItems, takes the amounts from it and refuses
 * orders that are already completed.
 */
package com.eltavel.outpatient.web.manger;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.pay.ApplyForARefundDto;
import com.eltavel.outpatient.api.dto.pay.ICBCPrePayDto;
import com.eltavel.outpatient.api.dto.pay.PayReqDto;
import com.eltavel.outpatient.api.dto.pay.PaymentReturnDto;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.impl.OrderFeeItems;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 工行支付网关：付款码下单、预支付、交易查询、退款申请（地址为 icbc.url 配置）
 */
@Component
public class OrderPayManage {

    private static final Logger log = LoggerFactory.getLogger(OrderPayManage.class);

    /**
     * This is the gateway returnCode that marks a refund request as accepted.
     */
    private static final String SUCCESS = "SUCCESS";

    @Value("${icbc.url}")
    private String icbcUrl;

    @Autowired
    private OrderFeeItems orderFeeItems;

    /**
     * 付款码下单；答支付平台返回的报文（PaymentReturnDto），平台不可达时答错误
     */
    public ResponseData<String> createTradeServer(PayReqDto payReqDto) {
        try {
            // The gateway body is wrapped as-is and its return code is not checked here, so
            // callers must parse it to learn the trade result.
            return ResponseData.success(post("/trade/micropay", JSONObject.toJSONString(payReqDto)));
        } catch (IOException e) {
            log.error("工行付款码下单失败：{}", e.getMessage());
            return ResponseData.error("支付平台请求失败！");
        }
    }

    /**
     * 退款申请；平台受理（returnCode 为 SUCCESS）时答其报文，否则答错误
     */
    public ResponseData<String> applyForARefund(ApplyForARefundDto applyForARefundDto) {
        String body;
        try {
            body = post("/trade/refund", JSONObject.toJSONString(applyForARefundDto));
        } catch (IOException e) {
            log.error("工行退款申请失败：{}", e.getMessage());
            return ResponseData.error("支付平台请求失败！");
        }
        // A body without returnCode takes the error branch below, because SUCCESS.equals(null) is
        // false.
        PaymentReturnDto result = JSONObject.parseObject(body, PaymentReturnDto.class);
        if (!SUCCESS.equals(result.getReturnCode())) {
            return ResponseData.error(result.getErrCodeDes());
        }
        return ResponseData.success(body);
    }

    /**
     * 预支付：金额取支付单的应付金额；答支付平台返回的报文
     */
    public String createPrePay(ICBCPrePayDto dto) {
        // Only a completed status blocks the prepay, so an order in any other status can be sent
        // to prepay again.
        OutOrderPayment payment = orderFeeItems.normalPayment(dto.getPayOrderNo());
        if (PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(payment.getPaymentStatus())) {
            throw new BusinessException("该支付单已支付！");
        }
        JSONObject req = new JSONObject();
        req.put("orderSeq", payment.getPayOrderNo());
        // Both payAmount and totalAmount carry the order's totalAmount, so the gateway is asked
        // for the full amount.
        req.put("payAmount", payment.getTotalAmount());
        req.put("totalAmount", payment.getTotalAmount());
        req.put("productInfo", payment.getPayOrderName());
        // payChannel and openId come straight from the caller's DTO, not from the stored order.
        req.put("payChannel", dto.getPayChannel());
        req.put("openId", dto.getOpenId());
        try {
            return post("/prepay", req.toJSONString());
        } catch (IOException e) {
            log.error("工行预支付失败：{}", e.getMessage());
            throw new BusinessException("支付平台请求失败！");
        }
    }

    /**
     * 按交易流水号（预支付时为支付单号）查询交易状态
     */
    public PaymentReturnDto queryTrade(String orderSeq) {
        JSONObject req = new JSONObject();
        req.put("orderSeq", orderSeq);
        try {
            // The raw gateway body is mapped onto PaymentReturnDto; callers inspect its codes to
            // learn the trade state.
            return JSONObject.parseObject(post("/trade/query", req.toJSONString()), PaymentReturnDto.class);
        } catch (IOException e) {
            log.error("工行交易查询失败：{}", e.getMessage());
            throw new BusinessException("支付平台请求失败！");
        }
    }

    private String post(String path, String body) throws IOException {
        // Every gateway call uses UTF-8 and application/json. The path is appended directly to
        // icbcUrl, so the configured base must not end with a slash, or the URL gets a double
        // slash.
        return HttpUtils.doPost(icbcUrl + path, body, "UTF-8", "application/json");
    }
}
