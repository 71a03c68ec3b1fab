/*
 * Declarative Feign client for sdk-service, with paths prefixed by sdk-service. Every method is a
 * POST that sends its argument as the JSON body and returns an untyped ResponseData. It covers
 * aggregated QR payment and refund, receipt printing, medical record generation from a list of
 * ContentDto, and diagnosis reference.
 */
package com.eltavel.outpatient.web.feign;

import com.eltavel.outpatient.api.dto.cdss.Whole;
import com.eltavel.outpatient.api.dto.medicalRecord.ContentDto;
import com.eltavel.outpatient.api.dto.pay.ICBCPayDto;
import com.eltavel.outpatient.api.dto.pay.IcbcRefundDto;
import com.eltavel.outpatient.api.sysModel.request.SysEasyEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 服务接口
 *
 */
@FeignClient(value = "sdk-service", path = "sdk-service")
public interface SdkServiceFeign {

    /**
     * 微信、支付宝聚合支付
     *
     * @param icbcPayDto
     * @return
     */
    @PostMapping(value = "/qrCode/microPay")
    ResponseData microPay(@RequestBody ICBCPayDto icbcPayDto);


    /**
     * Refund counterpart to microPay that takes an IcbcRefundDto. The raw ResponseData leaves the
     * caller to interpret the payload.
     */
    @PostMapping(value = "/qrCode/refund")
    ResponseData refund(@RequestBody IcbcRefundDto icbcRefundDto);

    /**
     * 打印收费小票
     *
     * @param sysEasyEntity
     * @return
     */
    @PostMapping(value = "/fe/print")
    ResponseData printerReceipt(@RequestBody SysEasyEntity sysEasyEntity);


    /**
     * 生成病历
     *
     * @return
     */
    @PostMapping(value = "/medicalRecordBot/generateMedicalRecord")
    ResponseData generateMedicalRecord(@RequestBody List<ContentDto> requestBody);

    /**
     * 诊断参考
     *
     * @return
     */
    @PostMapping(value = "/cdss/getCDSSDiagnosePortrait")
    ResponseData getCDSSDiagnosePortrait(@RequestBody Whole object);

}
