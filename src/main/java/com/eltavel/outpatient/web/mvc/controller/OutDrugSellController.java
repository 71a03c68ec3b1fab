/*
 * Exposes drug sales records through POST endpoints under /outDrugSell, delegating each call to
 * OutDrugSellService. Query, export and generation copy the tenant from CommonRequest over the
 * body's value, and generation and update also stamp the current user as creator. The grouped list
 * of manufacturer, doctor and customer service names is fetched for the context tenant alone.
 * Responses are ResponseData wrappers, except the export, which streams into the
 * HttpServletResponse.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.drugSell.GenerateDrugSellDto;
import com.eltavel.outpatient.api.dto.drugSell.QueryDrugSellDto;
import com.eltavel.outpatient.api.model.drugSell.OutDrugSellEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutDrugSellService;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 药品销售控制器
 **/
@RestController
@RequestMapping("/outDrugSell")
public class OutDrugSellController {

    /**
     * Request-scoped caller details (tenant, user id, user name) read by every handler here.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutDrugSellService outDrugSellService;

    /**
     * 根据条件导出药品销售列表
     * @param dto 查询条件
     */
    @ApiOperation(value = "根据条件导出药品销售列表")
    @PostMapping("/exportDrugSellList")
    public void exportDrugSellList(HttpServletResponse response, @RequestBody QueryDrugSellDto dto) {
        // The export writes into response itself, so the tenant must be set on the dto before the
        // call; the method returns nothing.
        dto.setTenantId(commonRequest.getTenant());
        outDrugSellService.exportDrugSellList(response,dto);
    }

    /**
     * @Description 获取生产厂商、医生姓名、客服姓名分组列表信息
     * @Param []
     * @return com.eltavel.outpatient.api.util.ResponseData
     **/
    @ApiOperation(value = "获取生产厂商、医生姓名、客服姓名分组列表信息")
    @PostMapping("/selectGroupList")
    public ResponseData selectGroupList() {
        // No body is read; the context tenant is passed directly as the only argument to the
        // grouped lookup.
        return ResponseData.success(outDrugSellService.selectGroupList(commonRequest.getTenant()));
    }

    /**
     * @Description 修改药品销售信息
     * @Param [outDrugSell]
     * @return com.eltavel.outpatient.api.util.ResponseData
     **/
    @ApiOperation(value = "修改药品销售信息")
    @PostMapping("/update")
    public ResponseData update(@RequestBody OutDrugSellEntity outDrugSell) {
        // Creator id and name are overwritten with the current user on every update; the tenant is
        // not set, so the entity keeps the tenant value from the body.
        outDrugSell.setCreateId(commonRequest.getUserId());
        outDrugSell.setCreateName(commonRequest.getUserName());
        outDrugSellService.update(outDrugSell);
        return ResponseData.success("更新成功");
    }

    /**
     * 分页查询药品销售列表信息
     *
     * @param dto 查询条件
     * @return 分页对象
     */
    @ApiOperation(value = "分页查询药品销售列表信息")
    @PostMapping("/selectPageList")
    public ResponseData selectPageList(@RequestBody QueryDrugSellDto dto) {
        // The tenant is replaced before the query; the service's page result is wrapped unchanged
        // in the success response.
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outDrugSellService.selectPageList(dto));
    }

    /**
     * 生成指定时间内的药品销售情况
     * @param dto 查询条件
     * @return 成功信息
     */
    @ApiOperation(value = "生成指定时间内的药品销售情况")
    @PostMapping("/generateDrugSell")
    public ResponseData generateDrugSell(@RequestBody GenerateDrugSellDto dto) {
        // Generation over the dto's time range receives the context tenant and current user as
        // creator; the success text is returned once the service call finishes without an
        // exception.
        dto.setTenantId(commonRequest.getTenant());
        dto.setCreateId(commonRequest.getUserId());
        dto.setCreateName(commonRequest.getUserName());
        outDrugSellService.generateDrugSell(dto);
        return ResponseData.success("生成成功");
    }


}
