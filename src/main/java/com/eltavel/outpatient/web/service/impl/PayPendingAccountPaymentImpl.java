/*
 * Implements the charge-to-account payment method behind PayService and registers itself in
 * PayFactory under the PAY_PENDINGACCOUNT code once Spring has injected its fields. firstPayment
 * moves the requested amount from a project's balance into its pending amount and inserts a
 * pending-account record keyed by the pay order number. It then marks the payment and every order
 * as completed, batch-inserts one payment record per order, dispenses the orders' prescriptions
 * and publishes a patient payment message. firstPayRefund reverses this: it finds the record by
 * pay order number, returns its amount to the project balance, zeroes the record, and writes
 * refund state plus negative refund records per order. Each of the two runs in its own
 * transaction. The labelling and message steps at the end of each sit in a catch that only prints
 * the stack trace, so failures there leave the data changes in place.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.pay.PayDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.enums.DeliveryStatusEnum;
import com.eltavel.outpatient.api.enums.InvoicingStatusEnum;
import com.eltavel.outpatient.api.enums.MedicalInsuranceTypeEnum;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentTypeEnum;
import com.eltavel.outpatient.api.enums.PendingStatusEnum;
import com.eltavel.outpatient.api.enums.RefundMethodEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.pending.OutPendingAccountRecords;
import com.eltavel.outpatient.api.model.pending.OutPendingItems;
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
import com.eltavel.outpatient.data.repository.OutPendingAccountRecordsMapper;
import com.eltavel.outpatient.data.repository.OutPendingItemsMapper;
import com.eltavel.outpatient.web.factroy.PayFactory;
import com.eltavel.outpatient.web.feign.SdkServiceFeign;
import com.eltavel.outpatient.web.mvc.exception.RunDisplayException;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.OutInvoiceService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;
import com.eltavel.outpatient.web.service.PayService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 挂账支付
 */
@Service
public class PayPendingAccountPaymentImpl implements PayService,InitializingBean {

    private static Logger log = LoggerFactory.getLogger(PayPendingAccountPaymentImpl.class);
    /**
     * The send callbacks below log through this logger; both loggers are created for the same
     * class.
     */
    private static final Logger logger = LoggerFactory.getLogger(PayPendingAccountPaymentImpl.class);

    private static final String topic = "rocketMQ-out-doctor";
    private static final String patientTopic = "rocketMQ-out-patientTopic";
    /**
     * Topic that both firstPayment and firstPayRefund publish the patient payment message to,
     * under the tag TAG4.
     */
    private static final String patientPaymentTopic = "rocketMQ-out-patientPaymentTopic";
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";
    private static final String treatmentItemsTopic = "rocketMQ-out-treatmentItemsTopic";
    /**
     * Sends the patient payment message asynchronously; the outcome of the send is only reported
     * to the callback and never changes the database work.
     */
    @Resource
    private RocketMQProducer rocketMQProducer;

    /**
     * firstPayment dispenses each prescription returned for the paid orders through this service,
     * inside the same transaction.
     */
    @Autowired
    private OutPrescriptionService outPrescriptionService;

    /**
     * Supplies the tenant, user id and user name of the current request; firstPayment falls back
     * to the PayDto operator when any of these is null or blank.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutOrderPaymentMapper  outOrderPaymentMapper;

    @Autowired
    private OutOrderPaymentRecordMapper  outOrderPaymentRecordMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * Reads and updates a project's balance and pending amount; both methods look the project up
     * by project number and tenant.
     */
    @Autowired
    private OutPendingItemsMapper outPendingItemsMapper;

    /**
     * Holds the pending-account record written by firstPayment; firstPayRefund finds it again with
     * selectOne by pay order number and tenant.
     */
    @Autowired
    private OutPendingAccountRecordsMapper outPendingAccountRecordsMapper;

    @Autowired
    private OutInvoiceService outInvoiceService;
    /**
     * Remote client used by FPrint to ask for a receipt to be printed per prescription number.
     */
    @Autowired
    private SdkServiceFeign sdkServiceFeign;

    /**
     * Requests a receipt print for each non-null order that has a non-blank prescription number;
     * null orders and orders without a number are skipped.
     */
    private void FPrint(List<OutOrder> outOrderList) {
        // One entity is reused for every call; its id is overwritten before each call, so each
        // request carries the current prescription number.
        SysEasyEntity sysEasyEntity =new SysEasyEntity();
        for (OutOrder o: outOrderList ) {
            if(o != null){
                String prescriptionNo = o.getPrescriptionNo();
                if(StringUtils.isNotBlank(prescriptionNo) &&  StringUtils.isNotBlank(prescriptionNo) ){
                    sysEasyEntity.setId(prescriptionNo);
                    sdkServiceFeign.printerReceipt(sysEasyEntity);
                }
            }
        }


    }

