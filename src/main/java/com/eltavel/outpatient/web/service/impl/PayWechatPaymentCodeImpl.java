/*
 * Takes payment-code payments and their refunds through a payment gateway, and handles the
 * gateway's asynchronous pay and refund callbacks, for an outpatient payment header and the orders
 * under it. afterPropertiesSet registers this bean in PayFactory, where callers find the service
 * for a payment method. firstPayment and firstPayRefund either branch to gateway-free helpers for
 * ONLINE-source requests or call OrderPayManage with the tenant's gateway settings. Every flow
 * writes the header first, then each order, then one payment-record row per order, and throws
 * RunDisplayException on any zero-row write so the transaction rolls back. The two gateway flows
 * end by sending the whole payment to a RocketMQ topic, and paymentCallback stores the deal trade
 * number that firstPayRefund later refunds against.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.pay.ApplyForARefundDto;
import com.eltavel.outpatient.api.dto.pay.PayDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.dto.pay.PayReqDto;
import com.eltavel.outpatient.api.dto.pay.PaymentReturnDto;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.enums.DeliveryStatusEnum;
import com.eltavel.outpatient.api.enums.MedicalInsuranceTypeEnum;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentTypeEnum;
import com.eltavel.outpatient.api.enums.RefundMethodEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.enums.SourceEnum;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.model.order.OutTenantConfiguration;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.sysModel.request.SysEasyEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.pay.PayNotifyReqVO;
import com.eltavel.outpatient.api.vo.pay.RefundCallBackReqVo;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;
import com.eltavel.outpatient.data.repository.OutTenantConfigurationMapper;
import com.eltavel.outpatient.web.factroy.PayFactory;
import com.eltavel.outpatient.web.feign.SdkServiceFeign;
import com.eltavel.outpatient.web.manger.OrderPayManage;
import com.eltavel.outpatient.web.mvc.exception.RunDisplayException;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.OutInvoiceService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;
import com.eltavel.outpatient.web.service.PayService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 微信付款码支付 实现
 */
@Service
public class PayWechatPaymentCodeImpl implements PayService, InitializingBean {

    private static Logger log = LoggerFactory.getLogger(PayWechatPaymentCodeImpl.class);

    /**
     * Logger used by the RocketMQ send callbacks below; it resolves to the same class-named SLF4J
     * logger as log above.
     */
    private static final Logger logger = LoggerFactory.getLogger(PayWechatPaymentCodeImpl.class);

    /**
     * Topic names passed to the RocketMQ producer; the payment and refund flows in this class
     * publish to patientPaymentTopic with tag TAG4.
     */
    private static final String topic = "rocketMQ-out-doctor";

    private static final String patientTopic = "rocketMQ-out-patientTopic";
    private static final String patientPaymentTopic = "rocketMQ-out-patientPaymentTopic";
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";
    private static final String treatmentItemsTopic = "rocketMQ-out-treatmentItemsTopic";

    /**
     * Sends the payment-detail message asynchronously at the end of firstPayment and
     * firstPayRefund.
     */
    @Resource
    private RocketMQProducer rocketMQProducer;

    /**
     * Supplies the tenant, user id and user name of the current request, which take precedence
     * over the PayDto values when recording who dispensed medicine.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * Receives one dispenseMedicine call per prescription number, and only after a payment the
     * gateway has confirmed.
     */
    @Resource
    private OutPrescriptionService outPrescriptionService;

    /**
     * Mapper for payment headers; updateById on it is the first write in every flow, and a zero
     * result aborts that flow.
     */
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * Mapper for per-order payment records: the pay and refund flows batch insert one row per
     * order, and the callbacks update existing rows by id.
     */
    @Autowired
    private OutOrderPaymentRecordMapper outOrderPaymentRecordMapper;

    /**
     * Mapper for orders; besides updates, it counts refundable orders and returns the prescription
     * numbers to dispense.
     */
    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * Gateway client: createTradeServer charges a payment code and applyForARefund refunds, and
     * the success flag of each reply decides whether the flow goes on.
     */
    @Autowired
    private OrderPayManage orderPayManage;

    /**
     * Holds each tenant's gateway settings (merchant, apply code and apply key), read before every
     * gateway call.
     */
    @Autowired
    private OutTenantConfigurationMapper outTenantConfigurationMapper;

    @Autowired
    private OutInvoiceService outInvoiceService;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * Remote client whose printerReceipt call FPrint makes once for each prescription.
     */
    @Autowired
    private SdkServiceFeign sdkServiceFeign;

    /**
     * 自动打印
     */
    private void FPrint(List<OutOrder> outOrderList){
        // One request object is reused for every order: its id is overwritten with each
        // prescription number just before the print call, so calls go out one at a time in list
        // order.
        SysEasyEntity sysEasyEntity = new SysEasyEntity();
        for(OutOrder outOrder : outOrderList){
            // Null entries and orders without a prescription number are skipped, and the rest of
            // the list is still printed.
            if(outOrder != null){
                String prescriptionNo = outOrder.getPrescriptionNo();
                if(StringUtils.isNotBlank(prescriptionNo)){
                    sysEasyEntity.setId(prescriptionNo);
                    sdkServiceFeign.printerReceipt(sysEasyEntity);
                }
            }

        }

    }

