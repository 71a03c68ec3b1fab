/*
 * Handles outpatient invoice actions under /outInvoice. A paged invoice list is fetched from the
 * system service through SysServiceFeign. Issuing, cancelling, building parameters and updating go
 * through OutInvoiceService. Issue and cancel turn the service's boolean into success or a fixed
 * error message. createInvoiceParams and updateInvoice return the service's ResponseData
 * unchanged. For issue, cancel and parameters, the tenant and sign number come from CommonRequest
 * as separate arguments, and only the order number and remark are read from the body.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceDto;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceVo;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutInvoiceService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outInvoice")
public class OutInvoiceController {

    /**
     * This field is final and set through the constructor at the end of the class, which Spring
     * uses as the only constructor. The other two dependencies are field-injected after
     * construction.
     */
    private final SysServiceFeign sysServiceFeign;

    @Autowired
    private OutInvoiceService outInvoiceService;

    @Autowired
    private CommonRequest commonRequest;

    @UserOptLogger(operation = "根据条件查询对应的系统发票分页列表数据")
    @AntiRefresh
    @ApiOperation(value = "根据条件查询对应的系统发票分页列表数据", httpMethod = "POST", notes = "根据条件查询对应的系统发票分页列表数据")
    @PostMapping(value = "/page/list/select")
    public ResponseData selectPageList(@RequestBody SysInvoiceDto dto){
        // The DTO goes to the remote call as sent, with no tenant from CommonRequest added. The
        // returned Page is wrapped as it is.
        Page<SysInvoiceVo> page = sysServiceFeign.selectInvoicePageList(dto);
        return ResponseData.success(page);
    }

    @UserOptLogger(operation = "门诊发票开具")
    @ApiOperation(value = "门诊发票开具", httpMethod = "POST", notes = "门诊发票开具")
    @PostMapping(value = "/outInvoicing")
    public ResponseData outInvoicing(@RequestBody SysInvoiceDto dto){
        String signNo = commonRequest.getSignNo();
        Integer tenantId = commonRequest.getTenant();
        // Only the order number and remark are taken from the DTO. Any other field in the body is
        // ignored by this handler.
        boolean result = outInvoiceService.outInvoicing(dto.getOrderNo(), signNo, dto.getInvoiceRemark(), tenantId);
        if (result) {
            return ResponseData.success();
        }
        return ResponseData.error("门诊发票开具失败！");
    }

    @UserOptLogger(operation = "门诊发票作废")
    @ApiOperation(value = "门诊发票作废", httpMethod = "POST", notes = "门诊发票作废")
    @PostMapping(value = "/cancel")
    @AntiRefresh
    public ResponseData cancel(@RequestBody SysInvoiceDto dto){
        Integer tenantId = commonRequest.getTenant();
        // Cancelling needs only the order number and tenant. A false result becomes the fixed
        // error message below rather than an exception.
        boolean result = outInvoiceService.cancel(dto.getOrderNo(), tenantId);
        if (result) {
            return ResponseData.success();
        }
        return ResponseData.error("门诊发票作废失败！");
    }

    @UserOptLogger(operation = "生成开票参数")
    @ApiOperation(value = "生成开票参数", httpMethod = "POST", notes = "生成开票参数")
    @PostMapping(value = "/createInvoiceParams")
    @AntiRefresh
    public ResponseData createInvoiceParams(@RequestBody SysInvoiceDto dto){
        Integer tenantId = commonRequest.getTenant();
        String signNo = commonRequest.getSignNo();
        // The argument order here is order number, tenant, sign number. In outInvoicing it is
        // order number, sign number, remark, tenant.
        return outInvoiceService.createInvoiceParams(dto.getOrderNo(), tenantId, signNo);
    }

    @UserOptLogger(operation = "更新发票数据")
    @ApiOperation(value = "更新发票数据", httpMethod = "POST", notes = "更新发票数据")
    @PostMapping(value = "/updateInvoice")
    @AntiRefresh
    public ResponseData updateInvoice(@RequestBody SysInvoiceDto dto){
        // Unlike the handlers above, the whole DTO is handed to the service and nothing from
        // CommonRequest is added.
        return outInvoiceService.updateInvoice(dto);
    }

    public OutInvoiceController(SysServiceFeign sysServiceFeign) {
        this.sysServiceFeign = sysServiceFeign;
    }
}
