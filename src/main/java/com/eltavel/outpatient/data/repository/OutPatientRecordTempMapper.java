/*
 * Lists temporary patient records from an OutPatientRecordTempDTO and inserts them through a named
 * statement, beside BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutPatientRecordTempMapper extends BaseMapper<OutPatientRecordTempEntity> {

    List<OutPatientRecordTempEntity> selectPageList(OutPatientRecordTempDTO dto);

    /**
     * Returns the affected-row count; entity properties reach the statement by name.
     */
    int insertOutPatientRecordTemp(OutPatientRecordTempEntity entity);
}
