/*
 * Handles the daily checkout of one operator in one tenant. Each checkout covers one closing date,
 * queried as the range from that day to the next. pendingBillingInformation shows the day's
 * amounts grouped by order type and by payment method, with totals, and writes nothing.
 * generateBillingStatement reads the same figures and, in one transaction, stores a checkout
 * header, its subject rows and its payment rows under a new checkout number. The remaining methods
 * read those stored rows back: a paged list of checkouts, one checkout's details split by subject
 * type, and a paged list of its payment rows.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.checkout.QueryCheckoutListDto;
import com.eltavel.outpatient.api.dto.checkout.QueryPendingAccountsDto;
import com.eltavel.outpatient.api.enums.CheckoutEnum;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.model.checkout.OutCheckout;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutPaymentRecords;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutSubject;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.checkout.OutCheckListVo;
import com.eltavel.outpatient.api.vo.checkout.ProjectVo;
import com.eltavel.outpatient.api.vo.checkout.QueryPendingAccountsVo;
import com.eltavel.outpatient.data.repository.OutCheckoutMapper;
import com.eltavel.outpatient.data.repository.OutCheckoutPaymentRecordsMapper;
import com.eltavel.outpatient.data.repository.OutCheckoutSubjectMapper;
import com.eltavel.outpatient.web.service.OutCheckoutService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * (OutCheckout)表服务实现类
 */
@Service
public class OutCheckoutServiceImpl implements OutCheckoutService {

    /**
     * Runs the grouped amount queries for the day and also reads and writes checkout header rows.
     */
    @Autowired
    private OutCheckoutMapper outCheckoutMapper;

    /**
     * Stores and reads subject rows; order-type rows and payment-method rows share this table and
     * differ only in their type value.
     */
    @Autowired
    private OutCheckoutSubjectMapper outCheckoutSubjectMapper;

    /**
     * Stores and pages the payment rows saved under a checkout number.
     */
    @Autowired
    private OutCheckoutPaymentRecordsMapper outCheckoutPaymentRecordsMapper;

    private static Logger log = LoggerFactory.getLogger(OutCheckoutServiceImpl.class);

