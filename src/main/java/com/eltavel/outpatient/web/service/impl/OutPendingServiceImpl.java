/*
 * Keeps per-project account totals (balance, payment, refund and pending amounts) and the logs
 * tied to them. Paged queries list projects, their account records and their repayment records.
 * charge and refunds change a project's balance and add a repayment row. changePendingAccounts
 * moves one payment order's account record from one project to another and shifts its amount
 * between the two projects. Every write method runs in one transaction that rolls back on any
 * exception, so a thrown RunDisplayException undoes all the rows already updated in that call.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.pending.ChangePendingAccountsDto;
import com.eltavel.outpatient.api.dto.pending.ChargeDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningDetailsDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningListDto;
import com.eltavel.outpatient.api.dto.pending.UpdateSigning;
import com.eltavel.outpatient.api.dto.pending.UpdateSigningDetailsDto;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PendingStatusEnum;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.pending.OutPendingAccountRecords;
import com.eltavel.outpatient.api.model.pending.OutPendingItems;
import com.eltavel.outpatient.api.model.pending.OutPendingRepayment;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.pending.FeeItems;
import com.eltavel.outpatient.api.vo.pending.QueryPendingAccountRecordsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingDetailsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingVo;
import com.eltavel.outpatient.api.vo.pending.QueryRepaymentRecordsVo;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPendingAccountRecordsMapper;
import com.eltavel.outpatient.data.repository.OutPendingItemsMapper;
import com.eltavel.outpatient.data.repository.OutPendingRepaymentMapper;
import com.eltavel.outpatient.web.mvc.exception.RunDisplayException;
import com.eltavel.outpatient.web.service.OutPendingService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 挂账项目管理实现类
 *
 */
@Service
public class OutPendingServiceImpl implements OutPendingService {
    /**
     * Project rows; read and updated by details, charge, refunds and changePendingAccounts.
     */
    @Autowired
    private OutPendingItemsMapper outPendingItemsMapper;
    /**
     * Per-payment-order account records; changePendingAccounts moves them between projects and
     * updatePendingAccountRecords edits their invoicing fields.
     */
    @Autowired
    private OutPendingAccountRecordsMapper outPendingAccountRecordsMapper;
    /**
     * Repayment log; charge and refunds insert rows, queryRepaymentRecords pages through them.
     */
    @Autowired
    private OutPendingRepaymentMapper outPendingRepaymentMapper;
    /**
     * Payment orders; only changePendingAccounts reads them, to check that an order exists before
     * its record is moved.
     */
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;


