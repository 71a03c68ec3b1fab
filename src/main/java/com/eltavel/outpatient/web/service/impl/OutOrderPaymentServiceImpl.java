/*
 * Reads and summarises payments, where each payment covers the orders that share its pay order
 * number, together with their payment and refund records. Lookups by pay order number go through
 * payment(), which requires the number and filters by tenant only when one is given. Order lists,
 * fee items and display names come from orderFeeItems and are mapped onto response objects. The
 * summary endpoints fold rows into BigDecimal totals: paymentRecordsByDept pivots grouped amounts
 * into fixed fee columns, and outpatientDaySettlement splits paid payments into self-pay and
 * insured sums. changeRemarks is the only method here that writes.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.dto.order.PaymentRecordsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.sysModel.respones.SysUserVo;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;
import com.eltavel.outpatient.api.vo.order.FeeDetail;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.order.PaymentDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsPrintVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecords;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsDetails;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsVo;
import com.eltavel.outpatient.api.vo.order.RegCountRes;
import com.eltavel.outpatient.api.vo.order.SelfSettlementRes;
import com.eltavel.outpatient.api.vo.order.TotalSettlementRes;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;
import com.eltavel.outpatient.web.service.OutOrderPaymentService;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 门诊支付单 / 支付记录服务
 */
@Service
public class OutOrderPaymentServiceImpl implements OutOrderPaymentService {

    /** 部门/医生汇总的列：订单类型 -> 列名（其余类型计入 qiTa） */
    private static final Map<String, String> GROUP_COLUMNS = new HashMap<>();

