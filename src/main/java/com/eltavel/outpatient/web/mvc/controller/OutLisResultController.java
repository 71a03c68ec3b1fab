/*
 * Serves laboratory result endpoints under /lisResult: results by HIS request number, a patient's
 * test-item list, and item and result details by patient. Each handler writes the tenant id from
 * CommonRequest onto the DTO before calling OutLisResultService. The first two also write the
 * current user's id and name. Results are wrapped in a success ResponseData, and there is also a
 * body-less test endpoint.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.lisResult.QueryLisResultDto;
import com.eltavel.outpatient.api.dto.lisResult.QueryTreatmentItemDto;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutLisResultService;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/lisResult")
public class OutLisResultController {

    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutLisResultService outLisResultService;

    /**
     * 根据HIS申请单号查询对应的检验结果
     *
     * @param resultDto QueryLisResultDto
     * @return OutLisResultEntity，无结果时为空列表
     */
    @ApiOperation("根据HIS申请单号查询对应的检验结果")
    @PostMapping("/selectListResultList")
    @UserOptLogger(operation = "根据HIS申请单号查询对应的检验结果")
    public ResponseData selectListResultList(@RequestBody @Valid QueryLisResultDto resultDto){
        resultDto.setTenantId(commonRequest.getTenant());
        // The caller's user id and name are stored in the create fields, so the service receives
        // who issued this query.
        resultDto.setCreateId(commonRequest.getUserId());
        resultDto.setCreateName(commonRequest.getUserName());
        OutLisResultEntity lisResult = outLisResultService.selectListResultList(resultDto);
        // A null entity is replaced by an empty ArrayList. The data field thus holds an empty list
        // when nothing is found but a single entity object otherwise, so clients must accept both
        // shapes.
        if (lisResult == null){
            return ResponseData.success(new ArrayList<>());
        }
        return ResponseData.success(lisResult);
    }

    /**
     * 获取患者所有的检验项目记录
     *
     * @param itemDto QueryTreatmentItemDto
     * @return ResponseData
     */
    @ApiOperation("获取患者所有的检验项目记录")
    @PostMapping("/getOutLisTreatmentItemList")
    public ResponseData getOutLisTreatmentItemList(@RequestBody @Valid QueryTreatmentItemDto itemDto){
        itemDto.setTenantId(commonRequest.getTenant());
        itemDto.setUserId(commonRequest.getUserId());
        itemDto.setUserName(commonRequest.getUserName());
        return ResponseData.success(outLisResultService.getOutLisTreatmentItemList(itemDto));
    }

    /**
     * 根据患者id查询检验项目和结果明细
     *
     * @param itemDto QueryTreatmentItemDto
     * @return ResponseData
     */
    @ApiOperation("根据患者id查询检验项目和结果明细")
    @PostMapping("/queryOutListResultDetails")
    public ResponseData queryOutListResultDetails(@RequestBody @Valid QueryTreatmentItemDto itemDto){
        // Only the tenant is set here. getOutLisTreatmentItemList also passes the user id and
        // name.
        itemDto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outLisResultService.queryOutListResultDetails(itemDto));
    }

    @ApiOperation("test")
    @PostMapping("/test")
    public ResponseData test(){
        // A plain success is returned once the service call finishes without throwing, and any
        // result is ignored.
        outLisResultService.test();
        return ResponseData.success();
    }
}
