package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDto;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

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
     * @param mainNo
     * @param drugNo
     * @param type 1 住院 2 门诊
     */
    void returnOfDrugInventoryQuantity(String mainNo,String drugNo,Integer type);

    /** 药房退药
     * @param mainNo 处方号
     * @param metMainNo 主单号
     * @param outNo 门诊号
     * @return
     */
    ResponseData<String> sysDrugPharmacyOutUpdateStatus(String mainNo,String metMainNo,String outNo, Integer type);

    /** 门诊处方 HIS 计费
     * @param presNo 处方
     * @param type 1 处方开具时计费 2 处方审方计费 3 处方重新计费 4 处方退单重新计费
     * @param outPrescriptionDto 接口参数
     * @return
     */
    void confirmOutbound(String presNo, Integer type, OutPrescriptionDto outPrescriptionDto);

    /**处方开单返费审核确认出库
     * @return
     */
    void confirmOutack(String presNo, Integer type, OutPrescriptionDto outPrescriptionDto);

    /** 通过处方编号查询处方详情
     * @param type 1:门诊; 2:住院
     * @param presNo 处方号
     * @return
     */
    List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNo(Integer type,String presNo);

    List<OutPrescriptionDrug> queryPrescriptionDrugsByPresNoList(Integer type,List<String> list);

}
