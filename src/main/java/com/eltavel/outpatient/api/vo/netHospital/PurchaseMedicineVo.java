package com.eltavel.outpatient.api.vo.netHospital;

import lombok.Data;

import java.util.List;

/**
 * 购药数量/人数统计
 */
@Data
public class PurchaseMedicineVo {
    /** 购药数量 */
    private List<KeyValueVo> purchaseMedicineDrugNumList;

    /** 购药人数 */
    private List<KeyValueVo> purchaseMedicinePeopleNumList;

    /** 购药数量合计 */
    private Integer purchaseMedicineDrugNum;

    /** 购药人数合计 */
    private Integer purchaseMedicinePeopleNum;
}
