/*
 * Runs the review of pending case records. add stores a new record with the next id in its own
 * numbering range. pageList returns pages of records with name, phone and card number masked.
 * approval writes a review record, marks the pending record approved, and pushes a JSON message
 * about the outcome to a RocketMQ topic. A record can be approved only once: the approved flag is
 * set whatever the outcome, and a second approval is refused. The message is sent asynchronously
 * and its result is only logged.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.eltavel.outpatient.api.enums.ApprovalIdentifyType;
import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.ArchivalFileMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.data.repository.OutApprovalRecordMapper;
import com.eltavel.outpatient.data.repository.OutPatientRecordTempMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.ArchivalFileService;
import com.eltavel.outpatient.web.service.ArchivalFileTypeService;
import com.eltavel.outpatient.web.service.OutPatientRecordTempService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 复诊病例审核 服务实现类
 * </p>
 *
 */
@Service
public class OutPatientRecordTempServiceImpl extends ServiceImpl<OutPatientRecordTempMapper, OutPatientRecordTempEntity> implements OutPatientRecordTempService {

    private static final Logger log = LoggerFactory.getLogger(OutPatientRecordTempServiceImpl.class);


    /**
     * Supplies the current user's name, which is stored as the reviewer and repeated in the pushed
     * message.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutPatientRecordTempMapper outPatientRecordTempMapper;

    @Autowired
    private OutApprovalRecordMapper outApprovalRecordMapper;


    @Autowired
    private RocketMQProducer rocketMQProducer;
    /**
     * Topic that approval result messages are sent to.
     */
    private static final String topic = "rocketMQ-out-zkyy-dataCenter";


    @Autowired
    private ArchivalFileTypeService archivalFileTypeService;

    @Autowired
    private ArchivalFileService archivalFileService;

    @Autowired
    private ArchivalRecordsMapper mapper;
    @Autowired
    private SysServiceFeign sysServiceFeign;
    private static final String archivalFileTopic = "rocketMQ-out-archivalFileTopic";

    @Autowired
    private ArchivalFileMapper archivalFileMapper;

    @Override
    public ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList(OutPatientRecordTempDTO dto) {
        // PageHelper applies the page to the next query run on this thread, so selectPageList must
        // follow this call directly.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<OutPatientRecordTempEntity> outPatientRecordTempEntities = outPatientRecordTempMapper.selectPageList(dto);
        for (OutPatientRecordTempEntity record : outPatientRecordTempEntities) {
            // Masking changes only the returned entities and nothing is written back, so stored
            // rows keep the full name, phone and card number.
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(record.getCardNo());
            record.setName(patientName);
            record.setPhone(phone);
            record.setCardNo(cardNo);
            // 男：1;  女：2; 未知：3
            String sexName = "";
            // Sex codes other than 1, 2 or 3 fall through with an empty sex name.
            switch (record.getSex()) {
                case "1":
                    sexName = "男";
                    break;
                case "2":
                    sexName = "女";
                    break;
                case "3":
                    sexName = "未知";
                    break;
            }
            record.setSexName(sexName);
        }
        // Built from the list PageHelper returned, so the page info carries the total count along
        // with the masked rows.
        PageInfo<OutPatientRecordTempEntity> outPatientRecordTempEntityPageInfo = new PageInfo<>(outPatientRecordTempEntities);

        return ResponseData.success(outPatientRecordTempEntityPageInfo);
    }

