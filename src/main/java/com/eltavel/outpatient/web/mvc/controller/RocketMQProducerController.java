/*
 * Pushes outpatient data to RocketMQ through GET endpoints under /mq. Each endpoint loads a list
 * from a mapper or from SysServiceFeign, serializes it to JSON with fastjson, and hands it to
 * RocketMQProducer on a fixed topic and tag. Six endpoints go through checkSize, which halves the
 * list recursively until each JSON chunk is under maxSize or holds a single element, then sends
 * each chunk asynchronously under its own random key. The callbacks only log, and no handler's
 * reply depends on the send outcome.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.api.R;
import com.eltavel.outpatient.api.model.ArchivalRecordsDto;
import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.SysDoctorVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentItemsMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;

import java.util.List;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/mq")
@RestController
public class RocketMQProducerController {
    private static final Logger logger = LoggerFactory.getLogger(com.eltavel.outpatient.web.mvc.controller.RocketMQProducerController.class);
    /**
     * Size threshold in bytes for one message body: 1024 * 100 = 102400. checkSize compares each
     * chunk's JSON byte length against it.
     */
    private static final Integer maxSize = 1024 * 100;
    /**
     * Each data kind has its own topic. The test message and the doctor list share this one and
     * are told apart by tags TAG1 and TAG0.
     */
    private static final String topic = "rocketMQ-out-doctor";
    private static final String patientTopic = "rocketMQ-out-patientTopic";
    private static final String patientPaymentTopic = "rocketMQ-out-patientPaymentTopic";
    private static final String admissionTopic = "rocketMQ-out-admissionTopic";
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";
    private static final String treatmentItemsTopic = "rocketMQ-out-treatmentItemsTopic";
    private static final String archivalFileTopic = "rocketMQ-out-archivalFileTopic";
    /**
     * These final fields are set only by the constructor at the end of the class.
     */
    private final CommonRequest commonRequest;
    private final RocketMQProducer rocketMQProducer;
    private final PatientMapper patientMapper;
    private final OutOrderPaymentMapper outOrderPaymentMapper;
    private final OutPrescriptionMapper outPrescriptionMapper;
    private final OutTreatmentItemsMapper outTreatmentItemsMapper;
    private final AdmissionMapper admissionMapper;
    private final SysServiceFeign sysServiceFeign;
    /**
     * 测试rocketMQ
     */
    @GetMapping("/convertAndSend")
    public R convertAndSend() {
        // Fixed tag, key and JSON payload. The same uuid is passed as the message key and stored
        // in the id field, so key and body carry the same id.
        String tag = "TAG1";
        String uuid = "100000000000002";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "测试rocketMQ");
        jsonObject.put("age", "2024");
        jsonObject.put("phone", "13000000000");
        jsonObject.put("id", uuid);
        String msg = jsonObject.toString();

        // The callback only logs, and the handler returns the same reply whether or not the send
        // succeeds.
        rocketMQProducer.syncSendOrderlyKeyCallback(topic, tag, msg, uuid, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("rocketMQ[发送异步医生消息]成功 \n" + sendResult);
            }

            @Override
            public void onException(Throwable throwable) {
                logger.info("rocketMQ[发送异步医生消息]失败 \n" + throwable);
            }
        });
        return R.ok("发送简单消息");
    }

    /**
     * 发送医生信息
     */
    @GetMapping("/doctorSend")
    public R doctorSend() {
        String tag = "TAG0";
        String uuid = UUIDUtils.getRandom(15,true);
        // The doctor list comes from the system service over Feign. Its data is cast unchecked to
        // List<SysDoctorVo>.
        ResponseData responseData = sysServiceFeign.dataCenter();
        List<SysDoctorVo> data = (List<SysDoctorVo>) responseData.getData();
         // An empty list sends nothing and takes the failure reply. Otherwise the whole list goes
         // out as one message without checkSize's splitting, so maxSize does not apply here.
         if (!data.isEmpty()) {
          String msg = JSON.toJSONString(data);
        rocketMQProducer.asyncSendCallbackTimeoutLevel(topic, tag, msg, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("rocketMQ[发送异步-医生信息]是否 \n" + sendResult.getSendStatus());
            }
            @Override
            public void onException(Throwable throwable) {
                logger.info("rocketMQ[发送异步-医生信息]是否 \n" + throwable.getMessage());
            }
        },5000,1,uuid);
        return R.ok("发送医生消息成功");
        }
        return R.ok("发送医生消息失败");

    }

    @GetMapping("/archivalFileConvertAndSend")
    public R archivalFileConvertAndSend(){
        Integer tenant = commonRequest.getTenant();
        // The entity is used only as a query filter carrying the tenant id.
        ArchivalRecordsEntity entity = new ArchivalRecordsEntity();
        entity.setTenantId(tenant);
        List<ArchivalRecordsDto> list = archivalRecordsMapper.archivalRecordsList(entity);
        checkSize(list, archivalFileTopic, "TAG8");
        return R.ok("发送简单消息");

    }

    @GetMapping("/admissionConvertAndSend")
    public R admissionConvertAndSend(@RequestParam("type")String type){

        Integer tenant = commonRequest.getTenant();
        if (!"first".equals(type)){
            type="";
        }
        List<PatientEntity> list = admissionMapper.queryAdmissionByOutpatientNo2(tenant);
        checkSize(list,admissionTopic,"TAG7");
        return R.ok("发送简单消息");

    }

    @GetMapping("/patientItemsConvertAndSend")
    public R patientItemsConvertAndSend(@RequestParam("type")String type){
        // Any type other than exactly "first" (case-sensitive) is replaced by an empty string
        // before it is passed to the mapper.
        if (!"first".equals(type)){
            type="";
        }
        List<PatientEntity> list = outTreatmentItemsMapper.queryItemsByPatientId(type);
        checkSize(list,treatmentItemsTopic,"TAG6");
        return R.ok("发送简单消息");

    }

    @GetMapping("/patientPrescriptionConvertAndSend")
    public R patientPrescriptionConvertAndSend(@RequestParam("type")String type){
        if (!"first".equals(type)){
            type="";
        }
        List<PatientEntity> list = outPrescriptionMapper.queryWesternMedicinePrescriptionsByPatientId(1,type);
        checkSize(list,prescriptionDetailTopic,"TAG5");
        return R.ok("发送简单消息");

    }

    @GetMapping("/patientPaymentConvertAndSend")
    public R patientPaymentConvertAndSend(@RequestParam("type")String type){
        if (!"first".equals(type)){
            type="";
        }
        List<PatientEntity> paymentList = outOrderPaymentMapper.queryOrderPaymentByPatientId(type);
        checkSize(paymentList,patientPaymentTopic,"TAG4");
        return R.ok("发送简单消息");
    }

    @GetMapping("/patientConvertAndSend")
    public R patientConvertAndSend(@RequestParam("type")String type){
        if (!"first".equals(type)){
            type="";
        }
        List<PatientEntity> patientEntityList = patientMapper.queryPatientMedicalRecord();
        checkSize(patientEntityList,patientTopic,"TAG3");
        return R.ok("发送简单消息");
    }






    /**
     * Field-injected by Spring rather than through the constructor; it is used only by
     * archivalFileConvertAndSend.
     */
    @Autowired
    private ArchivalRecordsMapper archivalRecordsMapper;
    /**
     * 列表序列化后超过 maxSize 时对半拆分递归发送，否则异步发送
     */
    public void checkSize(List<?> list,String topic,String tag){
        // Example: a 4-element list whose JSON is 150000 bytes exceeds 102400, so it splits into
        // elements 0-1 and 2-3. Each half is serialized again and, if under the limit, sent as its
        // own message. A list of 5 splits into 2 and 3. A single element is sent even when over
        // the limit, and an empty list is sent as "[]".
        String msg = JSONObject.toJSONString(list);
        // getBytes() uses the platform default charset, so the measured length of non-ASCII text
        // depends on it.
        int length = msg.getBytes().length;
        if(length>=maxSize && list.size()>1){
            System.out.println(length+":超出 list大小:"+list.size());
            // subList returns views backed by the original list, so no elements are copied. The
            // original list must not be structurally changed while the recursion runs.
            checkSize(list.subList(0,list.size()/2),topic,tag);
            checkSize(list.subList(list.size()/2,list.size()),topic,tag);
        }else{
            System.out.println(length+":未超出 list大小:"+list.size());
            // Each chunk gets a fresh key, so the pieces of one split list share topic and tag but
            // not key.
            String uuid = UUIDUtils.getRandom(15,true);
            rocketMQProducer.asyncSendCallbackTimeoutLevel(topic, tag, msg,new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                }
                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                }
            },5000, 1, uuid);
        }

    }

    /**
     * Spring injects all eight final collaborators through this constructor.
     */
    public RocketMQProducerController(CommonRequest commonRequest, RocketMQProducer rocketMQProducer, PatientMapper patientMapper, OutOrderPaymentMapper outOrderPaymentMapper, OutPrescriptionMapper outPrescriptionMapper, OutTreatmentItemsMapper outTreatmentItemsMapper, AdmissionMapper admissionMapper, SysServiceFeign sysServiceFeign) {
        this.commonRequest = commonRequest;
        this.rocketMQProducer = rocketMQProducer;
        this.patientMapper = patientMapper;
        this.outOrderPaymentMapper = outOrderPaymentMapper;
        this.outPrescriptionMapper = outPrescriptionMapper;
        this.outTreatmentItemsMapper = outTreatmentItemsMapper;
        this.admissionMapper = admissionMapper;
        this.sysServiceFeign = sysServiceFeign;
    }
}
