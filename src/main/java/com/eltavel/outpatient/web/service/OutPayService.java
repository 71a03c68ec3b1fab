/*
 * Declares the outpatient payment operations that an implementation must provide. They cover item
 * status checks, pricing, payment and refund requests, payment and refund callbacks, and
 * Hs-prefixed prepare, pay and refund calls for several channels. Most methods wrap their result
 * in ResponseData. The methods taking PayByICBC, PayReFundByICBC and IcbcRefundDto return a bare
 * PayVo instead. The interface holds no state of its own.
 */
package com.eltavel.outpatient.web.service;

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

public interface OutPayService {

    /**
     * Takes a list of item status requests and one Integer item type that applies to the whole
     * list. It answers with a single CheckItemStatusVo for the batch, not one result per entry.
     */
    CheckItemStatusVo checkItemStatus(List<CheckItemStatusDto> checkItemStatusDto, Integer itemType);

    /**
     * Returns a String flag for a set of order numbers. deptTypeEnum is a plain Integer, so
     * nothing in the signature limits it to an enum's values.
     */
    String checkMedicalInsuranceFlag(List<String> medicalOrderNos,Integer deptTypeEnum);

    /** 订单申请银联二维码
     * @param reqDto 接口参数
     * @return
     */
    PayVo orderPayByICBC(PayByICBC reqDto);

    /** 退款退费申请
     * @param reqDto 接口参数
     * @return
     */
    PayVo payRefundByICBC(PayReFundByICBC reqDto);

    /**
     * Full-refund counterpart of payRefundByICBC. It takes an IcbcRefundDto instead of
     * PayReFundByICBC and, like it, returns a PayVo with no ResponseData wrapper.
     */
    PayVo payFullRefundByICBC(IcbcRefundDto reqDto);

    /**
     * 划价接口
     * @param feeBillCreationDto
     * @return
     */
    ResponseData<FeeBillCreationVo> orderCharge(FeeBillCreationDto feeBillCreationDto);

    /**
     * 修改支付金额
     * @param cancelPaymentDto
     * @return
     */
    ResponseData<String> cancelPayment(CancelPaymentDto cancelPaymentDto);

    /**
     * his发起充值
     * @param cancelPaymentDto
     * @return
     */
    ResponseData<String> recharge(CancelPaymentDto cancelPaymentDto);

    /**
     * his发起支付
     * @param payDto
     * @return
     */
    ResponseData<PayVo> firstPayment(PayDto payDto);

    /**
     * his发起退款申请
     * @param payRefundDto
     * @return
     */
    ResponseData<PayRefundVo> firstPayRefund(PayRefundDto payRefundDto);

    /**
     * Receives a payment notification and answers with a String payload inside ResponseData.
     */
    ResponseData<String> paymentCallback(PayNotifyReqVO payNotifyReqVO);

    /**
     * Refund counterpart of paymentCallback, with the same String-payload response shape.
     */
    ResponseData<String> refundCallback(RefundCallBackReqVo refundCallBackReqVo);

    /**
     * The wildcard ResponseData<?> gives callers no compile-time payload type, so they must cast
     * whatever the implementation returns.
     */
    ResponseData<?> hsPreparePayment(HsPreparePayDto hsPreparePayDto);

    /**
     * Pay step that follows hsPreparePayment in name. Unlike it, this returns a typed String
     * payload.
     */
    ResponseData<String> hsPayment(HsPayDto hsPayDto);

    /**
     * Wildcard-typed like hsPreparePayment, so the refund payload type is left to the
     * implementation.
     */
    ResponseData<?> hsRefund(HsRefundDto hsRefundDto);

    /**
     * Returns a raw ResponseData, so the payload is unchecked at compile time. onlineHsRefund and
     * wisdomPay share this.
     */
    ResponseData onLineHsPay(OnlineHsPayDto hsPayDto);

    /**
     * Online refund counterpart of onLineHsPay, also returning a raw ResponseData.
     */
    ResponseData onlineHsRefund(OnlineHsRefundDto onlineHsRefundDto);

    /**
     * Takes the same HsPayDto as hsPayment but returns a raw ResponseData instead of a String
     * payload.
     */
    ResponseData wisdomPay(HsPayDto hsPayDto);

    /**
     * Takes the same HsPreparePayDto as hsPreparePayment. The ihos and move variants below share
     * this parameter type.
     */
    ResponseData<?> wisHsPreparePayment(HsPreparePayDto hsPreparePayDto);

    /**
     * Another HsPreparePayDto variant with the same wildcard return as the other prepare methods.
     */
    ResponseData<?> ihosHsPreparePayment(HsPreparePayDto hsPreparePayDto);
    /**
     * 移动支付接口
     * @param hsPreparePayDto
     * @return
     */
    ResponseData<?> moveHsPreparePayment(HsPreparePayDto hsPreparePayDto);
    /**
     * 获取门诊患者信息
     * @param moveOrderInfoRequest
     * @return
     */
    ResponseData<?> moveOrderInfo(MoveOrderInfoRequest moveOrderInfoRequest);
    /**
     * 支付结果回调
     * @param moveOrderInfoRequest
     * @return
     */
    ResponseData<?> payNotify(MoveOrderInfoRequest moveOrderInfoRequest);
    /**
     * 退款接口
     * @param moveOrderInfoRequest
     * @return
     */
    ResponseData<?> refundNotify(MoveOrderInfoRequest moveOrderInfoRequest);
}
