/*
 * Returns a tenant's allergy items from OutAllergicItemsMapper; a null tenant id is rejected with
 * an error before any query is made, and otherwise the mapper's list is wrapped unchanged in a
 * success response.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutAllergicItemsVo;
import com.eltavel.outpatient.data.repository.OutAllergicItemsMapper;
import com.eltavel.outpatient.web.service.OutAllergicItemsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutAllergicItemsServiceImpl implements OutAllergicItemsService {

    @Autowired
    private OutAllergicItemsMapper outAllergicItemsMapper;
    @Override
    public ResponseData<List<QueryOutAllergicItemsVo>> queryAllergyInformation(Integer tenant) {
        if (tenant == null){
            return ResponseData.error("租户ID不能为空");
        }

        List<QueryOutAllergicItemsVo> query = outAllergicItemsMapper.queryAllergyInformation(tenant);

        return ResponseData.success(query);
    }
}
