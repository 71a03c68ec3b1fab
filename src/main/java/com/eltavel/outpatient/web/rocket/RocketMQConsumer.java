/*
 * Consumes patient and registration messages from RocketMQ and writes them to the database. Four
 * inner listener beans each subscribe to one topic and tag under their own consumer group. All of
 * them use the enclosing component's injected mappers, admission service and producer. Visit
 * records are upserted by id and can later be deleted while still unapproved. Patient archives are
 * updated, or inserted with a generated medical record number, and then republished to the
 * out-patient topic through the producer.
 */
package com.eltavel.outpatient.web.rocket;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.enums.ApprovalIdentifyType;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.StringPinyinUtil;
import com.eltavel.outpatient.data.repository.OutPatientRecordTempMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.service.AdmissionService;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQPushConsumerLifecycleListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * @Description: 消费者
 */
@Component
public class RocketMQConsumer {
    private static final Logger logger = LoggerFactory.getLogger(RocketMQConsumer.class);

    @Autowired
    private OutPatientRecordTempMapper outPatientRecordTempMapper;

    @Autowired
    private AdmissionService admissionService;

    /**
     * Base topic for republished patient archives; the producer adds the environment suffix when
     * isolation is enabled.
     */
    private static final String patientTopic="rocketMQ-out-patientTopic";

    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private RocketMQProducer rocketMQProducer;


    /**
     * Handles TAG1 visit-record messages. The body is parsed twice: once as a JSON tree to read id
     * and userId, and once mapped onto the entity.
     */
    @Service
    @RocketMQMessageListener(topic ="rocketMQ-out-zkyy-His",selectorExpression = "TAG1",consumerGroup = "zkyy-out-consumer-group")
    public class ConsumerSend implements RocketMQListener<MessageExt>, RocketMQPushConsumerLifecycleListener {
        private Set hashSet=new HashSet();
        @Override
        public void onMessage(MessageExt message) {
            //反序列化-消息
            String     msgBody=new String(message.getBody());
            logger.info("接收【数据中台】患者就诊信息"+msgBody);
            //消息ID
            String msgID=message.getMsgId();
            JSONObject jsonObject = JSONObject.parseObject(msgBody);
            OutPatientRecordTempEntity outPatientRecordTempEntity = JSON.parseObject(msgBody, OutPatientRecordTempEntity.class);
            // The id field of the body is the key that decides between insert and update below.
            Long id = jsonObject.getLong("id");
            logger.info("id"+id);
            outPatientRecordTempEntity.setId(id);
            OutPatientRecordTempEntity storedRecord = outPatientRecordTempMapper.selectById(id);
            // Both new and existing records are set back to unapproved, which is the state the
            // TAG3 delete consumer requires before it removes a record.
            outPatientRecordTempEntity.setApprovalIdentify(ApprovalIdentifyType.NO_APPROVE.getCode());
            // When no row is stored, the record is inserted with a creation time and the body's
            // userId set explicitly; otherwise it is updated and stamped with an update time.
            if(Objects.isNull(storedRecord)){
                outPatientRecordTempEntity.setCreateTime(new Date());
                outPatientRecordTempEntity.setUserId(jsonObject.getString("userId"));

                logger.info("wqwwqqw1"+JSONObject.toJSONString(outPatientRecordTempEntity));
                int i = outPatientRecordTempMapper.insertOutPatientRecordTemp(outPatientRecordTempEntity);
            }else{
                outPatientRecordTempEntity.setUpdateTime(new Date());
                logger.info("wqwwqqw2"+JSONObject.toJSONString(outPatientRecordTempEntity));
                int i = outPatientRecordTempMapper.updateById(outPatientRecordTempEntity);

            }
        }
        @Override
        public void prepareStart(DefaultMQPushConsumer defaultMQPushConsumer) {
            // A failed message is redelivered at most once before RocketMQ moves it to the
            // dead-letter queue; the other three consumers use the same setting.
            defaultMQPushConsumer.setMaxReconsumeTimes(1);
            defaultMQPushConsumer.setInstanceName("患者就诊信息");
        }
    }
    //删除
    @Service
    @RocketMQMessageListener(topic ="rocketMQ-out-zkyy-His",selectorExpression = "TAG3",consumerGroup = "zkyy-out-consumer-group23")
    public class ConsumerSendDelete implements RocketMQListener<MessageExt>, RocketMQPushConsumerLifecycleListener {
        private Set hashSet=new HashSet();
        @Override
        public void onMessage(MessageExt message) {
            //反序列化-消息
            String     msgBody=new String(message.getBody());
            logger.info("接收【删除患者信息】患者就诊信息"+msgBody);
            //消息ID
            String msgID=message.getMsgId();
            // The whole raw body is used as the record id, without any JSON parsing.
            OutPatientRecordTempEntity storedRecord = outPatientRecordTempMapper.selectById(msgBody);
            if(Objects.isNull(storedRecord)){
                return;
            }else{
                if(storedRecord.getApprovalIdentify().equals(ApprovalIdentifyType.NO_APPROVE.getCode())){
                    outPatientRecordTempMapper.deleteById(msgBody);
                }else{
                    return;
                }
            }
        }
        @Override
        public void prepareStart(DefaultMQPushConsumer defaultMQPushConsumer) {
            defaultMQPushConsumer.setMaxReconsumeTimes(1);
            defaultMQPushConsumer.setInstanceName("删除患者信息");
        }
    }


