/*
 * Exposes POST /icbc/prePay, which passes the request body to OrderPayManage.createPrePay and
 * returns the resulting string directly as the response body.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.pay.ICBCPrePayDto;
import com.eltavel.outpatient.web.manger.OrderPayManage;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/icbc")
public class ICBCPayController {

    private final OrderPayManage orderPayManage;

    @PostMapping("/prePay")
    @Operation(description = "预支付")
    @ApiOperation(value = "预支付",httpMethod = "POST",notes = "预支付")
    public String prePay(@RequestBody ICBCPrePayDto dto){
        return orderPayManage.createPrePay(dto);
    }

    /**
     * The only constructor, so Spring injects OrderPayManage through it and the final field is set
     * once.
     */
    public ICBCPayController( OrderPayManage orderPayManage) {
        this.orderPayManage = orderPayManage;
    }
}
