/*
 * Adds to BaseMapper CRUD one list query that reads QuerySigningListDto properties and returns
 * QueryPendingVo rows.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.pending.QuerySigningListDto;
import com.eltavel.outpatient.api.model.pending.OutPendingItems;
import com.eltavel.outpatient.api.vo.pending.QueryPendingVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutPendingItemsMapper extends BaseMapper<OutPendingItems> {

    /** 挂账管理列表 */
    List<QueryPendingVo> pendingAccountManagement(QuerySigningListDto dto);
}
