/*
 * Declares order calls over OutTisanePrescription lists; syncOrder returns a MultiValueMap of the
 * type syncOrderNo accepts, so one can feed the other.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.prescription.OutTisanePrescription;

import java.util.List;

import org.springframework.util.MultiValueMap;

/**
 * @函数名:WmsService
 * @描述: 中间台服务接口
 */
public interface WmsService {
    void placeOrderAdd(List<OutTisanePrescription> outTisaneList);

    MultiValueMap<String, String> syncOrder(List<OutTisanePrescription> outTisaneList);

    void syncOrderNo(MultiValueMap<String, String> map);
}
