/*
 * Serves infusion-sheet endpoints under /infusionOfFluids: print data, the dispensing, checking,
 * start and end steps, lookup by outpatient number, paged listing, and saving sheet records. Every
 * handler writes the tenant id from CommonRequest onto the incoming DTO. The two write paths also
 * write the operator id and name, so these always come from CommonRequest rather than the body.
 * Results from OutInfusionOfFluidsService are wrapped in a success ResponseData, and no handler
 * builds an error response itself.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionListDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionPageDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.OperateInfusionDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.SaveInfusionOfFluidsDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutInfusionOfFluidsService;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/infusionOfFluids")
public class OutInfusionOfFluidsController {

    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutInfusionOfFluidsService outInfusionOfFluidsService;

    /**
     * 生成执行单打印内容
     *
     * @param dto 入参
     * @return ResponseData
     */
    @ApiOperation("生成执行单打印内容")
    @PostMapping("selectPrintData")
    public ResponseData selectPrintData(@RequestBody @Valid GetInfusionListDto dto){
        // With @Valid and no BindingResult parameter, a body that fails its constraints makes
        // Spring throw before this line runs, so the tenant is set only on valid input.
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outInfusionOfFluidsService.selectPrintData(dto));
    }


    /**
     * 配药、核对、开始输液、结束输液
     * @param dto
     * @return
     */
    @ApiOperation("配药、核对、开始输液、结束输液")
    @PostMapping("/operateInfusion")
    public ResponseData operateInfusion(@RequestBody @Valid OperateInfusionDto dto){
        dto.setTenantId(commonRequest.getTenant());
        dto.setOperatorId(commonRequest.getUserId());
        dto.setOperatorName(commonRequest.getUserName());
        // The service's return value is joined with 成功！ to form the message. For example, a return
        // of 核对 yields 核对成功！.
        return ResponseData.success(outInfusionOfFluidsService.operateInfusion(dto) + "成功！");
    }

    /**
     * 根据门诊号查询对应的患者门诊输液单记录列表信息
     *
     * @param dto GetInfusionListDto
     * @return ResponseData
     */
    @ApiOperation("根据门诊号查询对应的患者门诊输液单记录列表信息")
    @PostMapping("/selectListByOutpatientNo")
    public ResponseData selectListByOutpatientNo(@RequestBody @Valid GetInfusionListDto dto){
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outInfusionOfFluidsService.selectListByOutpatientNo(dto));
    }

    /**
     * 分页查询患者门诊输液单记录
     *
     * @param dto GetInfusionPageDto
     * @return ResponseData
     */
    @ApiOperation("分页查询患者门诊输液单记录")
    @PostMapping("/selectPageList")
    public ResponseData selectPageList(@RequestBody GetInfusionPageDto dto){
        // This DTO carries no @Valid, so no constraint checks run before the paged query.
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outInfusionOfFluidsService.selectPageList(dto));
    }

    /**
     * 操作门诊输液单记录
     *
     * @param dto SaveInfusionOfFluidsDto
     * @return ResponseData
     */
    @ApiOperation("操作门诊输液单记录")
    @PostMapping("/operateInfusionOfFluids")
    @UserOptLogger(operation = "新增门诊输液单记录")
    public ResponseData operateInfusionOfFluids(@RequestBody @Valid SaveInfusionOfFluidsDto dto){
        dto.setTenantId(commonRequest.getTenant());
        dto.setOperatorId(commonRequest.getUserId());
        dto.setOperatorName(commonRequest.getUserName());
        // The service result is not returned. A fixed message is sent once the call completes
        // without throwing.
        outInfusionOfFluidsService.operateInfusionOfFluids(dto);
        return ResponseData.success("门诊输液单记录操作成功！");
    }
}
