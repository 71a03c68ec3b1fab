/*
 * Maps approval record entities with BaseMapper CRUD plus one list query keyed by an approval id.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutApprovalRecordMapper extends BaseMapper<OutApprovalRecordEntity> {

    List<OutApprovalRecordEntity> selectApprovalList(Long approvalId);
}