    /**
     * Handles TAG2 patient archive messages. A body with an id updates that patient and reloads
     * it; a body without an id inserts a new patient under tenant 1.
     */
    @Service
    @RocketMQMessageListener(topic ="rocketMQ-out-zkyy-His",selectorExpression = "TAG2",consumerGroup = "zkyy-out-consumer-group33")
    public class ConsumerSendPatient implements RocketMQListener<MessageExt>, RocketMQPushConsumerLifecycleListener {
        private Set hashSet=new HashSet();
        //逐条处理：病历号按当前最大号生成
        @Override
        public synchronized void onMessage(MessageExt message) {
            //反序列化-消息
            String     msgBody=new String(message.getBody());
            logger.info("接收【数据中台】患者档案信息"+msgBody );
            //消息ID
            String msgID=message.getMsgId();
            PatientEntity patient = JSON.parseObject(msgBody, PatientEntity.class);
            Integer pId = patient.getId();
            if(pId !=null){
                patientMapper.updateById(patient);
                // Reloading after the update gives the full stored row, and that row is what gets
                // republished below.
                patient = patientMapper.selectById(pId);
            }else{
                // The tenant is fixed before the number is generated, so both the maximum query
                // and the number use tenant 1.
                patient.setTenantId(1);
                patient.setMedicalRecordNo( generateMedicalRecordNo(patient.getTenantId(),patientMapper.queryMaxMedicalNo(patient.getTenantId())));
                patient.setNamePinyin(StringPinyinUtil.toFirstChar(patient.getName()));
                patientMapper.insert(patient);
            }

            String uuid = IdUtil.fastUUID();
            // The patient becomes a JSON tree so that the id, the userId from the original message
            // and the H5 flag can be added. The result is wrapped in a one-element array.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(patient);


            jsonObject.put("id",patient.getId());
            jsonObject.put("userId",JSONObject.parseObject(msgBody).getString("userId"));
            jsonObject.put("flag","H5");
            jsonObject.put("id",patient.getId());
            JSONArray jsonArray=new JSONArray();
            jsonArray.add(jsonObject);
            String msg = JSON.toJSONString(jsonArray);

            // Sent asynchronously with a 5000 ms timeout, delay level 1 and a fresh random UUID as
            // the message key. The callbacks only log, so a failed send leaves the saved patient
            // as it is.
            rocketMQProducer.asyncSendCallbackTimeoutLevel(patientTopic,"TAG3", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送异步-归档信息]成功 \n"+sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送异步-归档信息]失败 \n"+throwable);
                }
            },5000L,1,uuid);
        }
        @Override
        public void prepareStart(DefaultMQPushConsumer defaultMQPushConsumer) {
            defaultMQPushConsumer.setMaxReconsumeTimes(1);
            defaultMQPushConsumer.setInstanceName("患者档案信息");
        }
    }

    /**
     * Handles TAG2 on the admission topic. The body is mapped onto a quick-treatment DTO, set to
     * tenant 1 and passed to the admission service's registration.
     */
    @Service
    @RocketMQMessageListener(topic ="rocketMQ-out-zkyy-admission",selectorExpression = "TAG2",consumerGroup = "zkyy-out-consumer-group2")
    public class ConsumerAdmissionSend implements RocketMQListener<MessageExt>, RocketMQPushConsumerLifecycleListener {
        private Set hashSet=new HashSet();
        @Override
        public void onMessage(MessageExt message) {
            //反序列化-消息
            String     msgBody=new String(message.getBody());
            logger.info("接收【数据中台】H5预约挂号信息"+msgBody);
            //消息ID
            String msgID=message.getMsgId();
            QuickTreatementDto quickTreatementDto = JSON.parseObject(msgBody, QuickTreatementDto.class);
            quickTreatementDto.setTenantId(1);
            admissionService.registration(quickTreatementDto);
        }
        @Override
        public void prepareStart(DefaultMQPushConsumer defaultMQPushConsumer) {
            defaultMQPushConsumer.setMaxReconsumeTimes(1);
            defaultMQPushConsumer.setInstanceName("门诊消费者");
        }
    }


    /**
     * 病历号规则：日期（yyMMdd）+（tenantId + 1000000 + 当前最大病历号）
     * @param tenantId 租户ID
     * @param no 当前最大病历号，可为空
     * @return 病历号
     */
    private String generateMedicalRecordNo(Integer tenantId,String no) {
        // For example, tenant 1 and a current maximum of "25" give a suffix of 1 + 1000000 + 25 =
        // 1000026, appended to today's yyMMdd string; a null maximum gives 1000001. A non-numeric
        // maximum makes Integer.parseInt throw, which fails the message.
        Integer endNo;
        if(Objects.isNull(no)){
            endNo = 0;
        }else{
            endNo = Integer.parseInt(no);
        }
        String currentDate = DateUtils.getCurrentDate("yyMMdd");
        Integer suffix = tenantId + 1000000;
        suffix = suffix + endNo;
        return currentDate+suffix;
    }
}
