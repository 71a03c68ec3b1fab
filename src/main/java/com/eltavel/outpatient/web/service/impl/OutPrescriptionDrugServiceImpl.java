/*
 * Keeps the drug lines of outpatient prescriptions in the local table and drives the matching
 * pharmacy stock movements through SysServiceFeign. Saving replaces a prescription's active drug
 * rows with new ones. deductionOfDrugInventoryQuantity sends the same drug list as one outbound
 * stock document and returns that document's id, which later calls take as lnventoryNumber to
 * change its status, confirm it or send drugs back. Both the save and the deduction scale
 * quantities by the dosage for TRADITIONAL_CHINESEMEDICINEDRINK prescriptions, so stored totals
 * and stock amounts follow one rule. A failed remote call becomes an IllegalStateException with
 * the remote message, except in sysDrugPharmacyOutUpdateStatus, which returns the failed response.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDrugsDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDto;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionTypeEnum;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.sysService.SysDrugPharmacyOutEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugPharmacyOutPrescriptionSaveDto;
import com.eltavel.outpatient.api.sysModel.request.SysDrugPharmacyOutSaveDto;
import com.eltavel.outpatient.api.sysModel.request.SysEasyEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.OutPrescriptionDrugService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
* @Description: 门诊处方药品表管理
*/
@Service
public class OutPrescriptionDrugServiceImpl implements OutPrescriptionDrugService {

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    /**
     * Client for the system service; every inventory method here goes through it and passes the
     * tenant id as a string.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;
    /**
     * slf4j
     */
    private static Logger log = LoggerFactory.getLogger(OutPrescriptionDrugServiceImpl.class);

    /**
     * Replaces one prescription's drug list in three steps: it finds the rows with status NORMAL,
     * passes their ids with the prescription number and operator to updateByIdsToDelete, then
     * batch-inserts rows built from parameter.getDrugList(). The returned list holds the rows
     * found before the change, not the inserted ones, and is empty when the prescription had none.
     */
    @Override
    public List<OutPrescriptionDrug> updatePrescriptionDrugs(SavePrescriptionDto parameter) {
        QueryWrapper<OutPrescriptionDrug> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("status",OutpatientDataStatusEnum.NORMAL.getValue());
        queryWrapper.eq("prescription_no", parameter.getPrescriptionNo());
        List<OutPrescriptionDrug> outPrescriptionDrugs = outPrescriptionDrugMapper.selectList(queryWrapper);
        // Skipped for a prescription with no NORMAL rows, so the mapper gets no empty id list from
        // here.
        if (!CollectionUtils.isEmpty(outPrescriptionDrugs)){
            List<Integer> ids = outPrescriptionDrugs.stream().map(OutPrescriptionDrug::getId).collect(Collectors.toList());
            Integer size = outPrescriptionDrugMapper.updateByIdsToDelete(ids,parameter.getPrescriptionNo(),parameter.getOperatorId());
            log.info("删除药品数量：{},处方号:{}",size,parameter.getPrescriptionNo());
        }
        List<OutPrescriptionDrug> outPrescriptionDrugList= parameter.getDrugList().stream().map(drugDto->{
            OutPrescriptionDrug drug=new OutPrescriptionDrug();
            // Matching properties are copied first, and the setters below then overwrite creator,
            // prescription number, tenant and status with values from the prescription.
            BeanUtils.copyProperties(drugDto,drug);
            // A null or empty audit flag is stored as "1"; any other value is kept.
            drug.setMedicalInsuranceAuditFlag(StrUtil.isEmpty(drugDto.getMedicalInsuranceAuditFlag())?"1":drugDto.getMedicalInsuranceAuditFlag());
            drug.setCreateId(parameter.getOperatorId());
            drug.setPrescriptionNo(parameter.getPrescriptionNo());
            drug.setTenantId(parameter.getTenantId());
            drug.setStatus(OutpatientDataStatusEnum.NORMAL.getValue());
            // For this type the DTO quantity is per dose. It is kept as singleDose, and the stored
            // quantity becomes the total: quantity 10 with dosage 7 stores singleDose 10 and
            // quantity 70.
            if (PrescriptionTypeEnum.TRADITIONAL_CHINESEMEDICINEDRINK.getValue().equals(parameter.getPrescriptionType())) {
                drug.setSingleDose(drugDto.getQuantity());
                drug.setQuantity(drugDto.getQuantity().multiply(new BigDecimal(parameter.getDosage())));
            }
            return drug;
        }).collect(Collectors.toList());
        Integer size=outPrescriptionDrugMapper.batchInsert(outPrescriptionDrugList);
        log.info("新增药品数量：{},处方号:{}",size,parameter.getPrescriptionNo());
        return outPrescriptionDrugs;
    }

