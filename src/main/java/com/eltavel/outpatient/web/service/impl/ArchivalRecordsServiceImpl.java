/*
 * Manages patient archival records, each of which holds groups of files sorted by file type. save
 * stamps and fills in the record, inserts it, and finds the newest matching row to learn its id.
 * It then publishes the matching rows to a RocketMQ topic, creates one file-type row per
 * dictionary entry fetched from the system service for the tenant, and stores the uploaded URLs
 * under their matching type. del and update publish to the same topic and tag after or before
 * their database write. pageList builds the nested record, type and file view that save also
 * returns.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.ArchivalFileDto;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;
import com.eltavel.outpatient.api.model.ArchivalRecordsDto;
import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.ArchivalFileTypeVo;
import com.eltavel.outpatient.api.vo.ArchivalRecordsVo;
import com.eltavel.outpatient.data.repository.ArchivalFileMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.ArchivalFileService;
import com.eltavel.outpatient.web.service.ArchivalFileTypeService;
import com.eltavel.outpatient.web.service.ArchivalRecordsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Most collaborators come in through field injection, while commonRequest and rocketMQProducer
 * come in through the constructor at the end of the class.
 */
@Service
public class ArchivalRecordsServiceImpl implements ArchivalRecordsService {

    /**
     * Used for the insert, the equality lookups, delete, update and the custom list query in
     * pageList.
     */
    @Autowired
    private ArchivalRecordsMapper mapper;

    /**
     * Writes the individual file rows in save, one per uploaded URL.
     */
    @Autowired
    private ArchivalFileMapper archivalFileMapper;

    /**
     * pageList uses this reference, while save uses archivalFileTypeService; both have the same
     * service type.
     */
    @Autowired
    private ArchivalFileTypeService fileTypeService;

    @Autowired
    private ArchivalFileTypeService archivalFileTypeService;

    /**
     * Reads the files of one file type for the nested view in pageList.
     */
    @Autowired
    private ArchivalFileService fileService;


    /**
     * Remote call to the system service; save uses it to read the tenant's file-type dictionary.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;

    /**
     * Written to only by the asynchronous send callbacks.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArchivalRecordsServiceImpl.class);
    /**
     * 档案topic
     */
    private static final String archivalFileTopic = "rocketMQ-out-archivalFileTopic";

