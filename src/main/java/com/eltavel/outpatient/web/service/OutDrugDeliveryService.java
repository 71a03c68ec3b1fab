/*
 * Declares drug delivery operations: a timed generation step with no inputs, update, export
 * through the servlet response, lookup by tenantId, and paged and plain queries.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.OutDrugDeliveryDto;
import com.eltavel.outpatient.api.model.OutDrugDeliveryEntity;
import com.eltavel.outpatient.api.vo.OutDrugDeliveryVo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * timingGenerateDrugDelivery takes no arguments, so all its inputs come from inside the
 * implementation.
 */
public interface OutDrugDeliveryService {
    /*
     * 定时生成进销存
     * */
    void timingGenerateDrugDelivery();

    /*
     * 修改进销存
     * */
    void update(OutDrugDeliveryEntity outDrugDeliveryEntity);

    /*
     * 导出进销存
     * */
    void exportDrugDeliveryList(HttpServletResponse response, OutDrugDeliveryDto dto);

    /*
     * 根据公司名查询生产厂家
     * */
    List<String> getManufacturerByGroup(Integer tenantId);

    /*
     * 分页查询进销存
     * */
    Page<OutDrugDeliveryVo> selectPageList(OutDrugDeliveryDto dto);

    /*
     * 查询进销存
     * */
    void getOutDrugDeliveryList(OutDrugDeliveryDto drugDeliveryDto);
}
