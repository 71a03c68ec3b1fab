/*
 * Consumes delayed messages that name a prescription by number and tenant, and voids that
 * prescription. Inside one transaction it loads the prescription and its outpatient admission,
 * expires the pending online order for normal-class prescriptions, and sets the prescription to
 * void. It then pushes the voided detail to RocketMQ, updates the pharmacy outbound status for
 * normal-class prescriptions, writes a system operation record, and hands the drug list to the
 * service that writes back used quantities. The RabbitMQ message is acknowledged by hand only
 * after every step succeeds; on failure the transaction is rolled back and the message rejected.
 */
package com.eltavel.outpatient.web.rabbitListener;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.eltavel.outpatient.api.enums.OutPrescriptionRecordEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionClassifyTypeEnum;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionTypeEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionRecord;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionsVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionRecordMapper;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.OutPrescriptionDrugService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;
import com.rabbitmq.client.Channel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 超时未付款处方作废MQ监听器
 */
@Component
public class PrescriptionTimeoutAndUnpaidListener {

    private static final Logger logger = LoggerFactory.getLogger(PrescriptionTimeoutAndUnpaidListener.class);

    /**
     * Topic that receives the voided prescription detail; the tag TAG5 is added when sending.
     */
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";

    @Autowired
    private RocketMQProducer rocketMQProducer;


    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;

    @Resource
    private AdmissionMapper admissionMapper;

    @Resource
    private OutOrderMapper outOrderMapper;

    @Autowired
    private OutPrescriptionDrugService outPrescriptionDrugService;

    @Autowired
    private OutPrescriptionService outPrescriptionService;

    @Autowired
    private OutPrescriptionRecordMapper outPrescriptionRecordMapper;

