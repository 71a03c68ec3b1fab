/*
 * Stores attachment rows for archived medical records and, after each change, republishes the
 * related archival record list to a RocketMQ topic. Each write method first touches the attachment
 * table through the file mapper, then runs the same notification chain: look up the file type by
 * type id and tenant, take its archival records id, load that record list, serialize it to JSON
 * with fastjson and send it asynchronously with tag TAG8. Errors inside that chain are caught and
 * printed rather than thrown, so the caller still gets the write's result. Mappers are
 * field-injected, while the producer arrives through the constructor.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.ArchivalFileDto;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;
import com.eltavel.outpatient.api.model.ArchivalRecordsDto;
import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.data.repository.ArchivalFileMapper;
import com.eltavel.outpatient.data.repository.ArchivalFileTypeMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.ArchivalFileService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 归档病历附件存储
 **/
@Service
public class ArchivalFileServiceImpl implements ArchivalFileService {

    @Autowired
    private ArchivalFileMapper mapper;
    @Autowired
    private ArchivalRecordsMapper archivalRecordsMapper;
    @Autowired
    private ArchivalFileTypeMapper archivalFileTypeMapper;
    /**
     * Used only by the send callbacks, which log both success and failure at info level.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArchivalFileServiceImpl.class);

    /**
     * topic
     */
    private final static String archivalFileTopic = "rocketMQ-out-archivalFileTopic";

    /**
     * @return
     * @Description: 保存
     * @Param: dto 参数
     **/
    @Override
    public Long save(ArchivalFileDto dto) {
        // Create time is stored as text in the pattern yyyy-MM-dd HH:mm:ss from the server clock.
        // A local formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = dateFormat.format(new Date());

        ArchivalFileEntity entity = new ArchivalFileEntity();
        // New rows start with sort "0" and isDel "0". pageList orders on sort, so rows saved here
        // tie on it and fall back to createTime.
        entity.setSort("0");
        entity.setTenantId(dto.getTenantId());
        entity.setUrl(dto.getUrl());
        entity.setCreateTime(format);
        entity.setIsDel("0");
        entity.setName(dto.getName());
        entity.setMinioFileName(dto.getMinioFileName());
        entity.setFileTypeId(dto.getFileTypeId());
        // The read-back below filters on entity.getId(), so it depends on the insert filling the
        // generated id back into the entity.
        mapper.insert(entity);

        //取刚保存的这条
        List<ArchivalFileEntity> archivalFileEntities = mapper.selectList(Wrappers.<ArchivalFileEntity>lambdaQuery()
                .eq(ArchivalFileEntity::getId, entity.getId()).orderByDesc(ArchivalFileEntity::getId));
        // At most one row comes back because the query filters on the primary key. Its name must
        // also equal the dto's name before the id is returned; Objects.equals treats two nulls as
        // a match.
        for (ArchivalFileEntity archivalFileEntity : archivalFileEntities) {
            String name = archivalFileEntity.getName();
            if (Objects.equals(name, dto.getName())) {
                Long id = archivalFileEntity.getId();


                // Any error in this block ends in the catch below, and the saved id is still
                // returned. This includes a null typeEntity when no type matches the id and
                // tenant, or a null or unparsable records id in Long.valueOf.
                try {
                    /**
                     * 关联电子病历id获取其配置档案id
                     */
                    ArchivalFileTypeEntity typeEntity = archivalFileTypeMapper.selectOne(Wrappers.<ArchivalFileTypeEntity>lambdaQuery()
                            .eq(ArchivalFileTypeEntity::getId, dto.getFileTypeId())
                            .eq(ArchivalFileTypeEntity::getTenantId, dto.getTenantId())
                    );
                    ArchivalRecordsEntity archivalRecordsDto = new ArchivalRecordsEntity();
                    archivalRecordsDto.setId(Long.valueOf(typeEntity.getArchivalRecordsId()));
                    archivalRecordsDto.setTenantId(typeEntity.getTenantId());
                    List<ArchivalRecordsDto> list = archivalRecordsMapper.archivalRecordsList(archivalRecordsDto);
                    String uuid = UUIDUtils.getRandom(15, true);
                    // The message body is the whole record list for the archival record,
                    // serialized as a JSON array, not just the changed file.
                    String msg = JSONObject.toJSONString(list);
                    /**
                     * 发布mq
                     */
                    rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic,
                            "TAG8", msg, new SendCallback() {
                                // The callback runs when the asynchronous send completes. It only
                                // logs, so a failed send is not reported to the caller of save.
                                @Override
                                public void onSuccess(SendResult sendResult) {
                                    logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                                }

                            }, 5000, 1, uuid);


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Returned even when the notification block failed.
                return id;

            }
        }

        // Reached when the inserted row could not be read back with a matching name; the row
        // itself stays inserted.
        return 0L;

    }


