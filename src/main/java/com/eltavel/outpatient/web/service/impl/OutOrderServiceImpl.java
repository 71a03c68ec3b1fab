/*
 * Answers outpatient fee queries and confirms online payments. Order queries start from
 * normalOrders (NORMAL orders of a tenant, ascending id), and pendingOrders narrows them to the
 * PENDING payment statuses. feeDetails turns an admission and its orders into a header with count,
 * total and item list. Patient-based queries first resolve admissions through admissions(), newest
 * first. paymentOrderUpdate checks with the payment platform before marking the payment, its
 * orders and new per-order payment records as paid, all in one transaction.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.order.FeeManagemenDto;
import com.eltavel.outpatient.api.dto.order.PaymentOrderUpdateDTO;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.dto.order.QueryOrderDto;
import com.eltavel.outpatient.api.dto.order.SaveOrderDto;
import com.eltavel.outpatient.api.dto.pay.PaymentReturnDto;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentTypeEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.model.order.WisOutOrder;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeManagementVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderPaidItemsVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.web.manger.OrderPayManage;
import com.eltavel.outpatient.web.service.OutOrderService;
import com.github.pagehelper.PageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 门诊收费订单服务
 */
@Service
public class OutOrderServiceImpl implements OutOrderService {

    /** 待付款（含发起支付中）的支付状态 */
    static final List<Integer> PENDING = Arrays.asList(PaymentStatusEnum.PAYMENT_PENDING.getValue(),
            PaymentStatusEnum.PAYMENT_CONFIRMED.getValue(), PaymentStatusEnum.PAYMENT_REQUIRE_CUSTOMER_PASSWORD.getValue());

    /** 已支付（含部分退款）的支付状态 */
    static final List<Integer> PAID = Arrays.asList(PaymentStatusEnum.PAYMENT_COMPLETED.getValue(),
            PaymentStatusEnum.PAYMENT_PARTIAL_REFUND.getValue());

    @Autowired
    private OutOrderMapper outOrderMapper;

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    @Autowired
    private OutOrderPaymentRecordMapper outOrderPaymentRecordMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;

    @Autowired
    private OrderFeeItems orderFeeItems;

    @Autowired
    private OrderPayManage orderPayManage;

