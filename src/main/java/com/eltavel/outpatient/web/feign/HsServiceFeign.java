/*
 * Declarative Feign client for the service registered as hs-service, with every path prefixed by
 * hs-service. Each method is a POST, and results come back wrapped in ResponseData, often with an
 * HsBaseResponse inside. Paths fall under three prefixes: /hsBusiness for queries, registration,
 * pre-settlement, settlement and refunds; /hsUpload for record uploads; and /hsUploadLog for
 * upload logging. The ApiOperation labels are Swagger metadata and do not change the request Feign
 * builds.
 */
package com.eltavel.outpatient.web.feign;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.pay.HsUploadLog;
import com.eltavel.outpatient.api.dto.pay.LisRecordRequest;
import com.eltavel.outpatient.api.dto.pay.MedicalRecordRequest;
import com.eltavel.outpatient.api.dto.pay.PayHsUploadRequest;
import com.eltavel.outpatient.api.hsModel.request.ChronicDiseaseRequest;
import com.eltavel.outpatient.api.hsModel.request.GetSettlementInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.MedicalChronicRequest;
import com.eltavel.outpatient.api.hsModel.request.MoveOrderInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.OutpatientsettlementRequest;
import com.eltavel.outpatient.api.hsModel.request.PatientInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.ReconciliationTotalRequest;
import com.eltavel.outpatient.api.hsModel.request.RefundRequest;
import com.eltavel.outpatient.api.hsModel.request.RegMovePayInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.RegPayInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.RegistrationRequest;
import com.eltavel.outpatient.api.hsModel.request.SetlinfoRequest;
import com.eltavel.outpatient.api.hsModel.request.SetlinfoUpdateRequest;
import com.eltavel.outpatient.api.hsModel.request.SigninRequest;
import com.eltavel.outpatient.api.hsModel.request.UploadInfoRequest;
import com.eltavel.outpatient.api.hsModel.respones.Datavo;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsPatientInfoResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsRegistrationResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsSigninResponse;
import com.eltavel.outpatient.api.hsModel.respones.MoveCreateOrderResponse;
import com.eltavel.outpatient.api.hsModel.respones.MoveOrderInfoResponse;
import com.eltavel.outpatient.api.hsModel.respones.PaymentResponse;
import com.eltavel.outpatient.api.hsModel.respones.ReconciliationTotalResponse;
import com.eltavel.outpatient.api.util.ResponseData;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 医保服务
 *
 */
@FeignClient(value = "hs-service", path = "hs-service")
public interface HsServiceFeign {


    /**
     * Sends the patient lookup body and reads a typed HsPatientInfoResponse from inside the
     * HsBaseResponse wrapper.
     */
    @PostMapping("/hsBusiness/hsPatientInfo")
    ResponseData<HsBaseResponse<HsPatientInfoResponse>> hsPatientInfo(@RequestBody PatientInfoRequest patientInfoRequest);

    /**
     * Registration returns an HsRegistrationResponse, wrapped the same way as the patient lookup.
     */
    @PostMapping("/hsBusiness/hsRegistration")
    ResponseData<HsBaseResponse<HsRegistrationResponse>> hsRegistration(@RequestBody RegistrationRequest registrationRequest);

    /**
     * The upload result is typed only as a String inside HsBaseResponse.
     */
    @PostMapping("/hsBusiness/upLoadInfo")
    ResponseData<HsBaseResponse<String>> upLoadInfo(@RequestBody UploadInfoRequest uploadInfoRequest);

    /**
     * The wildcard response leaves the payload type open, so callers must inspect or cast what
     * comes back.
     */
    @PostMapping("/hsBusiness/outpatientsettlement")
    ResponseData<?> outpatientsettlement(@RequestBody OutpatientsettlementRequest outpatientsettlementRequest);

    /**
     * Pre-settlement takes the same RegPayInfoRequest as hsAdmUpload but decodes into
     * PaymentResponse directly, with no HsBaseResponse layer.
     */
    @PostMapping("/hsBusiness/preparePayment")
    @ApiOperation("医保支付预结算")
    ResponseData<PaymentResponse> preparePayment(@RequestBody RegPayInfoRequest regPayInfoRequest);

    @PostMapping("/hsBusiness/hsAdmUpload")
    @ApiOperation("医保门诊信息上传")
    ResponseData<Datavo> hsAdmUpload(@RequestBody RegPayInfoRequest regPayInfoRequest);

    /**
     * Returns a raw ResponseData. The RefundRequest type is shared with hsRefund, which targets a
     * separate path.
     */
    @PostMapping("/hsBusiness/cancelPreparePayment")
    @ApiOperation("医保支付预结算撤销")
    ResponseData cancelPreparePayment(@RequestBody RefundRequest refundRequest);