    /**
     * @return
     * @Description: 批量保存
     * @Param: dto 参数
     **/
    @Override
    public String batchSave(ArchivalFileDto dto) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = dateFormat.format(new Date());
        List<String> nameList = dto.getNameList();

        List<String> urlList = dto.getUrlList();
        String rspMsg = "操作成功";
        // A null urlList throws here before any insert. An empty list inserts nothing but still
        // runs the notification scan below.
        for (int i = 0; i < urlList.size(); i++) {

            /**
             * 取url最后一个"."之后的扩展名，拼成name，如name.png
             */
            String url = urlList.get(i);
            // Worked example: for url "files/scan.pdf", lastIndexOf finds the final dot and
            // substring yields ".pdf", so the stored name is "name.pdf". A url with no dot gives
            // "" and the name "name". A dot only in a directory part, as in "a.b/c", yields
            // ".b/c".
            int startIndex = url.lastIndexOf(".");
            int endIndex = url.length();
            String substring = startIndex < 0 ? "" : url.substring(startIndex, endIndex);
            ArchivalFileEntity entity = new ArchivalFileEntity();
            entity.setSort("0");
            entity.setTenantId(dto.getTenantId());
            entity.setUrl(url);
            entity.setCreateTime(format);
            entity.setIsDel("0");
            entity.setName("name"+substring);
            entity.setFileTypeId(dto.getFileTypeId());


            // Rows are inserted one at a time, each with the same createTime text, rather than
            // through insertBatch.
            mapper.insert(entity);

        }

        //本租户同名的文件，只通知一次
        List<ArchivalFileEntity> archivalFileEntities = mapper.selectList(Wrappers.<ArchivalFileEntity>lambdaQuery()
                .eq(ArchivalFileEntity::getTenantId, dto.getTenantId()).orderByDesc(ArchivalFileEntity::getId));
        // Scans every file row of the tenant, newest id first, and sends one message for each row
        // whose name equals the dto's name, so three matching rows give three identical sends. A
        // null dto name matches none.
        for (ArchivalFileEntity archivalFileEntity : archivalFileEntities) {
            String name = archivalFileEntity.getName();
            if (name != null && name.equals(dto.getName())) {
                Long id = archivalFileEntity.getId();


                // A failure for one matching row is caught here and the loop continues with the
                // next row.
                try {
                    /**
                     * 关联电子病历id获取其配置档案id
                     */
                    ArchivalFileTypeEntity typeEntity = archivalFileTypeMapper.selectOne(Wrappers.<ArchivalFileTypeEntity>lambdaQuery()
                            .eq(ArchivalFileTypeEntity::getId, dto.getFileTypeId())
                            .eq(ArchivalFileTypeEntity::getTenantId, dto.getTenantId())
                    );
                    ArchivalRecordsEntity archivalRecordsDto = new ArchivalRecordsEntity();
                    archivalRecordsDto.setId(Long.valueOf(typeEntity.getArchivalRecordsId()));
                    archivalRecordsDto.setTenantId(typeEntity.getTenantId());
                    List<ArchivalRecordsDto> list = archivalRecordsMapper.archivalRecordsList(archivalRecordsDto);
                    String uuid = UUIDUtils.getRandom(15, true);
                    String msg = JSONObject.toJSONString(list);
                    /**
                     * 发布mq
                     */
                    rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic,
                            "TAG8", msg, new SendCallback() {
                                @Override
                                public void onSuccess(SendResult sendResult) {
                                    logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                                }

                            }, 5000, 1, uuid);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }



        // Always the fixed success text; notification failures are not reflected in it.
        return rspMsg;
    }

    /**
     * Both are final and set only by the constructor at the end of the class, through which Spring
     * supplies them.
     */
    private final CommonRequest commonRequest;
    private final RocketMQProducer rocketMQProducer;

