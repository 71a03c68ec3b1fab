/*
 * Declares lookups, insert, update and status change for outpatient types, selected by
 * QueryOutpatientTypeDto, by Integer id or by type string.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.QueryOutpatientTypeDto;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface OutpatientTypeService {

    /**
     * Returns a bare list, unlike the other queries here, which wrap results in ResponseData.
     */
    List<OutpatientTypeEntity> selectListByDeptId(QueryOutpatientTypeDto queryOutpatientTypeDto);
    ResponseData insert(OutpatientTypeEntity outpatientTypeEntity);
    ResponseData updateById(OutpatientTypeEntity outpatientTypeEntity);
    ResponseData<OutpatientTypeEntity> queryById(Integer id);

    /**
     * Status is a free String, so the signature does not restrict which values are accepted.
     */
    ResponseData updateStatus(Integer id, String status);

    ResponseData<PageResult<OutpatientTypeEntity>> queryOutpatientType(QueryOutpatientTypeDto queryOutpatientTypeDto);

    ResponseData<List<OutpatientTypeEntity>> queryOutpatientTypeByName(QueryOutpatientTypeDto queryOutpatientTypeDto);

    /**
     * Looks up one type by its String type together with an Integer id.
     */
    ResponseData<OutpatientTypeEntity> queryOutpatientTypeByType(String type,Integer id);
}