    @Override
    public void saveOrder(OrderTypeEnum orderTypeEnum, SaveOrderDto saveOrderDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OutOrder> getOrderListByPrescriptionNos(List<String> visitNoList, List<String> prescriptionNoList) {
        throw new UnsupportedOperationException();
    }

    /**
     * PageHelper.startPage pages only the next query run on this thread, so the mapper call must
     * follow it directly.
     */
    @Override
    public ResponseData<PageResult<QueryFeeManagementVo>> feeManagement(FeeManagemenDto dto) {
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        return ResponseData.success(PageResult.of(outOrderMapper.feeManagement(dto), dto.getCurrent(), dto.getSize()));
    }

    /**
     * 门诊号查询待收费详情
     */
    @Override
    public ResponseData<QueryFeeDetailsVo> queryFeeDetails(QueryFeeDetailsDto dto) {
        if (StringUtils.isEmpty(dto.getOutpatientNo())) {
            throw new BusinessException("门诊号不能为空！");
        }
        // The admission is checked first, so an unknown outpatient number fails before any order
        // query. Only orders still awaiting payment are listed.
        AdmissionEntity admission = orderFeeItems.admission(dto.getTenantId(), dto.getOutpatientNo());
        if (admission == null) {
            throw new BusinessException("找不到就诊记录！");
        }
        List<OutOrder> orders = outOrderMapper.selectList(pendingOrders(dto.getTenantId())
                .eq(OutOrder::getOutpatientNo, dto.getOutpatientNo()));
        return ResponseData.success(feeDetails(admission, orders));
    }

    /**
     * 根据患者查询待收费详情（患者所有就诊的待收费订单）
     */
    @Override
    public ResponseData<QueryFeeDetailsVo> queryFeeDetailsByPatientId(QueryFeeDetailsDto dto) {
        if (dto.getPatientId() == null) {
            throw new BusinessException("患者id不能为空！");
        }
        // Admissions come newest first, so the header below is filled from the latest visit, while
        // the orders cover every visit of the patient.
        List<AdmissionEntity> admissions = admissions(dto.getTenantId(), dto.getPatientId());
        if (admissions.isEmpty()) {
            throw new BusinessException("找不到就诊记录！");
        }
        List<String> outpatientNos = admissions.stream().map(AdmissionEntity::getOutpatientNo).collect(Collectors.toList());
        List<OutOrder> orders = outOrderMapper.selectList(pendingOrders(dto.getTenantId()).in(OutOrder::getOutpatientNo, outpatientNos));
        QueryFeeDetailsVo vo = feeDetails(admissions.get(0), orders);
        // The outpatient number copied from that one admission is cleared, because the orders may
        // span several visits.
        vo.setOutpatientNo(null);
        return ResponseData.success(vo);
    }

    @Override
    public ResponseData<List<QueryFeeDetailsVo>> queryFeeDetailsByPId(QueryFeeDetailsDto queryFeeDetailsDto) {
        throw new UnsupportedOperationException();
    }

    /**
     * 门诊号查询已支付详情：已支付（含部分退款）的支付单及其订单
     */
    @Override
    public ResponseData<List<QueryFeeOrderPaidItemsVo>> queryFeePaidDetails(QueryFeeDetailsDto dto) {
        if (StringUtils.isEmpty(dto.getOutpatientNo())) {
            throw new BusinessException("门诊号不能为空！");
        }
        // Only NORMAL payments that are paid or partly refunded are selected, with the latest
        // payment time first.
        List<OutOrderPayment> payments = outOrderPaymentMapper.selectList(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(OutOrderPayment::getTenantId, dto.getTenantId())
                .eq(OutOrderPayment::getOutpatientNo, dto.getOutpatientNo())
                .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .in(OutOrderPayment::getPaymentStatus, PAID)
                .orderByDesc(OutOrderPayment::getPaymentTime));
        List<QueryFeeOrderPaidItemsVo> result = new ArrayList<>();
        // Each payment gets readable method and status names, and its orders are fetched by pay
        // order number with one query per payment.
        for (OutOrderPayment payment : payments) {
            QueryFeeOrderPaidItemsVo vo = new QueryFeeOrderPaidItemsVo();
            BeanUtils.copyProperties(payment, vo);
            vo.setPaymentMethodName(OrderFeeItems.paymentMethodName(payment.getPaymentMethod()));
            vo.setPaymentStatusName(OrderFeeItems.paymentStatusName(payment.getPaymentStatus()));
            vo.setOrderList(orderFeeItems.orders(payment.getPayOrderNo()).stream().map(OrderFeeItems::toDetailsVo).collect(Collectors.toList()));
            result.add(vo);
        }
        return ResponseData.success(result);
    }

    /**
     * 根据订单号查询订单的收费项目
     */
    @Override
    public ResponseData<List<QueryFeeDetailsListVo>> queryFeeDetailsByProjectID(QueryFeeDetailsListDto dto) {
        if (StringUtils.isEmpty(dto.getOrderNo())) {
            throw new BusinessException("订单号不能为空！");
        }
        // The tenant filter is skipped when no tenant id is given. selectOne expects at most one
        // match, and MyBatis raises an exception if several rows share the order number.
        OutOrder order = outOrderMapper.selectOne(Wrappers.lambdaQuery(OutOrder.class)
                .eq(dto.getTenantId() != null, OutOrder::getTenantId, dto.getTenantId())
                .eq(OutOrder::getOrderNo, dto.getOrderNo()));
        if (order == null) {
            throw new BusinessException("找不到订单！");
        }
        return ResponseData.success(orderFeeItems.items(order));
    }

    @Override
    public List<QueryFeeDetailsListVo> queryFeeDetailsByOrderNo(List<String> orderNoList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<QueryFeeDetailsListVo> queryFeeItemByOrderNo(List<String> orderNoList) {
        throw new UnsupportedOperationException();
    }

    /**
     * 处方号（及门诊号）查询订单
     */
    @Override
    public ResponseData<List<OutOrder>> queryByPresNoAndOutNo(QueryOrderDto dto) {
        if (StringUtils.isEmpty(dto.getPrescriptionNo())) {
            throw new BusinessException("处方号不能为空！");
        }
        // Orders in any payment state are returned. The outpatient number narrows the match only
        // when given.
        return ResponseData.success(outOrderMapper.selectList(normalOrders(dto.getTenantId())
                .eq(OutOrder::getPrescriptionNo, dto.getPrescriptionNo())
                .eq(StringUtils.isNotEmpty(dto.getOutpatientNo()), OutOrder::getOutpatientNo, dto.getOutpatientNo())));
    }

    /**
     * 病历主id（及门诊号）查询订单：该病历下处方的订单
     */
    @Override
    public ResponseData<List<OutOrder>> queryByMainIdAndOutNo(QueryOrderDto dto) {
        if (StringUtils.isEmpty(dto.getMainId())) {
            throw new BusinessException("病历主id不能为空！");
        }
        // Collects the prescription numbers under the main id, then finds the orders of those
        // prescriptions.
        List<String> prescriptionNos = outPrescriptionMapper.selectList(Wrappers.lambdaQuery(OutPrescription.class)
                .eq(OutPrescription::getMainId, dto.getMainId())
                .eq(StringUtils.isNotEmpty(dto.getOutpatientNo()), OutPrescription::getOutpatientNo, dto.getOutpatientNo()))
                .stream().map(OutPrescription::getPrescriptionNo).collect(Collectors.toList());
        // Returning early avoids building an IN condition from an empty list.
        if (prescriptionNos.isEmpty()) {
            return ResponseData.success(Collections.emptyList());
        }
        return ResponseData.success(outOrderMapper.selectList(normalOrders(dto.getTenantId())
                .in(OutOrder::getPrescriptionNo, prescriptionNos)
                .eq(StringUtils.isNotEmpty(dto.getOutpatientNo()), OutOrder::getOutpatientNo, dto.getOutpatientNo())));
    }

    /**
     * 患者的待支付订单（自助机）：按就诊汇总
     */
    @Override
    public ResponseData<List<WisOutOrder>> queryByWaitPayByPatientId(Integer patientId, Integer hospitalId) {
        List<WisOutOrder> result = new ArrayList<>();
        // hospitalId serves as the tenant id. Each admission of the patient, newest first, yields
        // one entry with its pending orders, count and total. Visits with no pending orders are
        // skipped, so a patient with nothing to pay, or a null patient id, gets an empty list.
        for (AdmissionEntity admission : admissions(hospitalId, patientId)) {
            List<OutOrder> orders = outOrderMapper.selectList(pendingOrders(hospitalId).eq(OutOrder::getOutpatientNo, admission.getOutpatientNo()));
            if (orders.isEmpty()) {
                continue;
            }
            WisOutOrder wis = new WisOutOrder();
            BeanUtils.copyProperties(admission, wis);
            wis.setOrderCount(orders.size());
            wis.setTotalAmount(OrderFeeItems.sum(orders));
            wis.setOrderList(orders.stream().map(OrderFeeItems::toDetailsVo).collect(Collectors.toList()));
            result.add(wis);
        }
        return ResponseData.success(result);
    }

    /**
     * 按订单号（或处方/申请单号）查询待收费详情
     */
    @Override
    public ResponseData<QueryFeeDetailsVo> wisQueryFeeDetailsByOrderNo(QueryFeeDetailsDto dto) {
        if (StringUtils.isEmpty(dto.getOrderNo())) {
            throw new BusinessException("订单号不能为空！");
        }
        // The value may be either an order number or a prescription number. The OR is grouped, so
        // the tenant, status and pending filters still apply to both branches.
        List<OutOrder> orders = outOrderMapper.selectList(pendingOrders(dto.getTenantId())
                .and(w -> w.eq(OutOrder::getOrderNo, dto.getOrderNo()).or().eq(OutOrder::getPrescriptionNo, dto.getOrderNo())));
        if (orders.isEmpty()) {
            throw new BusinessException("找不到待收费订单！");
        }
        // The header comes from the admission of the first order, the one with the lowest id. If
        // that lookup finds nothing, feeDetails leaves the header empty, which is why the
        // outpatient number is set from the order afterwards.
        AdmissionEntity admission = orderFeeItems.admission(dto.getTenantId(), orders.get(0).getOutpatientNo());
        QueryFeeDetailsVo vo = feeDetails(admission, orders);
        vo.setOutpatientNo(orders.get(0).getOutpatientNo());
        return ResponseData.success(vo);
    }

    /**
     * 微信（工行预支付）支付后更新订单状态：向支付平台查询交易，平台确认已支付时才把支付单及其订单置为已支付
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData paymentOrderUpdate(PaymentOrderUpdateDTO dto) {
        // A completed payment gets its own message. Any other status outside PENDING, such as
        // partly refunded, is rejected before the platform is asked.
        OutOrderPayment payment = orderFeeItems.normalPayment(dto.getPayOrderNo());
        if (PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(payment.getPaymentStatus())) {
            throw new BusinessException("该支付单已支付！");
        }
        if (!PENDING.contains(payment.getPaymentStatus())) {
            throw new BusinessException("当前支付状态不可更新为已支付！");
        }
        // Both the platform's return code and its trade status must be SUCCESS. Otherwise nothing
        // is written.
        PaymentReturnDto trade = orderPayManage.queryTrade(payment.getPayOrderNo());
        if (!"SUCCESS".equals(trade.getReturnCode()) || !"SUCCESS".equals(trade.getTradeStatus())) {
            throw new BusinessException("支付平台未确认支付！");
        }
        Date now = new Date();
        // The payment becomes a completed online payment. The method falls back to
        // PAY_WECHAT_PAYMENT_CODE only when none was recorded, the actual payment equals the
        // total, and the platform trade number becomes the transaction number.
        payment.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        payment.setPaymentType(PaymentTypeEnum.ONLINE_PAYMENT.getValue());
        if (payment.getPaymentMethod() == null) {
            payment.setPaymentMethod(PaymentMethodEnum.PAY_WECHAT_PAYMENT_CODE.getValue());
        }
        payment.setActualPayment(payment.getTotalAmount());
        payment.setPaymentTime(now);
        payment.setPaymentTransactionNo(trade.getTradeNo());
        payment.setPaymentExpirationTime(null);
        outOrderPaymentMapper.updateById(payment);
        List<OutOrder> orders = orderFeeItems.orders(payment.getPayOrderNo());
        List<OutOrderPaymentRecord> records = new ArrayList<>();
        // Every order under the pay order number becomes completed with actual payment equal to
        // its total, and gets exactly one payment record.
        for (OutOrder order : orders) {
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            order.setActualPayment(order.getTotalAmount());
            outOrderMapper.updateById(order);
            OutOrderPaymentRecord record = new OutOrderPaymentRecord();
            // The record starts as a copy of the payment. Its copied id is nulled so the insert
            // makes a new row, and the order's amounts replace the payment's, with quantity fixed
            // at 1.
            BeanUtils.copyProperties(payment, record);
            record.setId(null);
            record.setOrderNo(order.getOrderNo());
            record.setTransactionNumber(trade.getTradeNo());
            record.setOperationType(OperationTypeEnum.PAYMENT.getValue());
            record.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            record.setQuantity(1);
            record.setAmount(order.getAmount());
            record.setTotalAmount(order.getTotalAmount());
            record.setActualPayment(order.getTotalAmount());
            records.add(record);
        }
        // The records are written in one batch after the loop. A failure here also rolls back the
        // payment and order updates above.
        outOrderPaymentRecordMapper.batchInsert(records);
        return ResponseData.success("更新成功");
    }

    @Override
    public ResponseData<QueryFeeDetailsVo> queryItemInfoByOutpatientNo(QueryFeeDetailsDto queryFeeDetailsDto) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each call builds a fresh wrapper, so callers can append conditions without affecting other
     * queries.
     */
    private LambdaQueryWrapper<OutOrder> normalOrders(Integer tenantId) {
        return Wrappers.lambdaQuery(OutOrder.class)
                .eq(tenantId != null, OutOrder::getTenantId, tenantId)
                .eq(OutOrder::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .orderByAsc(OutOrder::getId);
    }

    private LambdaQueryWrapper<OutOrder> pendingOrders(Integer tenantId) {
        return normalOrders(tenantId).in(OutOrder::getPaymentStatus, PENDING);
    }

    /**
     * A null patient id returns an empty list without querying. The tenant condition applies only
     * when a tenant id is given.
     */
    private List<AdmissionEntity> admissions(Integer tenantId, Integer patientId) {
        if (patientId == null) {
            return Collections.emptyList();
        }
        return admissionMapper.selectList(Wrappers.lambdaQuery(AdmissionEntity.class)
                .eq(tenantId != null, AdmissionEntity::getTenantId, tenantId)
                .eq(AdmissionEntity::getPatientId, patientId)
                .orderByDesc(AdmissionEntity::getId));
    }

    /**
     * Header fields are copied only when an admission is present. Count, total and item list
     * always come from the orders, so an empty list gives count 0.
     */
    private static QueryFeeDetailsVo feeDetails(AdmissionEntity admission, List<OutOrder> orders) {
        QueryFeeDetailsVo vo = new QueryFeeDetailsVo();
        if (admission != null) {
            BeanUtils.copyProperties(admission, vo);
        }
        vo.setOrderCount(orders.size());
        vo.setTotalAmount(OrderFeeItems.sum(orders));
        vo.setOrderList(orders.stream().map(OrderFeeItems::toDetailsVo).collect(Collectors.toList()));
        return vo;
    }
}