    /**
     * 挂账项目列表
     *
     * @param parameter
     * @return
     */
    @Override
    public ResponseData<PageResult<QueryPendingVo>> pendingAccountManagement(QuerySigningListDto parameter) {
        // Both paging values are checked before PageHelper.startPage, so an invalid request
        // returns before any paging is set up.
        if (parameter.getCurrent() == null || parameter.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }
        //分页查询入参
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        // PageHelper.startPage applies to the first query run on this thread after it, so this
        // mapper call must come straight after it; the list it returns also carries the total row
        // count.
        List<QueryPendingVo> outPendingItems = outPendingItemsMapper.pendingAccountManagement(parameter);
        //查询分页信息
        PageInfo<QueryPendingVo> pageInfo = new PageInfo<>(outPendingItems);
        // The page number and size are taken from the request, not from pageInfo.
        PageResult<QueryPendingVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());//传入页
        //传入从查询分页信息中的总记录数
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(outPendingItems);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * 挂账项目详情信息
     *
     * @param parameter
     * @return
     */
    @Override
    public ResponseData<QueryPendingDetailsVo> pendingAccountDetails(QuerySigningDetailsDto parameter) {
        // A null or empty project number is rejected before any query runs.
        if (StringUtils.isEmpty(parameter.getProjectNo())) {
            return ResponseData.error("项目编码不能为空！");
        }
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        // Only deleted rows are excluded, so a disabled project still returns its details.
        outPendingItemsQueryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq("project_no", parameter.getProjectNo());

        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            return ResponseData.error("项目编码不存在");
        }
        QueryPendingDetailsVo queryPendingDetailsVo = new QueryPendingDetailsVo();
        // BeanUtils copies only properties whose names and types match between the entity and the
        // view object.
        BeanUtils.copyProperties(outPendingItems, queryPendingDetailsVo);
        return ResponseData.success(queryPendingDetailsVo);
    }

    /**
     * 查询项目挂账记录（日志）
     *
     * @param parameter
     * @return
     */
    @Override
    public ResponseData<PageResult<QueryPendingAccountRecordsVo>> QueryPendingAccountRecords(QuerySigningDetailsDto parameter) {
        // Same paging guard as the project list, checked before startPage.
        if (parameter.getCurrent() == null || parameter.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }
        //分页查询入参
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        QueryWrapper<OutPendingAccountRecords> queryWrapper = new QueryWrapper<>();
        // Unlike the other lookups, this one matches the normal status exactly, so disabled as
        // well as deleted records are left out; the invoicing-status filter is added only when the
        // request sends one.
        queryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq("project_no", parameter.getProjectNo()).eq(parameter.getInvoicingStatus() != null, "Invoicing_status", parameter.getInvoicingStatus());
        List<OutPendingAccountRecords> outPendingAccountRecords = outPendingAccountRecordsMapper.selectList(queryWrapper);
        // Entities are mapped to view objects only after the paged query, so the page total still
        // comes from the entity list.
        List<QueryPendingAccountRecordsVo> queryPendingAccountRecordsVos = outPendingAccountRecords.stream().map(
                accountRecord -> {
                    QueryPendingAccountRecordsVo queryPendingAccountRecordsVo = new QueryPendingAccountRecordsVo();
                    BeanUtils.copyProperties(accountRecord, queryPendingAccountRecordsVo);
                    return queryPendingAccountRecordsVo;
                }).collect(Collectors.toList());

        //查询分页信息（须取自分页查询返回的列表）
        PageInfo<OutPendingAccountRecords> pageInfo = new PageInfo<>(outPendingAccountRecords);
        PageResult<QueryPendingAccountRecordsVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());//传入页
        //传入从查询分页信息中的总记录数
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(queryPendingAccountRecordsVos);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * 更新挂账记录
     *
     * @param parameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> updatePendingAccountRecords(UpdateSigningDetailsDto parameter) {
        // An empty or null update list is rejected before any read.
        if (CollectionUtils.isEmpty(parameter.getUpdateSigningList())) {
            return ResponseData.error("编码不能为空！");
        }
        // Collectors.toMap throws IllegalStateException on a duplicate id, so a request that names
        // the same record twice fails before anything is written.
        Map<Integer, UpdateSigning> itemMap = parameter.getUpdateSigningList().stream().collect(Collectors.toMap(UpdateSigning::getId, Function.identity()));
        List<Integer> ids = parameter.getUpdateSigningList().stream().map(UpdateSigning::getId).collect(Collectors.toList());
        QueryWrapper<OutPendingAccountRecords> queryWrapper = new QueryWrapper<>();
        // The lookup is limited to the caller's tenant and to rows that are not deleted; requested
        // ids that match no such row are skipped without an error.
        queryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue())
                .eq("tenant_id", parameter.getTenantId()).in("id", ids);
        List<OutPendingAccountRecords> outPendingAccountRecords = outPendingAccountRecordsMapper.selectList(queryWrapper);
        for (OutPendingAccountRecords outPending : outPendingAccountRecords) {
            UpdateSigning updateSigning = itemMap.get(outPending.getId());
            if (updateSigning == null) {
                continue;
            }
            // The invoicing amount may equal the pending amount but not exceed it: with a pending
            // amount of 100, an invoicing amount of 120 gives compareTo -1 and throws, and 100
            // passes. A null invoicing amount skips this check.
            if (updateSigning.getInvoicingAmount() != null && outPending.getPendingAmount().compareTo(updateSigning.getInvoicingAmount()) < 0) {
                throw new RunDisplayException("开票金额不能大于挂账金额！");
            }
            // Status, amount and time are all replaced from the request, including with null
            // values.
            outPending.setInvoicingStatus(updateSigning.getInvoicingStatus());
            outPending.setInvoicingAmount(updateSigning.getInvoicingAmount());
            outPending.setInvoicingTime(updateSigning.getInvoicingTime());
            if (updateSigning.getInvoicingAmount() == null) {
                outPending.setInvoicingAmount(null);
            }
            if (updateSigning.getInvoicingTime() == null) {
                outPending.setInvoicingTime(null);
            }
            // If a later record fails the amount check, the exception rolls back the updates
            // already made to earlier records in this loop.
            outPendingAccountRecordsMapper.updateById(outPending);
        }
        return ResponseData.success("完成！");
    }

    /**
     * 患者欠费还款记录
     *
     * @param parameter
     * @return
     */
    @Override
    public ResponseData<PageResult<QueryRepaymentRecordsVo>> queryRepaymentRecords(QuerySigningDetailsDto parameter) {
        // Same paging guard, checked before startPage.
        if (parameter.getCurrent() == null || parameter.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }
        //分页查询入参
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        QueryWrapper<OutPendingRepayment> queryWrapper = new QueryWrapper<>();
        // Deleted repayment rows are excluded; charge and refunds rows both appear here, with
        // refunds carrying a negative amount.
        queryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq("project_no", parameter.getProjectNo());
        List<OutPendingRepayment> pendingRepaymentList = outPendingRepaymentMapper.selectList(queryWrapper);
        List<QueryRepaymentRecordsVo> queryRepaymentRecordsVos = pendingRepaymentList.stream().map(
                repayment -> {
                    QueryRepaymentRecordsVo queryRepaymentRecordsVo = new QueryRepaymentRecordsVo();
                    BeanUtils.copyProperties(repayment, queryRepaymentRecordsVo);
                    // The payment method column holds the JSON fee-item list written by charge or
                    // refunds, parsed back into FeeItems objects here.
                    queryRepaymentRecordsVo.setPaymentMethod(JSONArray.parseArray(repayment.getPaymentMethod(), FeeItems.class));
                    return queryRepaymentRecordsVo;
                }).collect(Collectors.toList());
        //查询分页信息（须取自分页查询返回的列表）
        PageInfo<OutPendingRepayment> pageInfo = new PageInfo<>(pendingRepaymentList);
        PageResult<QueryRepaymentRecordsVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());//传入页
        //传入从查询分页信息中的总记录数
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(queryRepaymentRecordsVos);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * 收费操作
     *
     * @param parameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> charge(ChargeDto parameter) {
        // Both checks return an error before any query, so nothing needs rolling back.
        if (StringUtils.isEmpty(parameter.getProjectNo())) {
            return ResponseData.error("项目编码不能为空！");
        }
        if (CollectionUtils.isEmpty(parameter.getFeeItemsList())) {
            return ResponseData.error("费用项目不能为空！");
        }
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        outPendingItemsQueryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq("project_no", parameter.getProjectNo());

        // Deleted projects are not found, but disabled ones are, so a charge can be made against a
        // disabled project.
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            return ResponseData.error("项目编码不存在");
        }
        // The total is the sum of each fee item's actual payment; items of 30 and 20 give 50, and
        // each item must have a non-null actual payment for the addition to succeed.
        BigDecimal amount = parameter.getFeeItemsList().stream().map(FeeItems::getActualPayment).reduce(BigDecimal.ZERO, BigDecimal::add);
        outPendingItems.setUpdateId(parameter.getOperatorId());
        outPendingItems.setUpdateName(parameter.getOperatorName());
        // The same sum raises both the balance and the paid total; with a balance of 10 and a paid
        // total of 100, a charge of 50 leaves 60 and 150. Both stored values must be non-null for
        // add to work.
        outPendingItems.setBalance(outPendingItems.getBalance().add(amount));
        outPendingItems.setPaymentAmount(outPendingItems.getPaymentAmount().add(amount));
        // The preferential amount is added to the project only when the request sends one.
        if (parameter.getActualPreferentialPayment() != null) {
            outPendingItems.setActualPreferentialPayment(outPendingItems.getActualPreferentialPayment().add(parameter.getActualPreferentialPayment()));
        }
        // Any row count other than 1 throws, which rolls back the whole charge.
        int size = outPendingItemsMapper.updateById(outPendingItems);
        if (size != 1) {
            throw new RunDisplayException("变更失败！");
        }
        OutPendingRepayment outPendingRepayment = new OutPendingRepayment();
        outPendingRepayment.setCreateId(parameter.getOperatorId());
        outPendingRepayment.setCreateName(parameter.getOperatorName());
        outPendingRepayment.setTenantId(parameter.getTenantId());
        outPendingRepayment.setProjectNo(outPendingItems.getProjectNo());
        // Each repayment row gets a new order number from UUIDUtils, separate from any payment
        // order.
        outPendingRepayment.setPayOrderNo(UUIDUtils.getPayOrderNo());
        outPendingRepayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        // The fee list is stored as JSON text, which queryRepaymentRecords parses back.
        outPendingRepayment.setPaymentMethod(JSON.toJSONString(parameter.getFeeItemsList()));
        // The request's preferential amount is stored as sent, so it may be null here even though
        // the project total was left unchanged.
        outPendingRepayment.setActualPreferentialPayment(parameter.getActualPreferentialPayment());
        outPendingRepayment.setActualPayment(amount);
        outPendingRepayment.setRemark(parameter.getRemark());
        outPendingRepayment.setCheckerId(parameter.getOperatorId());
        outPendingRepayment.setCheckerName(parameter.getOperatorName());
        // The operator is recorded as both creator and checker, and the check time is now.
        outPendingRepayment.setCheckerTime(new Date());
        outPendingRepayment.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());

        // A failed insert throws, which also rolls back the project update above.
        int insert = outPendingRepaymentMapper.insert(outPendingRepayment);
        if (insert != 1) {
            throw new RunDisplayException("记录失败！");
        }
        return ResponseData.success("完成");
    }

    /**
     * 退费操作
     *
     * @param parameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> refunds(ChargeDto parameter) {
        if (StringUtils.isEmpty(parameter.getProjectNo())) {
            return ResponseData.error("项目编码不能为空！");
        }
        // A refund must give a reason; it is stored as the repayment row's remark.
        if (StringUtils.isEmpty(parameter.getRemark())) {
            return ResponseData.error("退款原因不能为空！");
        }
        if (CollectionUtils.isEmpty(parameter.getFeeItemsList())) {
            return ResponseData.error("费用项目不能为空！");
        }
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        outPendingItemsQueryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq("project_no", parameter.getProjectNo());

        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            return ResponseData.error("项目编码不存在");
        }
        // The refund total is the sum of the fee items' actual payments, just as in charge.
        BigDecimal amount = parameter.getFeeItemsList().stream().map(FeeItems::getActualPayment).reduce(BigDecimal.ZERO, BigDecimal::add);
        // The refund may equal the balance but not exceed it: with a balance of 80, a refund of 50
        // passes and leaves 30, while 90 returns an error before any write.
        if (amount.compareTo(outPendingItems.getBalance()) > 0) {
            return ResponseData.error("退费金额不能大于剩余余额！");
        }
        outPendingItems.setUpdateId(parameter.getOperatorId());
        outPendingItems.setUpdateName(parameter.getOperatorName());
        outPendingItems.setBalance(outPendingItems.getBalance().subtract(amount));
        // Refunds do not lower the paid total; they lower the balance and raise the refunded total
        // by the same amount.
        outPendingItems.setRefundAmount(outPendingItems.getRefundAmount().add(amount));
        int size = outPendingItemsMapper.updateById(outPendingItems);
        if (size != 1) {
            throw new RunDisplayException("变更失败！");
        }
        OutPendingRepayment outPendingRepayment = new OutPendingRepayment();
        outPendingRepayment.setCreateId(parameter.getOperatorId());
        outPendingRepayment.setCreateName(parameter.getOperatorName());
        outPendingRepayment.setTenantId(parameter.getTenantId());
        outPendingRepayment.setProjectNo(outPendingItems.getProjectNo());
        outPendingRepayment.setPayOrderNo(UUIDUtils.getPayOrderNo());
        outPendingRepayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_REFUNDED.getValue());
        outPendingRepayment.setPaymentMethod(JSON.toJSONString(parameter.getFeeItemsList()));
        // A refund carries no preferential amount, so zero is stored rather than the request's
        // value.
        outPendingRepayment.setActualPreferentialPayment(new BigDecimal(0));
        // The amount is stored negated, so a refund of 50 shows as -50 in the repayment log beside
        // positive charges.
        outPendingRepayment.setActualPayment(amount.negate());
        outPendingRepayment.setRemark(parameter.getRemark());
        outPendingRepayment.setCheckerId(parameter.getOperatorId());
        outPendingRepayment.setCheckerName(parameter.getOperatorName());
        outPendingRepayment.setCheckerTime(new Date());
        outPendingRepayment.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());

        // A failed insert throws and rolls back the balance change above.
        int insert = outPendingRepaymentMapper.insert(outPendingRepayment);
        if (insert != 1) {
            throw new RunDisplayException("记录失败！");
        }
        return ResponseData.success("完成");
    }

    /**
     * 变更挂账项目
     *
     * @param parameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> changePendingAccounts(ChangePendingAccountsDto parameter) {
        //查询支付订单
        QueryWrapper<OutOrderPayment> queryWrapper = new QueryWrapper<>();
        // The payment order must exist with the normal status; this lookup matches on the order
        // number alone, without the tenant filter.
        queryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue())
                .eq("pay_order_no", parameter.getPayOrderNo());
        OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(queryWrapper);
        // This error is returned, not thrown, and nothing has been written yet.
        if (ObjectUtils.isEmpty(outOrderPayment)) {
            return ResponseData.error("支付订单查询异常！");
        }

        //目标挂账项目
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        // Disabled projects are included in the lookup so a disabled target gets its own message
        // below; a deleted target is reported as missing.
        outPendingItemsQueryWrapper
                .in("status", Arrays.asList(PendingStatusEnum.STATUS_NORMAL.getValue(), PendingStatusEnum.STATUS_DISABLED.getValue()))
                .eq("project_no", parameter.getProjectNo())
                .eq("tenant_id", parameter.getTenantId());
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            throw new RunDisplayException("所选项目不存在！");
        }
        if (outPendingItems.getStatus().equals(PendingStatusEnum.STATUS_DISABLED.getValue())) {
            throw new RunDisplayException("所选项目当前禁用！");
        }
        QueryWrapper<OutPendingAccountRecords> queryRecords = new QueryWrapper<>();
        // The account record is found by the payment order number within the caller's tenant; an
        // in condition with one value acts as equality.
        queryRecords.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .in("pay_order_no", outOrderPayment.getPayOrderNo());
        OutPendingAccountRecords outPendingAccountRecords = outPendingAccountRecordsMapper.selectOne(queryRecords);
        if (outPendingAccountRecords == null) {
            throw new RunDisplayException("挂账记录不存在！");
        }
        //已在所选项目下，无需变更
        if (outPendingItems.getProjectNo().equals(outPendingAccountRecords.getProjectNo())) {
            // Returns success without writing anything when the record already belongs to the
            // target project.
            return ResponseData.success("操作完成");
        }
        QueryWrapper<OutPendingItems> oldPendingItemsQueryWrapper = new QueryWrapper<>();
        // The current project of the record is looked up with the same status filter, and it must
        // not be disabled either.
        oldPendingItemsQueryWrapper
                .in("status", Arrays.asList(PendingStatusEnum.STATUS_NORMAL.getValue(), PendingStatusEnum.STATUS_DISABLED.getValue()))
                .eq("project_no", outPendingAccountRecords.getProjectNo())
                .eq("tenant_id", parameter.getTenantId());
        OutPendingItems oldPendingItems = outPendingItemsMapper.selectOne(oldPendingItemsQueryWrapper);
        if (oldPendingItems == null) {
            throw new RunDisplayException("项目不存在！");
        }
        if (oldPendingItems.getStatus().equals(PendingStatusEnum.STATUS_DISABLED.getValue())) {
            throw new RunDisplayException("项目当前禁用！");
        }
        //项目挂账加
        outPendingItems.setPendingAmount(outPendingItems.getPendingAmount().add(outPendingAccountRecords.getPendingAmount()));
        // The record's pending amount is added to the target's pending total and subtracted from
        // its balance; for an amount of 200, a target at pending 1000 and balance 500 ends at 1200
        // and 300.
        outPendingItems.setBalance(outPendingItems.getBalance().subtract(outPendingAccountRecords.getPendingAmount()));
        outPendingItems.setAmountUpdateTime(new Date());
        // A zero row count throws, which rolls back the transaction.
        int update = outPendingItemsMapper.updateById(outPendingItems);
        if (update == 0) {
            throw new RunDisplayException("变更挂账失败");
        }
        //旧项目挂账减
        oldPendingItems.setPendingAmount(oldPendingItems.getPendingAmount().subtract(outPendingAccountRecords.getPendingAmount()));
        // The mirror of the target change: for the same 200, an old project at pending 800 and
        // balance 100 ends at 600 and 300, so the totals across both projects are unchanged.
        oldPendingItems.setBalance(oldPendingItems.getBalance().add(outPendingAccountRecords.getPendingAmount()));
        oldPendingItems.setAmountUpdateTime(new Date());

        // A failure here throws and also undoes the target project update above.
        int oldupdate = outPendingItemsMapper.updateById(oldPendingItems);
        if (oldupdate == 0) {
            throw new RunDisplayException("变更挂账失败");
        }
        //更新挂账信息
        outPendingAccountRecords.setUpdateId(parameter.getOperatorId());
        outPendingAccountRecords.setUpdateName(parameter.getOperatorName());
        // The record moves to the target project, with the target's name copied so the stored name
        // matches the new number.
        outPendingAccountRecords.setProjectNo(outPendingItems.getProjectNo());
        outPendingAccountRecords.setProjectName(outPendingItems.getProjectName());
        outPendingAccountRecords.setCheckerId(parameter.getOperatorId());
        outPendingAccountRecords.setCheckerName(parameter.getOperatorName());
        outPendingAccountRecords.setCheckerTime(new Date());
        // The project totals and the record change only together: a failure here rolls back both
        // project updates as well.
        int updatePending = outPendingAccountRecordsMapper.updateById(outPendingAccountRecords);
        if (updatePending == 0) {
            throw new RunDisplayException("变更挂账信息失败");
        }
        return ResponseData.success("操作完成");
    }

}