    static {
        // Keys are order type values as strings, because paymentRecordsByDept looks them up with
        // String.valueOf of each row's orderType.
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue(), "guaHao");
        GROUP_COLUMNS.put(OrderTypeEnum.PRESCRIPTION_WESTERN_MEDICINE_ORDERS.getValue(), "xiYao");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_TRADITIONAL_ORDERS.getValue(), "zhongCaoYao");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_CHINESE_PATENT_DRUG_ORDERS.getValue(), "zhongChengYao");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue(), "jianYan");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue(), "jianCha");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_TREATMENT_ORDERS.getValue(), "zhiLiao");
        GROUP_COLUMNS.put(OrderTypeEnum.REGISTERED_OPERATION_ORDERS.getValue(), "shouShu");
    }

    /**
     * Fixes the key order of every pivot row built by emptyGroupRow. It must contain every value
     * of GROUP_COLUMNS plus qiTa, because paymentRecordsByDept adds to whatever value the column
     * already holds.
     */
    private static final List<String> GROUP_COLUMN_ORDER = Arrays.asList("guaHao", "xiYao", "zhongCaoYao", "zhongChengYao",
            "jianYan", "jianCha", "zhiLiao", "shouShu", "qiTa");

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    @Autowired
    private OutOrderPaymentRecordMapper outOrderPaymentRecordMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * Shared with the medical record service; here it supplies orders, fee items and admissions,
     * plus static name formatters.
     */
    @Autowired
    private OrderFeeItems orderFeeItems;

    /**
     * 收费记录：支付单分页，每单带订单明细
     */
    @Override
    public ResponseData<PageResult<QueryPaymentRecords>> paymentRecords(PaymentRecordsDto dto) {
        // Only normal-status payments of the tenant are selected, and every other filter applies
        // only when its value is present. A start day gets 00:00:00 appended and an end day
        // 23:59:59, so both boundary days are included in full.
        LambdaQueryWrapper<OutOrderPayment> qw = Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(OutOrderPayment::getTenantId, dto.getTenantId())
                .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .eq(StringUtils.isNotEmpty(dto.getPayOrderNo()), OutOrderPayment::getPayOrderNo, dto.getPayOrderNo())
                .eq(StringUtils.isNotEmpty(dto.getOutpatientNo()), OutOrderPayment::getOutpatientNo, dto.getOutpatientNo())
                .like(StringUtils.isNotEmpty(dto.getPatientName()), OutOrderPayment::getPatientName, dto.getPatientName())
                .eq(dto.getPaymentMethod() != null, OutOrderPayment::getPaymentMethod, dto.getPaymentMethod())
                .eq(dto.getPaymentStatus() != null, OutOrderPayment::getPaymentStatus, dto.getPaymentStatus())
                .eq(dto.getCheckerId() != null, OutOrderPayment::getCheckerId, dto.getCheckerId())
                .ge(StringUtils.isNotEmpty(dto.getStartTime()), OutOrderPayment::getPaymentTime, dto.getStartTime() + " 00:00:00")
                .le(StringUtils.isNotEmpty(dto.getEndTime()), OutOrderPayment::getPaymentTime, dto.getEndTime() + " 23:59:59")
                .orderByDesc(OutOrderPayment::getPaymentTime, OutOrderPayment::getId);
        // startPage sits directly before selectList because PageHelper pages only the next query.
        // The order lookups made inside the loop are not paged.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<OutOrderPayment> payments = outOrderPaymentMapper.selectList(qw);
        List<QueryPaymentRecords> records = new ArrayList<>();
        for (OutOrderPayment payment : payments) {
            QueryPaymentRecords record = new QueryPaymentRecords();
            // paymentMethod is left out of the copy because the record carries the method's
            // display name, which is set next.
            BeanUtils.copyProperties(payment, record, "paymentMethod");
            record.setPaymentMethod(OrderFeeItems.paymentMethodName(payment.getPaymentMethod()));
            record.setPaymentStatusName(OrderFeeItems.paymentStatusName(payment.getPaymentStatus()));
            SettlementMethodEnum settlement = SettlementMethodEnum.getValueEnum(payment.getSettlementMethod());
            record.setSettlementMethodName(settlement == null ? null : settlement.getDesc());
            // Runs one order query per payment on the page.
            record.setDetailsList(orderFeeItems.orders(payment.getPayOrderNo()).stream().map(OrderFeeItems::toDetailsVo).collect(Collectors.toList()));
            records.add(record);
        }
        return ResponseData.success(PageResult.of(payments, records, dto.getCurrent(), dto.getSize()));
    }

    /**
     * 收费项目明细：支付记录分页
     */
    @Override
    public ResponseData<PageResult<QueryPaymentRecordsDetails>> paymentRecordsDetails(PaymentRecordsDto dto) {
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        // Filtering is done entirely by the mapper query, which receives the whole DTO; names are
        // then filled in row by row.
        List<QueryPaymentRecordsDetails> list = outOrderPaymentRecordMapper.queryPaymentRecordsDetails(dto);
        for (QueryPaymentRecordsDetails d : list) {
            d.setOrderTypeName(OrderFeeItems.orderTypeName(d.getOrderType()));
            d.setPaymentMethodName(OrderFeeItems.paymentMethodName(d.getPaymentMethod()));
            d.setPaymentStatusName(OrderFeeItems.paymentStatusName(d.getPaymentStatus()));
            d.setOperationTypeName(operationTypeName(d.getOperationType()));
        }
        return ResponseData.success(PageResult.of(list, dto.getCurrent(), dto.getSize()));
    }

    /**
     * 收费记录汇总（按科室，groupType 为 doctor 时按医生）：一条记录，data 为每组一行（各费用列与合计），total 为合计行
     */
    @Override
    public ResponseData<PageResult<Map<String, Object>>> paymentRecordsByDept(PaymentRecordsDto dto) {
        // Any groupType other than exactly "doctor", including null, groups by department.
        boolean byDoctor = "doctor".equals(dto.getGroupType());
        // Insertion order keeps groups in the order their names first appear in the mapper's rows.
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        Map<String, Object> total = emptyGroupRow();
        // The total row carries its label under the same key as the group names, so it lines up
        // with the data rows.
        total.put(byDoctor ? "doctorName" : "deptName", "合计");
        for (Map<String, Object> row : outOrderPaymentRecordMapper.queryPaymentByGroup(dto)) {
            // String.valueOf turns a null group name into the text "null", so rows without a group
            // collect under that one key.
            String name = String.valueOf(row.get("groupName"));
            // A group row is created the first time its name appears. In doctor mode, the
            // department is taken from that first row only.
            Map<String, Object> group = groups.computeIfAbsent(name, n -> {
                Map<String, Object> g = emptyGroupRow();
                g.put(byDoctor ? "doctorName" : "deptName", n);
                if (byDoctor) {
                    g.put("deptName", row.get("deptName"));
                }
                return g;
            });
            // Unmapped order types, including a null type, which becomes the text "null", fall
            // into qiTa.
            String column = GROUP_COLUMNS.getOrDefault(String.valueOf(row.get("orderType")), "qiTa");
            // The amount is parsed from its string form, so the mapper may return any numeric
            // type; a null amount becomes the text "null" and fails to parse.
            BigDecimal amount = new BigDecimal(String.valueOf(row.get("amount")));
            // Each amount is added to both its group row and the total row, in its fee column and
            // in the row total. For example, rows (A, a type mapped to guaHao, 10) and (A,
            // unmapped type, 5) give A guaHao 10, qiTa 5, total 15, and the total row gets the
            // same increments.
            for (Map<String, Object> target : Arrays.asList(group, total)) {
                target.put(column, ((BigDecimal) target.get(column)).add(amount));
                target.put("total", ((BigDecimal) target.get("total")).add(amount));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", new ArrayList<>(groups.values()));
        result.put("total", total);
        // The whole report is wrapped as a single record on a single page, so total and pages are
        // fixed at 1 whatever the number of groups.
        PageResult<Map<String, Object>> pageResult = new PageResult<>(1, 1);
        pageResult.setTotal(1);
        pageResult.setPages(1);
        pageResult.setRecords(Collections.singletonList(result));
        return ResponseData.success(pageResult);
    }

    /**
     * 收费记录筛选下拉框：支付方式、支付状态、本租户收费员
     */
    @Override
    public ResponseData<QueryPaymentRecordsVo> paymentRecordsDetails(QueryFeeDetailsListDto dto) {
        QueryPaymentRecordsVo vo = new QueryPaymentRecordsVo();
        vo.setPaymentMethodList(Arrays.stream(PaymentMethodEnum.values()).map(e -> option(e.getDesc(), e.getValue())).collect(Collectors.toList()));
        vo.setPaymentStatusList(Arrays.stream(PaymentStatusEnum.values()).map(e -> option(e.getDesc(), e.getValue())).collect(Collectors.toList()));
        // Collector options come from getTollCollector, that is, from people recorded on payments.
        vo.setCheckerList(getTollCollector(dto.getTenantId()).stream().map(u -> option(u.getUserName(), u.getId())).collect(Collectors.toList()));
        return ResponseData.success(vo);
    }

    /**
     * 支付结果详情
     */
    @Override
    public ResponseData<PayVo> paymentDetails(QueryFeeDetailsListDto dto) {
        // Returned for a payment in any status, with the operation type always set to payment.
        OutOrderPayment payment = payment(dto);
        PayVo payVo = new PayVo();
        BeanUtils.copyProperties(payment, payVo);
        payVo.setName(payment.getPatientName());
        payVo.setTransactionNumber(payment.getPaymentTransactionNo());
        payVo.setOperationType(OperationTypeEnum.PAYMENT.getValue());
        return ResponseData.success(payVo);
    }

    /**
     * 已支付的支付单（订单信息）
     */
    @Override
    public ResponseData<PaymentDetailsVo> queryPaymentOrder(QueryFeeDetailsListDto dto) {
        OutOrderPayment payment = payment(dto);
        // Only statuses listed in OutOrderServiceImpl.PAID pass; all others are rejected.
        if (!OutOrderServiceImpl.PAID.contains(payment.getPaymentStatus())) {
            throw new BusinessException("该支付单未支付！");
        }
        return ResponseData.success(paymentDetailsVo(payment));
    }

    /**
     * 待支付的支付单（待付款、发起支付中）：按支付单号、门诊号取，都没给时取本租户最近的一张
     */
    @Override
    public ResponseData<PaymentDetailsVo> queryPendingPaymentOrder(QueryFeeDetailsListDto dto) {
        // Every filter except status is optional. With neither pay order number nor outpatient
        // number, the newest pending payment of the tenant is returned, and with no tenant either,
        // the newest pending payment overall.
        OutOrderPayment payment = outOrderPaymentMapper.selectOne(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(dto.getTenantId() != null, OutOrderPayment::getTenantId, dto.getTenantId())
                .eq(StringUtils.isNotEmpty(dto.getPayOrderNo()), OutOrderPayment::getPayOrderNo, dto.getPayOrderNo())
                .eq(StringUtils.isNotEmpty(dto.getOutpatientNo()), OutOrderPayment::getOutpatientNo, dto.getOutpatientNo())
                .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .in(OutOrderPayment::getPaymentStatus, OutOrderServiceImpl.PENDING)
                .orderByDesc(OutOrderPayment::getId)
                .last("LIMIT 1"));
        if (payment == null) {
            throw new BusinessException("没有待支付的支付单！");
        }
        return ResponseData.success(paymentDetailsVo(payment));
    }

    /**
     * 支付单的收费记录：支付单、订单、支付/退款记录
     */
    @Override
    public ResponseData<QueryPaymentRecordDetailsVo> paymentRecordDetails(QueryFeeDetailsListDto dto) {
        OutOrderPayment payment = payment(dto);
        // Name fields are set on the entity itself, which is then returned as part of the
        // response.
        payment.setPaymentStatusStr(OrderFeeItems.paymentStatusName(payment.getPaymentStatus()));
        payment.setPaymentMethodName(OrderFeeItems.paymentMethodName(payment.getPaymentMethod()));
        List<OutOrder> orders = orderFeeItems.orders(payment.getPayOrderNo());
        orders.forEach(o -> o.setPaymentStatusStr(OrderFeeItems.paymentStatusName(o.getPaymentStatus())));
        // Records are matched by order number across all the payment's orders and listed in id
        // order. With no orders, the query is skipped.
        List<OutOrderPaymentRecord> records = orders.isEmpty() ? new ArrayList<>()
                : outOrderPaymentRecordMapper.selectList(Wrappers.lambdaQuery(OutOrderPaymentRecord.class)
                .in(OutOrderPaymentRecord::getOrderNo, orders.stream().map(OutOrder::getOrderNo).collect(Collectors.toList()))
                .orderByAsc(OutOrderPaymentRecord::getId));
        records.forEach(OutOrderPaymentServiceImpl::describe);
        QueryPaymentRecordDetailsVo vo = new QueryPaymentRecordDetailsVo();
        vo.setPayment(payment);
        vo.setOrderList(orders);
        vo.setRecordList(records);
        return ResponseData.success(vo);
    }

    /**
     * 修改支付单备注
     */
    @Override
    public ResponseData<String> changeRemarks(QueryFeeDetailsListDto dto) {
        OutOrderPayment payment = payment(dto);
        // A fresh entity holding only id and remark is passed to updateById, which by default
        // skips null fields, so no other column is touched. A null remark is stored as empty text
        // so that it still clears the column.
        OutOrderPayment update = new OutOrderPayment();
        update.setId(payment.getId());
        update.setRemark(dto.getRemark() == null ? "" : dto.getRemark());
        outOrderPaymentMapper.updateById(update);
        return ResponseData.success("修改成功");
    }

    /**
     * 门诊日结：收费员（为空时全部）在结算区间内已支付的支付单汇总
     */
    @Override
    public ResponseData<OutpatientDaySettlementVo> outpatientDaySettlement(OutpatientDaySettlementDto dto) {
        // Missing bounds default to the whole current day. Supplied bounds are used as complete
        // datetime strings, not widened to whole days as in paymentRecords.
        String start = StringUtils.isEmpty(dto.getStartTime()) ? DateUtil.today() + " 00:00:00" : dto.getStartTime();
        String end = StringUtils.isEmpty(dto.getEndTime()) ? DateUtil.today() + " 23:59:59" : dto.getEndTime();
        // Bounds are compared as text, which orders correctly only when both use the same
        // zero-padded yyyy-MM-dd HH:mm:ss layout.
        if (start.compareTo(end) > 0) {
            throw new BusinessException("开始时间不能晚于结束时间！");
        }
        List<OutOrderPayment> payments = outOrderPaymentMapper.selectList(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(OutOrderPayment::getTenantId, dto.getTenantId())
                .eq(dto.getCheckerId() != null, OutOrderPayment::getCheckerId, dto.getCheckerId())
                .eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .in(OutOrderPayment::getPaymentStatus, OutOrderServiceImpl.PAID)
                .between(OutOrderPayment::getPaymentTime, start, end));
        // Keyed by pay order number, with the first payment winning on duplicates. A later
        // duplicate still counts in the payment totals but is not used for the self-pay check of
        // its orders.
        Map<String, OutOrderPayment> byNo = payments.stream().collect(Collectors.toMap(OutOrderPayment::getPayOrderNo, Function.identity(), (a, b) -> a));
        // Only paid orders of the selected payments enter the fee breakdown; with no payments the
        // IN query is skipped.
        List<OutOrder> orders = byNo.isEmpty() ? new ArrayList<>() : outOrderMapper.selectList(Wrappers.lambdaQuery(OutOrder.class)
                .in(OutOrder::getPayOrderNo, byNo.keySet())
                .in(OutOrder::getPaymentStatus, OutOrderServiceImpl.PAID));

        FeeDetail feeDetail = new FeeDetail();
        // The breakdown fills three order types only; paid orders of other types add to no field
        // here.
        feeDetail.setGuaHao(amountOf(orders, OrderTypeEnum.REGISTERED_ORDINARY_ORDERS));
        feeDetail.setJianYan(amountOf(orders, OrderTypeEnum.REGISTERED_INSPECTION_ORDERS));
        feeDetail.setJianCha(amountOf(orders, OrderTypeEnum.REGISTERED_INSPECT_ORDERS));

        RegCountRes regCountRes = new RegCountRes();
        regCountRes.setPayCost(BigDecimal.ZERO);
        regCountRes.setPubCost(BigDecimal.ZERO);
        regCountRes.setIndustrialInjuryCost(BigDecimal.ZERO);
        regCountRes.setOther(BigDecimal.ZERO);
        // Registration amounts are split by how their payment was settled: self-pay adds to
        // payCost and any other settlement to pubCost. industrialInjuryCost and other stay zero.
        for (OutOrder o : orders) {
            if (OrderTypeEnum.REGISTERED_ORDINARY_ORDERS.getValue().equals(o.getOrderType())) {
                boolean self = isSelfPay(byNo.get(o.getPayOrderNo()));
                BigDecimal amount = actual(o.getActualPayment());
                if (self) {
                    regCountRes.setPayCost(regCountRes.getPayCost().add(amount));
                } else {
                    regCountRes.setPubCost(regCountRes.getPubCost().add(amount));
                }
            }
        }

        List<OutOrderPayment> selfPayments = payments.stream().filter(this::isSelfPay).collect(Collectors.toList());
        List<OutOrderPayment> hsPayments = payments.stream().filter(p -> !isSelfPay(p)).collect(Collectors.toList());
        TotalHsSettlmentRes hs = new TotalHsSettlmentRes();
        // Insured sums use totalAmount and pubCost, while the self-pay and overall sums use
        // actualPayment. For example, an insured payment with total 100, pub cost 70 and actual 30
        // adds 100 and 70 to the insured sums and 30 to the overall amount.
        hs.setMedfeeSumamt(hsPayments.stream().map(p -> actual(p.getTotalAmount())).reduce(BigDecimal.ZERO, BigDecimal::add));
        hs.setFundPaySumamt(hsPayments.stream().map(p -> actual(p.getPubCost())).reduce(BigDecimal.ZERO, BigDecimal::add));
        hs.setAcctPay(BigDecimal.ZERO);
        hs.setFixmedinsSetlCnt(hsPayments.size());
        SelfSettlementRes self = new SelfSettlementRes();
        self.setSelfCount(selfPayments.size());
        self.setSelfAmount(selfPayments.stream().map(p -> actual(p.getActualPayment())).reduce(BigDecimal.ZERO, BigDecimal::add));
        TotalSettlementRes total = new TotalSettlementRes();
        total.setTotalCount(payments.size());
        total.setTotalAmount(payments.stream().map(p -> actual(p.getActualPayment())).reduce(BigDecimal.ZERO, BigDecimal::add));

        OutpatientDaySettlementVo vo = new OutpatientDaySettlementVo();
        vo.setNo("RJ" + DateUtil.format(new Date(), "yyyyMMddHHmmss"));
        vo.setCheckerId(dto.getCheckerId());
        // The collector name is taken from the first payment, and only when filtering by one
        // collector; otherwise it is null.
        vo.setCheckerName(dto.getCheckerId() == null || payments.isEmpty() ? null : payments.get(0).getCheckerName());
        vo.setStartTime(start);
        vo.setCheckoutTime(end);
        vo.setFeeDetail(feeDetail);
        vo.setRegCountRes(regCountRes);
        vo.setTotalHsSettlmentRes(hs);
        vo.setSelfSettlementRes(self);
        vo.setTotalSettlementRes(total);
        return ResponseData.success(vo);
    }

    /**
     * 缴费凭证打印：支付单的每个收费项目（药品、诊疗明细、挂号）
     */
    @Override
    public ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemDetailsPrint(QueryFeeDetailsListDto dto) {
        OutOrderPayment payment = payment(dto);
        List<QueryFeeDetailsListVo> items = new ArrayList<>();
        // One line per fee item, drawn from every order of the payment in order sequence.
        orderFeeItems.orders(payment.getPayOrderNo()).forEach(o -> items.addAll(orderFeeItems.items(o)));
        return ResponseData.success(printVo(payment, items));
    }

    /**
     * 缴费凭证打印：支付单的每张订单一行（复合项目）
     */
    @Override
    public ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemPrint(QueryFeeDetailsListDto dto) {
        OutOrderPayment payment = payment(dto);
        List<QueryFeeDetailsListVo> items = new ArrayList<>();
        // One summary line per order, with quantity one and unit price equal to the order total.
        // For example, an order of 35.00 prints as 1 at 35.00 for 35.00.
        for (OutOrder o : orderFeeItems.orders(payment.getPayOrderNo())) {
            QueryFeeDetailsListVo item = new QueryFeeDetailsListVo();
            item.setOrderNo(o.getOrderNo());
            item.setOrderType(o.getOrderType());
            item.setOrderTypeName(OrderFeeItems.orderTypeName(o.getOrderType()));
            item.setItemName(item.getOrderTypeName());
            item.setQuantity(BigDecimal.ONE);
            item.setUnitPrice(o.getTotalAmount());
            item.setTotalAmount(o.getTotalAmount());
            items.add(item);
        }
        return ResponseData.success(printVo(payment, items));
    }

    /**
     * 按交易号查询支付记录（type 为租户）
     */
    @Override
    public ResponseData queryRecordByNumber(String transactionNumber, Integer tenantId) {
        if (StringUtils.isEmpty(transactionNumber)) {
            throw new BusinessException("交易号不能为空！");
        }
        LambdaQueryWrapper<OutOrderPaymentRecord> qw = Wrappers.lambdaQuery(OutOrderPaymentRecord.class)
                .eq(OutOrderPaymentRecord::getTransactionNumber, transactionNumber)
                .orderByAsc(OutOrderPaymentRecord::getId);
        // With a tenant, records are limited to that tenant's orders through a subquery; with a
        // null tenant, records of every tenant match.
        if (tenantId != null) {
            qw.inSql(OutOrderPaymentRecord::getOrderNo, "SELECT order_no FROM out_order WHERE tenant_id = " + tenantId);
        }
        List<OutOrderPaymentRecord> records = outOrderPaymentRecordMapper.selectList(qw);
        if (records.isEmpty()) {
            throw new BusinessException("找不到该交易号的支付记录！");
        }
        records.forEach(OutOrderPaymentServiceImpl::describe);
        return ResponseData.success(records);
    }

    /**
     * 本租户收过费的收费员
     */
    @Override
    public List<SysUserVo> getTollCollector(Integer hospitalId) {
        QueryWrapper<OutOrderPayment> qw = new QueryWrapper<>();
        // Selects distinct collector id and name pairs from payments in any status, for all
        // tenants when the id is null, and skips rows with no collector. One collector recorded
        // under two names appears twice.
        qw.select("DISTINCT checker_id, checker_name").eq(hospitalId != null, "tenant_id", hospitalId)
                .isNotNull("checker_id").orderByAsc("checker_id");
        List<SysUserVo> users = new ArrayList<>();
        for (OutOrderPayment p : outOrderPaymentMapper.selectList(qw)) {
            SysUserVo user = new SysUserVo();
            user.setId(p.getCheckerId());
            user.setUserName(p.getCheckerName());
            users.add(user);
        }
        return users;
    }

    private OutOrderPayment payment(QueryFeeDetailsListDto dto) {
        // Shared lookup for the pay-order endpoints. A blank number is rejected, the tenant is
        // applied only when given, LIMIT 1 picks one row on duplicates, and a missing payment
        // raises a business error, so callers never receive null.
        if (StringUtils.isEmpty(dto.getPayOrderNo())) {
            throw new BusinessException("支付单号不能为空！");
        }
        OutOrderPayment payment = outOrderPaymentMapper.selectOne(Wrappers.lambdaQuery(OutOrderPayment.class)
                .eq(dto.getTenantId() != null, OutOrderPayment::getTenantId, dto.getTenantId())
                .eq(OutOrderPayment::getPayOrderNo, dto.getPayOrderNo())
                .last("LIMIT 1"));
        if (payment == null) {
            throw new BusinessException("找不到支付单！");
        }
        return payment;
    }

    /** 支付记录的支付状态、支付方式、操作类型名称 */
    private static void describe(OutOrderPaymentRecord record) {
        record.setPaymentStatusName(OrderFeeItems.paymentStatusName(record.getPaymentStatus()));
        record.setPaymentMethodName(OrderFeeItems.paymentMethodName(record.getPaymentMethod()));
        record.setOperationTypeName(operationTypeName(record.getOperationType()));
    }

    /** 操作类型名称：支付，其余为退款 */
    private static String operationTypeName(Integer operationType) {
        return OperationTypeEnum.PAYMENT.getValue().equals(operationType) ? "支付" : "退款";
    }

    private PaymentDetailsVo paymentDetailsVo(OutOrderPayment payment) {
        PaymentDetailsVo vo = new PaymentDetailsVo();
        BeanUtils.copyProperties(payment, vo);
        vo.setPaymentStatusName(OrderFeeItems.paymentStatusName(payment.getPaymentStatus()));
        vo.setPaymentMethodName(OrderFeeItems.paymentMethodName(payment.getPaymentMethod()));
        // Orders are fetched fresh for the payment and mapped to detail objects; this is shared by
        // the paid and pending lookups.
        vo.setOrderList(orderFeeItems.orders(payment.getPayOrderNo()).stream().map(OrderFeeItems::toDetailsVo).collect(Collectors.toList()));
        return vo;
    }

    private QueryPaymentRecordDetailsPrintVo printVo(OutOrderPayment payment, List<QueryFeeDetailsListVo> items) {
        QueryPaymentRecordDetailsPrintVo vo = new QueryPaymentRecordDetailsPrintVo();
        BeanUtils.copyProperties(payment, vo);
        vo.setPaymentMethodName(OrderFeeItems.paymentMethodName(payment.getPaymentMethod()));
        // Department and doctor come from the visit's admission and stay unset when none is found.
        AdmissionEntity admission = orderFeeItems.admission(payment.getTenantId(), payment.getOutpatientNo());
        if (admission != null) {
            vo.setDeptName(admission.getDeptName());
            vo.setDoctorName(admission.getDoctorName());
        }
        vo.setItemList(items);
        return vo;
    }

    /**
     * A missing payment or a missing settlement method counts as self-pay, so such cases land in
     * the self-pay sums.
     */
    private boolean isSelfPay(OutOrderPayment payment) {
        return payment == null || payment.getSettlementMethod() == null
                || SettlementMethodEnum.STATUS_SELF_PAY.getValue().equals(payment.getSettlementMethod());
    }

    private static BigDecimal amountOf(List<OutOrder> orders, OrderTypeEnum type) {
        // Null actual payments count as zero through actual().
        return orders.stream().filter(o -> type.getValue().equals(o.getOrderType()))
                .map(o -> actual(o.getActualPayment())).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static BigDecimal actual(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    /**
     * Every fee column and the total start at BigDecimal zero, in GROUP_COLUMN_ORDER. The
     * additions in paymentRecordsByDept rely on this, and it fixes the key order clients see.
     */
    private static Map<String, Object> emptyGroupRow() {
        Map<String, Object> row = new LinkedHashMap<>();
        GROUP_COLUMN_ORDER.forEach(c -> row.put(c, BigDecimal.ZERO));
        row.put("total", BigDecimal.ZERO);
        return row;
    }

    /**
     * Builds a dropdown entry as an ordered label/value map.
     */
    private static Map<String, Object> option(String label, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("label", label);
        map.put("value", value);
        return map;
    }

}
