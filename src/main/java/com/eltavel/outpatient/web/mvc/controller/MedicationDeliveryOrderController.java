/*
 * Exposes medication delivery order endpoints: paged list search, single lookup, save-and-send,
 * cancel, spreadsheet export, and a receiver for shipping updates. Each endpoint hands its body to
 * MedicationDeliveryOrderService. Every tenant-scoped handler first overwrites the body's tenant
 * id with the tenant from CommonRequest, so a tenant sent by the client never reaches the service.
 * The receive handler sets no tenant and passes its body through as it is. @Valid runs bean
 * validation on each body before the handler body executes.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.alibaba.fastjson.JSON;
import com.eltavel.outpatient.api.dto.MedicationDeliveryOrderDto;
import com.eltavel.outpatient.api.model.MedicationDeliveryOrderEntity;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.MedicationDeliveryOrderService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 送药信息 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/medicationDeliveryOrder")
public class MedicationDeliveryOrderController {

    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private MedicationDeliveryOrderService medicationDeliveryOrderService;

    /**
     * 南华云订单查询
     */
    @PostMapping("/searchMedicationDeliveryOrderList")
    @Operation(description = "南华云药房订单查询")
    @ApiOperation(value = "南华云药房订单查询", httpMethod = "POST", notes = "南华云药房订单查询")
    public ResponseData<PageInfo<MedicationDeliveryOrderDto>> searchMedicationDeliveryOrderList(@RequestBody @Valid MedicationDeliveryOrderDto dto) {
        // The tenant is turned into text by string concatenation, so a null tenant is passed on as
        // the string "null" rather than failing here.
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant + "");
        return medicationDeliveryOrderService.searchMedicationDeliveryOrderList(dto);
    }

    /**
     * 查询单个送药订单
     */
    @PostMapping("/searchMedicationDeliveryOrderByOne")
    @Operation(description = "查询单个送药订单")
    @ApiOperation(value = "查询单个送药订单", httpMethod = "POST", notes = "查询单个送药订单")
    public ResponseData<MedicationDeliveryOrderDto> searchMedicationDeliveryOrderByOne(@RequestBody @Valid MedicationDeliveryOrderDto dto) {
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant + "");
        return medicationDeliveryOrderService.searchMedicationDeliveryOrderByOne(dto);
    }

    /**
     * 保存并向南华发送订单信息
     */
    @PostMapping("/saveMedicationDeliveryOrder")
    @Operation(description = "保存并向南华发送订单信息")
    @ApiOperation(value = "保存并向南华发送订单信息", httpMethod = "POST", notes = "保存并向南华发送订单信息")
    public ResponseData saveMedicationDeliveryOrder(@RequestBody @Valid MedicationDeliveryOrderDto dto) throws IOException {
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant + "");
        // Prints the order number to standard output. Persisting the order and sending it on are
        // left to the service.
        System.out.println(dto.getOrderNo() + "---------------------------------------");
        return medicationDeliveryOrderService.saveMedicationDeliveryOrder(dto);
    }

    /**
     * 发送取消送货订单请求，并更新订单状态
     */
    @PostMapping("/cancelMedicationDeliveryOrder")
    @Operation(description = "发送取消送货订单请求，并更新订单状态")
    @ApiOperation(value = "发送取消送货订单请求，并更新订单状态", httpMethod = "POST", notes = "发送取消送货订单请求，并更新订单状态")
    public ResponseData cancelMedicationDeliveryOrder(@RequestBody @Valid MedicationDeliveryOrderEntity entity) {
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant + "");
        // Cancel takes the entity type rather than the DTO. It is stamped with the tenant the same
        // way, then goes to cancelOrder.
        return medicationDeliveryOrderService.cancelOrder(entity);
    }

    /**
     * 南华订单导出
     */
    @PostMapping("/excelMedicationDeliveryOrder")
    @Operation(description = "南华订单导出")
    @ApiOperation(value = "南华订单导出", httpMethod = "POST", notes = "南华订单导出")
    public void excelMedicationDeliveryOrder(HttpServletResponse response, @RequestBody @Valid MedicationDeliveryOrderDto dto) throws Exception {
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant + "");
        // Returns nothing itself, because the service writes the exported file into the servlet
        // response.
        medicationDeliveryOrderService.excelMedicationDeliveryOrder(response, dto);
    }

    /**
     * 接收南华的发货信息
     */
    @PostMapping("/receiveMedicationDeliveryOrder")
    @Operation(description = "接收南华的发货信息")
    @ApiOperation(value = "接收南华的发货信息", httpMethod = "POST", notes = "接收南华的发货信息")
    @ResponseBody
    public Map<String, Object> receiveMedicationDeliveryOrder(@RequestBody @Valid MedicationDeliveryOrderDto dto) {
        // Returns a plain map rather than ResponseData, so the caller gets whatever structure
        // receiveOrder builds. No tenant is stamped here.
        return medicationDeliveryOrderService.receiveOrder(dto);
    }

    @PostMapping("/test")
    @Operation(description = "测试")
    @ApiOperation(value = "测试", httpMethod = "POST", notes = "测试")
    public ResponseData test() throws IOException {
        // Posts a fixed shipping update to the receive endpoint above on localhost, as UTF-8 JSON,
        // which exercises receiveMedicationDeliveryOrder over HTTP.
        String url = "http://localhost:8895/outpatient-service/medicationDeliveryOrder/receiveMedicationDeliveryOrder";
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderid", "1W202312132211110991131");
        params.put("status", "订单已发货");
        params.put("verificationTime", "2024-03-06 15:20:20");
        params.put("express", "顺丰快递");
        params.put("expressno", "aaaa");
        String result = HttpUtils.doPost(
                url, JSON.toJSONString(params), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
        // The receiver's reply is only printed, and this handler returns success whatever the
        // reply contains. An IOException from the post propagates to the caller.
        System.out.println(result);
        return ResponseData.success();
    }

}
