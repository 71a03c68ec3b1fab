package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDto;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

/**
 * Drug-stock contract. Deduction works from a whole SavePrescriptionDto, while
 * returnOfDrugInventoryQuantity needs only prescription number, warehouse and tenant.
 */
public interface OutPrescriptionDrugService {

    /** 处方开具修改处方药品
     * @param savePrescriptionDto 接口参数
     * @return
     */
    List<OutPrescriptionDrug> updatePrescriptionDrugs(SavePrescriptionDto savePrescriptionDto);

    /** 处方开具扣减药库存
     * @param savePrescriptionDto 接口参数
     * @return
     */
    String deductionOfDrugInventoryQuantity(SavePrescriptionDto savePrescriptionDto);

    /**
     * 返回药库存
     * @param prescriptionNo
     * @param wareHouse
     * @param tenantId
     */
    void returnOfDrugInventoryQuantity(String prescriptionNo,String wareHouse,Integer tenantId);

    /** 药房退药
     * @param lnventoryNumber
     * @param wareHouse
     * @param auditStatus
     * @return
     */
    ResponseData<String> sysDrugPharmacyOutUpdateStatus(String lnventoryNumber,String wareHouse,String auditStatus, Integer tenantId);

    /** 门诊处方 HIS 计费
     * @param lnventoryNumber
     * @param tenantId
     * @param outPrescriptionDto 接口参数
     * @return
     */
    void confirmOutbound(String lnventoryNumber, Integer tenantId, OutPrescriptionDto outPrescriptionDto);

    /**处方开单返费审核确认出库
     * @return
     */
    void confirmOutack(String lnventoryNumber, Integer tenantId, OutPrescriptionDto outPrescriptionDto);

    /** 通过处方编号查询处方详情
     * @param tenantId
     * @param presNo 处方号
     * @return
     */
    List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNo(Integer tenantId,String presNo);

    /**
     * Batch form of queryPrescriptionDrugsByPresNo. It returns one flat list, so drugs are not
     * grouped by prescription number in the result type.
     */
    List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNoList(Integer tenantId,List<String> prescriptionNoList);

}
