/*
 * Manages archival file type rows per tenant. save stamps new rows, del and update act by primary
 * key, and pageList and selectByRecordId read the types belonging to one archival record. Most
 * methods are a single mapper call, and none sends a notification.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.ArchivalFileTypeMapper;
import com.eltavel.outpatient.web.service.ArchivalFileTypeService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 归档病历档案名称存储
 **/
@Service
public class ArchivalFileTypeServiceImpl implements ArchivalFileTypeService {

    @Autowired
    private ArchivalFileTypeMapper mapper;

    /**
     * @return
     * @Description: 保存
     * @Param: entity 参数
     **/
    @Override
    public Integer save(ArchivalFileTypeEntity entity) {
        // Any createTime and sort given by the caller are overwritten: the time becomes yyyy-MM-dd
        // HH:mm:ss text from the server clock and the sort becomes 0. Returns the insert's
        // affected-row count.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     entity.setCreateTime( dateFormat.format(new Date()));
     entity.setSort(0);
       return mapper.insert(entity);

    }

    /**
     * @return
     * @Description: 删除
     * @Param: entity 参数
     **/
    @Override
    public Integer del(ArchivalFileTypeEntity entity) {


        // Returns the deleted-row count, which is 0 when no row has that id.
        return  mapper.deleteById(entity.getId());
    }

    /**
     * @return
     * @Description: 更新
     * @Param: entity 参数
     **/
    @Override
    public Integer update(ArchivalFileTypeEntity entity) {
        // Writes the entity's non-null fields to the row with its id and returns the affected
        // count.
        return mapper.updateById(entity);

    }

    /**
     * @return
     * @Description: 列表查询
     * @Param: entity 参数
     **/
    @Override
    public ResponseData<List<ArchivalFileTypeEntity>> pageList(ArchivalFileTypeEntity entity) {
            // Lower sort values come first. Rows saved with sort 0 tie there and then appear
            // newest createTime first.
            List<ArchivalFileTypeEntity> archivalFileTypeEntities = mapper.selectList(Wrappers.<ArchivalFileTypeEntity>lambdaQuery()
                    .eq(ArchivalFileTypeEntity::getArchivalRecordsId, entity.getArchivalRecordsId())
                    .eq(ArchivalFileTypeEntity::getTenantId, entity.getTenantId())
                    .orderByAsc(ArchivalFileTypeEntity::getSort)
                    .orderByDesc(ArchivalFileTypeEntity::getCreateTime));
            return ResponseData.success(archivalFileTypeEntities);

    }

    @Override
    public ResponseData searchOne(ArchivalFileTypeEntity entity) {
        return null;
    }

    @Override
    public List<ArchivalFileTypeEntity> selectByRecordId(Long id) {
        // Delegates to the mapper's own query for the types of the given archival record id.
        return mapper.selectByRecordId(id);
    }
}
