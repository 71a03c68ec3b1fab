/*
 * Declares saving, finding and removing MinioFileEntity records.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.model.MinioFileEntity;

public interface MinioFileService {
    boolean save(MinioFileEntity minioFileEntity);

    /**
     * The caller builds the QueryWrapper conditions.
     */
    MinioFileEntity getOne(QueryWrapper<MinioFileEntity> wrapper);

    /**
     * Takes the entity rather than an id.
     */
    void removeById(MinioFileEntity byId);

}