    /**
     * Opens the handler's transaction at the start and rolls it back in the catch block.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * With manual ack mode the broker keeps the delivery unacknowledged until the basicAck or
     * basicNack at the end of the handler runs.
     */
    @RabbitHandler
    @RabbitListener(queues = "outpatient.delayed.prescriptionOvertime.queue", ackMode = "MANUAL")
    @Transactional(rollbackFor = Exception.class)
    public void prescriptionTimeoutAndUnpaid(Channel channel, Message message) throws Exception {

        // The body is a JSON object carrying prescriptionNo and tenantId; it is held as text so
        // the catch block can log it unchanged.
        String prescription = new String(message.getBody());
        String messageId = message.getMessageProperties().getMessageId();

        DefaultTransactionDefinition def = new DefaultTransactionDefinition();

        // The default definition uses REQUIRED propagation, so this joins the @Transactional
        // transaction when one is active and otherwise starts a new one.
        TransactionStatus status = transactionManager.getTransaction(def);

        try {

            // Malformed JSON throws here and is handled as a non-business failure, so it is
            // requeued once.
            JSONObject jsonObject = JSONObject.parseObject(prescription);
            //处方号及租户
            String prescNo = jsonObject.getString("prescriptionNo");
            Integer tenantId = jsonObject.getInteger("tenantId");

            //根据条件查询处方信息
            LambdaQueryWrapper<OutPrescription> outPrescQuery = Wrappers.lambdaQuery();
            outPrescQuery.eq(OutPrescription::getTenantId, tenantId);
            outPrescQuery.eq(OutPrescription::getPrescriptionNo, prescNo);
            // Only prescriptions still normal or filed are matched, so after this prescription is
            // voided, a later copy of the same message finds nothing and takes the not-found
            // branch.
            outPrescQuery.and(wrapper -> wrapper
                    .eq(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue()).or()
                    .eq(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_FILE.getValue()));
            OutPrescription outPrescription = outPrescriptionMapper.selectOne(outPrescQuery);
            if (outPrescription == null) {
                ExceptionUtils.createException(logger, true, "500", "该处方不存在！");
            }
            //查询就诊表信息
            LambdaQueryWrapper<AdmissionEntity> admissionQuery = Wrappers.lambdaQuery();
            admissionQuery.eq(AdmissionEntity::getTenantId, tenantId);
            // The admission is found through the prescription's outpatient number and is used only
            // at the end, by deleteRationDrugUse.
            admissionQuery.eq(AdmissionEntity::getOutpatientNo, outPrescription.getOutpatientNo());
            AdmissionEntity admission = admissionMapper.selectOne(admissionQuery);
            if (admission == null) {
                ExceptionUtils.createException(logger, true, "500", "未查询到对应门诊挂号记录！");
            }
            //普通处方需要将线上订单置为过期
            if (PrescriptionClassifyTypeEnum.NORMAL.getValue().equals(outPrescription.getPrescriptionClassifyType())) {
                //修改线上订单表
                LambdaQueryWrapper<OutOrder> outOrderQuery = Wrappers.lambdaQuery();
                outOrderQuery.eq(OutOrder::getTenantId, tenantId);
                outOrderQuery.eq(OutOrder::getPrescriptionNo, outPrescription.getPrescriptionNo());
                // Only an order that is still normal and awaiting payment is matched; an order
                // already paid or expired is not found and the not-found branch is taken.
                outOrderQuery.eq(OutOrder::getStatus, OutpatientDataStatusEnum.NORMAL.getValue());
                outOrderQuery.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_PENDING.getValue());
                OutOrder outOrder = outOrderMapper.selectOne(outOrderQuery);
                if (outOrder == null) {
                    ExceptionUtils.createException(logger, true, "500", "未查询到对应商品订单信息！");
                }
                outOrder.setStatus(PaymentRecordsStatusEnum.STATUS_EXPIRED.getValue());
                // The whole order row fetched above is written back with the new status.
                outOrderMapper.updateById(outOrder);
            }
//            处方作废
            OutPrescription updatePrescription = new OutPrescription();
            // A fresh entity with only id, void status and updater 1 (the system) is updated, so
            // under MyBatis-Plus's default non-null update strategy the other columns keep their
            // values.
            updatePrescription.setId(outPrescription.getId());
            updatePrescription.setPrescriptionStatus(PrescriptionStatusEnum.STATUS_VOID.getValue());
            updatePrescription.setUpdateId(1);// 系统
            outPrescriptionMapper.updateById(updatePrescription);

//            rocketmq 详情修改
            try {
                //构造处方传参
                List<PatientEntity> list = new ArrayList<>();
                // This block is best effort: any exception inside it is printed and swallowed, so
                // a failure here neither rolls back the void nor stops the later steps. The
                // message is also sent before those steps, so a later rollback cannot recall it.
                PatientEntity patient = new PatientEntity();
                //查询处方详情
                OutPrescription prescriptionDetail = outPrescriptionMapper.selectOne(Wrappers.<OutPrescription>lambdaQuery()
                        .eq(OutPrescription::getId, outPrescription.getId()));

                // The payload is a JSON array holding one patient, whose prescriptionsList holds
                // only this prescription.
                patient.setId(prescriptionDetail.getPatientId());
                List<WesternMedicinePrescriptionsVo> voList = new ArrayList<>();
                WesternMedicinePrescriptionsVo prescriptionsVo = new WesternMedicinePrescriptionsVo();
                BeanUtils.copyProperties(prescriptionDetail,prescriptionsVo);
                // Id and status are set again after the property copy, so the message shows this
                // prescription as void regardless of what was read.
                prescriptionsVo.setId(outPrescription.getId());
                prescriptionsVo.setPrescriptionStatus(PrescriptionStatusEnum.STATUS_VOID.getValue());
                //来源
                String source = prescriptionsVo.getSource();
                //处方状态
                Integer prescriptionStatus = prescriptionsVo.getPrescriptionStatus();
                //合理用药状态
                Integer rationalMedicationStatus = prescriptionsVo.getRationalMedicationStatus();
                //审核状态
                Integer prescriptionAuditStatus = prescriptionsVo.getPrescriptionAuditStatus();
                //药房
                Integer pharmacy = prescriptionsVo.getPharmacy();
                //是否煎制
                Integer isDecoction = prescriptionsVo.getIsDecoction();
                //是否医保处方
                Integer isInsurancePrescription = prescriptionsVo.getIsInsurancePrescription();
                //医保处方类别
                Integer insurancePrescriptionType = prescriptionsVo.getInsurancePrescriptionType();
                //处方类型
                Integer prescriptionType = prescriptionsVo.getPrescriptionType();
                //处方类别
                Integer prescriptionClassifyType = prescriptionsVo.getPrescriptionClassifyType();
                //处方分类名称
                prescriptionsVo.setPrescriptionClassifyTypeName(PrescriptionClassifyTypeEnum.getValueEnum(prescriptionClassifyType));
                //处方类型名称
                prescriptionsVo.setPrescriptionTypeName(PrescriptionTypeEnum.getValueEnum(prescriptionType));
                // Each code below maps 1 and 2 to a display name; null or any other value leaves
                // that name unset. For example, isDecoction 2 gives the name for yes, while 3 sets
                // nothing.
                if (insurancePrescriptionType != null) {
                    switch (insurancePrescriptionType) {
                        case 1:
                            prescriptionsVo.setInsurancePrescriptionTypeName("普通处方");
                            break;
                        case 2:
                            prescriptionsVo.setInsurancePrescriptionTypeName("门诊慢特病处方");
                            break;
                    }
                }
                if (isInsurancePrescription != null) {
                    switch (isInsurancePrescription) {
                        case 1:
                            prescriptionsVo.setIsInsurancePrescriptionName("否");
                            break;
                        case 2:
                            prescriptionsVo.setIsInsurancePrescriptionName("是");
                            break;
                    }
                }
                if (isDecoction != null) {
                    switch (isDecoction) {
                        case 1:
                            prescriptionsVo.setIsDecoctionName("否");
                            break;
                        case 2:
                            prescriptionsVo.setIsDecoctionName("是");
                            break;
                    }
                }
                if (pharmacy != null) {
                    switch (pharmacy) {
                        case 1:
                            prescriptionsVo.setPharmacyName("院内");
                            break;
                        case 2:
                            prescriptionsVo.setPharmacyName("院外");
                            break;
                    }
                }
                if (prescriptionAuditStatus != null) {
                    switch (prescriptionAuditStatus) {
                        case 1:
                            prescriptionsVo.setPrescriptionAuditStatusName("通过");
                            break;
                        case 2:
                            prescriptionsVo.setPrescriptionAuditStatusName("不通过");
                            break;
                    }
                }
                // source is a string code, so it is compared with "1" and "2", and blank values
                // are skipped.
                if (StringUtil.isNotBlank(source)) {
                    switch (source) {
                        case "1":
                            prescriptionsVo.setSourceName("线下");
                            break;
                        case "2":
                            prescriptionsVo.setSourceName("线上");
                            break;
                    }
                }

                // prescriptionStatus was read after the VO's status was set to VOID, so this is
                // always the name looked up for the void status.
                prescriptionsVo.setPrescriptionStatusName(PrescriptionStatusEnum.getValueEnum(prescriptionStatus));
                if (rationalMedicationStatus != null) {
                    switch (rationalMedicationStatus) {
                        case 1:
                            prescriptionsVo.setRationalMedicationStatusName("合理");
                            break;
                        case 2:
                            prescriptionsVo.setRationalMedicationStatusName("不合理");
                            break;
                    }
                }

                voList.add(prescriptionsVo);
                patient.setPrescriptionsList(voList);
                list.add(patient);
                String msg = JSONObject.toJSONString(list);
                //异步消息
                String uuid = UUIDUtils.getRandom(15, true);
                // The callbacks only log the outcome; a failed send is not retried and does not
                // affect the transaction.
                rocketMQProducer.asyncSendCallbackTimeoutLevel(prescriptionDetailTopic, "TAG5", msg, new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        logger.info("rocketMQ[发送【门诊处方】异步消息]成功 \n" + sendResult);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        logger.info("rocketMQ[发送【门诊处方】异步消息]失败 \n" + throwable);
                    }
                }, 5000L, 1, uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }

//            查询处方对应药品
            List<OutPrescriptionDrug> outPrescriptionDrugList = outPrescriptionDrugService.queryPrescriptionDrugsByPresNo(tenantId, prescNo);
            if (outPrescriptionDrugList.isEmpty()) {
                ExceptionUtils.createException(logger, true, "500", "未查询到处方药品列表信息！");
            }
            //普通处方更新药房出库状态
            if (PrescriptionClassifyTypeEnum.NORMAL.getValue().equals(outPrescription.getPrescriptionClassifyType())) {
                // Sets status "3" on the prescription's inventory number, using the pharmacy of
                // the first drug only; get(0) relies on the empty-list check above having stopped
                // the flow.
                outPrescriptionDrugService.sysDrugPharmacyOutUpdateStatus(outPrescription.getLnventoryNumber(), outPrescriptionDrugList.get(0).getPharmacyId(), "3", tenantId);
            }