    /**
     * All database writes below share one transaction, which is rolled back on any exception; the
     * early ResponseData.error returns happen before the first write, so they leave nothing to
     * undo.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ResponseData<PayVo> firstPayment(PayDto parameter, PaymentMethodEnum paymentMethodEnum
            , OutOrderPayment outOrderPayment, List<OutOrder> outOrderList) {
        // 当前支付方式只允许线上支付
        if (!PaymentTypeEnum.ONLINE_PAYMENT.getValue().equals(parameter.getPaymentType())) {
            return ResponseData.error("当前支付方式只允许线上支付！");
        }
        // 判断是否为HLWYY
        if (SourceEnum.ONLINE.getValue().equals(parameter.getSource())) {
            // ONLINE-source payments skip the payment code and the gateway entirely;
            // onlineHlwyyPay runs inside this method's transaction because it is a direct call on
            // the same instance.
            return this.onlineHlwyyPay(parameter, paymentMethodEnum, outOrderPayment, outOrderList);
        }
        // 判断是否传输 付款码 ，微信支付宝必须上传付款码
        if (StringUtils.isEmpty(parameter.getAuthCode())) {
            // This check comes after the ONLINE branch, so only gateway payments need an
            // authorization code; a null or empty code is rejected.
            return ResponseData.error("当前支付方式请传入付款码！");
        }
        // 调支付 支付
        QueryWrapper<OutTenantConfiguration> queryWrapper = new QueryWrapper<>();
        // Selects the tenant's active gateway configuration for biz_sys_seq YHS; selectOne expects
        // at most one such row, and if there is none the payment stops with a configuration error.
        queryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        queryWrapper.eq("tenant_id", parameter.getTenantId());
        queryWrapper.eq("biz_sys_seq", "YHS");
        OutTenantConfiguration outTenantConfiguration = outTenantConfigurationMapper.selectOne(queryWrapper);
        if (Objects.isNull(outTenantConfiguration)) {
            return ResponseData.error("请检查支付配置");
        }
        // A fresh transaction number is made on each call; it is the order sequence sent to the
        // gateway and the transaction number on every payment record and on the returned PayVo.
        String transactionNo = UUIDUtils.getTransactionNo();
        PayReqDto payReqDto = new PayReqDto();
        payReqDto.setBizSysSeq(outTenantConfiguration.getBizSysSeq());
        // MICROPAY is the pay type sent for a payment-code charge; the channel comes from the
        // payment method enum.
        payReqDto.setPayType("MICROPAY");
        payReqDto.setPayChannel(paymentMethodEnum.getPayChannel());
        payReqDto.setMerchantId(outTenantConfiguration.getMerchantSeq());
        payReqDto.setApplyCode(outTenantConfiguration.getApplyCode());
        payReqDto.setOrderSeq(transactionNo);
        // Pay amount and total amount are both the header's total, so the whole header is charged
        // in a single call.
        payReqDto.setPayAmount(outOrderPayment.getTotalAmount());
        payReqDto.setProductInfo(outOrderPayment.getPayOrderName());
        payReqDto.setApplyKey(outTenantConfiguration.getApplyKey());
        payReqDto.setAuthCode(parameter.getAuthCode());
        payReqDto.setTotalAmount(outOrderPayment.getTotalAmount());
        // A failed gateway call comes back as a non-success ResponseData, and its message is
        // passed back unchanged.
        ResponseData<String> tradeServer = orderPayManage.createTradeServer(payReqDto);
        if (!tradeServer.isSuccess()) {
            return ResponseData.error(tradeServer.getMsg());
        }
        // The data string is parsed from JSON into PaymentReturnDto; returnCode must be SUCCESS
        // before the business code errCode is examined.
        PaymentReturnDto paymentReturnDto = JSONObject.parseObject(tradeServer.getData(), PaymentReturnDto.class);
        // When returnCode is not SUCCESS, the error text returned is errCodeDes from the same
        // reply.
        if (!paymentReturnDto.getReturnCode().equals("SUCCESS")) {
            return ResponseData.error(paymentReturnDto.getErrCodeDes());
        }
        // 支付失败
        if (!paymentReturnDto.getErrCode().equals("USERPAYING") && !paymentReturnDto.getErrCode().equals("SUCCESS")) {
            return ResponseData.error(paymentReturnDto.getErrCodeDes());
        }
        // Only two errCode values get this far: SUCCESS becomes PAYMENT_CONFIRMED, and USERPAYING,
        // where the payer still has to enter a password, becomes
        // PAYMENT_REQUIRE_CUSTOMER_PASSWORD.
        PaymentStatusEnum paymentStatusEnum = PaymentStatusEnum.PAYMENT_CONFIRMED;
        if (paymentReturnDto.getErrCode().equals("USERPAYING")) {
            // 用户输入密码
            paymentStatusEnum = PaymentStatusEnum.PAYMENT_REQUIRE_CUSTOMER_PASSWORD;
        }

        // 基本信息赋值
        outOrderPayment.setPaymentType(parameter.getPaymentType());
        // A null actual payment counts as zero so the addition below cannot fail; for example, a
        // header with null actual payment and a total of 120.00 ends at 120.00 when confirmed and
        // stays at 0 during USERPAYING.
        outOrderPayment.setActualPayment(outOrderPayment.getActualPayment() == null ? new BigDecimal(0)
                : outOrderPayment.getActualPayment());
        //用户输入密码中尚未付款：不计实付、不发药
        if (PaymentStatusEnum.PAYMENT_CONFIRMED.equals(paymentStatusEnum)) {
            outOrderPayment.setActualPayment(outOrderPayment.getActualPayment().add(outOrderPayment.getTotalAmount()));
        }
        // The header gets the same status the gateway reply produced, and every order and record
        // below copies it.
        outOrderPayment.setPaymentStatus(paymentStatusEnum.getValue());
        outOrderPayment.setPaymentMethod(paymentMethodEnum.getValue());
        outOrderPayment.setPaymentTime(new Date());
        outOrderPayment.setPaymentExpirationTime(null);
        outOrderPayment.setCheckerId(parameter.getOperatorId());
        outOrderPayment.setCheckerName(parameter.getOperatorName());
        // The header is written before any order; a zero row count throws, which rolls back this
        // transaction.
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }

        // 支付记录数据组装
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();

        // 变更明细
        for (OutOrder order : outOrderList) {
            // 单据赋值
            order.setPayOrderNo(outOrderPayment.getPayOrderNo());
            // Each order's actual payment is its own total amount, and the order takes the
            // header's status, so header and orders move together.
            order.setActualPayment(order.getTotalAmount());
            order.setPaymentStatus(paymentStatusEnum.getValue());
            // Each order must update exactly its own row; otherwise the exception undoes the
            // header write too.
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
            // 账单记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            // copyProperties fills every same-named property of the record from the header, so
            // record fields that are not set below keep the header's values.
            BeanUtils.copyProperties(outOrderPayment, outOrderPaymentRecord);
            outOrderPaymentRecord.setDeliveryStatus(order.getDeliveryStatus());
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            outOrderPaymentRecord.setAmount(order.getAmount());
            // Amount and total amount are both the order's amount, and actual payment then equals
            // them; a 30.00 order gives a record with 30.00 in all three.
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            outOrderPaymentRecord.setActualPayment(outOrderPaymentRecord.getTotalAmount());
            outOrderPaymentRecord.setPaymentStatus(outOrderPayment.getPaymentStatus());
            // 默认一张单子的数量为1
            outOrderPaymentRecord.setQuantity(1);
            // 操作类型: 支付
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT.getValue());
            // Every record of this payment carries the transaction number that was sent to the
            // gateway.
            outOrderPaymentRecord.setTransactionNumber(transactionNo);

            // 判断是否已经存在了
            if (outOrderPaymentRecord.getId() == null) {
                List<OutOrderPaymentRecord> list = outOrderPaymentRecordMapper.selectList(Wrappers
                        .lambdaQuery(OutOrderPaymentRecord.class)
                        .eq(OutOrderPaymentRecord::getTransactionNumber, transactionNo)
                        .eq(OutOrderPaymentRecord::getPaymentStatus, outOrderPayment.getPaymentStatus())
                        .eq(OutOrderPaymentRecord::getOrderNo, order.getOrderNo())
                        .eq(OutOrderPaymentRecord::getAmount, order.getAmount())
                        .eq(OutOrderPaymentRecord::getOperationType, OperationTypeEnum.PAYMENT.getValue())
                );
                if (list.size() > 0) {
                    Integer id = list.get(0).getId();
                    outOrderPaymentRecord.setId(id);
                }
            }
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }
        // 插入支付记录表
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);
        // batchInsert must report one row per order; any other count throws and undoes the header
        // and order updates.
        if (recordSize != outOrderList.size()) {
            throw new RunDisplayException("记录支付记录失败");
        }

        PayVo payVo = new PayVo();
        // PayVo is copied here, before the label translations in the try block, so the labels set
        // there do not reach the response.
        BeanUtils.copyProperties(outOrderPayment, payVo);
        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());

        // Medicine is dispensed only for PAYMENT_CONFIRMED; during USERPAYING the list is empty
        // and the loop does nothing. The mapper turns the orders into the prescription numbers to
        // dispense.
        List<String> prescriptionNos = PaymentStatusEnum.PAYMENT_CONFIRMED.equals(paymentStatusEnum)
                ? outOrderMapper.dispenseMedicineByOrder(outOrderList) : new ArrayList<>();
        // 通知发药

        for (String prescriptionNo : prescriptionNos) {
            OutPrescriptionDto dto = new OutPrescriptionDto();
            dto.setPrescriptionNo(prescriptionNo);
            // Request-context values win, and each one falls back on its own to the PayDto value
            // when the context has none.
            Integer  tenant = commonRequest.getTenant();
            Integer userId = commonRequest.getUserId();
            String userName = commonRequest.getUserName();
            if(tenant == null){
                tenant = parameter.getTenantId();
            }
            if(userId == null){
                userId = parameter.getOperatorId().intValue();
            }
            if(StringUtils.isBlank(userName)){
                userName = parameter.getOperatorName();
            }
            // 设置发药人信息
            dto.setTenantId(tenant);
            dto.setOperatorId(userId);
            dto.setOperatorName(userName);

            // Each dispense call runs outside the try block below, so an exception from it leaves
            // this method and rolls back the payment writes as well.
            outPrescriptionService.dispenseMedicine(dto);
        }

        // Everything from here to the send is wrapped: a failing translation or send is printed
        // and ignored, the payment stays written and the response is still success.
        try {
            // 字段翻译
            outOrderPayment.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrderPayment.getPaymentStatus()).getDesc());
            outOrderPayment.setPaymentMethodName(PaymentMethodEnum.getValueEnum(outOrderPayment.getPaymentMethod()).getDesc());
            outOrderPayment.setSettlementMethodName(SettlementMethodEnum.getValueEnum(outOrderPayment.getSettlementMethod()).getDesc());
            // 订单来源
            String source = outOrderPayment.getSource() != null ? outOrderPayment.getSource() : "";
            // Source codes 1 and 2 are replaced in place by the online and offline labels; any
            // other value, including the empty string used for null, stays as it was.
            switch (source) {
                case "1":
                    outOrderPayment.setSource("线上");
                    break;
                case "2":
                    outOrderPayment.setSource("线下");
                    break;
                default:
                    break;
            }
            // 状态
            Integer status = outOrderPayment.getStatus();
            // Status codes 0 to 3 get a label; any other code leaves statusName unset.
            switch (status) {
                case 0:
                    outOrderPayment.setStatusName("删除");
                    break;
                case 1:
                    outOrderPayment.setStatusName("正常");
                    break;
                case 2:
                    outOrderPayment.setStatusName("已过期");
                    break;
                case 3:
                    outOrderPayment.setStatusName("已作废");
                    break;
                default:
                    break;
            }
            // 订单行数据
            for (OutOrder outOrder : outOrderList) {
                // 订单来源
                String orderSource = outOrder.getSource() != null ? outOrder.getSource() : "";
                switch (orderSource) {
                    case "1":
                        outOrder.setSource("线上");
                        break;
                    case "2":
                        outOrder.setSource("线下");
                        break;
                    default:
                        break;
                }
                // 状态
                Integer orderStatus = outOrder.getStatus();
                switch (orderStatus) {
                    case 0:
                        outOrder.setStatusName("删除");
                        break;
                    case 1:
                        outOrder.setStatusName("正常");
                        break;
                    case 2:
                        outOrder.setStatusName("已过期");
                        break;
                    case 3:
                        outOrder.setStatusName("已作废");
                        break;
                    default:
                        break;
                }

                // 支付状态描述
                outOrder.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrder.getPaymentStatus()).getDesc());
                // 发货状态描述
                outOrder.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(outOrder.getDeliveryStatus() != null ? outOrder.getDeliveryStatus() : 0).getDesc());
            }
            // 支付记录行数据
            for (OutOrderPaymentRecord record : outOrderPaymentRecords) {
                // 状态
                Integer recordStatus = record.getStatus();
                switch (recordStatus) {
                    case 0:
                        record.setStatusName("删除");
                        break;
                    case 1:
                        record.setStatusName("正常");
                        break;
                    case 2:
                        record.setStatusName("已过期");
                        break;
                    case 3:
                        record.setStatusName("已作废");
                        break;
                    default:
                        break;
                }
                // 支付方式描述
                record.setPaymentMethodName(PaymentMethodEnum.getValueEnum(record.getPaymentMethod()).getDesc());
                // 支付状态描述
                record.setPaymentStatusName(PaymentStatusEnum.getValueEnum(record.getPaymentStatus()).getDesc());
                // 发货状态描述
                if (record.getDeliveryStatus() != null) {
                    // Delivery and insurance labels are set only when their code is present.
                    record.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(record.getDeliveryStatus()).getDesc());
                }
                // 医保类型描述
                if (record.getMedicalInsuranceType() != null) {
                    record.setMedicalInsuranceTypeName(MedicalInsuranceTypeEnum.getEnum(record.getMedicalInsuranceType()).getDesc());
                }
                // 结算方式描述
                record.setSettlementMethodName(SettlementMethodEnum.getValueEnum(record.getSettlementMethod()).getDesc());
                // 支付类型描述
                Integer paymentType = record.getPaymentType();
                // Payment type 1 is labelled online and 2 offline; operation type 1 is payment and
                // 2 is refund.
                switch (paymentType) {
                    case 1:
                        record.setPaymentTypeName("在线支付");
                        break;
                    case 2:
                        record.setPaymentTypeName("线下支付");
                        break;
                    default:
                        break;
                }
                // 操作类型描述
                Integer operationType = record.getOperationType();
                switch (operationType) {
                    case 1:
                        record.setOperationTypeName("支付");
                        break;
                    case 2:
                        record.setOperationTypeName("退款");
                        break;
                    default:
                        break;
                }

            }

            List<PatientEntity> patientList = new ArrayList<>();
            List<OutOrderPayment> orderPaymentList = new ArrayList<>();
            PatientEntity entity = new PatientEntity();
            // The payload needs the header id; when the object has none, the first header stored
            // under the same pay order number supplies it, and a blank pay order number leaves it
            // null.
            if (outOrderPayment.getId() == null) {
                String payOrderNo = outOrderPayment.getPayOrderNo();
                if (StringUtils.isNotBlank(payOrderNo)) {
                    List<OutOrderPayment> outOrderPayments = outOrderPaymentMapper.selectList(Wrappers
                            .lambdaQuery(OutOrderPayment.class)
                            .eq(OutOrderPayment::getPayOrderNo, payOrderNo));
                    if (outOrderPayments.size() > 0) {
                        outOrderPayment.setId(outOrderPayments.get(0).getId());
                    }
                }
            }

            // msg tags the payload with the method name and header id, for example
            // PayWechatPaymentCodeImpl.firstPayment-42 for header 42.
            entity.setMsg("PayWechatPaymentCodeImpl.firstPayment-" + outOrderPayment.getId());
            entity.setId(outOrderPayment.getPatientId());
            // The patient entity carries a list of one header, which in turn carries the orders
            // and the records built above, so one message describes the whole payment.
            outOrderPayment.setOrderList(outOrderList);
            outOrderPayment.setPaymentRecordList(outOrderPaymentRecords);
            orderPaymentList.add(outOrderPayment);
            entity.setPaymentList(orderPaymentList);
            patientList.add(entity);

            // A random value from UUIDUtils is handed to the send as its final argument.
            String uuid = UUIDUtils.getRandom(15, true);
            String msg = JSONObject.toJSONString(patientList);
            // The send is asynchronous, so this method can return before the broker answers; the
            // callback only logs success or failure and does not retry.
            rocketMQProducer.asyncSendCallbackTimeoutLevel(patientPaymentTopic, "TAG4", msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success is returned for both confirmed and USERPAYING payments; callers tell them apart
        // by the payment status copied into PayVo.
        return ResponseData.success(payVo);
    }


    /**
     * 互联网医院线上支付
     *
     * @param parameter
     * @param paymentMethodEnum
     * @param outOrderPayment
     * @param outOrderList
     * @return
     */
    private ResponseData<PayVo> onlineHlwyyPay(PayDto parameter, PaymentMethodEnum paymentMethodEnum
            , OutOrderPayment outOrderPayment, List<OutOrder> outOrderList) {
        // 基本信息赋值
        outOrderPayment.setPaymentType(parameter.getPaymentType());
        // Unlike the gateway path, actual payment is overwritten with the full total instead of
        // being added to, and the status goes straight to PAYMENT_COMPLETED.
        outOrderPayment.setActualPayment(outOrderPayment.getTotalAmount());
        outOrderPayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        outOrderPayment.setPaymentMethod(paymentMethodEnum.getValue());
        outOrderPayment.setPaymentTime(new Date());
        outOrderPayment.setPaymentExpirationTime(null);
        // With no gateway trade number, the pay order number also serves as the payment
        // transaction number.
        outOrderPayment.setPaymentTransactionNo(outOrderPayment.getPayOrderNo());
        outOrderPayment.setCheckerId(parameter.getOperatorId());
        outOrderPayment.setCheckerName(parameter.getOperatorName());
        // A zero row count throws; because this runs inside firstPayment's transaction, the
        // exception rolls back everything written so far.
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }

