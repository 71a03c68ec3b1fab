/*
 * Manages print records through named save, select, update and delete statements that each take
 * one OutPrintRecordEntity, beside BaseMapper CRUD; the writes return affected rows.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutPrintRecordEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutPrintRecordMapper extends BaseMapper<OutPrintRecordEntity> {

    int outPrintRecordSave(OutPrintRecordEntity entity);

    List<OutPrintRecordEntity> outPrintRecordSelect(OutPrintRecordEntity entity);

    int outPrintRecordUpdate(OutPrintRecordEntity entity);

    int outPrintRecordDelete(OutPrintRecordEntity entity);
}
