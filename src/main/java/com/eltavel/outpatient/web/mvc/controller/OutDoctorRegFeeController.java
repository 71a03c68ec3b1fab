/*
 * REST controller under /doctorRegFee for links between doctors and outpatient registration fees.
 * It serves a fee lookup for the current doctor, a paged list, and insert, update and delete of a
 * link. Every endpoint sets the tenant from CommonRequest; insert and update also set the operator
 * id and name. The three write endpoints carry @UserOptLogger and return a fixed success message
 * once the service call returns.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.doctorRegFee.InsertDoctorRegFeeDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryByDoctorIdDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryDoctorRegFeeDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutDoctorRegFeeService;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/doctorRegFee")
public class OutDoctorRegFeeController {

    @Autowired
    private OutDoctorRegFeeService doctorRegFeeService;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 根据当前医生查询对应的门诊挂号费用信息
     */
    @PostMapping("/selectListByDoctorId")
    @ApiOperation("根据医生编号查询对应的门诊挂号费用信息")
    public ResponseData selectListByDoctorId(@RequestBody @Valid QueryByDoctorIdDto dto){
        dto.setTenantId(commonRequest.getTenant());
        // The doctor id is always replaced by the logged-in user's id, so any doctorId in the body
        // is ignored.
        dto.setDoctorId(commonRequest.getUserId());
        return ResponseData.success(doctorRegFeeService.selectListByDoctorId(dto));
    }

    /**
     * 分页查询医生挂号费关联信息
     */
    @PostMapping("/selectPageList")
    @ApiOperation("分页查询医生挂号费关联信息")
    public ResponseData selectPageList(@RequestBody QueryDoctorRegFeeDto dto){
        // The paged query has no @Valid, so its DTO reaches the service unvalidated apart from the
        // tenant.
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(doctorRegFeeService.selectPageList(dto));
    }


    /**
     * 删除挂号费医生关联信息
     */
    @PostMapping("/deleteRelation")
    @ApiOperation("删除医生挂号费关联信息")
    @UserOptLogger(operation = "删除医生挂号费关联信息")
    public ResponseData deleteRelation(@RequestBody @Valid InsertDoctorRegFeeDto dto){
        // Delete sets only the tenant, while update and insert also record the operator.
        dto.setTenantId(commonRequest.getTenant());
        doctorRegFeeService.deleteRelation(dto);
        return ResponseData.success("关联信息删除成功！");
    }

    /**
     * 编辑医生挂号费关联信息
     */
    @PostMapping("/updateRelation")
    @ApiOperation("编辑医生挂号费关联信息")
    @UserOptLogger(operation = "编辑医生挂号费关联信息")
    public ResponseData updateRelation(@RequestBody @Valid InsertDoctorRegFeeDto dto){
        dto.setTenantId(commonRequest.getTenant());
        dto.setOperatorId(commonRequest.getUserId());
        dto.setOperatorName(commonRequest.getUserName());
        // The success message is returned only if updateRelation completes; any exception it
        // throws propagates past this method.
        doctorRegFeeService.updateRelation(dto);
        return ResponseData.success("关联信息编辑成功！");
    }


    /**
     * 新增医生挂号费关联信息
     */
    @PostMapping("/insertRelation")
    @ApiOperation("新增医生挂号费关联信息")
    @UserOptLogger(operation = "新增医生挂号费关联信息")
    public ResponseData insertRelation(@RequestBody @Valid InsertDoctorRegFeeDto dto){
        dto.setTenantId(commonRequest.getTenant());
        dto.setOperatorId(commonRequest.getUserId());
        dto.setOperatorName(commonRequest.getUserName());
        // Same stamping as update: tenant, operator id and operator name are set before the
        // insert.
        doctorRegFeeService.insertRelation(dto);
        return ResponseData.success("关联信息新增成功！");
    }

}