    /**
     * @Description: 删除
     * @Param: entity 参数
     **/
    @Override
    public void del(ArchivalFileEntity entity) {
        // The row is read before deletion because its fileTypeId and tenantId are still needed
        // afterwards to find the record list to republish.
        ArchivalFileEntity fileEntity = mapper.selectById(entity.getId());

        // If no row has this id, fileEntity is null and the type lookup below throws inside the
        // try. In that case nothing is sent and the method returns normally.
        int i = mapper.deleteById(entity.getId());
        try {
            /**
             * 关联电子病历id获取其配置档案id
             */
            ArchivalFileTypeEntity typeEntity = archivalFileTypeMapper.selectOne(Wrappers.<ArchivalFileTypeEntity>lambdaQuery()
                    .eq(ArchivalFileTypeEntity::getId, fileEntity.getFileTypeId())
                    .eq(ArchivalFileTypeEntity::getTenantId, fileEntity.getTenantId())
            );
            ArchivalRecordsEntity archivalRecordsDto = new ArchivalRecordsEntity();
            archivalRecordsDto.setId(Long.valueOf(typeEntity.getArchivalRecordsId()));
            archivalRecordsDto.setTenantId(typeEntity.getTenantId());
            List<ArchivalRecordsDto> list = archivalRecordsMapper.archivalRecordsList(archivalRecordsDto);
            String uuid = UUIDUtils.getRandom(15, true);
            String msg = JSONObject.toJSONString(list);
            /**
             * 发布mq
             */
            rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic,
                    "TAG8", msg, new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                        }

                    }, 5000, 1, uuid);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 更新
     * @Param: entity 参数
     **/
    @Override
    public void update(ArchivalFileEntity entity) {

    }


    /**
     * @Description: 修改档案类型
     * @Param: dtos 参数
     **/
    @Override
    public void updateFileType(List<ArchivalFileDto> dtos) {

        // A null dtos throws here, outside the try.
        for (ArchivalFileDto dto : dtos) {

            ArchivalFileEntity fileEntity = new ArchivalFileEntity();
            Long id = dto.getId();
            Integer fileTypeId = dto.getFileTypeId();
            fileEntity.setId(id);
            fileEntity.setFileTypeId(fileTypeId);

            // Entries without a type id are skipped. The others update the row whose id matches,
            // setting the entity's non-null fields.
            if (fileTypeId == null) {
                continue;
            }
            mapper.update(fileEntity, Wrappers.<ArchivalFileEntity>lambdaUpdate()
                    .eq(ArchivalFileEntity::getId, fileEntity.getId()));

        }

        // Only one notification is sent, driven by the first dto's type and tenant, even if that
        // entry was skipped above. For an empty list, dtos.get(0) throws
        // IndexOutOfBoundsException, which the catch absorbs.
        try {
            /**
             * 关联电子病历id获取其配置档案id
             */
            ArchivalFileTypeEntity typeEntity = archivalFileTypeMapper.selectOne(Wrappers.<ArchivalFileTypeEntity>lambdaQuery()
                    .eq(ArchivalFileTypeEntity::getId, dtos.get(0).getFileTypeId())
                    .eq(ArchivalFileTypeEntity::getTenantId, dtos.get(0).getTenantId())
            );
            ArchivalRecordsEntity archivalRecordsDto = new ArchivalRecordsEntity();
            archivalRecordsDto.setId(Long.valueOf(typeEntity.getArchivalRecordsId()));
            archivalRecordsDto.setTenantId(typeEntity.getTenantId());
            List<ArchivalRecordsDto> list = archivalRecordsMapper.archivalRecordsList(archivalRecordsDto);
            String uuid = UUIDUtils.getRandom(15, true);
            String msg = JSONObject.toJSONString(list);
            /**
             * 发布mq
             */
            rocketMQProducer.asyncSendCallbackTimeoutLevel(archivalFileTopic,
                    "TAG8", msg, new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送异步消息]失败 \n" + throwable);
                        }

                    }, 5000, 1, uuid);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * @return
     * @Description: 列表查询
     * @Param: entity 参数
     **/
    @Override
    public ResponseData<List<ArchivalFileEntity>> pageList(ArchivalFileEntity entity) {
        // All matching rows are returned in one list without paging. Rows from this class all have
        // sort "0". createTime text in yyyy-MM-dd HH:mm:ss order sorts lexically in time order, so
        // ties on sort come newest first.
        List<ArchivalFileEntity> archivalFileEntities = mapper.selectList(Wrappers.<ArchivalFileEntity>lambdaQuery()
                .eq(ArchivalFileEntity::getFileTypeId, entity.getFileTypeId())
                .eq(ArchivalFileEntity::getTenantId, entity.getTenantId())
                .orderByDesc(ArchivalFileEntity::getSort)
                .orderByDesc(ArchivalFileEntity::getCreateTime));


        return ResponseData.success(archivalFileEntities);
    }

    /**
     * 批量保存
     *
     * @param list
     * @return
     */
    @Override
    public int insertBatch(List<ArchivalFileEntity> list) {
        // Delegates straight to the mapper and returns its count. Unlike save and batchSave, it
        // sets no defaults and sends no notification.
        return mapper.insertBatch(list);
    }

    public ArchivalFileServiceImpl(CommonRequest commonRequest, RocketMQProducer rocketMQProducer) {
        this.commonRequest = commonRequest;
        this.rocketMQProducer = rocketMQProducer;
    }
}
