/*
 * Takes a list of OutTisanePrescription and runs three service calls in a fixed order.
 * placeOrderAdd runs first, then syncOrder returns a MultiValueMap built from the same list, and
 * syncOrderNo consumes that map. The map links the last two calls, so syncOrderNo must follow
 * syncOrder. A plain success is returned unless an exception escapes.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.prescription.OutTisanePrescription;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.WmsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wms")
public class WmsController {

    @Autowired
    private WmsService wmsService;

    @RequestMapping("/place/order/add")
    public ResponseData placeOrderAdd(@RequestBody List<OutTisanePrescription> dto) {
        wmsService.placeOrderAdd(dto);
        MultiValueMap<String,String> param = wmsService.syncOrder(dto);
        wmsService.syncOrderNo(param);

        return ResponseData.success();
    }


}
