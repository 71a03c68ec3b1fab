/*
 * Uploads the previous day's settlement lists once a day at 02:00 for tenant 1. It first loads
 * that day's settlement records, then signs in once through HsServiceFeign and reuses the returned
 * sign number for every upload. Each record is built into a SetlinfoRequest from the payment,
 * admission, patient, diagnosis, order and doctor lookups. It is uploaded after a five-second
 * pause, and its upload status is written back. A failure inside one record is caught for that
 * record so the rest continue; a failure in the query or sign-in ends the whole run.
 */
package com.eltavel.outpatient.web.Task;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.hsModel.request.SetlinfoRequest;
import com.eltavel.outpatient.api.hsModel.request.SigninRequest;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsSigninResponse;
import com.eltavel.outpatient.api.hsModel.respones.Signinoutb;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.feign.SysServiceFeign;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 每天 凌晨两点上传前一天清单
 */
@Component
@EnableScheduling
public class AutoHsSetlInfoUploadTask {

    private static final Logger log = LoggerFactory.getLogger(AutoHsSetlInfoUploadTask.class);

    @Autowired
    private OutHsSettlementInfoMapper outHsSettlementInfoMapper;
    @Autowired
    private HsServiceFeign hsServiceFeign;
    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private AdmissionMapper admissionMapper;
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;
    @Autowired
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;
    @Autowired
    private OutOrderMapper outOrderMapper;
    @Autowired
    private SysServiceFeign sysServiceFeign;
    //默认租户1
    private Integer tenantId = 1;


