/*
 * Declares archival file operations. Saves and type changes take ArchivalFileDto, while delete,
 * update, paging and batch insert take ArchivalFileEntity.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.ArchivalFileDto;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface ArchivalFileService {
    /**
     * Returns a Long, while batchSave returns a String for the same DTO type.
     */
    Long save(ArchivalFileDto dto);

    String batchSave(ArchivalFileDto dto);

    void del(ArchivalFileEntity dto);

    void update(ArchivalFileEntity dto);

    void updateFileType(List<ArchivalFileDto> dtoList);

    ResponseData pageList(ArchivalFileEntity dto);
    int insertBatch(List<ArchivalFileEntity> list);
}