    /**
     * Builds an unsaved preview for the operator and tenant on the closing date: two grouped
     * amount lists, each entry named from its enum, plus the sum of each list.
     */
    @Override
    public ResponseData<QueryPendingAccountsVo> pendingBillingInformation(QueryPendingAccountsDto parameter) {

        //1.判断入参不能为空
        if (StringUtils.isEmpty(parameter.getClosingDate())) {
            // A null or empty closing date stops the call before any query runs.
            return ResponseData.error("结账日期不能为空");
        }
        // The day is passed to the mapper as two date-only strings, the closing date D and D plus
        // one day; whether each bound is inclusive is up to the mapper's SQL.
        DateTime time = DateUtil.parse(parameter.getClosingDate());
        DateTime nextDay = DateUtil.offsetDay(time, 1);


        //2.获取计价单项目金额信息
        List<ProjectVo> queryProjectByType = outCheckoutMapper.queryProjectByType(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());
        queryProjectByType.forEach(p -> {
            // In this list outpatientNo holds an order-type code, and an unknown code yields a
            // null name rather than an error.
            OrderTypeEnum orderTypeEnum = OrderTypeEnum.getEnum(p.getOutpatientNo());
            p.setOutpatientName(orderTypeEnum == null ? null : orderTypeEnum.getRemark());
        });
        //3.获取缴费单项目金额信息
        List<ProjectVo> queryProjectByPaymentMethod = outCheckoutMapper.queryProjectByPaymentMethod(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());
        queryProjectByPaymentMethod.forEach(p -> {
            // Here the code is a payment-method number; a code that is not numeric makes
            // Integer.valueOf throw NumberFormatException and ends the request.
            PaymentMethodEnum paymentMethodEnum = PaymentMethodEnum.getEnum(Integer.valueOf(p.getOutpatientNo()));
            p.setOutpatientName(paymentMethodEnum == null ? null : paymentMethodEnum.getRemark());
        });

        QueryPendingAccountsVo queryPendingAccountsVo = new QueryPendingAccountsVo();
        // Reducing from BigDecimal.ZERO makes an empty list sum to 0; amounts 10.50 and 4.50 give
        // 15.00.
        queryPendingAccountsVo.setSettlementAmount(queryProjectByType.stream().map(ProjectVo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
        queryPendingAccountsVo.setPaymentMethodAmount(queryProjectByPaymentMethod.stream().map(ProjectVo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
        queryPendingAccountsVo.setClosingDate(parameter.getClosingDate());
        queryPendingAccountsVo.setSettlementAccount(queryProjectByType);
        queryPendingAccountsVo.setPaymentMethod(queryProjectByPaymentMethod);

        return ResponseData.success(queryPendingAccountsVo);
    }

    /**
     * Writes a checkout for the closing date in three steps, all under one checkout number:
     * header, subject rows, payment rows. Any exception rolls all three inserts back; the early
     * error returns write nothing more.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> generateBillingStatement(QueryPendingAccountsDto parameter) {

        //1.判断入参不能为空
        if (StringUtils.isEmpty(parameter.getClosingDate())) {
            return ResponseData.error("结账日期不能为空");
        }
        DateTime time = DateUtil.parse(parameter.getClosingDate());
        DateTime nextDay = DateUtil.offsetDay(time, 1);


        //2.获取计价单项目金额信息
        List<ProjectVo> queryProjectByType = outCheckoutMapper.queryProjectByType(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());
        //3.获取缴费单项目金额信息
        List<ProjectVo> queryProjectByPaymentMethod = outCheckoutMapper.queryProjectByPaymentMethod(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());

        //4.封装结账实体对象
        OutCheckout outCheckout = outCheckoutMapper.queryAmount(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());
        //获取缴费记录
        List<OutCheckoutPaymentRecords> outCheckoutPaymentRecords = outCheckoutMapper.queryPaymentRecords(parameter.getOperatorId(), parameter.getTenantId(), time.toDateStr(), nextDay.toDateStr());

        //生成结账单号
        String checkoutNo = UUIDUtils.getCheckoutNo();

        outCheckout.setCreateId(parameter.getOperatorId());
        outCheckout.setTenantId(parameter.getTenantId());
        outCheckout.setCheckoutNo(checkoutNo);
        outCheckout.setCheckerId(parameter.getOperatorId());
        outCheckout.setCheckerName(parameter.getOperatorName());
        // The checkout time is the start of the closing date, while the creation time is the
        // moment of writing.
        outCheckout.setCheckoutTime(time);
        outCheckout.setCheckoutCreationTime(new Date());
        // Details and payment-record lookups filter on this normal status, so a header saved with
        // any other status would not be found by them.
        outCheckout.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        int inserted = outCheckoutMapper.insert(outCheckout);
        // A zero insert count returns an error before any subject or payment rows are written.
        if (inserted < 1) {
            return ResponseData.error("失败！");
        }
        //5.封装结账科目对象
        List<OutCheckoutSubject> outCheckoutSubjects = getOutCheckoutSubjects(parameter, queryProjectByType, checkoutNo, outCheckout, queryProjectByPaymentMethod);
        outCheckoutSubjectMapper.batchInsert(outCheckoutSubjects);

        //6.缴费记录集合
        outCheckoutPaymentRecords.forEach(p -> {
            p.setCreateId(parameter.getOperatorId());
            p.setTenantId(parameter.getTenantId());
            p.setCheckoutNo(checkoutNo);
            p.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
        });
        outCheckoutPaymentRecordsMapper.batchInsert(outCheckoutPaymentRecords);

        return ResponseData.success("完成");

    }

    /**
     * Pages stored checkouts matching the filters in the request.
     */
    @Override
    public ResponseData<PageResult<OutCheckListVo>> queryCheckoutList(QueryCheckoutListDto parameter) {

        // Times are added only when both bounds are given: start and end on the same day become
        // 00:00:00 to 23:59:59 of that day. If only one bound is given, it stays a bare date.
        if (!(StringUtil.isEmpty(parameter.getStarTime()) || StringUtil.isEmpty(parameter.getEndTime()))) {
            parameter.setStarTime(parameter.getStarTime() + " 00:00:00");
            parameter.setEndTime(parameter.getEndTime() + " 23:59:59");
        }
        // PageHelper applies to the next query run on this thread, so this call must come directly
        // before the mapper query.
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        List<OutCheckListVo> outCheckoutList = outCheckoutMapper.queryCheckoutList(parameter);
        PageInfo<OutCheckListVo> pageInfo = new PageInfo<>(outCheckoutList);
        PageResult<OutCheckListVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());
        // The long total is turned into an int through its text, so a total above
        // Integer.MAX_VALUE would throw NumberFormatException.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(outCheckoutList);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * Rebuilds the preview shape for one saved checkout from its header and its stored subject
     * rows.
     */
    @Override
    public ResponseData<QueryPendingAccountsVo> queryCheckoutDetails(QueryPendingAccountsDto parameter) {
        if (StringUtils.isEmpty(parameter.getCheckoutNo())) {
            return ResponseData.error("结账号不能为空");
        }
        QueryWrapper<OutCheckout> query = new QueryWrapper<>();
        query.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue()).eq("checkout_no", parameter.getCheckoutNo());
        // MyBatis-Plus selectOne throws if more than one normal row has this checkout number.
        OutCheckout outCheckout = outCheckoutMapper.selectOne(query);
        if (ObjectUtils.isEmpty(outCheckout)) {
            return ResponseData.error("找不到记录！");
        }
        QueryPendingAccountsVo queryPendingAccountsVo = new QueryPendingAccountsVo();
        // Copies the properties whose names and types match; the closing date is formatted from
        // the checkout time, and the lists and totals are set below.
        BeanUtils.copyProperties(outCheckout, queryPendingAccountsVo);
        queryPendingAccountsVo.setClosingDate(DateUtil.formatDate(outCheckout.getCheckoutTime()));

        QueryWrapper<OutCheckoutSubject> checkoutQueryWrapper = new QueryWrapper<>();
        checkoutQueryWrapper.eq("checkout_no", outCheckout.getCheckoutNo());

        List<OutCheckoutSubject> outCheckoutSubjects = outCheckoutSubjectMapper.selectList(checkoutQueryWrapper);
        // With no subject rows, the lists and totals keep whatever the property copy gave them.
        if (!CollectionUtils.isEmpty(outCheckoutSubjects)) {
            // getOrDefault turns a missing type into an empty list; a checkout with only
            // payment-method rows gets an empty settlement list and a settlement total of 0.
            Map<Integer, List<OutCheckoutSubject>> subjectsByType = outCheckoutSubjects.stream().collect(Collectors.groupingBy(OutCheckoutSubject::getType));

            List<ProjectVo> settlementAccountList = subjectsByType.getOrDefault(CheckoutEnum.SUBJECT.getValue(), Collections.emptyList()).stream().map(p -> {
                ProjectVo projectVo = new ProjectVo();
                projectVo.setOutpatientName(p.getProjectName());
                projectVo.setOutpatientNo(p.getProjectNo());
                projectVo.setAmount(p.getAmount());
                return projectVo;
            }).collect(Collectors.toList());
            queryPendingAccountsVo.setSettlementAccount(settlementAccountList);
            List<ProjectVo> paymentMethodList = subjectsByType.getOrDefault(CheckoutEnum.PAYMENT_METHOD.getValue(), Collections.emptyList()).stream().map(p -> {
                ProjectVo projectVo = new ProjectVo();
                projectVo.setOutpatientName(p.getProjectName());
                projectVo.setOutpatientNo(p.getProjectNo());
                projectVo.setAmount(p.getAmount());
                return projectVo;
            }).collect(Collectors.toList());
            queryPendingAccountsVo.setPaymentMethod(paymentMethodList);

            // Both totals are summed again from the stored subject rows.
            queryPendingAccountsVo.setSettlementAmount(settlementAccountList.stream().map(ProjectVo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
            queryPendingAccountsVo.setPaymentMethodAmount(paymentMethodList.stream().map(ProjectVo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add));

        }

        return ResponseData.success(queryPendingAccountsVo);
    }

    /**
     * Pages the normal-status payment rows of one checkout number.
     */
    @Override
    public ResponseData<PageResult<OutCheckoutPaymentRecords>> queryBillingPaymentRecords(QueryCheckoutListDto parameter) {
        if (StringUtils.isEmpty(parameter.getCheckoutNo())) {
            return ResponseData.error("结账号不能为空");
        }
        // The wrapper built between these lines runs no query, so paging still applies to
        // selectList.
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        QueryWrapper<OutCheckoutPaymentRecords> query = new QueryWrapper<>();
        query.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue()).eq("checkout_no", parameter.getCheckoutNo());
        List<OutCheckoutPaymentRecords> outCheckoutPaymentRecords = outCheckoutPaymentRecordsMapper.selectList(query);
        PageInfo<OutCheckoutPaymentRecords> pageInfo = new PageInfo<>(outCheckoutPaymentRecords);
        PageResult<OutCheckoutPaymentRecords> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(outCheckoutPaymentRecords);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * Turns the two lists into subject rows, order-type rows first tagged SUBJECT, then
     * payment-method rows tagged PAYMENT_METHOD. Each row takes the checkout number, and its time
     * from the header, so the header's checkout time must already be set. The resolved names are
     * also written back onto the passed ProjectVo objects.
     */
    private static List<OutCheckoutSubject> getOutCheckoutSubjects(QueryPendingAccountsDto parameter, List<ProjectVo> queryProjectByType, String checkoutNo, OutCheckout outCheckout, List<ProjectVo> queryProjectByPaymentMethod) {

        List<OutCheckoutSubject> outCheckoutSubjects = new ArrayList<>();
        queryProjectByType.forEach(p -> {
            OrderTypeEnum orderTypeEnum = OrderTypeEnum.getEnum(p.getOutpatientNo());
            // The stored project name is the enum remark, or null for an unknown order-type code.
            p.setOutpatientName(orderTypeEnum == null ? null : orderTypeEnum.getRemark());
            OutCheckoutSubject outCheckoutSubject = new OutCheckoutSubject();
            outCheckoutSubject.setCreateId(parameter.getOperatorId());
            outCheckoutSubject.setTenantId(parameter.getTenantId());
            outCheckoutSubject.setCheckoutNo(checkoutNo);
            outCheckoutSubject.setProjectName(p.getOutpatientName());
            outCheckoutSubject.setProjectNo(p.getOutpatientNo());
            outCheckoutSubject.setAmount(p.getAmount());
            outCheckoutSubject.setCheckoutTime(outCheckout.getCheckoutTime());
            outCheckoutSubject.setType(CheckoutEnum.SUBJECT.getValue());
            outCheckoutSubjects.add(outCheckoutSubject);

        });
        queryProjectByPaymentMethod.forEach(p -> {
            // As in the preview, a payment-method code that is not numeric throws here, and the
            // surrounding transaction rolls back.
            PaymentMethodEnum paymentMethodEnum = PaymentMethodEnum.getEnum(Integer.valueOf(p.getOutpatientNo()));
            p.setOutpatientName(paymentMethodEnum == null ? null : paymentMethodEnum.getRemark());
            OutCheckoutSubject outCheckoutSubject = new OutCheckoutSubject();
            outCheckoutSubject.setCreateId(parameter.getOperatorId());
            outCheckoutSubject.setTenantId(parameter.getTenantId());
            outCheckoutSubject.setCheckoutNo(checkoutNo);
            outCheckoutSubject.setProjectName(p.getOutpatientName());
            outCheckoutSubject.setProjectNo(p.getOutpatientNo());
            outCheckoutSubject.setAmount(p.getAmount());
            outCheckoutSubject.setCheckoutTime(outCheckout.getCheckoutTime());
            outCheckoutSubject.setType(CheckoutEnum.PAYMENT_METHOD.getValue());
            outCheckoutSubjects.add(outCheckoutSubject);

        });
        return outCheckoutSubjects;
    }
}
