/*
 * Sends a treatment's material list to a remote save that creates a material outbound record, then
 * records which outpatient number the new record belongs to. The single handler builds the
 * outbound request and calls SysServiceFeign. Only when the reply carries the success code does it
 * write a link row through OutItemMaterialRelationMapper. The remote reply goes back to the caller
 * unchanged, whether or not a link row was written.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutPrescriptionSaveDto;
import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutSaveDto;
import com.eltavel.outpatient.api.model.OutItemMaterialRelationEntity;
import com.eltavel.outpatient.api.model.SysMaterialInventoryOutEntity;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.OutTreatmentDfmResVo;
import com.eltavel.outpatient.data.repository.OutItemMaterialRelationMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.AdmissionService;

import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* 材料出库
 */
@RestController
@RequestMapping("/materialInventoryOut")
public class MaterialInventoryOutController {

    @Autowired
    private AdmissionService admissionService;

    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Autowired
    private CommonRequest commonRequest;

    /**
     * Used by the forward handler to store the link between an outpatient number and an outbound
     * record id.
     */
    @Autowired
    private OutItemMaterialRelationMapper outItemMaterialRelationMapper;


    /**
     * 材料出库远程调用
     */
    @ApiOperation("材料出库远程调用")
    @PostMapping("/forward")
    public ResponseData forward(HttpServletResponse response, @RequestBody OutTreatmentDfmResVo dto) {
        SysMaterialInventoryOutSaveDto sysMaterialInventoryOutSaveDto = new SysMaterialInventoryOutSaveDto();
        // Warehouse, department and outbound method are fixed codes, so requests from this
        // endpoint differ only in time, items and outpatient number.
        sysMaterialInventoryOutSaveDto.setOutboundWarehouse("3");
        sysMaterialInventoryOutSaveDto.setDepartmentId("6");
        sysMaterialInventoryOutSaveDto.setOutboundTime(new Date());
        sysMaterialInventoryOutSaveDto.setOutboundMethod("1");
        // BeanUtil.copyList turns the incoming treatment list into prescription save DTOs, which
        // become the outbound record's prescription list.
        List<SysMaterialInventoryOutPrescriptionSaveDto> list = BeanUtil.copyList(dto.getList(), SysMaterialInventoryOutPrescriptionSaveDto.class);
        sysMaterialInventoryOutSaveDto.setPrescripList(list);
        sysMaterialInventoryOutSaveDto.setOutpatientNo(dto.getOutpatientNo());
        // The link row can only be written after this call, because the outbound id it stores
        // comes from the saved record in the reply. Comparing from the SUCCESS_CODE side keeps a
        // null code from throwing.
        ResponseData responseData = sysServiceFeign.sysMaterialInventoryOutSave(sysMaterialInventoryOutSaveDto);
        //根据返回数据关联门诊编号和出库id
        if (ResponseData.SUCCESS_CODE.equals(responseData.getCode())) {
            // On success the payload is cast to the saved outbound entity, and that entity's id
            // becomes the inventory id of the link row.
            SysMaterialInventoryOutEntity data = (SysMaterialInventoryOutEntity)responseData.getData();
            OutItemMaterialRelationEntity outItemMaterialRelationEntity = new OutItemMaterialRelationEntity();
            outItemMaterialRelationEntity.setOutpatientNo(dto.getOutpatientNo());
            outItemMaterialRelationEntity.setInventoryId(data.getId());
            outItemMaterialRelationMapper.insert(outItemMaterialRelationEntity);
        }
        return responseData;
    }




}