    /**
     * 新增档案并返回查询结果
     *
     * @param entity
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<List<ArchivalRecordsVo>> save(ArchivalRecordsEntity entity) {
        // A new formatter is made on each call, and the same one also stamps each file row below
        // with second-level "yyyy-MM-dd HH:mm:ss" text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        entity.setCreateTime(dateFormat.format(new Date()));
        String visitingHospital = entity.getVisitingHospital();
        String visitingTime = entity.getVisitingTime();
        String diagnosis = entity.getDiagnosis();
        // StringUtils.isBlank treats null, empty and whitespace-only text alike, so all three
        // become the same placeholder.
        if(StringUtils.isBlank(visitingHospital)){
            visitingHospital ="未知";
        }
        if(StringUtils.isBlank(visitingTime)){
            visitingTime = "未知";
        }
        if(StringUtils.isBlank(diagnosis)){
            diagnosis ="未知";
        }
        // The filled values go back onto the entity before the insert, so the stored row and the
        // equality lookup below use identical values.
        entity.setVisitingTime(visitingTime);
        entity.setDiagnosis(diagnosis);
        entity.setVisitingHospital(visitingHospital);
        mapper.insert(entity);
        // If the lookup finds nothing, arId stays 1 and the file types created below are linked to
        // record id 1.
        int arId = 1;
        // Matches on visit time, diagnosis, hospital and patient, newest id first, so index 0 is
        // taken as the row just inserted; older identical records are also in the list.
        List<ArchivalRecordsEntity> archivalRecordsEntities = mapper.selectList(new LambdaQueryWrapper<ArchivalRecordsEntity>()
                .eq(ArchivalRecordsEntity::getVisitingTime,entity.getVisitingTime())
                .eq(ArchivalRecordsEntity::getDiagnosis,entity.getDiagnosis())
                .eq(ArchivalRecordsEntity::getVisitingHospital,entity.getVisitingHospital())
                .eq(ArchivalRecordsEntity::getPatientId,entity.getPatientId())
                .orderByDesc(ArchivalRecordsEntity::getId)
                );
        if(archivalRecordsEntities.size() != 0){
         // Narrowed from the Long id to int for setArchivalRecordsId.
         arId = archivalRecordsEntities.get(0).getId().intValue();
            //通知后台同步档案信息
            try {
                // Every matching row is copied, not just the newest, and the whole list is sent as
                // one JSON array.
                List<ArchivalRecordsDto> list = BeanUtil.copyList(archivalRecordsEntities, ArchivalRecordsDto.class);
                // A random 15-character key, passed as the last argument of the send.
                String uuid = UUIDUtils.getRandom(15, true);
                String msg = JSONObject.toJSONString(list);
                // Uses tag TAG8 with a 5000 ms timeout and level 1. The callbacks only log, so a
                // failed delivery does not roll back the transaction, and the catch only covers
                // exceptions thrown while building or dispatching the message.
                rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic, "TAG8", msg, new SendCallback(){
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                    }
                    @Override
                    public void onException(Throwable throwable) {
                        logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                    }
                }, 5000L, 1,uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Numbers only the console trace lines, starting at 1 and rising by one per inserted file.
        int count = 1;
        //查出字典中的文件类型，按类型插入文件url及创建时间
        SysDictValueDTO sysDictValueDTO = new SysDictValueDTO();
        sysDictValueDTO.setType("archival_file_type");
        // The tenant id becomes text by concatenation, so a null tenant id is sent as "null"; the
        // page records of the reply drive the loop below.
        ResponseData<Page<SysDictValueVo>> pageResponseData = sysServiceFeign.sysDictValueById(sysDictValueDTO, entity.getTenantId() + "");
        Page<SysDictValueVo> pageData = pageResponseData.getData();
        List<SysDictValueVo> data = pageData.getRecords();
        // A type row is created for every dictionary label, even when no file was uploaded under
        // it.
        for (SysDictValueVo datum : data) {
            ArchivalFileTypeEntity archivalFileTypeEntity = new ArchivalFileTypeEntity();
           //根据label新增数据 type_name
            String label = datum.getLabel();
            archivalFileTypeEntity.setTenantId(entity.getTenantId());
            archivalFileTypeEntity.setArchivalRecordsId(arId);
            archivalFileTypeEntity.setTypeName(label);
            // Files are stored only when this reports a positive count, and the file rows below
            // read this entity's id, which save is expected to fill in.
            Integer save = archivalFileTypeService.save(archivalFileTypeEntity);
            if(save > 0){
                List<ArchivalFileDto> files = entity.getFiles();
                if(files != null && files.size() > 0){
                    for (ArchivalFileDto fileDto : files) {
                        String typeName = fileDto.getTypeName();
                        // Exact, case-sensitive match on the label; files whose type name matches
                        // no dictionary label are not stored.
                        if(typeName.equals(label)){
                            //新增文件file_type_id  insert
                            List<String> urlList = fileDto.getUrlList();
                            for(int i = 0; i < urlList.size(); i++ ){
                                String url = urlList.get(i);
                                // The extension runs from the last dot, dot included: "a/b.pdf"
                                // gives ".pdf", "a/b" gives "", and "x.dir/file" gives
                                // ".dir/file".
                                String type = url.lastIndexOf(".") < 0 ? "" : url.substring(url.lastIndexOf("."), url.length());
                                ArchivalFileEntity archivalFile = new ArchivalFileEntity();
                                archivalFile.setSort("0");
                                archivalFile.setTenantId(entity.getTenantId());
                                archivalFile.setUrl(url);
                                archivalFile.setCreateTime(dateFormat.format(new Date()));
                                archivalFile.setIsDel("0");
                            //文件名称由"name"加扩展名组成
                                archivalFile.setName("name"+type);
                                // Links the file to the type row saved in this loop pass.
                                archivalFile.setFileTypeId(archivalFileTypeEntity.getId().intValue());
                                int inserted = archivalFileMapper.insert(archivalFile);
                                if(inserted > 0){
                                    // Printed to standard output, and count advances only when the
                                    // insert affected a row.
                                    System.out.println("审批批量新增============新增时间："+dateFormat.format(new Date()) + "===============文件序号:"+count+"=============文件类型："+label+"==============文件url：" + url);
                                    count++;
                                }
                            }
                        }
                    }
                }
            }
        }
        //返回档案信息列表
        return pageList(entity);
    }

    /**
     * 删除
     *
     * @param entity
     * @return
     */
    @Override
    public Integer del(ArchivalRecordsEntity entity) {
        // Deletes by id only; the record's file-type and file rows are not touched here.
        int i = mapper.deleteById(entity.getId());
        // The sync message goes out only when a row was actually removed.
        if(i > 0){
            //通知后台同步档案信息
            try {
                // The message is a one-element list carrying only the id, on the same topic and
                // tag as save.
                List<ArchivalRecordsDto> list = new ArrayList<>();
                ArchivalRecordsDto dto = new ArchivalRecordsDto();
                dto.setId(entity.getId());
                list.add(dto);
                String uuid = UUIDUtils.getRandom(15, true);
                String msg = JSONObject.toJSONString(list);
                rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic, "TAG8", msg, new SendCallback(){
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                    }
                    @Override
                    public void onException(Throwable throwable) {
                        logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                    }
                }, 5000L, 1,uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * 修改
     *
     * @param entity
     * @return
     */
    @Override
    public Integer update(ArchivalRecordsEntity entity) {
        // The update time uses the same second-level text format as the creation time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        entity.setUpdateTime(dateFormat.format(new Date()));
        mapper.selectList(new LambdaQueryWrapper<ArchivalRecordsEntity>()
                .eq(ArchivalRecordsEntity::getVisitingTime,entity.getVisitingTime())
                .eq(ArchivalRecordsEntity::getDiagnosis,entity.getDiagnosis())
                .eq(ArchivalRecordsEntity::getVisitingHospital,entity.getVisitingHospital())
                .eq(ArchivalRecordsEntity::getPatientId,entity.getPatientId())
                .orderByDesc(ArchivalRecordsEntity::getId)
        );
        //通知后台同步档案信息
        try {
            List<ArchivalRecordsDto> list = new ArrayList<>();
            ArchivalRecordsDto dto = new ArchivalRecordsDto();
            // BeanUtils.copyProperties copies every same-named readable property, including the
            // new update time, into the DTO.
            BeanUtils.copyProperties(entity,dto);
            list.add(dto);
            String uuid = UUIDUtils.getRandom(15, true);
            String msg = JSONObject.toJSONString(list);
            // The message is dispatched before updateById, so it is sent whether or not the update
            // below changes a row.
            rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic, "TAG8", msg, new SendCallback(){
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                }
                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                }
            }, 5000L, 1,uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the number of rows updated.
        return mapper.updateById(entity);
    }

    @Override
    public ResponseData<List<ArchivalRecordsVo>> pageList(ArchivalRecordsEntity entity) {
        Long tempId = entity.getId();
        // The id is passed to the custom query as text in idStr, and only when one is set.
        if(tempId != null){
            String id = entity.getId() + "";
            entity.setIdStr(id);
        }
        // Which records are returned depends on the mapper's selectListByPatientId2 query, which
        // receives the whole entity.
        List<ArchivalRecordsEntity> archivalRecordsEntities = mapper.selectListByPatientId2(entity);
        // Each record costs one file-type query plus one file query per type, so N records with M
        // types each make N plus N times M calls.
        List<ArchivalRecordsVo> collect = archivalRecordsEntities.stream().map(recordsEntity -> {
            ArchivalRecordsVo archivalRecordsVo = new ArchivalRecordsVo();
            BeanUtils.copyProperties(recordsEntity, archivalRecordsVo);
            Long id = archivalRecordsVo.getId();
            //分页查询文件类型
            ArchivalFileTypeEntity archivalFileTypeEntity = new ArchivalFileTypeEntity();
            // Narrowed to int to match the file-type row's record id, as in save.
            archivalFileTypeEntity.setArchivalRecordsId(id.intValue());
            archivalFileTypeEntity.setTenantId(entity.getTenantId());
            ResponseData responseData = fileTypeService.pageList(archivalFileTypeEntity);
            // The raw ResponseData payload is cast to a list of file-type entities.
            List<ArchivalFileTypeEntity> archivalFileTypeEntityList = (List<ArchivalFileTypeEntity>) responseData.getData();
            List<ArchivalFileTypeVo> archivalFileTypeVos = archivalFileTypeEntityList.stream().map(fileType -> {
                Long typeId = fileType.getId();
                ArchivalFileEntity fileEntity = new ArchivalFileEntity();
                // Files are looked up by the type's id, narrowed to int, within the same tenant.
                fileEntity.setFileTypeId(typeId.intValue());
                fileEntity.setTenantId(entity.getTenantId());
                ResponseData fileResponse = fileService.pageList(fileEntity);
                List<ArchivalFileEntity> fileList = (List<ArchivalFileEntity>) fileResponse.getData();
                ArchivalFileTypeVo archivalFileTypeVo = new ArchivalFileTypeVo();
                // Type properties are copied first, and then the file list is attached.
                BeanUtils.copyProperties(fileType, archivalFileTypeVo);
                archivalFileTypeVo.setFiles(fileList);
                return archivalFileTypeVo;
            }).collect(Collectors.toList());
            archivalRecordsVo.setFileTypes(archivalFileTypeVos);
            return archivalRecordsVo;
        }).collect(Collectors.toList());
        // Wraps the list in a success response; an empty list is returned when no record matches.
        return ResponseData.success(collect);
    }

    @Override
    public ResponseData searchOne(ArchivalRecordsEntity entity) {
        return null;
    }




    private final CommonRequest commonRequest;
    /**
     * Shared by save, del and update for the asynchronous sync messages and assigned once in the
     * constructor.
     */
    private final RocketMQProducer rocketMQProducer;
    public ArchivalRecordsServiceImpl(CommonRequest commonRequest,RocketMQProducer rocketMQProducer){
        this.commonRequest = commonRequest;
        this.rocketMQProducer = rocketMQProducer;
    }

}
