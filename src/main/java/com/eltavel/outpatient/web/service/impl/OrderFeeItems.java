/*
 * Loads the data that fee queries need: an admission by outpatient number, a payment in normal
 * status, the orders under a payment, and the billable lines of each order. items chooses its
 * source by order type. Drug orders read the normal-status drugs on their prescription. Ordinary
 * registration orders give one visit line named from the admission. Other orders that have a
 * prescription number read treatment details linked through that number. When no source gives any
 * rows, one line for the whole order is added instead. Static helpers turn type, payment status
 * and payment method codes into display names, giving null for unknown codes, and add up order
 * totals.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentDetails;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderDetailsVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentDetailsMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 收费订单的公共查询：挂号信息、支付单及其订单、订单行、订单的收费项目（药品、诊疗明细、挂号）
 */
@Component
public class OrderFeeItems {

    /** 药品订单类型：西药、中草药、中成药 */
    static final List<String> DRUG_TYPES = Arrays.asList(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue(),
            OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue(), OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue());

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    @Autowired
    private OutTreatmentDetailsMapper outTreatmentDetailsMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /** 门诊号对应的挂号信息，没有时为 null */
    public AdmissionEntity admission(Integer tenantId, String outpatientNo) {
        // An empty number returns null without running a query. items depends on this for
        // registration orders that may have no outpatient number.
        if (StringUtils.isEmpty(outpatientNo)) {
            return null;
        }
        // The tenant condition is added only when tenantId is present. LIMIT 1 takes the first
        // match, so selectOne never sees more than one row.
        return admissionMapper.selectOne(Wrappers.lambdaQuery(AdmissionEntity.class)
                .eq(tenantId != null, AdmissionEntity::getTenantId, tenantId)
                .eq(AdmissionEntity::getOutpatientNo, outpatientNo)
                .last("LIMIT 1"));
    }

