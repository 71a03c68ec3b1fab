/*
 * Issues, previews, records and voids outpatient invoices for one pay order. Data comes from
 * payment, registration, order, prescription-drug and treatment-detail rows through MyBatis-Plus
 * mappers, and the assembled request goes to the system service over Feign. Issuing and previewing
 * share one path: validate the payment, build a remark of medical-insurance amounts, copy buyer
 * data from the registration, then turn each order into invoice lines according to its type.
 * Voiding rebuilds the lines from the same rows and sends them with the invoice serial stored on
 * the first order. Order invoice status is the shared state that links issuing, recording and
 * voiding.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.hsModel.request.GetSettlementInfoRequest;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentDetails;
import com.eltavel.outpatient.api.sysModel.invoice.InvoiceConfigDetailVo;
import com.eltavel.outpatient.api.sysModel.invoice.InvoiceConfigVo;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceApplyForEntity;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceConfigDetailEntity;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceConfigDto;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceConfirmDetailsEntity;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceDto;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentDetailsMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.config.NodeConfig;
import com.eltavel.outpatient.web.service.OutInvoiceService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 门诊发票服务
 */
@Service
public class OutInvoiceServiceImpl implements OutInvoiceService {

    /**
     * Payment rows; every lookup below asks for a single row by pay order number, normal record
     * status and one payment status, so each entry point expects at most one match.
     */
    @Resource
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * Registration rows, found by outpatient number; they supply patient name, card number, phone,
     * department id and the outpatient type name used as the goods name of the registration fee
     * line.
     */
    @Resource
    private AdmissionMapper admissionMapper;

    /**
     * Charge orders under a pay order; their type decides which detail table feeds the invoice
     * lines, and they carry the invoice number, invoice time and invoice status written back after
     * each remote call.
     */
    @Resource
    private OutOrderMapper outOrderMapper;

    /**
     * Drug rows for drug-type orders, matched on prescription number and normal status.
     */
    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    /**
     * Treatment detail rows, matched by outTreatmentId against the prescription number held on
     * project-type orders.
     */
    @Resource
    private OutTreatmentDetailsMapper outTreatmentDetailsMapper;

    /**
     * Locally stored medical-insurance settlement records, consulted before the remote settlement
     * query is tried.
     */
    @Resource
    private OutHsSettlementInfoMapper outHsSettlementInfoMapper;

    /**
     * Remote system service used to issue, void and add invoices and to read dictionary values;
     * its JSON replies are judged by their code field.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;

    /**
     * Remote medical-insurance service, called only when no local settlement record exists for the
     * settlement id.
     */
    @Autowired
    private HsServiceFeign hsServiceFeign;
    private Logger logger = LoggerFactory.getLogger(OutInvoiceServiceImpl.class);

    private ExecutorService executor = Executors.newCachedThreadPool();

    @Autowired
    private NodeConfig nodeConfig;