    @PostMapping("/hsBusiness/hsRefund")
    @ApiOperation("医保支付退费")
    ResponseData<?> hsRefund(@RequestBody RefundRequest refundRequest);

    /**
     * HsBaseResponse holds a raw List, so element types are not checked and callers cast each
     * entry.
     */
    @PostMapping("/hsBusiness/medicalChronic")
    @ApiOperation("【5301】慢病信息查询")
    ResponseData<HsBaseResponse<List>> medicalChronic(@RequestBody MedicalChronicRequest medicalChronicRequest);
    /**
     * Same raw List result shape as medicalChronic, but for a different request type and path.
     */
    @PostMapping("/hsBusiness/chronicDisease")
    @ApiOperation("【9903】门慢门特认定资格信息查询")
    ResponseData<HsBaseResponse<List>> chronicDisease(@RequestBody ChronicDiseaseRequest chronicDiseaseRequest);

    /**
     * The payload arrives as a fastjson JSONObject, so its fields are read by key rather than
     * through a typed class.
     */
    @PostMapping("/hsBusiness/settlementInfo")
    @ApiOperation("【5203】结算信息查询")
    ResponseData<HsBaseResponse<JSONObject>> settlementInfo(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest);


    /**
     * Reconciliation decodes straight into ReconciliationTotalResponse inside ResponseData, with
     * no HsBaseResponse layer.
     */
    @PostMapping("/hsBusiness/reconciliationTotal")
    @ApiOperation("【3201】医药机构费用结算对总账")
    ResponseData<ReconciliationTotalResponse> reconciliationTotal(@RequestBody ReconciliationTotalRequest reconciliationTotalRequest);

    /**
     * This upload and the query in the next method both use wildcard responses. The upload takes
     * SetlinfoRequest and the query takes SetlinfoUpdateRequest.
     */
    @PostMapping("/hsBusiness/settlementDetailUpload")
    @ApiOperation("【4101A】医疗保障基金结算清单信息上传")
    ResponseData<?> settlementDetailUpload (@RequestBody SetlinfoRequest setlinfoRequest);

    @PostMapping("/hsBusiness/settlementDetailUploadQuery")
    @ApiOperation("【4103】医疗保障基金结算清单信息查询")
    ResponseData<?> settlementDetailUploadQuery (@RequestBody SetlinfoUpdateRequest setlinfoUpdateRequest);

    /**
     * Sign-in returns an HsSigninResponse inside the usual HsBaseResponse wrapper.
     */
    @PostMapping("/hsBusiness/hsSignin")
    @ApiOperation("【9001】医保签到")
    ResponseData<HsBaseResponse<HsSigninResponse>> hsSignin(@RequestBody SigninRequest signinRequest);

    /**
     * Reuses the GetSettlementInfoRequest from settlementInfo, but the result is a raw List rather
     * than a JSONObject.
     */
    @PostMapping("/hsBusiness/costDetail")
    @ApiOperation("【5204】费用明细查询")
    ResponseData<HsBaseResponse<List>> costDetail(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest);


    /**
     * The /hsUpload calls each return ResponseData<Object>, which leaves the payload untyped.
     */
    @PostMapping("/hsUpload/selfPatientDetailUpload")
    @ApiOperation("【4201】自费病人费用明细信息上传")
    ResponseData<Object> selfPatientDetailUpload(@RequestBody PayHsUploadRequest payHsUploadRequest);

    @PostMapping("/hsUpload/outTreatRecord")
    @ApiOperation("【4301】门急诊诊疗记录")
    ResponseData<Object> outTreatRecord(@RequestBody MedicalRecordRequest medicalRecordRequest);


    @PostMapping("/hsUpload/lisRecord")
    @ApiOperation("【4502】临床检查报告记录")
    ResponseData<Object> lisRecord(@RequestBody LisRecordRequest lisRecordRequest);

    /**
     * Records an upload log entry and gets back a raw ResponseData.
     */
    @PostMapping("/hsUploadLog/insert")
    @ApiOperation("新增医保上传日志")
    ResponseData hsUploadLogSave(@RequestBody HsUploadLog hsUploadLog);


    /**
     * The argument carries no RequestBody annotation; Feign sends a lone unannotated parameter as
     * the request body.
     */
    @PostMapping("/hsBusiness/movePreparePayment")
    @ApiOperation("移动端医保预支付")
    ResponseData<MoveCreateOrderResponse> movePreparePayment(RegMovePayInfoRequest regMovePayInfoRequest);


    /**
     * Order result query, mapped the same way as movePreparePayment, returning a
     * MoveOrderInfoResponse.
     */
    @PostMapping("/hsBusiness/moveOrderInfo")
    @ApiOperation(value = "移动端医保订单结算结果查询")
    ResponseData<MoveOrderInfoResponse> moveOrderInfo(MoveOrderInfoRequest moveOrderInfoRequest);





}