    /**
     * 每天凌晨2点
     */
    @Scheduled(cron="0 0 2 * * ?")
    public void autoUpload() {
        log.info("==============================医保结算清单自动上传=========================");

        // The query bounds are the previous day's date string joined with 00:00:00 and 23:59:59,
        // so the range spans that whole calendar day; an exception before the loop, such as from
        // this query or the sign-in, lands in the outer catch and nothing is uploaded.
        try {
           //获取前一天日期
            String preDate = DateUtils.getPreDate();

            //1,查询前一天的结算信息
            List<HsSettlementInfoEntity> hsSettlementInfoEntityList = outHsSettlementInfoMapper.queryHsSettlmentInfoByDate(preDate + " 00:00:00", preDate+" 23:59:59",tenantId);
            log.info("医保上传信息", JSONObject.toJSONString(hsSettlementInfoEntityList));

            //2,医保签到
            SigninRequest signinRequest = new SigninRequest();
            signinRequest.setOpter_no("57");    //固定值
            signinRequest.setTenantId(1);       //固定值
            log.info("医保登录signinRequest：{}", signinRequest);
            // Sign-in happens once per run, and the sign number it yields is shared by every
            // request built in the loop below; a failed or empty response falls back to a fixed
            // number instead of aborting.
            ResponseData hsResponseData = hsServiceFeign.hsSignin(signinRequest);
            String signNo;
            //2.1签到成功 取签到编号
            if (hsResponseData.isSuccess() && !Objects.isNull(hsResponseData.getData())) {
                // The response data arrives untyped, so it is serialised back to JSON and reparsed
                // through this TypeReference to reach the nested output and its sign record.
                TypeReference<HsBaseResponse<HsSigninResponse>> typeReference = new TypeReference<HsBaseResponse<HsSigninResponse>>(HsSigninResponse.class) {};
                HsBaseResponse<HsSigninResponse> hsBaseResponse = JSONObject.parseObject(JSONObject.toJSONString(hsResponseData.getData()), typeReference.getType());
                log.info("医保登录返回：{}", hsBaseResponse);

                //签到编号
                Signinoutb signinoutb = hsBaseResponse.getOutput().getSigninoutb();
                signNo = signinoutb.getSign_no();
            }else {
                //2.2签到失败 使用默认签到编号
                signNo = "99999";
            }


          // Records are processed one after another on the calling thread; with the sleep at the
          // top of each iteration, a run over n records waits at least 5n seconds, so 12 records
          // take over a minute.
          hsSettlementInfoEntityList.stream().forEach(hsSettlementInfoEntity -> {
                 // This try keeps one record's failure local: the stack trace is printed, the
                 // status update at the end is skipped for that record, and the next record is
                 // handled.
                 try {
                     //每个清单间隔5秒再上传
                     Thread.sleep(5000);
                     //3,根据结算ID查询缴费记录中的门诊号
                     String outpatientNo = outOrderPaymentMapper.queryPaymentRecordBySetlId(hsSettlementInfoEntity.getSetl_id(),tenantId);

                     //未查到门诊号时 按人员编号、金额和结算日期匹配缴费信息获得
                     if (outpatientNo == null) {
                         //3,1查询缴费记录
                         List<OutOrderPayment> outOrderPayments = outOrderPaymentMapper
                                 .selectList(Wrappers.<OutOrderPayment>lambdaQuery()
                                         .eq(OutOrderPayment::getPsnNo, hsSettlementInfoEntity.getPsn_no())
                                         .eq(OutOrderPayment::getAmount, hsSettlementInfoEntity.getMedfee_sumamt())
                                         .eq(OutOrderPayment::getPubCost, hsSettlementInfoEntity.getFund_pay_sumamt())
                                         .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                                         .apply("DATE_FORMAT(payment_time, '%Y-%m-%d') = {0}",
                                                 hsSettlementInfoEntity.getSetl_time().substring(0, 10)));

                         // The fallback match requires the same person number, total amount,
                         // fund-paid amount and normal status, plus a payment date equal to the
                         // first ten characters of setl_time. When several payments match, the
                         // first returned supplies the outpatient number; when none match, it
                         // stays null.
                         outpatientNo = outOrderPayments.isEmpty() ? null : outOrderPayments.get(0).getOutpatientNo();
                     }

                     //3,2 查询就诊登记信息
                     log.info("===================outpatientNo" + outpatientNo);
                     // The outpatient number may still be null here; later steps branch on a null
                     // admission rather than on the number itself.
                     AdmissionEntity admission = admissionMapper.queryAdmissionByOutpatientNoOne(outpatientNo, tenantId);

                     //3,3查询患者信息
                     PatientEntity patientEntity = patientMapper.queryPatientByCardNoAndTenantId(hsSettlementInfoEntity.getCertno(),tenantId);

                     //4,开始创建 结算清单上传对象
                     SetlinfoRequest setlinfoRequest = new SetlinfoRequest();
                     // Operator 57 here matches the opter_no 57 used for the sign-in whose sign
                     // number is attached just below.
                     setlinfoRequest.setOpter("57");  //默认是57
                     setlinfoRequest.setSign_no(signNo);
                     setlinfoRequest.setOpter_type("1");  //默认1
                     setlinfoRequest.setOpter_name("医保科");  //默认"医保科"
                     setlinfoRequest.setPsn_no(hsSettlementInfoEntity.getPsn_no());
                     setlinfoRequest.setMdtrt_id(hsSettlementInfoEntity.getMdtrt_id());
                     setlinfoRequest.setSetl_id(hsSettlementInfoEntity.getSetl_id());
                     setlinfoRequest.setHi_no(hsSettlementInfoEntity.getPsn_no());   //医保编号 取人员编号
                     setlinfoRequest.setMedcasno(patientEntity.getMedicalRecordNo());   //病案号
                     setlinfoRequest.setDcla_time(DateUtils.getCurrentDateToString());  //申报时间 获取当前时间
                     setlinfoRequest.setNtly("CHN");  //国籍编码
                     setlinfoRequest.setPrfs("90");   //职业代码 暂时写死"90"
                     setlinfoRequest.setCurr_addr(patientEntity.getAddress());    //现住地址
                     setlinfoRequest.setEmp_name("");     //工作单位 暂时取""
                     setlinfoRequest.setEmp_addr("");   //单位地址 暂时取""
                     setlinfoRequest.setEmp_tel("");   //单位电话 暂时取""
                     setlinfoRequest.setPoscode("");   //邮政编码 暂时取""
                     setlinfoRequest.setPatn_rlts("01");       //与患者关系 暂时写死"01"
                     setlinfoRequest.setConer_name(patientEntity.getName());   //联系人姓名
                     // Blank address and phone values are replaced with fixed defaults so the
                     // contact fields are not sent blank.
                     setlinfoRequest.setConer_addr(StrUtil.isBlank(patientEntity.getAddress()) ? "江西" :patientEntity.getAddress()); //联系人地址
                     setlinfoRequest.setConer_tel(StrUtil.isBlank(patientEntity.getPhone()) ? "4000000000":patientEntity.getPhone()); //联系人电话
                     setlinfoRequest.setNwb_adm_type("");   //新生儿入院时状态 暂时取""
                     setlinfoRequest.setMul_nwb_bir_wt("");   //多胞胎新生儿出生体重 暂时取""
                     setlinfoRequest.setMul_nwb_adm_wt("");   //多胞胎新生儿入院体重 暂时取""
                     setlinfoRequest.setOpsp_diag_caty("");   //门特病种-诊断种类 暂时取""
                     // The outpatient visit date prefers the admission's visit time, then the
                     // admission's creation time, and uses the settlement record's creation time
                     // when no admission was found.
                     if (admission == null) {
                         setlinfoRequest.setOpsp_mdtrt_date(DateUtils.dateToFullString(hsSettlementInfoEntity.getCreate_time()));   //门特就诊日期
                     }else {
                         //门特就诊日期 无就诊时间时取登记创建时间
                         setlinfoRequest.setOpsp_mdtrt_date(DateUtils.dateToFullString(Objects.isNull(admission.getVisitTime()) ? admission.getCreateTime() : admission.getVisitTime()));
                     }
                     setlinfoRequest.setAdm_way("2");   //入院途径 暂时取"2"
                     setlinfoRequest.setTrt_type("");   //治疗类别 暂时取""
                     setlinfoRequest.setAdm_time("");   //入院时间 暂时取""
                     setlinfoRequest.setRefldept_dept("");   //转科科别 暂时取""

                     setlinfoRequest.setDscg_caty("");   //出院科别 暂时取""
                     // Diagnoses are matched by tenant and outpatient number, and only the first
                     // row is used. Diagnostic type 1 fills the traditional Chinese medicine
                     // fields, while any other type, including null, fills the Western medicine
                     // fields; with no rows both stay unset.
                     QueryWrapper<OutMedicalRecordDiagnosis> outDiagnosis = new QueryWrapper<>();
                     outDiagnosis.eq("tenant_id", tenantId);
                     outDiagnosis.eq("outpatient_no", outpatientNo);
                     List<OutMedicalRecordDiagnosis> outMedicalRecordDiagnoses = outMedicalRecordDiagnosisMapper.selectList(outDiagnosis);
                     // 门诊诊断 取第一条
                     if (!Objects.isNull(outMedicalRecordDiagnoses) && !outMedicalRecordDiagnoses.isEmpty()) {
                         OutMedicalRecordDiagnosis outMedicalRecordDiagnosis = outMedicalRecordDiagnoses.get(0);
                         if (outMedicalRecordDiagnosis.getDiagnosticType() != null && 1 == outMedicalRecordDiagnosis.getDiagnosticType()){
                             setlinfoRequest.setOtp_tcm_dise(outMedicalRecordDiagnosis.getDiagnosis());   // 门诊中医诊断名称
                             setlinfoRequest.setTcm_dise_code(outMedicalRecordDiagnosis.getIcdCode());   //门诊中医诊断代码
                         } else {
                             setlinfoRequest.setOtp_wm_dise(outMedicalRecordDiagnosis.getDiagnosis());    // 门诊西医诊断名称
                             setlinfoRequest.setWm_dise_code(outMedicalRecordDiagnosis.getIcdCode());   //门诊西医诊断代码
                         }
                     }
                     setlinfoRequest.setVent_used_dura("");   //呼吸机使用时长 暂时取""
                     setlinfoRequest.setPwcry_bfadm_coma_dura("");   //颅脑损伤患者昏迷时长入院前 暂时取""
                     setlinfoRequest.setPwcry_afadm_coma_dura("");   //颅脑损伤患者昏迷时长入院后 暂时取""
                     setlinfoRequest.setDscg_way("");   //离院方式 暂时取""
                     setlinfoRequest.setAcp_medins_name("");   //拟接收机构名称 暂时取""
                     setlinfoRequest.setAcp_optins_code("");   //拟接收机构代码 暂时取""
                     setlinfoRequest.setBill_code("");   //票据代码 暂时取""

                     // The order is looked up only when an admission exists; otherwise a new empty
                     // OutOrder is used, whose null invoice number makes the bill fields fall back
                     // to the outpatient number.
                     QueryWrapper<OutOrder> queryWrapper=new QueryWrapper<>();
                     queryWrapper.eq("order_no", admission == null ? null : admission.getOrderNo());
                     OutOrder outOrder = admission == null ? null : outOrderMapper.selectOne(queryWrapper);
                     if (outOrder == null){
                         outOrder = new OutOrder();
                     }
                     //收据(发票号码) 无发票号时取门诊号
                     String billInfo = Objects.isNull(outOrder.getInvoiceNo()) ? outpatientNo : outOrder.getInvoiceNo();

                     // One value feeds the bill number, bill code and business serial number,
                     // replacing the empty bill code set earlier.
                     setlinfoRequest.setBill_no(billInfo);   //票据号码
                     setlinfoRequest.setBill_code(billInfo);   //票据代码
                     setlinfoRequest.setBiz_sn(billInfo);   //业务流水号
                     setlinfoRequest.setDays_rinp_pup_31("");   //出院31天内再住院计划目的 暂时取""
                     setlinfoRequest.setDays_rinp_flag_31("");   //出院31天内再住院计划标志 暂时取""
                     //查询接诊医生（无挂号记录时不填）
                     if (admission != null) {
                         // The attending doctor's code comes from the doctor service only when an
                         // admission exists and the call reports success; otherwise chfpdr_code is
                         // left unset.
                         SysDoctorDto sysDoctorDto = new SysDoctorDto();
                         sysDoctorDto.setId(admission.getDoctorId());
                         ResponseData<SysDoctorIdVo> sysDoctorResponseData = sysServiceFeign.doctorById(sysDoctorDto);
                         if (!Objects.isNull(sysDoctorResponseData) && sysDoctorResponseData.isSuccess()) {
                             SysDoctorIdVo sysDoctorIdVo = sysDoctorResponseData.getData();
                             setlinfoRequest.setChfpdr_code(sysDoctorIdVo.getHsCode());   //主诊医师代码 医生的医保编码
                         }
                     }

                     // Begin and end dates are both taken from the single settlement time, so each
                     // list covers one day.
                     setlinfoRequest.setSetl_begn_date(DateUtils.stringToSimpleDate(hsSettlementInfoEntity.getSetl_time()));  //结算开始时间
                     setlinfoRequest.setSetl_end_date(DateUtils.stringToSimpleDate(hsSettlementInfoEntity.getSetl_time()));    //结算结束时间
                     setlinfoRequest.setMedins_fill_dept("医保科");    //医疗机构填报部门
                     setlinfoRequest.setMedins_fill_psn("医保经办人员");    //  医疗机构填报人员 写死
                     setlinfoRequest.setResp_nurs_code("");    //  责任护士代码 暂时取""
                     setlinfoRequest.setStas_type("1");  //默认1
                     setlinfoRequest.setHi_paymtd("1");    //医保支付方式 默认"1"
                     // The tenant comes from the tenantId field, set to 1, the same tenant used by
                     // every lookup in this run.
                     setlinfoRequest.setTenantId(tenantId);

                     // The upload carries the sign number from the shared sign-in; its result
                     // decides which status is written back below.
                     ResponseData<?> responseData = hsServiceFeign.settlementDetailUpload(setlinfoRequest);
                     log.info("上传清单返回信息："+ JSONObject.toJSONString(responseData));
                     //5,根据上传结果更新标志位
                     if (Objects.isNull(responseData) || !responseData.isSuccess()) {
                         //上传失败标志更新数据即可
                         hsSettlementInfoEntity.setUpload_status("2");
                         // Status 2 marks failure and stores the service message in setl_list_id,
                         // or null when there was no response. Status 1 marks success and stores
                         // the whole response as JSON. Both branches persist through updateById on
                         // the same entity.
                         hsSettlementInfoEntity.setSetl_list_id(Objects.isNull(responseData) ? null : responseData.getMsg());
                         outHsSettlementInfoMapper.updateById(hsSettlementInfoEntity);
                     }else {
                         //更新成功标志
                         hsSettlementInfoEntity.setUpload_status("1");
                         hsSettlementInfoEntity.setSetl_list_id(JSONObject.toJSONString(responseData));
                         outHsSettlementInfoMapper.updateById(hsSettlementInfoEntity);
                     }
                 }catch (Exception ex){
                     ex.printStackTrace();
                 }

                });
        }catch (Exception e){
            // Only the message is logged here; per-record exceptions are handled by the inner try
            // and do not reach this catch.
            log.error("医保结算清单自动上传异常,msg:{}",e.getMessage());
            e.printStackTrace();
        }
    }
}