    /**
     * Issues the invoice for a paid pay order. It loads the completed payment, builds the remark
     * and buyer fields, converts every completed order into invoice lines, and calls the invoicing
     * service. When the service answers E0000, every one of those orders is stamped with the
     * returned serial number. signNo reaches only the remote settlement query, while tenantId is
     * passed both to that query and to the unit dictionary lookup. The transaction covers the
     * order updates made through the mappers, not the remote calls.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public boolean outInvoicing(String payOrderNo, String signNo, String invoiceRemark, Integer tenantId) {
        // A null or empty pay order number is rejected before any query runs, because every lookup
        // below filters on it.
        if(StrUtil.isEmpty(payOrderNo)){
            //抛出异常：支付单号不可为空
            ExceptionUtils.createException(logger, true, "500","支付单号不可为空！");
        }

        SysInvoiceConfigDto dto = new SysInvoiceConfigDto();
        // A payment qualifies only if it is both in normal record status and completed, so a
        // refunded or deleted payment leads to the not-found error below.
        LambdaQueryWrapper<OutOrderPayment> outOrderPaymentLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPayOrderNo, payOrderNo);
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        //完成支付
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(outOrderPaymentLambdaQueryWrapper);
        // Every later step dereferences this payment, so a missing payment has to end the call
        // here.
        if(outOrderPayment == null){
            //抛出异常：根据支付单号没有查询到对应的订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的订单信息！");
        }
        if(StrUtil.isEmpty(outOrderPayment.getOutpatientNo())){
            //抛出异常：支付表内的门诊号为空
            ExceptionUtils.createException(logger, true, "500","支付表内的门诊号为空！");
        }
        // The payment time becomes both the printed invoice date and, on success, each order's
        // invoice time, so it cannot be absent.
        if(outOrderPayment.getPaymentTime() == null){
            //抛出异常：支付表内的支付时间为空
            ExceptionUtils.createException(logger, true, "500","支付表内的支付时间为空！");
        }
        // The method code is checked for null and for empty text, then mapped through
        // PaymentMethodEnum to the description written into the remark after 支付方式.
        if(outOrderPayment.getPaymentMethod() == null || StrUtil.isEmpty(outOrderPayment.getPaymentMethod().toString())){
            //抛出异常：支付表内的支付方式为空
            ExceptionUtils.createException(logger, true, "500","支付表内的支付方式为空！");
        }
        //备注
        String remark = "";
        //支付方式
       String paymentMethod = PaymentMethodEnum.getEnum(outOrderPayment.getPaymentMethod()).getDesc();
       //判断是否是医保支付
       if(SettlementMethodEnum.STATUS_MEDICARE_STTLE.getValue().equals(outOrderPayment.getSettlementMethod())  //定点医药机构结算
               || SettlementMethodEnum.STATUS_MEDICARE_STTLE_PRVN.getValue().equals(outOrderPayment.getSettlementMethod()) //省内异地就医结算
               || SettlementMethodEnum.STATUS_MEDICARE_STTLE_PRVN_OTHER.getValue().equals(outOrderPayment.getSettlementMethod()) //省外异地就医结算
               || SettlementMethodEnum.STATUS_MEDICARE_STTLE_OUT_PRVN_OTHER.getValue().equals(outOrderPayment.getSettlementMethod())){//转诊转院异地就医结算
            // This branch runs only for the four medical-insurance settlement methods named in the
            // condition; any other method gets the all-zero remark in the else branch. The
            // settlement id keys both the local lookup and the remote query, so it is required
            // first.
            if(StrUtil.isEmpty(outOrderPayment.getSetlId())){
                //抛出异常：支付表内的医保结算ID为空
                ExceptionUtils.createException(logger, true, "500","支付表内的医保结算ID为空！");
            }
            // A local settlement record takes priority when present. The remote service is asked
            // only when the local table has no row for this settlement id.
            HsSettlementInfoEntity hsSettlementInfoEntity = outHsSettlementInfoMapper.queryHsSettlmentInfo(outOrderPayment.getSetlId());
            if(hsSettlementInfoEntity == null){
                // The remote query needs the person number, settlement id and visit registration
                // id, so each is checked before the request is built; the settlement id check
                // repeats the one above.
                if(StrUtil.isEmpty(outOrderPayment.getPsnNo())){
                    //抛出异常：支付表内的患者医保编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的患者医保编号为空！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getSetlId())){
                    //抛出异常：支付表内的医保结算编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的医保结算编号为空！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getMdtrtId())){
                    //抛出异常：支付表内的医保登记编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的医保登记编号为空！");
                }
                // signNo and tenantId come straight from the caller and are passed on without
                // validation.
                GetSettlementInfoRequest getSettlementInfoRequest = new GetSettlementInfoRequest();
                getSettlementInfoRequest.setPsn_no(outOrderPayment.getPsnNo());
                getSettlementInfoRequest.setSetl_id(outOrderPayment.getSetlId());
                getSettlementInfoRequest.setMdtrt_id(outOrderPayment.getMdtrtId());
                getSettlementInfoRequest.setSign_no(signNo);
                getSettlementInfoRequest.setTenantId(tenantId);
                ResponseData<HsBaseResponse<JSONObject>> hsResponse = hsServiceFeign.settlementInfo(getSettlementInfoRequest);

                // A null reply, a reply flagged unsuccessful, and one without data all count as
                // the same query failure.
                if(Objects.isNull(hsResponse) || !hsResponse.isSuccess() || Objects.isNull(hsResponse.getData())){
                    //抛出异常：医保结算信息查询失败！
                    ExceptionUtils.createException(logger, true, "500","医保结算信息查询失败！");
                }
                // The amounts sit under the setlinfo key of the output object and are read as a
                // map from field name to value. An absent or null key is shown as 0; otherwise the
                // value's toString text is used unchanged, so any trailing zeros sent by the
                // service are kept.
                JSONObject jsonObject = hsResponse.getData().getOutput();
                Object setlInfo = jsonObject.get("setlinfo");
                LinkedHashMap<String, Object> linkedHashMap = (LinkedHashMap<String, Object>)setlInfo;
                //统筹支付
                String hifpPay = linkedHashMap.get("hifp_pay") ==null ? "0" : linkedHashMap.get("hifp_pay").toString();
                //账户支付
                String acctPay = linkedHashMap.get("acct_pay") ==null ? "0" : linkedHashMap.get("acct_pay").toString();
                //个人自付
                String cashPayamt = linkedHashMap.get("cash_payamt") ==null ? "0" : linkedHashMap.get("cash_payamt").toString();
                //账户余额
                String balc = linkedHashMap.get("balc") ==null ? "0" : linkedHashMap.get("balc").toString();
                //共济
                String acctMulaidPay = linkedHashMap.get("acct_mulaid_pay") ==null ? "0" : linkedHashMap.get("acct_mulaid_pay").toString();
                //大病保险
                String hifmiPay = linkedHashMap.get("hifmi_pay") ==null ? "0" : linkedHashMap.get("hifmi_pay").toString();
                //医疗救助
                String hifesPay = linkedHashMap.get("hifes_pay") ==null ? "0" : linkedHashMap.get("hifes_pay").toString();
                //公务员补助
                String cvlservPay = linkedHashMap.get("cvlserv_pay") ==null ? "0" : linkedHashMap.get("cvlserv_pay").toString();
                // The labels always appear in this order: pooled fund, account, personal cash,
                // balance, payment method, mutual aid, serious illness insurance, medical
                // assistance, civil servant subsidy. Example: hifp_pay 80 and cash_payamt 20 with
                // every other key absent gives 统筹支付：80 账户支付：0 个人自付：20 账户余额：0 followed by the
                // method and four more zeros.
                remark = "统筹支付：" + hifpPay + " 账户支付：" + acctPay + " 个人自付：" + cashPayamt + " 账户余额：" + balc+ " 支付方式："+paymentMethod+
                        " 共济："+acctMulaidPay+" 大病保险："+hifmiPay+" 医疗救助："+hifesPay+
                        " 公务员补助："+cvlservPay;
            }else{
                //统筹支付
                String hifpPay = hsSettlementInfoEntity.getHifp_pay() ==null ? "0" : hsSettlementInfoEntity.getHifp_pay().stripTrailingZeros().toPlainString();
                //账户支付
                String acctPay = hsSettlementInfoEntity.getAcct_pay() ==null ? "0" : hsSettlementInfoEntity.getAcct_pay().stripTrailingZeros().toPlainString();
                //个人自付
                String cashPayamt = hsSettlementInfoEntity.getPsn_cash_pay() ==null ? "0" : hsSettlementInfoEntity.getPsn_cash_pay().stripTrailingZeros().toPlainString();
                //账户余额
                String balc = hsSettlementInfoEntity.getBalc() ==null ? "0" : hsSettlementInfoEntity.getBalc().stripTrailingZeros().toPlainString();
                //共济
                String acctMulaidPay = hsSettlementInfoEntity.getAcct_mulaid_pay() ==null ? "0" : hsSettlementInfoEntity.getAcct_mulaid_pay().stripTrailingZeros().toPlainString();
                //大病保险
                String hifmiPay = hsSettlementInfoEntity.getHifmi_pay() ==null ? "0" : hsSettlementInfoEntity.getHifmi_pay().stripTrailingZeros().toPlainString();
                //医疗救助
                String hifesPay = hsSettlementInfoEntity.getMaf_pay() ==null ? "0" : hsSettlementInfoEntity.getMaf_pay().stripTrailingZeros().toPlainString();
                //公务员补助
                String cvlservPay = hsSettlementInfoEntity.getCvlserv_pay() ==null ? "0" : hsSettlementInfoEntity.getCvlserv_pay().stripTrailingZeros().toPlainString();
                // The local record uses psn_cash_pay for personal cash and maf_pay for medical
                // assistance, where the remote map uses cash_payamt and hifes_pay. Amounts pass
                // through stripTrailingZeros and then toPlainString, so a stored 12.50 prints as
                // 12.5 and 100.00 prints as 100 rather than 1E+2.
                remark = "统筹支付：" + hifpPay + " 账户支付：" + acctPay + " 个人自付：" + cashPayamt + " 账户余额：" + balc+ " 支付方式："+paymentMethod+
                        " 共济："+acctMulaidPay+" 大病保险："+hifmiPay+" 医疗救助："+hifesPay+
                        " 公务员补助："+cvlservPay;
            }
        }else{
            // Non-insurance payments still carry the full label set with every amount at 0, so the
            // remark has one format for all payments and only the method text varies.
            remark = "统筹支付：0 账户支付：0 个人自付：0 账户余额：0 支付方式："+paymentMethod+" 共济：0 大病保险：0 医疗救助：0 公务员补助：0";
        }

       // A caller remark is placed on its own line above the generated amounts, separated by a
       // newline; an empty or null invoiceRemark leaves the remark as built.
       if(StrUtil.isNotEmpty(invoiceRemark)){
           remark = invoiceRemark+"\n"+remark;
       }
        // The invoice order number is the pay order number, so one invoice covers every order
        // under that payment.
        dto.setRemark(remark);
        //设置订单号
        dto.setOrderNo(outOrderPayment.getPayOrderNo());
        //日期格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //发票打印日期
        String invoiceDate = dateFormat.format(outOrderPayment.getPaymentTime());
        // A new SimpleDateFormat is created per call, which keeps this non-thread-safe formatter
        // out of shared service state. The payment time is formatted as yyyy-MM-dd HH:mm:ss in the
        // JVM default time zone.
        dto.setInvoiceDate(invoiceDate);


        // The registration is found through the payment's outpatient number, not through the
        // orders. Department id and patient name are required because both are sent as invoice
        // fields.
        LambdaQueryWrapper<AdmissionEntity> admissionEntityLambdaQueryWrapper = Wrappers.lambdaQuery();
        //门诊号
        admissionEntityLambdaQueryWrapper.eq(AdmissionEntity::getOutpatientNo, outOrderPayment.getOutpatientNo());
        AdmissionEntity admissionEntity = admissionMapper.selectOne(admissionEntityLambdaQueryWrapper);
        if(admissionEntity == null){
            //抛出异常：根据门诊号没有查询到对应的挂号信息
            ExceptionUtils.createException(logger, true, "500","根据门诊号没有查询到对应的挂号信息！");
        }
        // deptId is checked for null and then for empty text after toString, because it is sent to
        // the invoice service as a string.
        if(admissionEntity.getDeptId() == null || StrUtil.isEmpty(admissionEntity.getDeptId().toString())){
            //抛出异常：挂号信息表内的科室编号为空
            ExceptionUtils.createException(logger, true, "500","挂号信息表内的科室编号为空！");
        }
        if(StrUtil.isEmpty(admissionEntity.getPatientName())){
            //抛出异常：挂号信息表内的患者姓名为空
            ExceptionUtils.createException(logger, true, "500","挂号信息表内的患者姓名为空！");
        }
        // Card number and phone are copied even when null; only the name and department are
        // enforced.
        dto.setPatientName(admissionEntity.getPatientName());
        dto.setPatientCardNo(admissionEntity.getPatientCardNo());
        dto.setDepartmentId(admissionEntity.getDeptId().toString());
        dto.setBuyerPhone(admissionEntity.getPhone());

        // Orders are filtered by the same pay order number and the same normal and completed
        // states as the payment, so refunded or deleted orders never appear on the invoice.
        LambdaQueryWrapper<OutOrder> outOrderLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderLambdaQueryWrapper.eq(OutOrder::getPayOrderNo, payOrderNo);
        outOrderLambdaQueryWrapper.eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        //完成支付
        outOrderLambdaQueryWrapper.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderLambdaQueryWrapper);
        // If no order qualifies there is nothing to invoice, so the call stops before anything is
        // sent.
        if(orderList == null || orderList.size() == 0){
            //抛出异常：根据支付单号没有查询到对应的商品订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的商品订单信息！");
        }
        // Two sets collect detail-table keys without duplicates, so several orders pointing at the
        // same prescription or treatment number add its rows only once. invoiceDetailList keeps
        // insertion order: registration lines as orders are scanned, then drug lines, then
        // treatment lines.
        Set<String> prescNos = new HashSet<>();
        Set<String> treatmentNos = new HashSet<>();
        List<SysInvoiceConfigDetailEntity> invoiceDetailList = new ArrayList<>();
        // Each order is routed by type. Three drug types contribute their prescription number,
        // fourteen project types contribute the same field as a treatment id, the ordinary
        // registration type becomes one line directly, and any other type adds nothing.
        for(OutOrder outOrder:orderList){
            //判断订单类型
            if(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue().equals(outOrder.getOrderType())//处方中西成药订单
                    || OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号中草药订单
                    || OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号中成药订单
                prescNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号化验订单
                    || OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号检查订单
                    || OrderTypeEnum.REGISTERED_TREATMENT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号治疗订单
                    || OrderTypeEnum.REGISTERED_OPERATION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号手术订单
                    || OrderTypeEnum.REGISTERED_ANAESTHESIA_ORDERS.getValue().equals(outOrder.getOrderType())//挂号麻醉费订单
                    || OrderTypeEnum.REGISTERED_NURSING_ORDERS.getValue().equals(outOrder.getOrderType())//挂号护理费订单
                    || OrderTypeEnum.REGISTERED_DIET_ORDERS.getValue().equals(outOrder.getOrderType())//挂号膳食费订单
                    || OrderTypeEnum.REGISTERED_OXYGEN_THERAPY_ORDERS.getValue().equals(outOrder.getOrderType())//挂号氧疗费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费订单
                    || OrderTypeEnum.REGISTERED_PATROL_VEHICLE_ORDERS.getValue().equals(outOrder.getOrderType())//挂号巡诊车费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费项目订单
                    || OrderTypeEnum.REGISTERED_SERVICER_ORDERS.getValue().equals(outOrder.getOrderType())//挂号服务费用订单
                    || OrderTypeEnum.REGISTERED_BLOOD_TRANSFUSION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号输血费订单
                    || OrderTypeEnum.REGISTERED_OTHER_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号其他费用订单
                // For project orders, the prescriptionNo column holds the key that matches
                // OutTreatmentDetails.outTreatmentId.
                treatmentNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号普通订单
                // A registration fee line is added only when the order total is positive. Its
                // price is actualPayment, not the total, with quantity 1 and unit 人次; for example,
                // total 10 and actual payment 8 give one line priced 8.
                BigDecimal totalAmount = outOrder.getTotalAmount(); // 总金额
                if(totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO)>0){
                    SysInvoiceConfigDetailEntity entity = new SysInvoiceConfigDetailEntity();
                    entity.setGoodsName(admissionEntity.getOutpatientTypeName());
                    entity.setNum("1");
                    entity.setPrice(outOrder.getActualPayment()==null ? "0" : outOrder.getActualPayment().toString());
                    entity.setUnit("人次");
                    invoiceDetailList.add(entity);
                }
            }
        }

        // This block is skipped when no drug-type order was found, so no query runs with an empty
        // key set.
        if(!prescNos.isEmpty()){
            //根据处方号 获取处方药品信息
            LambdaQueryWrapper<OutPrescriptionDrug> outPrescriptionDrugLambdaQueryWrapper = Wrappers.lambdaQuery();
            outPrescriptionDrugLambdaQueryWrapper.in(OutPrescriptionDrug::getPrescriptionNo, prescNos);
            outPrescriptionDrugLambdaQueryWrapper.eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue());
            // Only drug rows in normal status are read, so cancelled drugs stay off the invoice.
            List<OutPrescriptionDrug> prescriptionDrugList = outPrescriptionDrugMapper.selectList(outPrescriptionDrugLambdaQueryWrapper);
            //根据code获取单位
            Map<String,String> unitMap = new HashMap<>();
            // The unit dictionary is fetched remotely only when there are drugs to label, so a
            // payment with only treatments makes no dictionary call.
            if(prescriptionDrugList !=null && !prescriptionDrugList.isEmpty()){
                unitMap =  getUnitDictValues ("we_pack_units",tenantId);
            }

            if(prescriptionDrugList !=null && !prescriptionDrugList.isEmpty()){
                for(OutPrescriptionDrug prescDrug:prescriptionDrugList){
                    BigDecimal totalDrugAmount = prescDrug.getTotalDrugAmount();   //药品总金额
                        // Drug lines with a null or non-positive total are dropped. num is the
                        // quantity and price is the unit price, both rendered with
                        // BigDecimal.toString, so a stored 2.0 prints as 2.0 and 2 prints as 2.
                        if(totalDrugAmount != null && totalDrugAmount.compareTo(BigDecimal.ZERO)>0){
                            BigDecimal quantity = prescDrug.getQuantity();  // 数量
                            BigDecimal drugPriceAmount = prescDrug.getDrugPriceAmount();  //药品单价金额
                            String quantityUnitCode = prescDrug.getQuantityUnitCode();  // 药品单位code
                            SysInvoiceConfigDetailEntity detailEntity = new SysInvoiceConfigDetailEntity();
                            detailEntity.setGoodsName(prescDrug.getDrugName());
                            detailEntity.setNum(quantity==null? "0" : quantity.toString());
                            detailEntity.setPrice(drugPriceAmount == null ? "0" : drugPriceAmount.toString());
                            // A unit code absent from the dictionary gives an empty unit rather
                            // than the raw code.
                            String quantityUnitLabel = unitMap.get(quantityUnitCode)==null? "" : unitMap.get(quantityUnitCode);
                            detailEntity.setUnit(quantityUnitLabel);
                            invoiceDetailList.add(detailEntity);
                        }
                }
            }
        }

        // Treatment detail rows are matched on outTreatmentId alone, without the status filter
        // used for drugs.
        if(!treatmentNos.isEmpty()){
            //根据治疗单号获取治疗明细
            LambdaQueryWrapper<OutTreatmentDetails> outTreatmentDetailsLambdaQueryWrapper = Wrappers.lambdaQuery();
            outTreatmentDetailsLambdaQueryWrapper.in(OutTreatmentDetails::getOutTreatmentId, treatmentNos);
            List<OutTreatmentDetails> treatmentDetailsList = outTreatmentDetailsMapper.selectList(outTreatmentDetailsLambdaQueryWrapper);
            // Lines with a null or non-positive total are skipped. Treatment lines set no unit,
            // and quantity is an Integer, so it prints without decimals.
            for(OutTreatmentDetails detail:treatmentDetailsList){
                 BigDecimal totalAmount = detail.getTotalAmount();
                 if(totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO)>0){
                     BigDecimal unitPriceAmount = detail.getUnitPriceAmount();  //项目单价金额
                     Integer quantity = detail.getQuantity();  // 数量
                     SysInvoiceConfigDetailEntity detailEntity = new SysInvoiceConfigDetailEntity();
                     detailEntity.setGoodsName(detail.getTreatmentName());
                     detailEntity.setNum(quantity==null? "0" : quantity.toString());
                     detailEntity.setPrice(unitPriceAmount == null ? "0" : unitPriceAmount.toString());
                     invoiceDetailList.add(detailEntity);
                 }
            }
        }
        // The list may be empty if every amount was zero or no row matched; it is sent as is.
        dto.setInvoiceDetail(invoiceDetailList);


        // The reply is a raw JSON object. Code E0000 means the invoice was issued and
        // result.invoiceSerialNum holds the new serial; any other code ends the call with the
        // service's describe text as the message.
        JSONObject jsonObject = sysServiceFeign.invoicing(dto);
        String code = jsonObject.getString("code");
        if("E0000".equals(code)){
            Object resultObject = jsonObject.get("result");
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>)resultObject;
            // Every order from the query gets the same serial, the payment time as invoice time,
            // and normal invoice status. cancel and cancel2 later filter on that status and read
            // the serial back from the first order.
            String serialNum = map.get("invoiceSerialNum").toString();
            for(OutOrder outOrder:orderList){
                outOrder.setInvoiceNo(serialNum);
                outOrder.setInvoiceTime(outOrderPayment.getPaymentTime());
                outOrder.setInvoiceStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
                // Each order is updated by id, one at a time, inside this method's transaction.
                outOrderMapper.updateById(outOrder);
            }
        }else{
            String failReason = jsonObject.getString("describe");
            ExceptionUtils.createException(logger, true, "500",failReason);
        }

        // The method never returns false; the only way out other than true is through the error
        // path.
        return true;
    }

    /**
     * Loads every value of one dictionary type for a tenant from the system service and returns a
     * map from stored value to display label; the callers use it with we_pack_units to turn drug
     * unit codes into labels. Page 1 and size -1 are sent as the paging arguments. The tenant id
     * is sent as text through String.valueOf, so a null id becomes the string null. When two
     * entries share a value, the later label overwrites the earlier one.
     */
    private Map<String,String> getUnitDictValues(String type,Integer tenantId){
        Map<String,String> map = new HashMap<>();
        SysDictValueDTO dictValueDTO = new SysDictValueDTO();
        dictValueDTO.setType(type);
        dictValueDTO.setCurrent(1);
        dictValueDTO.setSize(-1);

        ResponseData<Page<SysDictValueVo>> dictResponse = sysServiceFeign.sysDictValueById(dictValueDTO,String.valueOf(tenantId));
        List<SysDictValueVo> dictValueVoList = dictResponse.getData().getRecords();

        for(SysDictValueVo vo:dictValueVoList){
            map.put(vo.getValue(),vo.getLabel());
        }
        return map;
    }