    /**
     *
     * 首次支付 【初始化交易】
     * 【可事务回滚】
     *
     * @return 返回支付VO
     */
    @Override
    @Transactional(rollbackFor = Exception.class,
            isolation = Isolation.READ_COMMITTED)
    public ResponseData<PayVo> firstPayment(PayDto parameter,PaymentMethodEnum paymentMethodEnum
            ,OutOrderPayment outOrderPayment,List<OutOrder> outOrderList) {

        // Only the online payment type is accepted; anything else returns an error response before
        // any database change is made.
        if (!PaymentTypeEnum.ONLINE_PAYMENT.getValue().equals(parameter.getPaymentType())) {
            return ResponseData.error("当前支付方式只允许线上支付！");
        }

        //查询对应挂账信息 校验是否存在，是否删除
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        //审核通过，禁用状态
        List<Integer> statusList = Arrays.asList(
                PendingStatusEnum.STATUS_NORMAL.getValue(),
                PendingStatusEnum.STATUS_DISABLED.getValue()).stream().collect(Collectors.toList());
        // Matches the project by project number and tenant among normal or disabled items, so
        // items in any other status count as missing; disabled ones are then rejected with their
        // own message.
        outPendingItemsQueryWrapper.in("status",statusList)
                .eq("project_no",parameter.getProjectNo())
                .eq("tenant_id",parameter.getTenantId());
        // MyBatis-Plus selectOne expects at most one row and throws when the query matches more
        // than one.
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if(outPendingItems == null){
            throw new RunDisplayException("项目不存在！");
        }
        // Disabled projects can still be found by the query above but may not be charged;
        // firstPayRefund has no such check.
        if(outPendingItems.getStatus().equals(PendingStatusEnum.STATUS_DISABLED.getValue())){
            throw new RunDisplayException("当前项目禁用！");
        }
        //更改可用金额和挂账金额
        //获取可用金额
        outPendingItems.setBalance(outPendingItems.getBalance().subtract(parameter.getPendingAmount()));
        // Worked example: balance 1000 and pending 200 with a request of 150 give balance 850 and
        // pending 350; firstPayRefund later undoes exactly this.
        outPendingItems.setPendingAmount(outPendingItems.getPendingAmount().add(parameter.getPendingAmount()));
        outPendingItems.setAmountUpdateTime(new Date());
        // updateById returns the number of affected rows; zero means nothing was written, and the
        // exception rolls back the whole transaction.
        int update = outPendingItemsMapper.updateById(outPendingItems);
        if(update == 0){
            throw new RunDisplayException("变更挂账失败");
        }
        //新增对应的挂账记录相关
        OutPendingAccountRecords outPendingAccountRecords = new OutPendingAccountRecords();
        // The record ties the project to this payment through the pay order number, which
        // firstPayRefund uses to find it; the operator is stored as both creator and checker.
        outPendingAccountRecords.setCreateId(parameter.getOperatorId());
        outPendingAccountRecords.setCreateName(parameter.getOperatorName());
        outPendingAccountRecords.setTenantId(parameter.getTenantId());
        outPendingAccountRecords.setPayOrderNo(outOrderPayment.getPayOrderNo());
        outPendingAccountRecords.setMedicalRecordNo(parameter.getMedicalRecordNo());
        //todo 线上：1    线下：2 确认是要用渠道，还是用类型？
        outPendingAccountRecords.setSource(parameter.getPaymentType());
        outPendingAccountRecords.setPatientId(outOrderPayment.getPatientId());
        outPendingAccountRecords.setPatientName(outOrderPayment.getPatientName());
        outPendingAccountRecords.setPatientSex(parameter.getPatientSex());
        outPendingAccountRecords.setPatientCardNo(parameter.getPatientCardNo());
        outPendingAccountRecords.setPhone(parameter.getPhone());
        outPendingAccountRecords.setProjectNo(parameter.getProjectNo());
        outPendingAccountRecords.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
        outPendingAccountRecords.setProjectName(outPendingItems.getProjectName());
        // The record keeps the requested amount, and firstPayRefund adds exactly this value back
        // to the project balance.
        outPendingAccountRecords.setPendingAmount(parameter.getPendingAmount());
        outPendingAccountRecords.setRegistrationTime(new Date());
        outPendingAccountRecords.setInvoicingStatus(InvoicingStatusEnum.STATUS_NOT_ISSUED.getValue());
        outPendingAccountRecords.setCheckerId(parameter.getOperatorId());
        outPendingAccountRecords.setCheckerName(parameter.getOperatorName());
        outPendingAccountRecords.setCheckerTime(new Date());
        // A zero insert count throws and rolls back the project balance change made above.
        int insert = outPendingAccountRecordsMapper.insert(outPendingAccountRecords);
        if(insert == 0){
            throw new RunDisplayException("变更挂账信息失败");
        }

        //支付信息
        outOrderPayment.setPaymentType(parameter.getPaymentType());    //支付类型
        // The whole total is counted as paid at once, since no external gateway is involved in
        // this method.
        outOrderPayment.setActualPayment(outOrderPayment.getTotalAmount());    //实付
        outOrderPayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        outOrderPayment.setPaymentMethod(paymentMethodEnum.getValue());
        outOrderPayment.setPaymentTime(new Date());
        // No expiration applies because the payment is completed in this same call.
        outOrderPayment.setPaymentExpirationTime(null);
        outOrderPayment.setPaymentTransactionNo(outOrderPayment.getPayOrderNo()); //todo 是否使用支付单号
        outOrderPayment.setCheckerId(parameter.getOperatorId());
        outOrderPayment.setCheckerName(parameter.getOperatorName());
        // A failed update throws and rolls back both the project change and the inserted
        // pending-account record.
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if(size == 0){
            throw new RunDisplayException("变更支付信息失败");
        }

        //变更orderNo为已支付
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();
        // One transaction number is shared by every per-order record written in this call, so the
        // records of this payment can be grouped together.
        String transactionNo = UUIDUtils.getTransactionNo();
        for (OutOrder order:outOrderList) {
            // Each order takes its own total as both paid and credited amount, independent of the
            // pendingAmount the project was charged with above.
            order.setActualPayment(order.getTotalAmount());
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            //每张订单挂其自身金额
            order.setCreditAmount(order.getTotalAmount());
            // Any order that fails to update throws, undoing every earlier step of this method.
            int num = outOrderMapper.updateById(order);
            if(num == 0){
                throw new RunDisplayException("变更订单信息失败");
            }
            //新增支付记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            // Fields with matching names are copied from the payment first, then the per-order
            // lines below overwrite order number, status, amounts, quantity and operation type.
            BeanUtils.copyProperties(outOrderPayment,outOrderPaymentRecord);
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            // Amount and total on the record come from the order's amount, while the order row
            // above used its total amount.
            outOrderPaymentRecord.setAmount(order.getAmount());
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            outOrderPaymentRecord.setActualPayment(outOrderPaymentRecord.getTotalAmount());
            outOrderPaymentRecord.setPaymentStatus(outOrderPayment.getPaymentStatus());
            // A payment record counts one unit; the refund records in firstPayRefund use minus
            // one.
            outOrderPaymentRecord.setQuantity(1);
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT.getValue());
            outOrderPaymentRecord.setTransactionNumber(transactionNo);

            // When no id is set, a row already saved under the same transaction number, status,
            // order, amount and operation type is searched for and its id reused; the transaction
            // number was just generated, so this only matches rows that already carry it.
            if(outOrderPaymentRecord.getId() == null) {
                //查询主键
                List<OutOrderPaymentRecord> list = outOrderPaymentRecordMapper.selectList(Wrappers.<OutOrderPaymentRecord>lambdaQuery()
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
            //批量新增
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }

        // batchInsert returns the number of rows written; any count different from the number of
        // orders throws and rolls back everything above.
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);

        if(recordSize!=outOrderList.size()){
            throw new RunDisplayException("记录支付记录失败");
        }
        PayVo payVo = new PayVo();
        // The returned view is built from the updated payment and then given the patient name, the
        // shared transaction number and the payment operation type.
        BeanUtils.copyProperties(outOrderPayment,payVo);

        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());