        // 支付记录数据组装
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();

        // 生成支付流水
        String transactionNo = UUIDUtils.getTransactionNo();
        // 变更明细
        for (OutOrder order : outOrderList) {
            // 单据赋值
            order.setActualPayment(order.getTotalAmount());
            // Orders are marked completed; unlike the gateway path, the pay order number is not
            // copied onto them, and no lookup for an existing record is made before the batch
            // insert.
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
            // 账单记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            // Records are built as in firstPayment but without delivery status; amount, total and
            // actual payment all equal the order's amount.
            BeanUtils.copyProperties(outOrderPayment, outOrderPaymentRecord);
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            outOrderPaymentRecord.setAmount(order.getAmount());
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            outOrderPaymentRecord.setActualPayment(outOrderPaymentRecord.getTotalAmount());
            outOrderPaymentRecord.setPaymentStatus(outOrderPayment.getPaymentStatus());
            // 默认一张单子的数量为1
            outOrderPaymentRecord.setQuantity(1);
            // 操作类型: 支付
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT.getValue());
            outOrderPaymentRecord.setTransactionNumber(transactionNo);
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }
        // 插入支付记录表
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);
        // The batch must insert exactly one row per order, or the whole payment rolls back.
        if (recordSize != outOrderList.size()) {
            throw new RunDisplayException("记录支付记录失败");
        }

        PayVo payVo = new PayVo();
        BeanUtils.copyProperties(outOrderPayment, payVo);
        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());
        // This path dispenses no medicine and sends no message.
        return ResponseData.success(payVo);
    }


    /**
     * 退款 厂商接口流程，依赖支付流水号
     *
     * @param parameter
     * @param paymentMethodEnum
     * @param outOrderPayment
     * @param outOrderList
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ResponseData<PayRefundVo> firstPayRefund(PayRefundDto parameter, PaymentMethodEnum paymentMethodEnum, OutOrderPayment outOrderPayment, List<OutOrder> outOrderList) {
        // Only the original-route refund method is accepted; any other value returns an error
        // before anything is written.
        if (!RefundMethodEnum.ORIGINAL_REFUND.getValue().equals(parameter.getRefundMethod())) {
            return ResponseData.error("当前支付方式只允许原路退款！");
        }

        // 判断是否为HLWYY
        if (SourceEnum.ONLINE.getValue().equals(parameter.getSource())) {
            // ONLINE-source refunds skip the gateway and its configuration, and the private helper
            // runs inside this method's transaction.
            return this.firstPayRefundOnline(parameter, paymentMethodEnum, outOrderPayment, outOrderList);
        }
        // 退款
        QueryWrapper<OutTenantConfiguration> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        queryWrapper.eq("tenant_id", parameter.getTenantId());
        queryWrapper.eq("biz_sys_seq", "YHS");
        // Same active YHS configuration lookup as in firstPayment; without a row the refund stops
        // before any write.
        OutTenantConfiguration outTenantConfiguration = outTenantConfigurationMapper.selectOne(queryWrapper);
        if (Objects.isNull(outTenantConfiguration)) {
            return ResponseData.error("请检查支付配置");
        }
        // A new transaction number identifies this refund to the gateway as its out trade number
        // and is put on every refund record.
        String transactionNo = UUIDUtils.getTransactionNo();
        ApplyForARefundDto applyForARefundDto = new ApplyForARefundDto();
        applyForARefundDto.setPayChannel(paymentMethodEnum.getPayChannel());
        applyForARefundDto.setMchCode(outTenantConfiguration.getMerchantSeq());
        applyForARefundDto.setOutTradeNo(transactionNo);
        // The deal trade number that paymentCallback stored in otherPaymentParameters tells the
        // gateway which charge to refund; the refund amount comes from the request and the total
        // is the header's full total.
        applyForARefundDto.setDealTradeNo(outOrderPayment.getOtherPaymentParameters());
        applyForARefundDto.setTotalAmount(outOrderPayment.getTotalAmount());
        applyForARefundDto.setRefundAmount(parameter.getRefundableAmount());
        applyForARefundDto.setApplyCode(outTenantConfiguration.getApplyCode());
        applyForARefundDto.setApplyKey(outTenantConfiguration.getApplyKey());
        // Only the success flag of the refund reply is checked; its data is not parsed.
        ResponseData<String> tradeServer = orderPayManage.applyForARefund(applyForARefundDto);
        if (!tradeServer.isSuccess()) {
            return ResponseData.error(tradeServer.getMsg());
        }
        // 判断部分退款 还是退款
        QueryWrapper<OutOrder> queryOrder = new QueryWrapper<>();
        // Counts the header's orders that are still NORMAL and PAYMENT_COMPLETED, before this
        // method changes any order. With 3 such orders, refunding 1 gives 3 > 1 and
        // PAYMENT_PARTIAL_REFUND, and refunding all 3 gives PAYMENT_REFUNDED.
        queryOrder.eq("pay_order_no", outOrderPayment.getPayOrderNo())
                .eq("status", OutpatientDataStatusEnum.NORMAL.getValue())
                .eq("payment_status", PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        Integer refundableOrders = outOrderMapper.selectCount(queryOrder);
        PaymentStatusEnum paymentStatusEnum;
        if (refundableOrders > outOrderList.size()) {
            paymentStatusEnum = PaymentStatusEnum.PAYMENT_PARTIAL_REFUND;
        } else {
            paymentStatusEnum = PaymentStatusEnum.PAYMENT_REFUNDED;
        }

        // 基本信息赋值
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount() == null ? new BigDecimal(0)
                : outOrderPayment.getRefundAmount());
        // The refunded amount adds up across refunds, with null counted as zero, while actual
        // payment shrinks by the same amount; with 120.00 paid, a 50.00 refund leaves refund 50.00
        // and actual 70.00, and a second 70.00 refund leaves 120.00 and 0.
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount().add(parameter.getRefundableAmount()));
        outOrderPayment.setActualPayment(outOrderPayment.getActualPayment().subtract(parameter.getRefundableAmount()));
        outOrderPayment.setPaymentStatus(paymentStatusEnum.getValue());
        outOrderPayment.setRefundTime(new Date());
        outOrderPayment.setRefundCheckerId(parameter.getOperatorId());
        outOrderPayment.setRefundCheckerName(parameter.getOperatorName());
        // The header is written first, then the orders and records; any zero-row write throws and
        // rolls back the header change too.
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }

        // 支付记录数据组装
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();

        // 变更明细
        for (OutOrder order : outOrderList) {
            // 单据赋值
            //每张订单退其自身实付
            order.setRefundAmount(order.getActualPayment());
            // Orders go to PAYMENT_REFUND_CONFIRMED here; refundCallback later moves them to
            // PAYMENT_REFUNDED.
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUND_CONFIRMED.getValue());
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
            // 账单记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            BeanUtils.copyProperties(outOrderPayment, outOrderPaymentRecord);
            outOrderPaymentRecord.setDeliveryStatus(order.getDeliveryStatus());
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            // Refund records are payment records with signs flipped: a 30.00 order with 30.00
            // actual payment gives amount -30.00, total 30.00, actual -30.00 and quantity -1.
            outOrderPaymentRecord.setAmount(order.getAmount().negate());
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            outOrderPaymentRecord.setActualPayment(order.getRefundAmount().negate());
            outOrderPaymentRecord.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUND_CONFIRMED.getValue());
            // 退款记录的数量为-1
            outOrderPaymentRecord.setQuantity(-1);
            // 操作类型: 退款
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT_REFUND.getValue());
            outOrderPaymentRecord.setTransactionNumber(transactionNo);

            // 判断是否已经存在了
            if (outOrderPaymentRecord.getId() == null) {
                // Looks for a stored record with this transaction number, the header's new status,
                // the order number, the positive order amount and the PAYMENT operation type, and
                // reuses its id if one is found.
                List<OutOrderPaymentRecord> list = outOrderPaymentRecordMapper.selectList(Wrappers
                        .lambdaQuery(OutOrderPaymentRecord.class)
                        .eq(OutOrderPaymentRecord::getTransactionNumber, transactionNo)
                        .eq(OutOrderPaymentRecord::getPaymentStatus, outOrderPayment.getPaymentStatus())
                        .eq(OutOrderPaymentRecord::getOrderNo, order.getOrderNo())
                        .eq(OutOrderPaymentRecord::getAmount, order.getAmount())
                        .eq(OutOrderPaymentRecord::getOperationType, OperationTypeEnum.PAYMENT.getValue())
                );
                if (list.size() > 0) {
                    Integer id = list.get(0).getId();
                    outOrderPaymentRecord.setId(id);
                }
            }
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }
        // 插入支付记录表
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);
        // One inserted row per order is required, or the refund rolls back.
        if (recordSize != outOrderList.size()) {
            throw new RunDisplayException("记录支付记录失败");
        }

        PayVo payVo = new PayVo();
        // PayVo is copied from the header after the refund totals and status were set, and before
        // the labels below.
        BeanUtils.copyProperties(outOrderPayment, payVo);
        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());
        // As in firstPayment, the translations and the RocketMQ send are wrapped, so their failure
        // never fails or rolls back the refund.
        try {
            // 字段翻译
            outOrderPayment.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrderPayment.getPaymentStatus()).getDesc());
            outOrderPayment.setPaymentMethodName(PaymentMethodEnum.getValueEnum(outOrderPayment.getPaymentMethod()).getDesc());
            outOrderPayment.setSettlementMethodName(SettlementMethodEnum.getValueEnum(outOrderPayment.getSettlementMethod()).getDesc());
            // 订单来源
            String source = outOrderPayment.getSource() != null ? outOrderPayment.getSource() : "";
            switch (source) {
                case "1":
                    outOrderPayment.setSource("线上");
                    break;
                case "2":
                    outOrderPayment.setSource("线下");
                    break;
                default:
                    break;
            }
            // 状态
            Integer status = outOrderPayment.getStatus();
            switch (status) {
                case 0:
                    outOrderPayment.setStatusName("删除");
                    break;
                case 1:
                    outOrderPayment.setStatusName("正常");
                    break;
                case 2:
                    outOrderPayment.setStatusName("已过期");
                    break;
                case 3:
                    outOrderPayment.setStatusName("已作废");
                    break;
                default:
                    break;
            }
            // 订单行数据
            for (OutOrder outOrder : outOrderList) {
                // 订单来源
                String orderSource = outOrder.getSource() != null ? outOrder.getSource() : "";
                switch (orderSource) {
                    case "1":
                        outOrder.setSource("线上");
                        break;
                    case "2":
                        outOrder.setSource("线下");
                        break;
                    default:
                        break;
                }
                // 状态
                Integer orderStatus = outOrder.getStatus();
                switch (orderStatus) {
                    case 0:
                        outOrder.setStatusName("删除");
                        break;
                    case 1:
                        outOrder.setStatusName("正常");
                        break;
                    case 2:
                        outOrder.setStatusName("已过期");
                        break;
                    case 3:
                        outOrder.setStatusName("已作废");
                        break;
                    default:
                        break;
                }

                // 支付状态描述
                outOrder.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrder.getPaymentStatus()).getDesc());
                // 发货状态描述
                outOrder.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(outOrder.getDeliveryStatus() != null ? outOrder.getDeliveryStatus() : 0).getDesc());
            }
            // 支付记录行数据
            for (OutOrderPaymentRecord record : outOrderPaymentRecords) {
                // 状态
                Integer recordStatus = record.getStatus();
                switch (recordStatus) {
                    case 0:
                        record.setStatusName("删除");
                        break;
                    case 1:
                        record.setStatusName("正常");
                        break;
                    case 2:
                        record.setStatusName("已过期");
                        break;
                    case 3:
                        record.setStatusName("已作废");
                        break;
                    default:
                        break;
                }
                // 支付方式描述
                record.setPaymentMethodName(PaymentMethodEnum.getValueEnum(record.getPaymentMethod()).getDesc());
                // 支付状态描述
                record.setPaymentStatusName(PaymentStatusEnum.getValueEnum(record.getPaymentStatus()).getDesc());
                // 发货状态描述
                if (record.getDeliveryStatus() != null) {
                    record.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(record.getDeliveryStatus()).getDesc());
                }
                // 医保类型描述
                if (record.getMedicalInsuranceType() != null) {
                    record.setMedicalInsuranceTypeName(MedicalInsuranceTypeEnum.getEnum(record.getMedicalInsuranceType()).getDesc());
                }
                // 结算方式描述
                record.setSettlementMethodName(SettlementMethodEnum.getValueEnum(record.getSettlementMethod()).getDesc());
                // 支付类型描述
                Integer paymentType = record.getPaymentType();
                switch (paymentType) {
                    case 1:
                        record.setPaymentTypeName("在线支付");
                        break;
                    case 2:
                        record.setPaymentTypeName("线下支付");
                        break;
                    default:
                        break;
                }
                // 操作类型描述
                Integer operationType = record.getOperationType();
                switch (operationType) {
                    case 1:
                        record.setOperationTypeName("支付");
                        break;
                    case 2:
                        record.setOperationTypeName("退款");
                        break;
                    default:
                        break;
                }

            }

            List<PatientEntity> patientList = new ArrayList<>();
            List<OutOrderPayment> orderPaymentList = new ArrayList<>();
            PatientEntity entity = new PatientEntity();
            if (outOrderPayment.getId() == null) {
                String payOrderNo = outOrderPayment.getPayOrderNo();
                if (StringUtils.isNotBlank(payOrderNo)) {
                    List<OutOrderPayment> outOrderPayments = outOrderPaymentMapper.selectList(Wrappers
                            .lambdaQuery(OutOrderPayment.class)
                            .eq(OutOrderPayment::getPayOrderNo, payOrderNo));
                    if (outOrderPayments.size() > 0) {
                        outOrderPayment.setId(outOrderPayments.get(0).getId());
                    }
                }
            }

            // The msg tag names firstPayRefund and the header id, so the payload shows it came
            // from the refund flow.
            entity.setMsg("PayWechatPaymentCodeImpl.firstPayRefund-" + outOrderPayment.getId());
            entity.setId(outOrderPayment.getPatientId());
            outOrderPayment.setOrderList(outOrderList);
            outOrderPayment.setPaymentRecordList(outOrderPaymentRecords);
            orderPaymentList.add(outOrderPayment);
            entity.setPaymentList(orderPaymentList);
            patientList.add(entity);

            String uuid = UUIDUtils.getRandom(15, true);
            String msg = JSONObject.toJSONString(patientList);
            // Published to the same topic and tag as the payment message.
            rocketMQProducer.asyncSendCallbackTimeoutLevel(patientPaymentTopic, "TAG4", msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseData.success(payVo);
    }

    /**
     * Gateway-free refund for ONLINE-source payments, reached from firstPayRefund and run in its
     * transaction: it uses the same partial-or-full rule and header arithmetic, but orders go
     * straight to PAYMENT_REFUNDED with no callback step, and no message is sent.
     */
    private ResponseData<PayRefundVo> firstPayRefundOnline(PayRefundDto parameter, PaymentMethodEnum paymentMethodEnum, OutOrderPayment outOrderPayment, List<OutOrder> outOrderList) {
        // The count is taken before any order changes; more refundable orders than the list holds
        // means a partial refund.
        QueryWrapper<OutOrder> queryOrder = new QueryWrapper<>();
        queryOrder.eq("pay_order_no", outOrderPayment.getPayOrderNo())
                .eq("status", OutpatientDataStatusEnum.NORMAL.getValue())
                .eq("payment_status", PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        Integer refundableOrders = outOrderMapper.selectCount(queryOrder);
        PaymentStatusEnum paymentStatusEnum;
        if (refundableOrders > outOrderList.size()) {
            paymentStatusEnum = PaymentStatusEnum.PAYMENT_PARTIAL_REFUND;
        } else {
            paymentStatusEnum = PaymentStatusEnum.PAYMENT_REFUNDED;
        }
        // 基本信息赋值
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount() == null ? new BigDecimal(0)
                : outOrderPayment.getRefundAmount());
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount().add(parameter.getRefundableAmount()));
        outOrderPayment.setActualPayment(outOrderPayment.getActualPayment().subtract(parameter.getRefundableAmount()));
        outOrderPayment.setPaymentStatus(paymentStatusEnum.getValue());
        outOrderPayment.setRefundTime(new Date());
        // With no gateway, the pay order number serves as the refund transaction number.
        outOrderPayment.setRefundTransactionNo(outOrderPayment.getPayOrderNo());
        outOrderPayment.setRefundCheckerId(parameter.getOperatorId());
        outOrderPayment.setRefundCheckerName(parameter.getOperatorName());
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }
        // 支付记录数据组装
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();
        // 生成支付流水
        String transactionNo = UUIDUtils.getTransactionNo();
        // 变更明细
        for (OutOrder order : outOrderList) {
            // 单据赋值
            //每张订单退其自身实付
            order.setRefundAmount(order.getActualPayment());
            // Orders are marked refunded at once, and a shipped delivery status is set back to
            // DELIVERY_REQUIRED; other delivery statuses are left alone.
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            if (DeliveryStatusEnum.DELIVERY_SHIPPED.getValue().equals(order.getDeliveryStatus())) {
                order.setDeliveryStatus(DeliveryStatusEnum.DELIVERY_REQUIRED.getValue());
            }
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
            // 账单记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            BeanUtils.copyProperties(outOrderPayment, outOrderPaymentRecord);
            // Records get the current time as payment time instead of the header's copied payment
            // time.
            outOrderPaymentRecord.setPaymentTime(new Date());
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            outOrderPaymentRecord.setAmount(order.getAmount().negate());
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            // Actual payment is the negated order amount, for example -30.00 for a 30.00 order.
            outOrderPaymentRecord.setActualPayment(outOrderPaymentRecord.getTotalAmount().negate());
            outOrderPaymentRecord.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            // 退款记录的数量为-1
            outOrderPaymentRecord.setQuantity(-1);
            // 操作类型: 退款
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT_REFUND.getValue());
            outOrderPaymentRecord.setTransactionNumber(transactionNo);
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }
        // 插入支付记录表
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);
        if (recordSize != outOrderList.size()) {
            throw new RunDisplayException("记录支付记录失败");
        }

        PayVo payVo = new PayVo();
        BeanUtils.copyProperties(outOrderPayment, payVo);
        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());
        return ResponseData.success(payVo);
    }

    /**
     * 支付回调 变更支付/支付记录状态
     *
     * @param parameter
     * @param outOrderList
     * @param outOrderPaymentRecords
     * @param outOrderPayment
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ResponseData<String> paymentCallback(PayNotifyReqVO parameter, List<OutOrder> outOrderList,
                                                List<OutOrderPaymentRecord> outOrderPaymentRecords, OutOrderPayment outOrderPayment) {

        // 单据赋值
        outOrderPayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        // The header becomes PAYMENT_COMPLETED whatever its previous status, and takes the
        // gateway's pay time and trade number.
        outOrderPayment.setPaymentTime(parameter.getPayTime());
        outOrderPayment.setPaymentTransactionNo(parameter.getTradeNo());
        // The deal trade number is kept in otherPaymentParameters; firstPayRefund sends it back to
        // the gateway as the charge to refund.
        outOrderPayment.setOtherPaymentParameters(parameter.getDealTradeNo());
        // The caller passes already-loaded entities; each update must hit a row, or the whole
        // callback rolls back.
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }
        for (OutOrder order : outOrderList) {
            // 单据赋值
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            // As in the online refund, a shipped delivery status is reset to DELIVERY_REQUIRED on
            // each order.
            if (DeliveryStatusEnum.DELIVERY_SHIPPED.getValue().equals(order.getDeliveryStatus())) {
                order.setDeliveryStatus(DeliveryStatusEnum.DELIVERY_REQUIRED.getValue());
            }
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
        }

        for (OutOrderPaymentRecord outOrderPaymentRecord : outOrderPaymentRecords) {
            // 单据赋值
            outOrderPaymentRecord.setPaymentStatus(outOrderPayment.getPaymentStatus());
            outOrderPaymentRecord.setOtherPaymentParameters(parameter.getDealTradeNo());
            int num = outOrderPaymentRecordMapper.updateById(outOrderPaymentRecord);
            if (num == 0) {
                throw new RunDisplayException("变更支付记录失败");
            }
        }
        return ResponseData.success(true);
    }

    /**
     * 退款回调 变更支付/支付记录状态
     *
     * @param parameter
     * @param outOrderList
     * @param outOrderPaymentRecords
     * @param outOrderPayment
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ResponseData<String> refundCallback(RefundCallBackReqVo parameter, List<OutOrder> outOrderList,
                                               List<OutOrderPaymentRecord> outOrderPaymentRecords, OutOrderPayment outOrderPayment) {
        // 单据赋值
        outOrderPayment.setRefundTime(parameter.getRefundTime());
        // Only the refund time and refund transaction number change on the header; its status
        // keeps the partial or full refund value that firstPayRefund set.
        outOrderPayment.setRefundTransactionNo(parameter.getDealTradeNo());
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if (size == 0) {
            throw new RunDisplayException("变更支付信息失败");
        }
        for (OutOrder order : outOrderList) {
            // 单据赋值
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            // Orders move from the PAYMENT_REFUND_CONFIRMED status left by firstPayRefund to
            // PAYMENT_REFUNDED, each update needing a row.
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
        }

        for (OutOrderPaymentRecord outOrderPaymentRecord : outOrderPaymentRecords) {
            // 单据赋值
            outOrderPaymentRecord.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            // Records become PAYMENT_REFUNDED and store the gateway's deal trade number; a
            // zero-row update throws and undoes the header and order changes as well.
            outOrderPaymentRecord.setOtherPaymentParameters(parameter.getDealTradeNo());
            int num = outOrderPaymentRecordMapper.updateById(outOrderPaymentRecord);
            if (num == 0) {
                throw new RunDisplayException("变更支付记录失败");
            }
        }
        return ResponseData.success(true);
    }


    @Override
    public void afterPropertiesSet() throws Exception {

        // Runs once Spring has injected this bean's fields and registers it under the
        // PAY_WECHAT_PAYMENT_CODE value, so PayFactory lookups for that method reach these flows.
        PayFactory.registeringPaymentService(PaymentMethodEnum.PAY_WECHAT_PAYMENT_CODE.getValue(), this);

    }
}
