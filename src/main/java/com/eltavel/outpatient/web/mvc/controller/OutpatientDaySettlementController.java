/*
 * Serves the outpatient day-settlement endpoints under /outpatientDaySettlement: saving a record,
 * listing records, and fetching one by id. Each handler overwrites the tenant from CommonRequest
 * and returns the ResponseData produced by OutpatientDaySettlementService. Only the fetch-by-id
 * handler checks input itself, rejecting a missing id. Save and fetch take the entity type as the
 * body, while the list takes a separate query DTO and returns a PageInfo of view objects.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.model.OutpatientDaySettlementEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutpatientDaySettlementService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 门诊日结 前端控制器
 * <p>
 */
@RestController
@RequestMapping("/outpatientDaySettlement")
public class OutpatientDaySettlementController {

    /**
     * Used only for the tenant, because no operator fields are set anywhere in this controller.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutpatientDaySettlementService outpatientDaySettlementService;

    @PostMapping(value = "/saveOutpatientDaySettlement")
    @ApiOperation(value = "保存费用信息", httpMethod = "POST", notes = "保存费用信息")
    public ResponseData saveOutpatientDaySettlement(@RequestBody OutpatientDaySettlementEntity dto) {
        // Save stamps only the tenant, and the rest of the entity is stored as posted.
        Integer tenantId = commonRequest.getTenant();
        dto.setTenantId(tenantId);
        return outpatientDaySettlementService.saveOutpatientDaySettlement(dto);
    }

    @PostMapping(value = "/searchOutpatientDaySettlementList")
    @ApiOperation(value = "费用信息列表", httpMethod = "POST", notes = "费用信息列表")
    public ResponseData<PageInfo<OutpatientDaySettlementVo>> searchOutpatientDaySettlementList(@RequestBody OutpatientDaySettlementDto dto) {
        // The list query is limited to the caller's tenant, whatever tenant the body carried.
        Integer tenantId = commonRequest.getTenant();
        dto.setTenantId(tenantId);
        return outpatientDaySettlementService.searchOutpatientDaySettlementList(dto);
    }

    @PostMapping(value = "/searchOutpatientDaySettlementById")
    @ApiOperation(value = "费用信息详情", httpMethod = "POST", notes = "费用信息详情")
    public ResponseData<OutpatientDaySettlementVo> searchOutpatientDaySettlementById(@RequestBody OutpatientDaySettlementEntity dto) {
        Integer tenantId = commonRequest.getTenant();
        dto.setTenantId(tenantId);
        // A missing id is rejected before the service call, so the lookup always has an id
        // together with the tenant.
        if (dto.getId() == null) {
            return ResponseData.error("id不能为空");
        }
        return outpatientDaySettlementService.searchOutpatientDaySettlementById(dto);
    }
}