    /** 门诊号对应的本租户挂号信息；没有时抛出业务异常 */
    public AdmissionEntity requireAdmission(Integer tenantId, String outpatientNo) {
        // Unlike admission, this always filters on tenant and does not check the outpatient number
        // for emptiness first. A missing record throws instead of returning null.
        AdmissionEntity admission = admissionMapper.selectOne(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getTenantId, tenantId)
                .eq(AdmissionEntity::getOutpatientNo, outpatientNo).last("LIMIT 1"));
        if (admission == null) {
            throw new BusinessException("未查询到对应门诊挂号记录！");
        }
        return admission;
    }

    /** 正常状态的支付单；支付单号为空或找不到时抛出业务异常 */
    public OutOrderPayment normalPayment(String payOrderNo) {
        if (StringUtils.isEmpty(payOrderNo)) {
            throw new BusinessException("支付单号不能为空！");
        }
        // Only STATUS_NORMAL records are matched, so a payment in any other status is reported as
        // not found.
        OutOrderPayment payment = outOrderPaymentMapper.selectOne(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(OutOrderPayment::getPayOrderNo, payOrderNo)
                .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue()));
        if (payment == null) {
            throw new BusinessException("找不到支付单！");
        }
        return payment;
    }

    /** 支付单的订单（按 id 顺序） */
    public List<OutOrder> orders(String payOrderNo) {
        // Ascending id gives a stable order for listing and for building the item lines.
        return outOrderMapper.selectList(Wrappers.lambdaQuery(OutOrder.class).eq(OutOrder::getPayOrderNo, payOrderNo).orderByAsc(OutOrder::getId));
    }

    /** 订单行（带类型、支付状态名称） */
    public static QueryFeeOrderDetailsVo toDetailsVo(OutOrder order) {
        QueryFeeOrderDetailsVo vo = new QueryFeeOrderDetailsVo();
        // copyProperties fills the properties whose names match. The two display names, which are
        // not stored on the order, are set afterwards.
        BeanUtils.copyProperties(order, vo);
        vo.setOrderTypeName(orderTypeName(order.getOrderType()));
        vo.setPaymentStatusName(paymentStatusName(order.getPaymentStatus()));
        return vo;
    }

    public static String orderTypeName(String orderType) {
        OrderTypeEnum type = OrderTypeEnum.getEnum(orderType);
        return type == null ? null : type.getRemark();
    }

    public static String paymentStatusName(Integer paymentStatus) {
        PaymentStatusEnum e = PaymentStatusEnum.getValueEnum(paymentStatus);
        return e == null ? null : e.getDesc();
    }

    public static String paymentMethodName(Integer paymentMethod) {
        PaymentMethodEnum e = PaymentMethodEnum.getEnum(paymentMethod);
        return e == null ? null : e.getDesc();
    }

    public static BigDecimal sum(List<OutOrder> orders) {
        // Null order totals count as zero, and an empty list sums to zero.
        return orders.stream().map(o -> o.getTotalAmount() == null ? BigDecimal.ZERO : o.getTotalAmount()).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** 订单的收费项目：药品订单取处方药品，挂号订单为一条挂号，其余取诊疗明细（没有明细时按订单一条） */
    public List<QueryFeeDetailsListVo> items(OutOrder order) {
        List<QueryFeeDetailsListVo> items = new ArrayList<>();
        String typeName = orderTypeName(order.getOrderType());
        // The drug branch needs both a drug order type and a prescription number. A drug order
        // with no prescription number falls through to the later checks.
        if (DRUG_TYPES.contains(order.getOrderType()) && StringUtils.isNotEmpty(order.getPrescriptionNo())) {
            for (OutPrescriptionDrug drug : outPrescriptionDrugMapper.selectList(Wrappers.lambdaQuery(OutPrescriptionDrug.class)
                    .eq(OutPrescriptionDrug::getPrescriptionNo, order.getPrescriptionNo())
                    .eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue()))) {
                items.add(item(order, typeName, drug.getDrugName(), drug.getSpecification(), drug.getQuantity(),
                        drug.getQuantityUnit(), drug.getDrugPriceAmount(), drug.getTotalDrugAmount()));
            }
        } else if (OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(order.getOrderType())) {
            AdmissionEntity admission = admission(order.getTenantId(), order.getOutpatientNo());
            String name = admission == null || StringUtils.isEmpty(admission.getOutpatientTypeName()) ? typeName : admission.getOutpatientTypeName();
            // The line is named after the admission's outpatient type name, or after the order
            // type name when there is no admission or the name is empty. It has quantity 1, unit
            // "人次", and the order total as both the unit price and the line total.
            items.add(item(order, typeName, name, null, BigDecimal.ONE, "人次", order.getTotalAmount(), order.getTotalAmount()));
        } else if (StringUtils.isNotEmpty(order.getPrescriptionNo())) {
            // Treatment details are matched on outTreatmentId against the order's prescription
            // number.
            for (OutTreatmentDetails detail : outTreatmentDetailsMapper.selectList(Wrappers.lambdaQuery(OutTreatmentDetails.class)
                    .eq(OutTreatmentDetails::getOutTreatmentId, order.getPrescriptionNo()))) {
                items.add(item(order, typeName, detail.getTreatmentName(), null,
                        detail.getQuantity() == null ? null : new BigDecimal(detail.getQuantity()), null, detail.getUnitPriceAmount(), detail.getTotalAmount()));
            }
        }
        // This makes sure every order yields at least one line. For example, a drug order whose
        // prescription has no normal drug rows shows one line named after its type, with quantity
        // 1 and the order total.
        if (items.isEmpty()) {
            items.add(item(order, typeName, typeName, null, BigDecimal.ONE, null, order.getTotalAmount(), order.getTotalAmount()));
        }
        return items;
    }

    /**
     * Each line copies the order number and type, so lines built from several orders can still be
     * traced to their order.
     */
    private static QueryFeeDetailsListVo item(OutOrder order, String typeName, String name, String specification, BigDecimal quantity,
                                              String unit, BigDecimal unitPrice, BigDecimal totalAmount) {
        QueryFeeDetailsListVo vo = new QueryFeeDetailsListVo();
        vo.setOrderNo(order.getOrderNo());
        vo.setOrderType(order.getOrderType());
        vo.setOrderTypeName(typeName);
        vo.setItemName(name);
        vo.setSpecification(specification);
        vo.setQuantity(quantity);
        vo.setUnit(unit);
        vo.setUnitPrice(unitPrice);
        vo.setTotalAmount(totalAmount);
        return vo;
    }
}