    /**
     * The review record insert and the flag update commit or roll back together.
     */
    @Transactional
    @Override
    public ResponseData approval(ApprovalDTO approvalDTO) {

        Long id = approvalDTO.getOutPatientRecordTempId();
        OutPatientRecordTempEntity outPatientRecordTempEntity = outPatientRecordTempMapper.selectById(id);
        if (Objects.isNull(outPatientRecordTempEntity)) {
            return ResponseData.error("数据不存在，请刷新后再试!");
        }

        // A record that already has the APPROVED code is refused. This holds even when its earlier
        // outcome was a rejection, because every outcome sets that code.
        if (outPatientRecordTempEntity.getApprovalIdentify().equals(ApprovalIdentifyType.APPROVED.getCode())) {
            return ResponseData.error("数据已审批!");
        }

        //新增审核记录，并将主表标记为已审批
        OutPatientRecordTempEntity outPatientRecordTemp = new OutPatientRecordTempEntity();

        // The review record takes the outcome and remark from the request but stamps the review
        // time with the server clock.
        OutApprovalRecordEntity outApprovalRecordEntity = new OutApprovalRecordEntity();
        outApprovalRecordEntity.setOutPatientRecordTempId(approvalDTO.getOutPatientRecordTempId());
        outApprovalRecordEntity.setApprovalName(commonRequest.getUserName());  //审核人名称
        outApprovalRecordEntity.setApprovalRemake(approvalDTO.getApprovalRemake()); //审核备注
        outApprovalRecordEntity.setApprovalTime(new Date());        //审核时间
        outApprovalRecordEntity.setApprovalStatus(approvalDTO.getApprovalStatus());  //审核状态
        outApprovalRecordEntity.setCreateTime(new Date());      //创建时间
        outApprovalRecordMapper.insert(outApprovalRecordEntity);

        // A fresh entity is used instead of the fetched one, so only the id and the approval flag
        // are set on it for the update.
        outPatientRecordTemp.setId(approvalDTO.getOutPatientRecordTempId());
        outPatientRecordTemp.setApprovalIdentify(ApprovalIdentifyType.APPROVED.getCode());
        outPatientRecordTempMapper.updateById(outPatientRecordTemp);

        // 推送
        String approvalStatus = approvalDTO.getApprovalStatus();
        // const2 holds the outcome text and const3 an extra hint sent only on rejection. For
        // example, status 2 gives the rejection text plus the re-upload hint, and a status outside
        // 1 to 3 leaves both empty.
        String const2 = "",const3 = "";
        switch (approvalStatus) {
            case "1":
                const2 = "审核通过";
                break;
            case "2":
                const2 = "审核驳回";
                const3 = "审核材料不充足，请根据提示重新上传";
                break;
            case "3":
                const2 = "审核终止";
                break;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",approvalDTO.getOutPatientRecordTempId());
        jsonObject.put("approvalStatus",approvalDTO.getApprovalStatus());
        jsonObject.put("approvalRemake",approvalDTO.getApprovalRemake());
        // This approvalTime is the one sent in the request, whereas the stored review record uses
        // the server time.
        jsonObject.put("approvalTime",approvalDTO.getApprovalTime());
        jsonObject.put("approvalName",commonRequest.getUserName());
        jsonObject.put("createTime",new Date());

        // The patient name is taken from the fetched record and is not masked here.
        jsonObject.put("patientName",outPatientRecordTempEntity.getName());
        jsonObject.put("const2",const2);
        jsonObject.put("const3",const3);
        String msg = jsonObject.toJSONString();
        log.info("msg--{}",msg);
        String uuid = IdUtil.fastUUID();
        // The message is sent asynchronously with tag TAG1, a 5000 ms timeout, level 1 and a fresh
        // UUID. Success and failure are only logged, so a failed send neither fails the request
        // nor undoes the approval.
        rocketMQProducer.asyncSendCallbackTimeoutLevel(topic,"TAG1",msg, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                log.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
            }
            @Override
            public void onException(Throwable throwable) {
                log.info("rocketMQ[发送异步消息]失败 \n" + throwable);
            }
        }, 5000L, 1,uuid);

        return ResponseData.success();
    }

    /**
     * synchronized serialises add calls on this object, so two calls cannot read the same highest
     * id and reuse it.
     */
    @Override
    public synchronized ResponseData add(OutPatientRecordTempEntity entity) {

        String sex = entity.getSex();
        // Sex is the only field checked, and a blank value is refused before any id is chosen.
        if (StringUtil.isBlank(sex)) {
            return ResponseData.error("必要参数缺失!");
        }

        // Limits the next query to one row, so selectOne below sees only the row with the highest
        // id.
        PageHelper.startPage(1, 1);

        OutPatientRecordTempEntity outPatientRecordTempEntity = outPatientRecordTempMapper.selectOne(Wrappers.<OutPatientRecordTempEntity>lambdaQuery().orderByDesc(OutPatientRecordTempEntity::getId));

        // 表为空时使用起始编号
        Long id = outPatientRecordTempEntity == null ? null : outPatientRecordTempEntity.getId();
        // Ids continue past the current highest only when it is above 100000000; otherwise
        // numbering starts at 100000001. For example, a highest id of 100000007 gives 100000008,
        // while an empty table or a highest id of 500 gives 100000001.
        boolean checkAdd = id != null && id > 100000000L;
        entity.setId(checkAdd ? id + 1L : 100000001L);
        // New entries start as not approved, which is the state approval requires.
        entity.setApprovalIdentify(ApprovalIdentifyType.NO_APPROVE.getCode());
        entity.setCreateTime(new Date());

        outPatientRecordTempMapper.insertOutPatientRecordTemp(entity);

        return ResponseData.success();
    }
}