            //插入处方操作记录
            OutPrescriptionRecord outPrescRecordEntity = new OutPrescriptionRecord();
            outPrescRecordEntity.setOperationRemark(OutPrescriptionRecordEnum.PRESCRIPTION_VOID.getOperationDescription());
            // Inspector and operator id 1, with a fixed 48-hour-timeout label, mark this record as
            // a system action rather than a user's.
            outPrescRecordEntity.setInspectId(1);// 系统
            outPrescRecordEntity.setInspect("48小时处方超时作废");
            outPrescRecordEntity.setOperatorId(1);
            outPrescRecordEntity.setOperator("48小时处方超时作废");
            outPrescRecordEntity.setTenantId(tenantId);
            outPrescRecordEntity.setPrescriptionNo(prescNo);
            outPrescRecordEntity.setOperationDescription(OutPrescriptionRecordEnum.PRESCRIPTION_VOID.getDesc());
            outPrescRecordEntity.setOperationResult(OutPrescriptionRecordEnum.PRESCRIPTION_VOID.getOperationDescription());
            outPrescRecordEntity.setOperationTime(new Date());
            outPrescriptionRecordMapper.insert(outPrescRecordEntity);

            //查询【已使用数量】并反写【已使用数量】
            outPrescriptionService.deleteRationDrugUse(outPrescription, outPrescriptionDrugList, admission);
            System.out.println("处方作废成功！");
            // Acknowledges only this delivery tag, since multiple is false, and only once every
            // step has succeeded.
            channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);// 参数二：是否支持批量确认消息
        } catch (Exception e) {
            logger.error("处方超时作废失败：{}", prescription, e);
            // Both business rejections and infrastructure failures end here, so every database
            // change made above is undone.
            transactionManager.rollback(status);
            //业务校验不通过的直接确认；其他异常（如数据库故障）重新投递一次
            channel.basicNack(message.getMessageProperties().getDeliveryTag(), false,
                    !(e instanceof BusinessException) && !message.getMessageProperties().isRedelivered());
        }
    }
}
