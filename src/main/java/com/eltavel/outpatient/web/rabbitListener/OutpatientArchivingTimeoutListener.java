/*
 * Consumes delayed archiving messages, each a JSON object with outpatientNo and tenantId, and sets
 * the matching admission record to ARCHIVED. The listener uses manual acknowledgement and opens
 * its own transaction through the injected PlatformTransactionManager, which is rolled back on any
 * exception. The message is acknowledged after a successful update and also after a failure, so
 * the broker does not redeliver it in either case.
 */
package com.eltavel.outpatient.web.rabbitListener;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionRecordMapper;
import com.rabbitmq.client.Channel;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 门诊挂号超时自动归档
 */
@Component
public class OutpatientArchivingTimeoutListener {

    private final static Logger logger = LoggerFactory.getLogger(OutpatientArchivingTimeoutListener.class);

    @Resource
    private AdmissionMapper admissionMapper;

    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;


    @Resource
    private OutPrescriptionRecordMapper outPrescriptionRecordMapper;


    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * With ackMode MANUAL the container leaves acknowledgement to the basicAck calls in this
     * method.
     */
    @RabbitHandler
    @RabbitListener(queues = "outpatient.delayed.outpatientArchivingOvertime.queue", ackMode = "MANUAL")
    @Transactional(rollbackFor = Exception.class)
    public void outpatientArchivingTimeout(Channel channel, Message message) throws Exception{

        // 获取信息
        String msg = new String(message.getBody());

        message.getMessageProperties().getMessageId();


        // A default definition gives REQUIRED propagation; the returned status is kept so the
        // catch block can roll back this transaction.
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        TransactionStatus status = transactionManager.getTransaction(def);
        try {
            JSONObject jsonObject = JSONObject.parseObject(msg);
            String outpatientNo = jsonObject.getString("outpatientNo");
            // A missing outpatientNo or tenantId leaves a null value in the query conditions
            // below.
            Integer tenantId = jsonObject.getInteger("tenantId");


            LambdaQueryWrapper<AdmissionEntity> admissionQuery = Wrappers.lambdaQuery();

            admissionQuery.eq(AdmissionEntity::getOutpatientNo, outpatientNo);

            admissionQuery.eq(AdmissionEntity::getTenantId, tenantId);

            // Both outpatient number and tenant id must match; if more than one row does,
            // selectOne raises an exception that the catch block handles.
            AdmissionEntity admission = admissionMapper.selectOne(admissionQuery);

            if (admission == null) {
                ExceptionUtils.createException(logger, true, "500", "根据门诊号没有查询到对应的挂号信息！");
            }

            // Statuses TO_BE_RECEIVED, DOCTOR_CANCEL, RETIRMENT and ARCHIVED are rejected; any
            // other status, including null, goes on to archiving.
            if (AdmissionStatusEnum.TO_BE_RECEIVED.getValue().equals(admission.getStatus()) || AdmissionStatusEnum.DOCTOR_CANCEL.getValue().equals(admission.getStatus()) || AdmissionStatusEnum.RETIRMENT.getValue().equals(admission.getStatus()) || AdmissionStatusEnum.ARCHIVED.getValue().equals(admission.getStatus())) {
                ExceptionUtils.createException(logger, true, "500", "状态异常，无法执行归档操作");
            }
            admission.setStatus(AdmissionStatusEnum.ARCHIVED.getValue());
            // The update is stamped with user id 1 and a fixed name that marks it as the automatic
            // 24-hour archiving.
            admission.setUpdateId(1);
            admission.setUpdateName("24小时病历归档");
            admission.setUpdateTime(new Date());
            int updateCount = admissionMapper.updateById(admission);
            if (updateCount < 1) {
                ExceptionUtils.createException(logger, true, "500", "归档失败！");
            }
            channel.basicAck(message.getMessageProperties().getDeliveryTag(),false);
        } catch (Exception e) {
            logger.error("挂号超时归档失败：{}", new String(message.getBody()), e);
            transactionManager.rollback(status);
            // Failures are acknowledged too, after the rollback, so a message that cannot be
            // archived is dropped rather than requeued, and the error log above is its only trace.
            channel.basicAck(message.getMessageProperties().getDeliveryTag(),false);
            return;
        }

    }



}
