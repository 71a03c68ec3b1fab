/*
 * Exposes drug delivery records through POST endpoints under /outDrugDelivery. Each handler first
 * copies caller context from CommonRequest onto the request body, then delegates to
 * OutDrugDeliveryService. The query, export and collection endpoints take the tenant from the
 * request context, so any tenant id the client sends in the body is overwritten. The update and
 * collection endpoints also record the current user's id and name. Results are wrapped in
 * ResponseData, except the export, which writes directly to the servlet response.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.OutDrugDeliveryDto;
import com.eltavel.outpatient.api.model.OutDrugDeliveryEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.OutDrugDeliveryVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutDrugDeliveryService;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 药品配送信息控制器
 **/
@RestController
@RequestMapping("/outDrugDelivery")
public class OutDrugDeliveryController {

    /**
     * Supplies the current caller's tenant, user id and user name; every handler in this
     * controller reads at least one of them before calling the service.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutDrugDeliveryService outDrugDeliveryService;

    /**
     * 修改药品配送信息
     * @param outDrugDelivery 药品配送信息模型
     * @return 成功信息
     */
    @UserOptLogger(operation = "修改药品配送信息")
    @ApiOperation(value = "修改药品配送信息")
    @PostMapping("/update")
    public ResponseData update(@RequestBody OutDrugDeliveryEntity outDrugDelivery){
        // The creator fields are filled from the logged-in user even on an update, replacing
        // whatever the body carried; the tenant field is not touched here and reaches the service
        // as the body supplied it.
        outDrugDelivery.setCreateId(commonRequest.getUserId());
        outDrugDelivery.setCreateName(commonRequest.getUserName());
        outDrugDeliveryService.update(outDrugDelivery);
        return ResponseData.success("修改成功！");
    }

    /**
     * 导出药品配送信息列表
     * @param dto 查询条件
     */
    @ApiOperation(value = "导出药品配送信息")
    @PostMapping("/exportDrugDeliveryList")
    public void exportDrugDeliveryList(HttpServletResponse response, @RequestBody OutDrugDeliveryDto dto) {
        // The export returns nothing because the service writes the file into response; the tenant
        // is set first so the service works with the caller's tenant rather than one from the
        // body.
        dto.setTenantId(commonRequest.getTenant());
        outDrugDeliveryService.exportDrugDeliveryList(response,dto);
    }

    /**
     * 获取生产厂商列表名称
     * @return 生产厂商名称列表
     */
    @ApiOperation(value = "获取生产厂商列表名称")
    @PostMapping("/getManufacturerByGroup")
    public ResponseData getManufacturerByGroup() {
        // There is no request body, so the context tenant is the only input to the grouped
        // manufacturer lookup.
        return ResponseData.success(outDrugDeliveryService.getManufacturerByGroup(commonRequest.getTenant()));
    }

    /**
     * 查询药品配送分页列表信息
     * @param dto 查询条件
     * @return Page
     */
    @ApiOperation(value = "查询药品配送分页列表信息")
    @PostMapping("/selectPageList")
    public ResponseData selectPageList(@RequestBody OutDrugDeliveryDto dto) {
        // The tenant is overwritten before paging so the service receives the caller's tenant;
        // paging and filter fields come from the body unchanged.
        dto.setTenantId(commonRequest.getTenant());
        Page<OutDrugDeliveryVo> drugDeliveryVoPage = outDrugDeliveryService.selectPageList(dto);
        return ResponseData.success(drugDeliveryVoPage);
    }

    /**
     * 采集指定时间范围内的药品配送信息
     * @param dto 查询条件
     * @return 成功信息
     */
    @UserOptLogger(operation = "采集指定时间范围内的药品配送信息")
    @ApiOperation(value = "采集指定时间范围内的药品配送信息")
    @PostMapping("/getOutDrugDeliveryList")
    public ResponseData getOutDrugDeliveryList(@RequestBody OutDrugDeliveryDto dto) {
        // The tenant and creator are stamped before collection; the success message is returned
        // only if the service call completes without throwing.
        dto.setTenantId(commonRequest.getTenant());
        dto.setCreateId(commonRequest.getUserId());
        dto.setCreateName(commonRequest.getUserName());
        outDrugDeliveryService.getOutDrugDeliveryList(dto);
        return ResponseData.success("采集成功");
    }


}
