/*
 * Stores, reads and soft-deletes file records through MinioFileMapper. save reports whether the
 * insert affected at least one row, and getOne hands the caller's wrapper to selectOne. removeById
 * marks a record as deleted instead of removing its row.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.MinioFileEntity;
import com.eltavel.outpatient.data.repository.MinioFileMapper;
import com.eltavel.outpatient.web.service.MinioFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MinioFileServiceImpl  implements MinioFileService {
    @Autowired
    private MinioFileMapper mapper;
    @Override
    public boolean save(MinioFileEntity entity) {
        int insert = mapper.insert(entity);
        return insert>0;
    }

    @Override
    public MinioFileEntity getOne(QueryWrapper<MinioFileEntity> queryWrapper) {
        return mapper.selectOne(queryWrapper);
    }

    @Override
    public void removeById(MinioFileEntity entity) {

        MinioFileEntity minioFileEntity=new MinioFileEntity();
        minioFileEntity.setIsDelete(true);
        // Only isDelete is set on the update entity, and the passed entity also seeds the wrapper,
        // so its non-null fields join the id match as WHERE conditions.
        mapper.update(minioFileEntity, Wrappers.<MinioFileEntity>lambdaUpdate(entity).eq(MinioFileEntity::getId, entity.getId()));
    }
}
