/*
 * Declares one allergy lookup, keyed by an Integer id, that returns a ResponseData list.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutAllergicItemsVo;

import java.util.List;

public interface OutAllergicItemsService {
    /*
    * 查询患者过敏信息
    * */
    ResponseData<List<QueryOutAllergicItemsVo>> queryAllergyInformation(Integer id);
}
