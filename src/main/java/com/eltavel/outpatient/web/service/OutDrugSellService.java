/*
 * Declares drug sales operations, including timed and manual generation, update, export through
 * the servlet response, and grouped and paged queries.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.drugSell.GenerateDrugSellDto;
import com.eltavel.outpatient.api.dto.drugSell.QueryDrugSellDto;
import com.eltavel.outpatient.api.model.drugSell.OutDrugSellEntity;
import com.eltavel.outpatient.api.vo.drugSell.OutDrugSellVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * selectGroupList maps String keys to lists of maps with Object keys and values, so the signature
 * fixes no entry types. generateDrugSell takes a dto, while timingGenerateDrugSell takes none.
 */
public interface OutDrugSellService {
    /*
     * 导出销量统计
     * */
    void exportDrugSellList(HttpServletResponse response, QueryDrugSellDto dto);

    /*
     * 查询销量
     * */
    Map<String, List<Map<Object, Object>>> selectGroupList(Integer tenantId);

    /*
     * 修改销量
     * */
    void update(OutDrugSellEntity outDrugSellEntity);

    /*
     * 定时生成销量统计
     * */
    void timingGenerateDrugSell();

    /*
     * 手动生成生成销量统计
     * */
    void generateDrugSell(GenerateDrugSellDto dto);

    /*
     * 分页查询销量统计
     * */
    Page<OutDrugSellVo> selectPageList(QueryDrugSellDto dto);
}