    /**
     * Builds one outbound stock request from the drug list, sends it and returns the id of the
     * outbound record created. The drug list must have at least one entry, because the request's
     * warehouse is read from the first line; each line also carries its own pharmacy id.
     */
    @Override
    public String deductionOfDrugInventoryQuantity(SavePrescriptionDto parameter) {
        //更新库存
        List<SysDrugPharmacyOutPrescriptionSaveDto> list=new ArrayList<>();
        for (SavePrescriptionDrugsDto drugsDto:parameter.getDrugList()){
            SysDrugPharmacyOutPrescriptionSaveDto saveDto= new SysDrugPharmacyOutPrescriptionSaveDto();
            saveDto.setDrugsId(drugsDto.getDrugNo());
            saveDto.setDrugsName(drugsDto.getDrugName());
            saveDto.setSpecifications(drugsDto.getSpecification());
            // intValue drops any fraction, so 2.5 is sent as 2.
            saveDto.setQuantity(drugsDto.getQuantity().intValue());
            // Same scaling as the save: 1.5 per dose with dosage 3 gives 4.5, which intValue sends
            // as 4.
            if (PrescriptionTypeEnum.TRADITIONAL_CHINESEMEDICINEDRINK.getValue().equals(parameter.getPrescriptionType())) {
                saveDto.setQuantity(drugsDto.getQuantity().multiply(new BigDecimal(parameter.getDosage())).intValue());
            }
            saveDto.setUnit(drugsDto.getQuantityUnit());

            saveDto.setRetailPrice(drugsDto.getDrugPriceAmount());
            saveDto.setEffectiveTime(drugsDto.getEffectiveTime());
            saveDto.setManufacturer(drugsDto.getManufacturer());
            saveDto.setPurchasePrice(drugsDto.getPurchasePrice());
            saveDto.setInventoryQuantity(drugsDto.getInventoryQuantity());
            saveDto.setMedicalInsuranceCode(drugsDto.getMedicalInsuranceCode());
            saveDto.setTenantId(parameter.getTenantId());
            saveDto.setLevel(drugsDto.getLevel());
            saveDto.setOutboundWarehouse(drugsDto.getPharmacyId());
            list.add(saveDto);
        }
        SysDrugPharmacyOutSaveDto dto=new SysDrugPharmacyOutSaveDto();

        dto.setDepartmentId(String.valueOf(parameter.getPrescribingDepartmentId()));
        dto.setDepartmentName(parameter.getPrescribingDepartmentName());
        dto.setOutboundMethod("10");
        dto.setOutboundTime(new Date());
        dto.setOutboundUse(parameter.getOperatorName());
        dto.setOutboundWarehouse(list.get(0).getOutboundWarehouse());
        dto.setRemarks("处方开具");
        dto.setTenantId(parameter.getTenantId());
        dto.setUpdateId(parameter.getOperatorId());
        dto.setList(list);

        // returnOfDrugInventoryQuantity later sends this same prescription number to the
        // delete-by-prescription call.
        dto.setPrescriptionId(parameter.getPrescriptionNo());

        log.info("库存操作:{}", JSON.toJSONString(dto));
        ResponseData responseData=sysServiceFeign.sysDrugPharmacyOutSave(dto,String.valueOf(parameter.getTenantId()),parameter.getOperatorId());
        log.info("库存操作结果:{}", JSON.toJSONString(responseData));
        if (!responseData.isSuccess()){
            throw new IllegalStateException(responseData.getMsg());
        }
        // The raw ResponseData payload has no fixed type, so it is written to JSON and parsed back
        // into SysDrugPharmacyOutEntity to read the id.
        SysDrugPharmacyOutEntity sysDrugPharmacyOutEntity = JSONObject.parseObject(JSONObject.toJSONString(responseData.getData()),SysDrugPharmacyOutEntity.class);
        log.info("库存操作结果ENTITY:{}", JSONObject.toJSONString(sysDrugPharmacyOutEntity));
        return sysDrugPharmacyOutEntity.getId();
    }