    /**
     * Voids the invoice of a paid, already invoiced pay order. It rebuilds the detail lines from
     * the same tables used when issuing and sends them with the serial number stored on the first
     * order. On code E0000 it marks every matched order's invoice status as void. Unlike issuing,
     * lines are added without the positive-amount filter and carry both a tax-excluded price and a
     * tax-excluded amount.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public boolean cancel(String payOrderNo, Integer tenantId) {
        // The tenant id is set on the request first; it and the pay order number are the only
        // inputs taken from the arguments.
        SysInvoiceApplyForEntity entity = new SysInvoiceApplyForEntity();
        entity.setTenantId(tenantId);
        if(StrUtil.isEmpty(payOrderNo)){
            //抛出异常：支付单号不可为空
            ExceptionUtils.createException(logger, true, "500","支付单号不可为空！");
        }

        // Only orders whose invoice status is normal, which outInvoicing writes on success, can be
        // voided here, and their payment status must still be completed.
        LambdaQueryWrapper<OutOrder> outOrderLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderLambdaQueryWrapper.eq(OutOrder::getPayOrderNo, payOrderNo);
        outOrderLambdaQueryWrapper.eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());

        //完成支付
        outOrderLambdaQueryWrapper.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        //已开票
        outOrderLambdaQueryWrapper.eq(OutOrder::getInvoiceStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderLambdaQueryWrapper);
        if(orderList == null || orderList.size() == 0){
            //抛出异常：根据支付单号没有查询到对应的商品订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的商品订单信息！");
        }
        Set<String> prescNos = new HashSet<>();
        Set<String> treatmentNos = new HashSet<>();
        List<SysInvoiceConfirmDetailsEntity> detailsEntityList = new ArrayList<>();
        // Routing follows outInvoicing, except that the registration line needs the payment and
        // admission looked up inside the loop.
        for(OutOrder outOrder:orderList){
            //判断订单类型
            if(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue().equals(outOrder.getOrderType())//处方中西成药订单
                    || OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号中草药订单
                    || OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号中成药订单
                prescNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号化验订单
                    || OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号检查订单
                    || OrderTypeEnum.REGISTERED_TREATMENT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号治疗订单
                    || OrderTypeEnum.REGISTERED_OPERATION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号手术订单
                    || OrderTypeEnum.REGISTERED_ANAESTHESIA_ORDERS.getValue().equals(outOrder.getOrderType())//挂号麻醉费订单
                    || OrderTypeEnum.REGISTERED_NURSING_ORDERS.getValue().equals(outOrder.getOrderType())//挂号护理费订单
                    || OrderTypeEnum.REGISTERED_DIET_ORDERS.getValue().equals(outOrder.getOrderType())//挂号膳食费订单
                    || OrderTypeEnum.REGISTERED_OXYGEN_THERAPY_ORDERS.getValue().equals(outOrder.getOrderType())//挂号氧疗费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费订单
                    || OrderTypeEnum.REGISTERED_PATROL_VEHICLE_ORDERS.getValue().equals(outOrder.getOrderType())//挂号巡诊车费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费项目订单
                    || OrderTypeEnum.REGISTERED_SERVICER_ORDERS.getValue().equals(outOrder.getOrderType())//挂号服务费用订单
                    || OrderTypeEnum.REGISTERED_BLOOD_TRANSFUSION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号输血费订单
                    || OrderTypeEnum.REGISTERED_OTHER_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号其他费用订单
                treatmentNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号普通订单
                // The payment and admission are read only when a registration order exists, once
                // per such order, to supply the outpatient type name for its line.
                LambdaQueryWrapper<OutOrderPayment> outOrderPaymentLambdaQueryWrapper = Wrappers.lambdaQuery();
                //支付单号
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPayOrderNo, payOrderNo);
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
                //完成支付
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
                OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(outOrderPaymentLambdaQueryWrapper);
                if(outOrderPayment == null){
                    //抛出异常：根据支付单号没有查询到对应的订单信息
                    ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的订单信息！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getOutpatientNo())){
                    //抛出异常：支付表内的门诊号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的门诊号为空！");
                }

                LambdaQueryWrapper<AdmissionEntity> admissionEntityLambdaQueryWrapper = Wrappers.lambdaQuery();
                //门诊号
                admissionEntityLambdaQueryWrapper.eq(AdmissionEntity::getOutpatientNo, outOrderPayment.getOutpatientNo());
                AdmissionEntity admissionEntity = admissionMapper.selectOne(admissionEntityLambdaQueryWrapper);
                if(admissionEntity == null){
                    //抛出异常：根据门诊号没有查询到对应的挂号信息
                    ExceptionUtils.createException(logger, true, "500","根据门诊号没有查询到对应的挂号信息！");
                }
                // In the registration void line, price and amount both equal actualPayment and
                // quantity is 1, with no amount check; for example, actual payment 0 still sends a
                // line with price 0 and amount 0.
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(admissionEntity.getOutpatientTypeName());
                detailsEntity.setUnit("人次");
                detailsEntity.setTaxExcludedPrice(outOrder.getActualPayment() == null ? "0" : outOrder.getActualPayment().toString());
                detailsEntity.setNum("1");
                detailsEntity.setTaxExcludedAmount(outOrder.getActualPayment() == null ? "0" : outOrder.getActualPayment().toString());
                detailsEntityList.add(detailsEntity);
            }
        }
        // All orders under the pay order share the serial written by outInvoicing or
        // updateInvoice, so the first order's invoice number identifies the invoice to void.
        entity.setSerialNo(orderList.get(0).getInvoiceNo());
        // Drug rows keep the normal-status filter but have no amount filter. Each line carries the
        // specification, dictionary unit, quantity, unit price and total.
        if(prescNos.size()>0){
            //根据处方号 获取处方药品信息
            LambdaQueryWrapper<OutPrescriptionDrug> outPrescriptionDrugLambdaQueryWrapper = Wrappers.lambdaQuery();
            outPrescriptionDrugLambdaQueryWrapper.in(OutPrescriptionDrug::getPrescriptionNo, prescNos);
            outPrescriptionDrugLambdaQueryWrapper.eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue());
            List<OutPrescriptionDrug> prescriptionDrugList = outPrescriptionDrugMapper.selectList(outPrescriptionDrugLambdaQueryWrapper);
            //根据code获取单位
            Map<String,String> unitMap = new HashMap<>();
            if(prescriptionDrugList != null && prescriptionDrugList.size()>0){
                unitMap = getUnitDictValues("we_pack_units",tenantId);
            }
            for(OutPrescriptionDrug prescDrug:prescriptionDrugList){
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(prescDrug.getDrugName());
                detailsEntity.setSpecType(prescDrug.getSpecification());
                String quantityUnitLabel = unitMap.get(prescDrug.getQuantityUnitCode())==null? "" : unitMap.get(prescDrug.getQuantityUnitCode());
                detailsEntity.setUnit(quantityUnitLabel);
                detailsEntity.setNum(prescDrug.getQuantity()==null ? "0" : prescDrug.getQuantity().toString());
                detailsEntity.setTaxExcludedPrice(prescDrug.getDrugPriceAmount()==null ? "0": prescDrug.getDrugPriceAmount().toString());
                // The tax-excluded amount is the stored drug total, not price times quantity;
                // price 3 and quantity 2 with a stored total of 5.5 send 5.5.
                detailsEntity.setTaxExcludedAmount(prescDrug.getTotalDrugAmount()==null ? "0": prescDrug.getTotalDrugAmount().toString());
                detailsEntityList.add(detailsEntity);
            }
        }

        // Treatment void lines carry no unit or specification, and their amount is the stored
        // total.
        if(treatmentNos.size() > 0){
            //根据治疗单号获取治疗明细
            LambdaQueryWrapper<OutTreatmentDetails> outTreatmentDetailsLambdaQueryWrapper = Wrappers.lambdaQuery();
            outTreatmentDetailsLambdaQueryWrapper.in(OutTreatmentDetails::getOutTreatmentId, treatmentNos);
            List<OutTreatmentDetails> treatmentDetailsList = outTreatmentDetailsMapper.selectList(outTreatmentDetailsLambdaQueryWrapper);
            for(OutTreatmentDetails details : treatmentDetailsList){
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(details.getTreatmentName());
                detailsEntity.setNum(details.getQuantity()==null ? "0" : details.getQuantity().toString());
                detailsEntity.setTaxExcludedPrice(details.getUnitPriceAmount()==null ? "0" : details.getUnitPriceAmount().toString());
                detailsEntity.setTaxExcludedAmount(details.getTotalAmount() == null ? "0" : details.getTotalAmount().toString());
                detailsEntityList.add(detailsEntity);
            }
        }
        entity.setDetail(detailsEntityList);
        // Success is code E0000, as for issuing; on any other code the describe field becomes the
        // error message and no order is changed.
        JSONObject jsonObject = sysServiceFeign.cancel(entity);
        String code = jsonObject.getString("code");
        if("E0000".equals(code)){
            //发票状态变更
            for(OutOrder outOrder:orderList){
                // Void status stops these orders from matching the invoiced filter again, so a
                // repeated call for the same pay order ends with the no-order error.
                outOrder.setInvoiceStatus(PaymentRecordsStatusEnum.STATUS_VOID.getValue());
                //更新表
                outOrderMapper.updateById(outOrder);
            }
        }else{
            String failReason = jsonObject.getString("describe");
            ExceptionUtils.createException(logger, true, "500",failReason);
        }
        return true;
    }

    /**
     * The refunded-order counterpart of cancel. Line building and the void request are identical,
     * but both the orders and the registration-order payment lookup must be in refunded payment
     * status rather than completed. batchCancel calls it once for each invoiced pay order.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public boolean cancel2(String payOrderNo, Integer tenantId) {
        SysInvoiceApplyForEntity entity = new SysInvoiceApplyForEntity();
        entity.setTenantId(tenantId);
        if(StrUtil.isEmpty(payOrderNo)){
            //抛出异常：支付单号不可为空
            ExceptionUtils.createException(logger, true, "500","支付单号不可为空！");
        }

        LambdaQueryWrapper<OutOrder> outOrderLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderLambdaQueryWrapper.eq(OutOrder::getPayOrderNo, payOrderNo);
        // This matches orders that are both refunded and still in normal invoice status.
        outOrderLambdaQueryWrapper.eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());

        //已退款
        outOrderLambdaQueryWrapper.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
        //已开票
        outOrderLambdaQueryWrapper.eq(OutOrder::getInvoiceStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderLambdaQueryWrapper);
        if(orderList ==null || orderList.size() ==0){
            //抛出异常：根据支付单号没有查询到对应的商品订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的商品订单信息！");
        }
        Set<String> prescNos = new HashSet<>();
        Set<String> treatmentNos = new HashSet<>();
        List<SysInvoiceConfirmDetailsEntity> detailsEntityList = new ArrayList<>();
        for(OutOrder outOrder:orderList){
            //判断订单类型
            if(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue().equals(outOrder.getOrderType())//处方中西成药订单
                    || OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号中草药订单
                    || OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号中成药订单
                prescNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号化验订单
                    || OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号检查订单
                    || OrderTypeEnum.REGISTERED_TREATMENT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号治疗订单
                    || OrderTypeEnum.REGISTERED_OPERATION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号手术订单
                    || OrderTypeEnum.REGISTERED_ANAESTHESIA_ORDERS.getValue().equals(outOrder.getOrderType())//挂号麻醉费订单
                    || OrderTypeEnum.REGISTERED_NURSING_ORDERS.getValue().equals(outOrder.getOrderType())//挂号护理费订单
                    || OrderTypeEnum.REGISTERED_DIET_ORDERS.getValue().equals(outOrder.getOrderType())//挂号膳食费订单
                    || OrderTypeEnum.REGISTERED_OXYGEN_THERAPY_ORDERS.getValue().equals(outOrder.getOrderType())//挂号氧疗费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费订单
                    || OrderTypeEnum.REGISTERED_PATROL_VEHICLE_ORDERS.getValue().equals(outOrder.getOrderType())//挂号巡诊车费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费项目订单
                    || OrderTypeEnum.REGISTERED_SERVICER_ORDERS.getValue().equals(outOrder.getOrderType())//挂号服务费用订单
                    || OrderTypeEnum.REGISTERED_BLOOD_TRANSFUSION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号输血费订单
                    || OrderTypeEnum.REGISTERED_OTHER_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号其他费用订单
                treatmentNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号普通订单
                // The payment is looked up with refunded status here, matching the order filter
                // above; a payment still marked completed is not found.
                LambdaQueryWrapper<OutOrderPayment> outOrderPaymentLambdaQueryWrapper = Wrappers.lambdaQuery();
                //支付单号
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPayOrderNo, payOrderNo);
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
                //已退款
                outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPaymentStatus, PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
                OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(outOrderPaymentLambdaQueryWrapper);
                if(outOrderPayment == null){
                    //抛出异常：根据支付单号没有查询到对应的订单信息
                    ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的订单信息！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getOutpatientNo())){
                    //抛出异常：支付表内的门诊号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的门诊号为空！");
                }

                LambdaQueryWrapper<AdmissionEntity> admissionEntityLambdaQueryWrapper = Wrappers.lambdaQuery();
                //门诊号
                admissionEntityLambdaQueryWrapper.eq(AdmissionEntity::getOutpatientNo, outOrderPayment.getOutpatientNo());
                AdmissionEntity admissionEntity = admissionMapper.selectOne(admissionEntityLambdaQueryWrapper);
                if(admissionEntity == null){
                    //抛出异常：根据门诊号没有查询到对应的挂号信息
                    ExceptionUtils.createException(logger, true, "500","根据门诊号没有查询到对应的挂号信息！");
                }
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(admissionEntity.getOutpatientTypeName());
                detailsEntity.setUnit("人次");
                detailsEntity.setTaxExcludedPrice(outOrder.getActualPayment() == null ? "0" : outOrder.getActualPayment().toString());
                detailsEntity.setNum("1");
                detailsEntity.setTaxExcludedAmount(outOrder.getActualPayment() == null ? "0" : outOrder.getActualPayment().toString());
                detailsEntityList.add(detailsEntity);
            }
        }
        // The serial number is taken from the first matched order, as in cancel.
        entity.setSerialNo(orderList.get(0).getInvoiceNo());
        // Drug lines are built the same way as in cancel, with the normal-status filter and no
        // amount filter.
        if(prescNos.size()>0){
            //根据处方号 获取处方药品信息
            LambdaQueryWrapper<OutPrescriptionDrug> outPrescriptionDrugLambdaQueryWrapper = Wrappers.lambdaQuery();
            outPrescriptionDrugLambdaQueryWrapper.in(OutPrescriptionDrug::getPrescriptionNo, prescNos);
            outPrescriptionDrugLambdaQueryWrapper.eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue());
            List<OutPrescriptionDrug> prescriptionDrugList = outPrescriptionDrugMapper.selectList(outPrescriptionDrugLambdaQueryWrapper);
            //根据code获取单位
            Map<String,String> unitMap = new HashMap<>();
            if(prescriptionDrugList != null && prescriptionDrugList.size()>0){
                unitMap = getUnitDictValues("we_pack_units",tenantId);
            }
            for(OutPrescriptionDrug prescDrug:prescriptionDrugList){
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(prescDrug.getDrugName());
                detailsEntity.setSpecType(prescDrug.getSpecification());
                String quantityUnitLabel = unitMap.get(prescDrug.getQuantityUnitCode())==null? "" : unitMap.get(prescDrug.getQuantityUnitCode());
                detailsEntity.setUnit(quantityUnitLabel);
                detailsEntity.setNum(prescDrug.getQuantity()==null ? "0" : prescDrug.getQuantity().toString());
                detailsEntity.setTaxExcludedPrice(prescDrug.getDrugPriceAmount()==null ? "0": prescDrug.getDrugPriceAmount().toString());
                detailsEntity.setTaxExcludedAmount(prescDrug.getTotalDrugAmount()==null ? "0": prescDrug.getTotalDrugAmount().toString());
                detailsEntityList.add(detailsEntity);
            }
        }

        // Treatment lines are built exactly as in cancel, with the stored total as the amount.
        if(treatmentNos.size() > 0){
            //根据治疗单号获取治疗明细
            LambdaQueryWrapper<OutTreatmentDetails> outTreatmentDetailsLambdaQueryWrapper = Wrappers.lambdaQuery();
            outTreatmentDetailsLambdaQueryWrapper.in(OutTreatmentDetails::getOutTreatmentId, treatmentNos);
            List<OutTreatmentDetails> treatmentDetailsList = outTreatmentDetailsMapper.selectList(outTreatmentDetailsLambdaQueryWrapper);
            for(OutTreatmentDetails details : treatmentDetailsList){
                SysInvoiceConfirmDetailsEntity detailsEntity = new SysInvoiceConfirmDetailsEntity();
                detailsEntity.setGoodsName(details.getTreatmentName());
                detailsEntity.setNum(details.getQuantity()==null ? "0" : details.getQuantity().toString());
                detailsEntity.setTaxExcludedPrice(details.getUnitPriceAmount()==null ? "0" : details.getUnitPriceAmount().toString());
                detailsEntity.setTaxExcludedAmount(details.getTotalAmount() == null ? "0" : details.getTotalAmount().toString());
                detailsEntityList.add(detailsEntity);
            }
        }
        entity.setDetail(detailsEntityList);
        // The same E0000 check and void marking as cancel apply; the describe text becomes the
        // error message otherwise.
        JSONObject jsonObject = sysServiceFeign.cancel(entity);
        String code = jsonObject.getString("code");
        if("E0000".equals(code)){
            //发票状态变更
            for(OutOrder outOrder:orderList){
                outOrder.setInvoiceStatus(PaymentRecordsStatusEnum.STATUS_VOID.getValue());
                //更新表
                outOrderMapper.updateById(outOrder);
            }
        }else{
            String failReason = jsonObject.getString("describe");
            ExceptionUtils.createException(logger, true, "500",failReason);
        }
        return true;
    }

    /**
     * Voids invoices for refunded orders given as order numbers, as one pay order number, or both.
     * Orders found by order number must be normal and refunded; orders found by pay order number
     * need only be normal. Both results go into one list, and each order with invoice status 1,
     * marked in the code as invoiced, triggers cancel2 for its own pay order and tenant. The
     * method always returns true.
     */
    @Override
    public boolean batchCancel(String payOrderNo,List<String> orderNoList) {

        List<OutOrder> list = new ArrayList<>();
        // A null or empty order number list skips the first query rather than sending an empty
        // in() list.
        if(orderNoList!=null && !orderNoList.isEmpty() ){

            QueryWrapper<OutOrder> queryOrder = new QueryWrapper<>();
            queryOrder.in("order_no",orderNoList).eq("status", OutpatientDataStatusEnum.NORMAL.getValue())
                    .eq("payment_status", PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
            List<OutOrder> outOrderList = outOrderMapper.selectList(queryOrder);
            list.addAll(outOrderList);
        }
        // This query has no payment status filter, so orders that are not refunded can reach
        // cancel2, whose own refunded filter then decides whether anything is found.
        if(StringUtil.isNotBlank(payOrderNo)){
            QueryWrapper<OutOrder> queryOrderWrapper = new QueryWrapper<>();
            queryOrderWrapper.eq("status",OutpatientDataStatusEnum.NORMAL.getValue()).eq("pay_order_no",payOrderNo);
            List<OutOrder> outOrderList = outOrderMapper.selectList(queryOrderWrapper);
            list.addAll(outOrderList);
        }

        //同一支付单的发票只作废一次
        Set<String> cancelledPayNos = new HashSet<>();
        // The status test runs before cancelledPayNos.add, so an order that is not invoiced does
        // not use up its pay order's slot. add returns false for a pay order already handled, so
        // A1 and A2 on P1 plus B1 on P2, all invoiced, produce two cancel2 calls, P1 then P2. An
        // order found by both queries is also handled once.
        for(OutOrder outOrder : list){
            String orderPayNo = outOrder.getPayOrderNo();
            // The tenant comes from each order, not from an argument, so one batch may span
            // several tenants.
            Integer orderTenantId =outOrder.getTenantId();
            Integer invoiceStatus = outOrder.getInvoiceStatus();
            if(invoiceStatus == 1 && cancelledPayNos.add(orderPayNo)){//开票成功
                this.cancel2(orderPayNo,orderTenantId);

            }
        }

        return true;
    }

    /**
     * Builds the same invoice content that outInvoicing would send, as an InvoiceConfigVo returned
     * in a success response, without calling the invoicing service or writing any row. There is no
     * caller remark. The buyer name and tax number take the patient name and card number, and drug
     * lines also carry the specification.
     */
    @Override
    public ResponseData createInvoiceParams(String payOrderNo, Integer tenantId, String signNo) {
        if(StrUtil.isEmpty(payOrderNo)){
            //抛出异常：支付单号不可为空
            ExceptionUtils.createException(logger, true, "500","支付单号不可为空！");
        }

        // This dto is the view object returned to the caller, not the request type sent to the
        // system service.
        InvoiceConfigVo dto = new InvoiceConfigVo();
        LambdaQueryWrapper<OutOrderPayment> outOrderPaymentLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPayOrderNo, payOrderNo);
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        //完成支付
        outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(outOrderPaymentLambdaQueryWrapper);
        if(outOrderPayment == null){
            //抛出异常：根据支付单号没有查询到对应的订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的订单信息！");
        }
        if(StrUtil.isEmpty(outOrderPayment.getOutpatientNo())){
            //抛出异常：支付表内的门诊号为空
            ExceptionUtils.createException(logger, true, "500","支付表内的门诊号为空！");
        }
        if(outOrderPayment.getPaymentTime() == null){
            //抛出异常：支付表内的支付时间为空
            ExceptionUtils.createException(logger, true, "500","支付表内的支付时间为空！");
        }
        if(outOrderPayment.getPaymentMethod() == null || StrUtil.isEmpty(outOrderPayment.getPaymentMethod().toString())){
            //抛出异常：支付表内的支付方式为空
            ExceptionUtils.createException(logger, true, "500","支付表内的支付方式为空！");
        }
        //备注
        String remark = "";
        //支付方式
        String paymentMethod = PaymentMethodEnum.getEnum(outOrderPayment.getPaymentMethod()).getDesc();
        //判断是否是医保支付
        if(SettlementMethodEnum.STATUS_MEDICARE_STTLE.getValue().equals(outOrderPayment.getSettlementMethod())  //定点医药机构结算
                || SettlementMethodEnum.STATUS_MEDICARE_STTLE_PRVN.getValue().equals(outOrderPayment.getSettlementMethod()) //省内异地就医结算
                || SettlementMethodEnum.STATUS_MEDICARE_STTLE_PRVN_OTHER.getValue().equals(outOrderPayment.getSettlementMethod()) //省外异地就医结算
                || SettlementMethodEnum.STATUS_MEDICARE_STTLE_OUT_PRVN_OTHER.getValue().equals(outOrderPayment.getSettlementMethod())){//转诊转院异地就医结算
            if(StrUtil.isEmpty(outOrderPayment.getSetlId())){
                //抛出异常：支付表内的医保结算ID为空
                ExceptionUtils.createException(logger, true, "500","支付表内的医保结算ID为空！");
            }
            // Settlement data is resolved as in outInvoicing: the local record first, otherwise a
            // remote query with signNo and tenantId.
            HsSettlementInfoEntity hsSettlementInfoEntity = outHsSettlementInfoMapper.queryHsSettlmentInfo(outOrderPayment.getSetlId());
            if(hsSettlementInfoEntity == null){
                if(StrUtil.isEmpty(outOrderPayment.getPsnNo())){
                    //抛出异常：支付表内的患者医保编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的患者医保编号为空！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getSetlId())){
                    //抛出异常：支付表内的医保结算编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的医保结算编号为空！");
                }
                if(StrUtil.isEmpty(outOrderPayment.getMdtrtId())){
                    //抛出异常：支付表内的医保登记编号为空
                    ExceptionUtils.createException(logger, true, "500","支付表内的医保登记编号为空！");
                }
                GetSettlementInfoRequest getSettlementInfoRequest = new GetSettlementInfoRequest();
                getSettlementInfoRequest.setPsn_no(outOrderPayment.getPsnNo());
                getSettlementInfoRequest.setSetl_id(outOrderPayment.getSetlId());
                getSettlementInfoRequest.setMdtrt_id(outOrderPayment.getMdtrtId());
                getSettlementInfoRequest.setSign_no(signNo);
                getSettlementInfoRequest.setTenantId(tenantId);
                ResponseData<HsBaseResponse<JSONObject>> hsResponse = hsServiceFeign.settlementInfo(getSettlementInfoRequest);

                if(Objects.isNull(hsResponse) || !hsResponse.isSuccess() || Objects.isNull(hsResponse.getData())){
                    //抛出异常：医保结算信息查询失败！
                    ExceptionUtils.createException(logger, true, "500","医保结算信息查询失败！");
                }
                // Remote amounts are printed with toString, unlike the stripTrailingZeros
                // formatting of the local branch below.
                JSONObject jsonObject = hsResponse.getData().getOutput();
                Object setlInfo = jsonObject.get("setlinfo");
                LinkedHashMap<String, Object> linkedHashMap = (LinkedHashMap<String, Object>)setlInfo;
                //统筹支付
                String hifpPay = linkedHashMap.get("hifp_pay") ==null ? "0" : linkedHashMap.get("hifp_pay").toString();
                //账户支付
                String acctPay = linkedHashMap.get("acct_pay") ==null ? "0" : linkedHashMap.get("acct_pay").toString();
                //个人自付
                String cashPayamt = linkedHashMap.get("cash_payamt") ==null ? "0" : linkedHashMap.get("cash_payamt").toString();
                //账户余额
                String balc = linkedHashMap.get("balc") ==null ? "0" : linkedHashMap.get("balc").toString();
                //共济
                String acctMulaidPay = linkedHashMap.get("acct_mulaid_pay") ==null ? "0" : linkedHashMap.get("acct_mulaid_pay").toString();
                //大病保险
                String hifmiPay = linkedHashMap.get("hifmi_pay") ==null ? "0" : linkedHashMap.get("hifmi_pay").toString();
                //医疗救助
                String hifesPay = linkedHashMap.get("hifes_pay") ==null ? "0" : linkedHashMap.get("hifes_pay").toString();
                //公务员补助
                String cvlservPay = linkedHashMap.get("cvlserv_pay") ==null ? "0" : linkedHashMap.get("cvlserv_pay").toString();
                remark = "统筹支付：" + hifpPay + " 账户支付：" + acctPay + " 个人自付：" + cashPayamt + " 账户余额：" + balc+ " 支付方式："+paymentMethod+
                        " 共济："+acctMulaidPay+" 大病保险："+hifmiPay+" 医疗救助："+hifesPay+
                        " 公务员补助："+cvlservPay;
            }else{
                //统筹支付
                String hifpPay = hsSettlementInfoEntity.getHifp_pay() ==null ? "0" : hsSettlementInfoEntity.getHifp_pay().stripTrailingZeros().toPlainString();
                //账户支付
                String acctPay = hsSettlementInfoEntity.getAcct_pay() ==null ? "0" : hsSettlementInfoEntity.getAcct_pay().stripTrailingZeros().toPlainString();
                //个人自付
                String cashPayamt = hsSettlementInfoEntity.getPsn_cash_pay() ==null ? "0" : hsSettlementInfoEntity.getPsn_cash_pay().stripTrailingZeros().toPlainString();
                //账户余额
                String balc = hsSettlementInfoEntity.getBalc() ==null ? "0" : hsSettlementInfoEntity.getBalc().stripTrailingZeros().toPlainString();
                //共济
                String acctMulaidPay = hsSettlementInfoEntity.getAcct_mulaid_pay() ==null ? "0" : hsSettlementInfoEntity.getAcct_mulaid_pay().stripTrailingZeros().toPlainString();
                //大病保险
                String hifmiPay = hsSettlementInfoEntity.getHifmi_pay() ==null ? "0" : hsSettlementInfoEntity.getHifmi_pay().stripTrailingZeros().toPlainString();
                //医疗救助
                String hifesPay = hsSettlementInfoEntity.getMaf_pay() ==null ? "0" : hsSettlementInfoEntity.getMaf_pay().stripTrailingZeros().toPlainString();
                //公务员补助
                String cvlservPay = hsSettlementInfoEntity.getCvlserv_pay() ==null ? "0" : hsSettlementInfoEntity.getCvlserv_pay().stripTrailingZeros().toPlainString();
                // The remark uses the same label order as outInvoicing, but no caller note is put
                // in front of it.
                remark = "统筹支付：" + hifpPay + " 账户支付：" + acctPay + " 个人自付：" + cashPayamt + " 账户余额：" + balc+ " 支付方式："+paymentMethod+
                        " 共济："+acctMulaidPay+" 大病保险："+hifmiPay+" 医疗救助："+hifesPay+
                        " 公务员补助："+cvlservPay;
            }
        }else{
            // For a non-insurance payment, all amounts are 0 and only the payment method text
            // varies.
            remark = "统筹支付：0 账户支付：0 个人自付：0 账户余额：0 支付方式："+paymentMethod+" 共济：0 大病保险：0 医疗救助：0 公务员补助：0";
        }
        dto.setRemark(remark);
        //设置订单号
        dto.setOrderNo(outOrderPayment.getPayOrderNo());
        //日期格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //发票打印日期
        String invoiceDate = dateFormat.format(outOrderPayment.getPaymentTime());
        // The invoice date is formatted from the payment time as yyyy-MM-dd HH:mm:ss in the JVM
        // default time zone, using a formatter local to this call.
        dto.setInvoiceDate(invoiceDate);


        LambdaQueryWrapper<AdmissionEntity> admissionEntityLambdaQueryWrapper = Wrappers.lambdaQuery();
        //门诊号
        admissionEntityLambdaQueryWrapper.eq(AdmissionEntity::getOutpatientNo, outOrderPayment.getOutpatientNo());
        AdmissionEntity admissionEntity = admissionMapper.selectOne(admissionEntityLambdaQueryWrapper);
        if(admissionEntity == null){
            //抛出异常：根据门诊号没有查询到对应的挂号信息
            ExceptionUtils.createException(logger, true, "500","根据门诊号没有查询到对应的挂号信息！");
        }
        if(admissionEntity.getDeptId() == null || StrUtil.isEmpty(admissionEntity.getDeptId().toString())){
            //抛出异常：挂号信息表内的科室编号为空
            ExceptionUtils.createException(logger, true, "500","挂号信息表内的科室编号为空！");
        }
        if(StrUtil.isEmpty(admissionEntity.getPatientName())){
            //抛出异常：挂号信息表内的患者姓名为空
            ExceptionUtils.createException(logger, true, "500","挂号信息表内的患者姓名为空！");
        }
        // The patient name fills the buyer name field.
        dto.setBuyerName(admissionEntity.getPatientName());

        // The patient card number is sent in the buyer tax number field.
        dto.setBuyerTaxNum(admissionEntity.getPatientCardNo());

        dto.setDepartmentId(admissionEntity.getDeptId().toString());
        dto.setBuyerPhone(admissionEntity.getPhone());

        LambdaQueryWrapper<OutOrder> outOrderLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderLambdaQueryWrapper.eq(OutOrder::getPayOrderNo, payOrderNo);
        outOrderLambdaQueryWrapper.eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        //完成支付
        outOrderLambdaQueryWrapper.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        // The order filter matches issuing, so the preview lists exactly the orders outInvoicing
        // would stamp.
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderLambdaQueryWrapper);
        if(orderList == null || orderList.size() == 0){
            //抛出异常：根据支付单号没有查询到对应的商品订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的商品订单信息！");
        }
        Set<String> prescNos = new HashSet<>();
        Set<String> treatmentNos = new HashSet<>();
        List<InvoiceConfigDetailVo> invoiceDetailList = new ArrayList<>();
        // Routing and the zero-amount filtering match outInvoicing, so the preview shows the same
        // lines as the issued invoice apart from the specification field.
        for(OutOrder outOrder:orderList){
            //判断订单类型
            if(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue().equals(outOrder.getOrderType())//处方中西成药订单
                    || OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号中草药订单
                    || OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号中成药订单
                prescNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号化验订单
                    || OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号检查订单
                    || OrderTypeEnum.REGISTERED_TREATMENT_ORDERS.getValue().equals(outOrder.getOrderType())//挂号治疗订单
                    || OrderTypeEnum.REGISTERED_OPERATION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号手术订单
                    || OrderTypeEnum.REGISTERED_ANAESTHESIA_ORDERS.getValue().equals(outOrder.getOrderType())//挂号麻醉费订单
                    || OrderTypeEnum.REGISTERED_NURSING_ORDERS.getValue().equals(outOrder.getOrderType())//挂号护理费订单
                    || OrderTypeEnum.REGISTERED_DIET_ORDERS.getValue().equals(outOrder.getOrderType())//挂号膳食费订单
                    || OrderTypeEnum.REGISTERED_OXYGEN_THERAPY_ORDERS.getValue().equals(outOrder.getOrderType())//挂号氧疗费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费订单
                    || OrderTypeEnum.REGISTERED_PATROL_VEHICLE_ORDERS.getValue().equals(outOrder.getOrderType())//挂号巡诊车费订单
                    || OrderTypeEnum.REGISTERED_MATERIAL_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())//挂号材料费项目订单
                    || OrderTypeEnum.REGISTERED_SERVICER_ORDERS.getValue().equals(outOrder.getOrderType())//挂号服务费用订单
                    || OrderTypeEnum.REGISTERED_BLOOD_TRANSFUSION_ORDERS.getValue().equals(outOrder.getOrderType())//挂号输血费订单
                    || OrderTypeEnum.REGISTERED_OTHER_PROJECTS_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号其他费用订单
                treatmentNos.add(outOrder.getPrescriptionNo());
            }else if(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(outOrder.getOrderType())){//挂号普通订单
                BigDecimal totalAmount = outOrder.getTotalAmount(); // 总金额
                if(totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO)>0){
                    InvoiceConfigDetailVo entity = new InvoiceConfigDetailVo();
                    entity.setGoodsName(admissionEntity.getOutpatientTypeName());
                    entity.setNum("1");
                    entity.setPrice(outOrder.getActualPayment()==null ? "0" : outOrder.getActualPayment().toString());
                    entity.setUnit("人次");
                    invoiceDetailList.add(entity);
                }
            }
        }

        if(!prescNos.isEmpty()){
            //根据处方号 获取处方药品信息
            LambdaQueryWrapper<OutPrescriptionDrug> outPrescriptionDrugLambdaQueryWrapper = Wrappers.lambdaQuery();
            outPrescriptionDrugLambdaQueryWrapper.in(OutPrescriptionDrug::getPrescriptionNo, prescNos);
            outPrescriptionDrugLambdaQueryWrapper.eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue());
            List<OutPrescriptionDrug> prescriptionDrugList = outPrescriptionDrugMapper.selectList(outPrescriptionDrugLambdaQueryWrapper);
            //根据code获取单位
            Map<String,String> unitMap = new HashMap<>();
            if(prescriptionDrugList !=null && !prescriptionDrugList.isEmpty()){
                unitMap =  getUnitDictValues ("we_pack_units",tenantId);
            }

            if(prescriptionDrugList !=null && !prescriptionDrugList.isEmpty()){
                for(OutPrescriptionDrug prescDrug:prescriptionDrugList){
                    BigDecimal totalDrugAmount = prescDrug.getTotalDrugAmount();   //药品总金额
                    if(totalDrugAmount != null && totalDrugAmount.compareTo(BigDecimal.ZERO)>0){
                        BigDecimal quantity = prescDrug.getQuantity();  // 数量
                        BigDecimal drugPriceAmount = prescDrug.getDrugPriceAmount();  //药品单价金额
                        String quantityUnitCode = prescDrug.getQuantityUnitCode();  // 药品单位code
                        InvoiceConfigDetailVo detailEntity = new InvoiceConfigDetailVo();
                        detailEntity.setGoodsName(prescDrug.getDrugName());
                        detailEntity.setNum(quantity==null? "0" : quantity.toString());
                        detailEntity.setPrice(drugPriceAmount == null ? "0" : drugPriceAmount.toString());
                        // Specification is set here, which outInvoicing leaves unset on drug
                        // lines.
                        detailEntity.setSpecType(prescDrug.getSpecification());
                        String quantityUnitLabel = unitMap.get(quantityUnitCode)==null? "" : unitMap.get(quantityUnitCode);
                        detailEntity.setUnit(quantityUnitLabel);
                        invoiceDetailList.add(detailEntity);
                    }
                }
            }
        }

        if(!treatmentNos.isEmpty()){
            //根据治疗单号获取治疗明细
            LambdaQueryWrapper<OutTreatmentDetails> outTreatmentDetailsLambdaQueryWrapper = Wrappers.lambdaQuery();
            outTreatmentDetailsLambdaQueryWrapper.in(OutTreatmentDetails::getOutTreatmentId, treatmentNos);
            List<OutTreatmentDetails> treatmentDetailsList = outTreatmentDetailsMapper.selectList(outTreatmentDetailsLambdaQueryWrapper);
            // As when issuing, treatment lines with a null or non-positive total are skipped and
            // no unit is set.
            for(OutTreatmentDetails detail:treatmentDetailsList){
                BigDecimal totalAmount = detail.getTotalAmount();
                if(totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO)>0){
                    BigDecimal unitPriceAmount = detail.getUnitPriceAmount();  //项目单价金额
                    Integer quantity = detail.getQuantity();  // 数量
                    InvoiceConfigDetailVo detailEntity = new InvoiceConfigDetailVo();
                    detailEntity.setGoodsName(detail.getTreatmentName());
                    detailEntity.setNum(quantity==null? "0" : quantity.toString());
                    detailEntity.setPrice(unitPriceAmount == null ? "0" : unitPriceAmount.toString());
                    invoiceDetailList.add(detailEntity);
                }
            }
        }
        dto.setInvoiceDetail(invoiceDetailList);
        // The built object is returned wrapped in a success response; problems found earlier go
        // through ExceptionUtils instead.
        return ResponseData.success(dto);
    }

    /**
     * Records an invoice result against the orders whose pay order number equals dto.orderNo. With
     * flag 1, it only marks the completed orders with the in-progress invoice status. Any other
     * flag, including null, first posts the invoice to the system service through addInvoice and
     * requires code 200, ignoring case. It then stores the serial number, invoice time and normal
     * invoice status on each order.
     */
    @Override
    @Transactional
    public ResponseData updateInvoice(SysInvoiceDto dto) {
        String flag = dto.getFlag();
        if(!"1".equals(flag)){
            // The remote add happens before the local orders are read.
            JSONObject jsonObject = sysServiceFeign.addInvoice(dto);
            // Here success is code 200, not E0000 as for issuing and voiding.
            if(!jsonObject.getString("code").equalsIgnoreCase("200")){
                ExceptionUtils.createException(logger,true,"500","新增发票信息失败!");
            }
        }
        LambdaQueryWrapper<OutOrder> outOrderLambdaQueryWrapper = Wrappers.lambdaQuery();
        //支付单号
        outOrderLambdaQueryWrapper.eq(OutOrder::getPayOrderNo, dto.getOrderNo());
        outOrderLambdaQueryWrapper.eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        //完成支付
        outOrderLambdaQueryWrapper.eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        // The filter is the same normal and completed filter as outInvoicing, so once their status
        // is normal these orders are the ones cancel later matches.
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderLambdaQueryWrapper);
        if(orderList == null || orderList.size() == 0){
            //抛出异常：根据支付单号没有查询到对应的商品订单信息
            ExceptionUtils.createException(logger, true, "500","根据支付单号没有查询到对应的商品订单信息！");
        }
        //发票状态变更
        for(OutOrder outOrder:orderList){
            if("1".equals(flag)){
                // Cancel and cancel2 do not filter on the in-progress status, so orders in this
                // state cannot be voided until a later call with another flag sets normal status.
                outOrder.setInvoiceStatus(PaymentRecordsStatusEnum.STATUS_GOING.getValue());
            }else{
                outOrder.setInvoiceNo(dto.getSerialNo());
                // invoiceDate must be epoch milliseconds as decimal text. Long.parseLong throws
                // NumberFormatException on anything else, such as a formatted date string, and
                // that unchecked exception rolls back the transaction under Spring's default
                // rules.
                outOrder.setInvoiceTime(new Date(Long.parseLong(dto.getInvoiceDate())));
                outOrder.setInvoiceStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            }
            //更新表
            outOrderMapper.updateById(outOrder);
        }
        // The incoming dto is returned unchanged in a success response.
        return  ResponseData.success(dto);
    }

}
