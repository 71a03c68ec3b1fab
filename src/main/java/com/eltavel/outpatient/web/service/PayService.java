package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.pay.PayDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.pay.PayNotifyReqVO;
import com.eltavel.outpatient.api.vo.pay.RefundCallBackReqVo;

import java.util.List;

/**
 * @Description:支付业务类
 */
public interface PayService {

    /***
     * @description 缴费
     * @param   payDto 缴费入参
     * @param   paymentMethodEnum 支付方式枚举
     * @param   orderPaymentInfo 订单支付信息
     * @return  com.eltavel.outpatient.api.util.ResponseData
     */
    ResponseData<PayVo> firstPayment(PayDto payDto, PaymentMethodEnum paymentMethodEnum, OutOrderPayment orderPaymentInfo, List<OutOrder> outOrderList);

    /**
     * 退款
     *
     * @param refundDto             退款入参
     * @param paymentMethodEnum     支付方式枚举
     * @param orderPayment          订单支付信息
     * @param outOrderList          订单列表
     * @return com.eltavel.outpatient.api.util.ResponseData
     */
    ResponseData<PayRefundVo> firstPayRefund(PayRefundDto refundDto, PaymentMethodEnum paymentMethodEnum, OutOrderPayment orderPayment, List<OutOrder> outOrderList);

    /**
     * 缴费回调
     *
     * @param payNotifyReqVO        回调参数
     * @return                      com.eltavel.outpatient.api.util.ResponseData<java.lang.String>
     */
    ResponseData<String> paymentCallback(PayNotifyReqVO payNotifyReqVO, List<OutOrder> outOrderList, List<OutOrderPaymentRecord> outOrderPaymentRecordList, OutOrderPayment orderPayment);

    /**
     * 退款回调
     *
     * @param callBackReqVo              回调参数
     * @return                      com.eltavel.outpatient.api.util.ResponseData<java.lang.String>
     */
    ResponseData<String> refundCallback(RefundCallBackReqVo callBackReqVo, List<OutOrder> outOrderList, List<OutOrderPaymentRecord> outOrderPaymentRecordList, OutOrderPayment orderPayment);
}