    /**
     * Asks the system service to delete the outbound stock tied to this prescription number in the
     * given warehouse.
     */
    @Override
    public void returnOfDrugInventoryQuantity(String prescriptionNo,String wareHouse,Integer tenantId) {
        SysEasyEntity sysEasyEntity= new SysEasyEntity();
        sysEasyEntity.setId(prescriptionNo);
        sysEasyEntity.setWarehouse(wareHouse);
        ResponseData responseData=sysServiceFeign.sysDrugPharmacyOutDeleteByPrescriptionId(sysEasyEntity,String.valueOf(tenantId));
        log.info("库存操作结果:{}", JSON.toJSONString(responseData));
        if (!responseData.isSuccess()){
            throw new IllegalStateException(responseData.getMsg());
        }
    }

    /**
     * Sends an audit status change for the outbound record lnventoryNumber. A failed response is
     * returned as received. A successful one is replaced by an empty success, so any data in it is
     * dropped.
     */
    @Override
    public ResponseData<String> sysDrugPharmacyOutUpdateStatus(String lnventoryNumber,String wareHouse,String auditStatus,Integer tenantId) {
        SysEasyEntity sysEasyEntity= new SysEasyEntity();
        sysEasyEntity.setId(lnventoryNumber);
        sysEasyEntity.setAuditStatus(auditStatus);
        sysEasyEntity.setOutboundWarehouse(wareHouse);
        ResponseData responseData=sysServiceFeign.sysDrugPharmacyOutUpdateStatus(sysEasyEntity,String.valueOf(tenantId));
        log.info("库存作废操作结果:{}", JSON.toJSONString(responseData));
        if (!responseData.isSuccess()){
            return responseData;
        }
        return ResponseData.success();
    }

    @Override
    public void confirmOutbound(String lnventoryNumber,Integer tenantId, OutPrescriptionDto parameter) {
        SysEasyEntity sysEasyEntity= new SysEasyEntity();
        sysEasyEntity.setId(lnventoryNumber);
        sysEasyEntity.setDrugTracCodg(parameter.getDrugTracCodg());
        log.info("库存操作入参:{}", JSON.toJSONString(sysEasyEntity));
        ResponseData responseData=sysServiceFeign.sysDrugPharmacyOutConfirm(sysEasyEntity,String.valueOf(tenantId),parameter.getOperatorId());
        log.info("库存操作结果:{}", JSON.toJSONString(responseData));
        if (!responseData.isSuccess()){
            throw new IllegalStateException(responseData.getMsg());
        }
    }

    /**
     * Only the id goes into the request; the operator goes along as a separate argument.
     */
    @Override
    public void confirmOutack(String lnventoryNumber, Integer tenantId, OutPrescriptionDto parameter) {
        SysEasyEntity sysEasyEntity= new SysEasyEntity();
        sysEasyEntity.setId(lnventoryNumber);
        ResponseData responseData=sysServiceFeign.sysDrugPharmacyOutBackDrug(sysEasyEntity,String.valueOf(tenantId),parameter.getOperatorId());
        log.info("库存操作结果:{}", JSON.toJSONString(responseData));
        if (!responseData.isSuccess()){
            throw new IllegalStateException(responseData.getMsg());
        }
    }

    /**
     * Returns rows of one prescription within the tenant in any status, unlike the NORMAL-only
     * lookup in updatePrescriptionDrugs.
     */
    @Override
    public List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNo(Integer tenantId, String prescriptionNo) {
        QueryWrapper<OutPrescriptionDrug> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_id", tenantId);
        queryWrapper.eq("prescription_no", prescriptionNo);
        return outPrescriptionDrugMapper.selectList(queryWrapper);
    }

    /**
     * Same lookup over several prescription numbers through one IN clause.
     */
    @Override
    public List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNoList(Integer tenantId, List<String> prescriptionNoList) {
        QueryWrapper<OutPrescriptionDrug> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_id",tenantId);
        queryWrapper.in("prescription_no", prescriptionNoList);
        return outPrescriptionDrugMapper.selectList(queryWrapper);
    }
}