        //调用发药流程
        List<String> prescriptionNos = outOrderMapper.dispenseMedicineByOrder(outOrderList);

        for (String prescriptionNo:prescriptionNos) {

            OutPrescriptionDto dto = new OutPrescriptionDto();
            dto.setPrescriptionNo(prescriptionNo);
            // Request context is read for each prescription; a null tenant or user id, or a blank
            // user name, is replaced by the value from the PayDto.
            Integer tenant = commonRequest.getTenant();
            Integer userId = commonRequest.getUserId();
            String userName = commonRequest.getUserName();

            if (tenant==null){
                tenant = parameter.getTenantId();
            }
            if (userId==null){
                // The PayDto operator id is narrowed with intValue(), so a null operator id here
                // throws a NullPointerException.
                userId = parameter.getOperatorId().intValue();
            }
            if (StringUtils.isBlank(userName)){
                userName = parameter.getOperatorName();
            }
            dto.setTenantId(tenant);
            dto.setOperatorId(userId);
            dto.setOperatorName(userName);

            outPrescriptionService.dispenseMedicine(dto);
        }



        // From here to the catch only display labels are filled and the message is sent; any
        // exception is printed and swallowed, so the response is still success and the saved data
        // stays.
        try {
            // Each getValueEnum call looks up the description for a stored code; if it returns
            // null, getDesc throws and the rest of this block, including the message send, is
            // skipped.
            outOrderPayment.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrderPayment.getPaymentStatus()).getDesc());
            outOrderPayment.setPaymentMethodName(PaymentMethodEnum.getValueEnum(outOrderPayment.getPaymentMethod()).getDesc());
            outOrderPayment.setSettlementMethodName(SettlementMethodEnum.getValueEnum(outOrderPayment.getSettlementMethod()).getDesc());
            // Source code 1 becomes the online label and 2 the offline label, written into the
            // source field itself after the row was saved; any other value is left as it is.
            String source = outOrderPayment.getSource() !=null ? outOrderPayment.getSource() : "";
            switch (source) {
                case "1":
                    outOrderPayment.setSource("线上");
                    break;
                case "2":
                    outOrderPayment.setSource("线下");
                    break;
            }
            // Status codes 0 to 3 map to deleted, normal, expired and voided labels; a null status
            // throws on unboxing in the switch, which ends this block.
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
            }

            //list
            for(OutOrder o : outOrderList){
                String orderSource = o.getSource() !=null ? o.getSource() : "";
                switch (orderSource) {
                    case "1":
                        o.setSource("线上");
                        break;
                    case "2":
                        o.setSource("线下");
                        break;
                }

                Integer orderStatus = o.getStatus();
                switch (orderStatus) {
                    case 0:
                        o.setStatusName("删除");
                        break;
                    case 1:
                        o.setStatusName("正常");
                        break;
                    case 2:
                        o.setStatusName("已过期");
                        break;
                    case 3:
                        o.setStatusName("已作废");
                        break;
                }

                o.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(o.getPaymentStatus()).getDesc());
                // A null delivery status is looked up as 0 so that every order gets a delivery
                // label.
                o.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(o.getDeliveryStatus() !=null ? o.getDeliveryStatus() : 0).getDesc());
            }
            // Labels the records just inserted, so the message carries readable names next to the
            // codes.
            for(OutOrderPaymentRecord o : outOrderPaymentRecords){
                Integer recordStatus = o.getStatus();
                switch (recordStatus) {
                    case 0:
                        o.setStatusName("删除");
                        break;
                    case 1:
                        o.setStatusName("正常");
                        break;
                    case 2:
                        o.setStatusName("已过期");
                        break;
                    case 3:
                        o.setStatusName("已作废");
                        break;
                }
                o.setPaymentMethodName(PaymentMethodEnum.getValueEnum(o.getPaymentMethod()).getDesc());
                o.setPaymentStatusName(PaymentStatusEnum.getValueEnum(o.getPaymentStatus()).getDesc());
                // Delivery status and insurance type may be absent, so their labels are set only
                // when present; method, status and settlement codes are looked up directly.
                if(o.getDeliveryStatus() !=null){
                    o.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(o.getDeliveryStatus()).getDesc());
                }
                if (o.getMedicalInsuranceType() !=null){
                    o.setMedicalInsuranceTypeName(MedicalInsuranceTypeEnum.getEnum(o.getMedicalInsuranceType()).getDesc());
                }
                o.setSettlementMethodName(SettlementMethodEnum.getValueEnum(o.getSettlementMethod()).getDesc());
                // Payment type 1 is labelled online payment and 2 offline payment; other values
                // get no label.
                Integer paymentType = o.getPaymentType();
                switch (paymentType) {
                    case 1:
                        o.setPaymentTypeName("在线支付");
                        break;
                    case 2:
                        o.setPaymentTypeName("线下支付");
                        break;
                }
                // Operation type 1 is labelled payment and 2 refund; the records built in this
                // method carry the payment type.
                Integer operationType = o.getOperationType();
                switch (operationType) {
                    case 1:
                        o.setOperationTypeName("支付");
                        break;
                    case 2:
                        o.setOperationTypeName("退款");
                        break;
                }
            }

            //组装患者支付消息
            List<PatientEntity> patientList = new ArrayList<>();
            List<OutOrderPayment> orderPaymentList = new ArrayList<>();
            PatientEntity entity = new PatientEntity();
            // The message needs the payment id; when the object passed in has none, it is read
            // back by pay order number and the first match is used.
            if(outOrderPayment.getId() == null){
                String payOrderNo = outOrderPayment.getPayOrderNo();
                if(StringUtils.isNotBlank(payOrderNo)){
                    //查询主键
                    List<OutOrderPayment> outOrderPayments = outOrderPaymentMapper.selectList(Wrappers.<OutOrderPayment>lambdaQuery()
                            .eq(OutOrderPayment::getPayOrderNo, payOrderNo));
                    if (outOrderPayments.size() > 0) {
                        outOrderPayment.setId(outOrderPayments.get(0).getId());
                    }
                }
            }
            // The message text names this method and the payment id, which identifies the source
            // of the message.
            entity.setMsg("PayPendingAccountPaymentImpl.firstPayment-"+outOrderPayment.getId());
            entity.setId(outOrderPayment.getPatientId());
            // The order list and the labelled records are attached to the payment, which is
            // wrapped in a single patient entity keyed by patient id.
            outOrderPayment.setOrderList(outOrderList);
            outOrderPayment.setPaymentRecordList(outOrderPaymentRecords);
            orderPaymentList.add(outOrderPayment);
            entity.setPaymentList(orderPaymentList);
            patientList.add(entity);

            //生成requestId
            String requestId = UUIDUtils.getRandom(15, true);

            //消息类型转换
            String msg = JSONObject.toJSONString(patientList);
            //发送消息（异步）
            rocketMQProducer.asyncSendCallbackTimeoutLevel(
                    patientPaymentTopic,
                    "TAG4",
                    msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]成功 \n" + sendResult);
                        }
                        @Override
                        public void onException(Throwable throwable) {
                            // A failed send is only logged here; no retry is made and the payment
                            // stays completed.
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]失败 \n" + throwable);
                            //todo  发送消息失败，则将消息数据存至业务记录表
                        }
                    },
                    5000, 1, requestId
            );

        }catch (Exception e){
            // Swallowed on purpose of this block's shape: a labelling or send failure does not
            // propagate, so the transaction still commits.
            e.printStackTrace();
        }
        // Success is returned once the data changes above went through, whatever happened in the
        // labelling and send block.
        return ResponseData.success(payVo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<PayRefundVo> firstPayRefund(PayRefundDto parameter,
                                                    PaymentMethodEnum paymentMethodEnum,
                                                    OutOrderPayment outOrderPayment, List<OutOrder> outOrderList) {

        //只允许原路退款
        if(!RefundMethodEnum.ORIGINAL_REFUND.getValue().equals(parameter.getRefundMethod())){
            // Only the original-route refund method is accepted; anything else returns an error
            // response before any database change.
            return ResponseData.error("当前支付方式只允许原路退款！");
        }

        //挂账记录表校验
        QueryWrapper<OutPendingAccountRecords> outPendingAccountRecordsQueryWrapper = new QueryWrapper<>();
        List<Integer> recordStatusList = Arrays.asList(
                PendingStatusEnum.STATUS_NORMAL.getValue(),
                PendingStatusEnum.STATUS_DISABLED.getValue()).stream().collect(Collectors.toList());
        // The record written by firstPayment is found by the payment's pay order number and tenant
        // among normal or disabled records.
        outPendingAccountRecordsQueryWrapper.in("status", recordStatusList)
                .eq("pay_order_no", outOrderPayment.getPayOrderNo())
                .eq("tenant_id", parameter.getTenantId());
        OutPendingAccountRecords pendingAccountRecords = outPendingAccountRecordsMapper.selectOne(outPendingAccountRecordsQueryWrapper);
        if (pendingAccountRecords == null) {
            throw new RunDisplayException("记录不存在！");
        }

        //查询对应挂账信息 校验是否存在，是否删除
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        //审核通过，禁用状态
        List<Integer> itemStatusList = Arrays.asList(
                PendingStatusEnum.STATUS_NORMAL.getValue(),
                PendingStatusEnum.STATUS_DISABLED.getValue()).stream().collect(Collectors.toList());
        // The project is found through the record's project number; unlike firstPayment, a
        // disabled project is not rejected here.
        outPendingItemsQueryWrapper.in("status", itemStatusList)
                .eq("project_no", pendingAccountRecords.getProjectNo())
                .eq("tenant_id", parameter.getTenantId());
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            throw new RunDisplayException("项目不存在！");
        }

        //恢复可用金额，减去挂账金额
        outPendingItems.setBalance(outPendingItems.getBalance().add(pendingAccountRecords.getPendingAmount()));
        outPendingItems.setPendingAmount(outPendingItems.getPendingAmount().subtract(pendingAccountRecords.getPendingAmount()));
        outPendingItems.setAmountUpdateTime(new Date());
        int update = outPendingItemsMapper.updateById(outPendingItems);
        if (update == 0) {
            throw new RunDisplayException("变更挂账失败");
        }

        //挂账记录修改
        pendingAccountRecords.setUpdateId(parameter.getOperatorId());
        pendingAccountRecords.setUpdateName(parameter.getOperatorName());
        //无状态的概念，只改变挂账金额和开票状态
        pendingAccountRecords.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
        // The record stays in normal status with its amount set to zero, so it can still be found
        // for this pay order and would give back zero on another run.
        pendingAccountRecords.setPendingAmount(new BigDecimal(0));
        // Invoicing status is set to the full-refund value; the record has no separate refund
        // status.
        pendingAccountRecords.setInvoicingStatus(InvoicingStatusEnum.STATUS_FULL_REFUND.getValue());
        int updateById = outPendingAccountRecordsMapper.updateById(pendingAccountRecords);
        if (updateById == 0) {
            throw new RunDisplayException("变更挂账信息失败");
        }

        //支付状态

        QueryWrapper<OutOrder> queryOrder = new QueryWrapper<>();
        // Counts this payment's normal orders that are still fully paid; the count runs before the
        // orders below are updated, so the orders being refunded are included.
        queryOrder.eq("pay_order_no",outOrderPayment.getPayOrderNo())
                .eq("status",OutpatientDataStatusEnum.NORMAL.getValue())
                .eq("payment_status",PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        Integer refundableOrders = outOrderMapper.selectCount(queryOrder);
        //判断订单是否全部退款
        PaymentStatusEnum paymentStatusEnum = refundableOrders > outOrderList.size() ?
                PaymentStatusEnum.PAYMENT_PARTIAL_REFUND : PaymentStatusEnum.PAYMENT_REFUNDED;
        //支付退款信息修改
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount() == null ? new BigDecimal(0) : outOrderPayment.getRefundAmount());
        // Example: actual payment 300 and a refundable amount of 100 give refund amount 100 and
        // actual payment 200.
        outOrderPayment.setRefundAmount(outOrderPayment.getRefundAmount().add(parameter.getRefundableAmount()));
        outOrderPayment.setActualPayment(outOrderPayment.getActualPayment().subtract(parameter.getRefundableAmount()));
        outOrderPayment.setPaymentStatus(paymentStatusEnum.getValue());
        outOrderPayment.setRefundTime(new Date());
        // The pay order number doubles as the refund transaction number, as it did for the payment
        // transaction number.
        outOrderPayment.setRefundTransactionNo(outOrderPayment.getPayOrderNo());
        outOrderPayment.setRefundCheckerId(parameter.getOperatorId());
        outOrderPayment.setRefundCheckerName(parameter.getOperatorName());
        int size = outOrderPaymentMapper.updateById(outOrderPayment);
        if(size == 0){
            throw new RunDisplayException("变更支付信息失败");
        }

        //处理订单
        List<OutOrderPaymentRecord> outOrderPaymentRecords = new ArrayList<>();
        String transactionNo = UUIDUtils.getTransactionNo();
        for (OutOrder order : outOrderList) {
            //每张订单退其自身实付
            order.setRefundAmount(order.getActualPayment());
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            // Orders that were already shipped go back to the required delivery status; other
            // delivery statuses are left unchanged.
            if (DeliveryStatusEnum.DELIVERY_SHIPPED.getValue().equals(order.getDeliveryStatus())) {
                order.setDeliveryStatus(DeliveryStatusEnum.DELIVERY_REQUIRED.getValue());
            }
            // A failed order update throws and rolls back the project, record and payment changes
            // made above.
            int num = outOrderMapper.updateById(order);
            if (num == 0) {
                throw new RunDisplayException("变更订单信息失败");
            }
            //新增支付退款记录
            OutOrderPaymentRecord outOrderPaymentRecord = new OutOrderPaymentRecord();
            BeanUtils.copyProperties(outOrderPayment, outOrderPaymentRecord);
            outOrderPaymentRecord.setOrderNo(order.getOrderNo());
            outOrderPaymentRecord.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            //todo 退款金额是负数，或者操作类型时退款
            outOrderPaymentRecord.setAmount(order.getAmount().negate());
            outOrderPaymentRecord.setTotalAmount(order.getAmount());
            //todo 退款金额是负数
            outOrderPaymentRecord.setActualPayment(outOrderPaymentRecord.getTotalAmount().negate());
            outOrderPaymentRecord.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            //todo 退款数量为负数
            outOrderPaymentRecord.setQuantity(-1);
            outOrderPaymentRecord.setOperationType(OperationTypeEnum.PAYMENT_REFUND.getValue());
            outOrderPaymentRecord.setTransactionNumber(transactionNo);

            // The id lookup filters on the payment operation type and the payment's updated
            // status, and on the positive order amount.
            if (outOrderPaymentRecord.getId() == null) {
                //查询主键
                List<OutOrderPaymentRecord> list = outOrderPaymentRecordMapper.selectList(Wrappers.<OutOrderPaymentRecord>lambdaQuery()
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
            //批量新增
            outOrderPaymentRecords.add(outOrderPaymentRecord);
        }
        // The number of inserted refund records must equal the number of orders, or everything
        // above is rolled back.
        Integer recordSize = outOrderPaymentRecordMapper.batchInsert(outOrderPaymentRecords);

        if (recordSize != outOrderList.size()) {
            throw new RunDisplayException("记录支付记录失败");
        }
        PayVo payVo = new PayVo();
        BeanUtils.copyProperties(outOrderPayment, payVo);

        payVo.setName(outOrderPayment.getPatientName());
        payVo.setTransactionNumber(transactionNo);
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());
        // Same labelling and message steps as in firstPayment; any exception is printed and
        // swallowed, so the refund stays in place.
        try {
            outOrderPayment.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(outOrderPayment.getPaymentStatus()).getDesc());
            outOrderPayment.setPaymentMethodName(PaymentMethodEnum.getValueEnum(outOrderPayment.getPaymentMethod()).getDesc());
            outOrderPayment.setSettlementMethodName(SettlementMethodEnum.getValueEnum(outOrderPayment.getSettlementMethod()).getDesc());
            String source = outOrderPayment.getSource() !=null ? outOrderPayment.getSource() : "";
            switch (source) {
                case "1":
                    outOrderPayment.setSource("线上");
                    break;
                case "2":
                    outOrderPayment.setSource("线下");
                    break;
            }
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
            }

            //list
            for(OutOrder o : outOrderList){
                String orderSource = o.getSource() !=null ? o.getSource() : "";
                switch (orderSource) {
                    case "1":
                        o.setSource("线上");
                        break;
                    case "2":
                        o.setSource("线下");
                        break;
                }

                Integer orderStatus = o.getStatus();
                switch (orderStatus) {
                    case 0:
                        o.setStatusName("删除");
                        break;
                    case 1:
                        o.setStatusName("正常");
                        break;
                    case 2:
                        o.setStatusName("已过期");
                        break;
                    case 3:
                        o.setStatusName("已作废");
                        break;
                }

                o.setPaymentStatusStr(PaymentStatusEnum.getValueEnum(o.getPaymentStatus()).getDesc());
                o.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(o.getDeliveryStatus() !=null ? o.getDeliveryStatus() : 0).getDesc());
            }
            for(OutOrderPaymentRecord o : outOrderPaymentRecords){
                Integer recordStatus = o.getStatus();
                switch (recordStatus) {
                    case 0:
                        o.setStatusName("删除");
                        break;
                    case 1:
                        o.setStatusName("正常");
                        break;
                    case 2:
                        o.setStatusName("已过期");
                        break;
                    case 3:
                        o.setStatusName("已作废");
                        break;
                }
                o.setPaymentMethodName(PaymentMethodEnum.getValueEnum(o.getPaymentMethod()).getDesc());
                o.setPaymentStatusName(PaymentStatusEnum.getValueEnum(o.getPaymentStatus()).getDesc());
                if(o.getDeliveryStatus() !=null){
                    o.setDeliveryStatusName(DeliveryStatusEnum.getValueEnum(o.getDeliveryStatus()).getDesc());
                }
                if (o.getMedicalInsuranceType() !=null){
                    o.setMedicalInsuranceTypeName(MedicalInsuranceTypeEnum.getEnum(o.getMedicalInsuranceType()).getDesc());
                }
                o.setSettlementMethodName(SettlementMethodEnum.getValueEnum(o.getSettlementMethod()).getDesc());
                Integer paymentType = o.getPaymentType();
                switch (paymentType) {
                    case 1:
                        o.setPaymentTypeName("在线支付");
                        break;
                    case 2:
                        o.setPaymentTypeName("线下支付");
                        break;
                }
                Integer operationType = o.getOperationType();
                switch (operationType) {
                    case 1:
                        o.setOperationTypeName("支付");
                        break;
                    case 2:
                        o.setOperationTypeName("退款");
                        break;
                }
            }

            //组装患者支付消息
            List<PatientEntity> patientList = new ArrayList<>();
            List<OutOrderPayment> orderPaymentList = new ArrayList<>();
            PatientEntity entity = new PatientEntity();
            if(outOrderPayment.getId() == null){
                String payOrderNo = outOrderPayment.getPayOrderNo();
                if(StringUtils.isNotBlank(payOrderNo)){
                    //查询主键
                    List<OutOrderPayment> outOrderPayments = outOrderPaymentMapper.selectList(Wrappers.<OutOrderPayment>lambdaQuery()
                            .eq(OutOrderPayment::getPayOrderNo, payOrderNo));
                    if (outOrderPayments.size() > 0) {
                        outOrderPayment.setId(outOrderPayments.get(0).getId());
                    }
                }
            }
            // The message text names the refund method and the payment id.
            entity.setMsg("PayPendingAccountPaymentImpl.firstPayRefund-"+outOrderPayment.getId());
            entity.setId(outOrderPayment.getPatientId());
            outOrderPayment.setOrderList(outOrderList);
            outOrderPayment.setPaymentRecordList(outOrderPaymentRecords);
            orderPaymentList.add(outOrderPayment);
            entity.setPaymentList(orderPaymentList);
            patientList.add(entity);

            //生成requestId
            String requestId = UUIDUtils.getRandom(15, true);

            //消息类型转换
            String msg = JSONObject.toJSONString(patientList);
            //发送消息（异步）
            rocketMQProducer.asyncSendCallbackTimeoutLevel(
                    patientPaymentTopic,
                    "TAG4",
                    msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]成功 \n" + sendResult);
                        }
                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【支付详情】异步消息-患者]失败 \n" + throwable);
                            //todo  发送消息失败，则将消息数据存至业务记录表
                        }
                    },
                    5000, 1, requestId
            );

        }catch (Exception e){
            e.printStackTrace();
        }

        // Success is returned with the payment view built above, whatever happened in the
        // labelling and send block.
        return ResponseData.success(payVo);
    }

    /**
     * Charging to the account is completed inside firstPayment, so no gateway notification is
     * expected here; any call returns an error response.
     */
    @Override
    public ResponseData<String> paymentCallback(PayNotifyReqVO parameter, List<OutOrder> outOrderList, List<OutOrderPaymentRecord> outOrderPaymentRecords,OutOrderPayment outOrderPayment) {
        return ResponseData.error("线下收款-无需回调");
    }

    /**
     * Refunds are also completed inside firstPayRefund, so this callback only returns an error
     * response.
     */
    @Override
    public ResponseData<String> refundCallback(RefundCallBackReqVo parameter, List<OutOrder> outOrderList, List<OutOrderPaymentRecord> outOrderPaymentRecords,OutOrderPayment outOrderPayment) {
        return ResponseData.error("线下收款-无需回调");
    }

    /**
     * Runs after Spring has injected the fields and puts this bean into PayFactory under the
     * pending-account code, which is how this payment method is found.
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        //注册挂账支付方式
        PayFactory.registeringPaymentService(PaymentMethodEnum.PAY_PENDINGACCOUNT.getValue(),this);
    }
}
