/*
 * Serves patient-record listing and approval endpoints under /outPatientCheck. Handlers pass their
 * input straight to OutPatientRecordTempService or OutApprovalRecordService and wrap whatever
 * comes back in ResponseData.success. None of them use bean validation or set a tenant. Only add
 * reads the current user from CommonRequest and checks a field itself.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutApprovalRecordService;
import com.eltavel.outpatient.web.service.OutPatientRecordTempService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outPatientCheck")
public class OutPatientRecordController {

    @Autowired
    private OutPatientRecordTempService outPatientRecordTempService;
    @Autowired
    private OutApprovalRecordService approvalRecordService;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 查询患者列表
     */
    @ApiOperation("查询患者列表")
    @PostMapping("/pageList")
    public ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList(@RequestBody OutPatientRecordTempDTO outPatientRecordTempDTO) {
        // The page comes back as a PageHelper PageInfo, carrying the rows together with paging
        // totals.
        return ResponseData.success(outPatientRecordTempService.pageList(outPatientRecordTempDTO));
    }

    /**
     * 审批
     */
    @ApiOperation("审批")
    @PostMapping("/approval")
    public ResponseData approval(@RequestBody ApprovalDTO approvalDTO) {
        // Success is returned whatever the service's return value is, so a rejected approval shows
        // only in the wrapped data.
        return ResponseData.success(outPatientRecordTempService.approval(approvalDTO));
    }

    /**
     * 查询审批列表
     */
    @ApiOperation("查询审批列表")
    @GetMapping("/approvalList")
    public ResponseData selectApprovalList(@RequestParam("id") Long id) {
        // The id is a required query parameter, so Spring rejects a request without it before this
        // runs.
        return ResponseData.success(approvalRecordService.selectApprovalList(id));
    }

    /**
     * 新增审批
     */
    @ApiOperation("新增审批")
    @PostMapping("/add")
    public ResponseData add(@RequestBody OutPatientRecordTempEntity outPatientRecordTempEntity) {
        // The user id is turned into a String by concatenation, so a null id becomes the text
        // "null" in both userId and createBy.
        Integer userId = commonRequest.getUserId();
        outPatientRecordTempEntity.setUserId(userId+"");
        outPatientRecordTempEntity.setCreateBy(userId+"");
        Long patientId = outPatientRecordTempEntity.getPatientId();
        // patientId is the only field checked here. The service is reached only when it is
        // present, although the user fields above are already set on the entity by this point.
        if(patientId==null) {
            return ResponseData.error("患者id不能为空");
        }
        return ResponseData.success(outPatientRecordTempService.add(outPatientRecordTempEntity));
    }
}
