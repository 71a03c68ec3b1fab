/*
 * Builds and serves daily outpatient revenue summaries stored as one row per tenant, date and
 * business name. getRevenueSummary, which the 3 a.m. job calls for the previous day, deletes the
 * rows for a date range and rebuilds them from mapper.collectRevenue. Raw order types are merged
 * under their display name along the way. selectRevenueSummaryList pivots stored rows into one map
 * per date, with a column per business name plus TOTAL. exportRevenueSummary writes that pivot to
 * an xlsx response, and updateRevenueSummary accepts one such row back. Dates are yyyy-MM-dd
 * strings, so string comparison and sorting follow calendar order.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.outRevenueSummary.GetRevenueSummaryDto;
import com.eltavel.outpatient.api.dto.outRevenueSummary.UpdateRevenueSummaryDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.revenueSummary.OutRevenueSummaryEntity;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.data.repository.OutRevenueSummaryMapper;
import com.eltavel.outpatient.web.service.OutRevenueSummaryService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 门诊营收汇总服务类
 */
@Service
public class OutRevenueSummaryServiceImpl implements OutRevenueSummaryService {
    /**
     * Passed to ExceptionUtils.createException with each validation condition.
     */
    private Logger logger = LoggerFactory.getLogger(OutRevenueSummaryServiceImpl.class);

    /** 汇总行中的日期列、合计列 */
    public static final String SUMMARY_DATE = "summaryDate";
    /**
     * SUMMARY_DATE and TOTAL are keys in the pivot rows. updateRevenueSummary skips both because
     * they are not business names.
     */
    public static final String TOTAL = "合计";

    @Resource
    private OutRevenueSummaryMapper outRevenueSummaryMapper;

    /**
     * 每天凌晨3点定时采集前一天的门诊营收
     */
    @Override
    @Scheduled(cron = "0 0 3 * * ?")
    @Transactional(rollbackFor = BusinessException.class)
    public void timingGenerateRevenueSummary() {
        // LocalDate.toString gives yyyy-MM-dd, the same format stored in summaryDate.
        String yesterday = LocalDate.now().minusDays(1).toString();
        GetRevenueSummaryDto dto = new GetRevenueSummaryDto();
        // The scheduled run collects only for tenant id 1.
        dto.setTenantId(1);
        dto.setCreateId(1);
        dto.setCreateName("凌晨3点定时采集门诊营收汇总");
        dto.setStartDate(yesterday);
        dto.setEndDate(yesterday);
        // A direct self-call, so it runs inside this method's transaction rather than through the
        // Spring proxy.
        getRevenueSummary(dto);
    }

    /**
     * 采集时间段内的门诊营收：先删除该时间段已有的汇总，再按订单类型（结账科目）写入每天的实收金额
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void getRevenueSummary(GetRevenueSummaryDto dto) {
        // Defaults to today only when both dates are empty; if just one is empty, checkRange
        // rejects the request.
        if (StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            String today = LocalDate.now().toString();
            dto.setStartDate(today);
            dto.setEndDate(today);
        }
        checkRange(dto);
        // Deleting before inserting inside one transaction lets a range be re-collected without
        // doubling amounts.
        outRevenueSummaryMapper.delete(Wrappers.<OutRevenueSummaryEntity>lambdaQuery()
                .eq(OutRevenueSummaryEntity::getTenantId, dto.getTenantId())
                .between(OutRevenueSummaryEntity::getSummaryDate, dto.getStartDate(), dto.getEndDate()));
        // 同一天同一科目名称的订单类型合并
        Map<String, OutRevenueSummaryEntity> merged = new LinkedHashMap<>();
        // Each raw row carries an order type value in businessName. Values that
        // OrderTypeEnum.getEnum maps are replaced by the enum's remark, and all others fall under
        // "其他".
        for (OutRevenueSummaryEntity row : outRevenueSummaryMapper.collectRevenue(dto.getTenantId(), dto.getStartDate(), dto.getEndDate())) {
            OrderTypeEnum orderType = OrderTypeEnum.getEnum(row.getBusinessName());
            String businessName = orderType == null ? "其他" : orderType.getRemark();
            // The key is date plus display name. Two order types with the same remark on the same
            // day, at 10 and 5.50, become one row of 15.50.
            OutRevenueSummaryEntity entity = merged.computeIfAbsent(row.getSummaryDate() + "|" + businessName, k -> {
                OutRevenueSummaryEntity e = new OutRevenueSummaryEntity();
                e.setTenantId(dto.getTenantId());
                e.setSummaryDate(row.getSummaryDate());
                e.setBusinessName(businessName);
                e.setAmount(BigDecimal.ZERO);
                e.setCreateId(dto.getCreateId());
                e.setCreateName(dto.getCreateName());
                e.setCreateTime(new Date());
                return e;
            });
            // A null raw amount adds zero instead of failing.
            entity.setAmount(entity.getAmount().add(row.getAmount() == null ? BigDecimal.ZERO : row.getAmount()));
        }
        // Rows are inserted in the order they were first seen, because the map is a LinkedHashMap.
        merged.values().forEach(outRevenueSummaryMapper::insert);
    }

    /**
     * 修改一天的营收汇总：map 为汇总列表中的一行（summaryDate + 各业务名称的金额）
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void updateRevenueSummary(LinkedHashMap<String, Object> map, UpdateRevenueSummaryDto dto) {
        // A null map gives a null date, which falls into the empty-date check on the next line.
        Object summaryDate = map == null ? null : map.get(SUMMARY_DATE);
        ExceptionUtils.createException(logger, summaryDate == null || StrUtil.isEmpty(summaryDate.toString()), "500", "营收日期不能为空！");
        // Every remaining key is a business name and its value is that day's amount.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String businessName = entry.getKey();
            if (SUMMARY_DATE.equals(businessName) || TOTAL.equals(businessName)) {
                continue;
            }
            BigDecimal amount;
            try {
                // String.valueOf turns a null value into "null", which fails to parse and is
                // reported the same way as "abc". A value such as "12.5" parses normally.
                amount = new BigDecimal(String.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
                throw new BusinessException("500", "金额格式不正确：" + businessName);
            }
            // LIMIT 1 makes selectOne take one row even if several share the date and name.
            OutRevenueSummaryEntity entity = outRevenueSummaryMapper.selectOne(Wrappers.<OutRevenueSummaryEntity>lambdaQuery()
                    .eq(OutRevenueSummaryEntity::getTenantId, dto.getTenantId())
                    .eq(OutRevenueSummaryEntity::getSummaryDate, summaryDate.toString())
                    .eq(OutRevenueSummaryEntity::getBusinessName, businessName)
                    .last("LIMIT 1"));
            if (entity == null) {
                entity = new OutRevenueSummaryEntity();
                entity.setTenantId(dto.getTenantId());
                entity.setSummaryDate(summaryDate.toString());
                entity.setBusinessName(businessName);
            }
            // The amount is overwritten, not added, and the creator fields are refreshed on every
            // save.
            entity.setAmount(amount);
            entity.setCreateId(dto.getCreateId());
            entity.setCreateName(dto.getCreateName());
            entity.setCreateTime(new Date());
            // No id means no existing row was found, so a new one is inserted.
            if (entity.getId() == null) {
                outRevenueSummaryMapper.insert(entity);
            } else {
                outRevenueSummaryMapper.updateById(entity);
            }
        }
    }

    @Override
    public void exportRevenueSummary(HttpServletResponse response, GetRevenueSummaryDto dto) {
        // selectRevenueSummaryList may fill default dates into dto, and the file name on the next
        // lines uses them.
        List<LinkedHashMap<String, Object>> rows = selectRevenueSummaryList(dto);
        // 列：日期、各业务名称、合计（每行都有全部的列）
        List<String> columns = rows.isEmpty() ? Arrays.asList(SUMMARY_DATE, TOTAL) : new ArrayList<>(rows.get(0).keySet());
        // Each column gets a single-level header, and the summaryDate key is shown as "日期".
        List<List<String>> head = columns.stream()
                .map(c -> Collections.singletonList(SUMMARY_DATE.equals(c) ? "日期" : c)).collect(Collectors.toList());
        List<List<Object>> data = rows.stream()
                .map(row -> columns.stream().map(row::get).collect(Collectors.toList())).collect(Collectors.toList());
        try {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            // URLEncoder encodes spaces as "+", which is swapped for "%20" to suit the
            // percent-encoded filename* header value.
            String fileName = URLEncoder.encode("门诊营收汇总" + dto.getStartDate() + "至" + dto.getEndDate(), StandardCharsets.UTF_8.name())
                    .replaceAll("\\+", "%20");
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
            EasyExcelFactory.write(response.getOutputStream()).head(head).sheet("门诊营收汇总").doWrite(data);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because the method declares no checked
            // exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 业务名称分组（参数为租户）
     */
    @Override
    public List<String> selectBusinessNameGroup(Integer tenantId) {
        // Returns the tenant's distinct business names in ascending order, converted to strings.
        QueryWrapper<OutRevenueSummaryEntity> qw = new QueryWrapper<>();
        qw.select("DISTINCT business_name").eq("tenant_id", tenantId).orderByAsc("business_name");
        return outRevenueSummaryMapper.selectObjs(qw).stream().map(String::valueOf).collect(Collectors.toList());
    }

    /**
     * 本年的营收汇总：各业务名称的全年金额与合计（参数为租户）
     */
    @Override
    public LinkedHashMap<String, Object> selectRevenueSummaryListAllYear(Integer tenantId) {
        // The year comes from the server's current date, and the bounds are string dates covering
        // that whole year.
        int year = LocalDate.now().getYear();
        List<OutRevenueSummaryEntity> list = outRevenueSummaryMapper.selectList(Wrappers.<OutRevenueSummaryEntity>lambdaQuery()
                .eq(OutRevenueSummaryEntity::getTenantId, tenantId)
                .between(OutRevenueSummaryEntity::getSummaryDate, year + "-01-01", year + "-12-31")
                .orderByAsc(OutRevenueSummaryEntity::getBusinessName));
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        // The map holds "year" first, then business names in ascending order from the query, then
        // TOTAL.
        result.put("year", year);
        BigDecimal total = BigDecimal.ZERO;
        for (OutRevenueSummaryEntity e : list) {
            // merge adds up one name's rows across the year: 100 and 50 become 150, and TOTAL
            // becomes 150.
            result.merge(e.getBusinessName(), e.getAmount(), (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
            total = total.add(e.getAmount());
        }
        result.put(TOTAL, total);
        return result;
    }

    /**
     * 时间段内的营收汇总：每天一行，列为各业务名称的金额与合计（未给时间段取本月）
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectRevenueSummaryList(GetRevenueSummaryDto dto) {
        // With no dates given, the range runs from the first of the current month through today.
        if (StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            LocalDate today = LocalDate.now();
            dto.setStartDate(today.withDayOfMonth(1).toString());
            dto.setEndDate(today.toString());
        }
        checkRange(dto);
        List<OutRevenueSummaryEntity> list = rangeQuery(dto);
        // The names are gathered over the whole range and sorted, so every row gets the same
        // columns even on days when a name has no data.
        List<String> names = list.stream().map(OutRevenueSummaryEntity::getBusinessName).distinct().sorted().collect(Collectors.toList());
        // The TreeMap keys are date strings, so rows come out in ascending date order.
        Map<String, LinkedHashMap<String, Object>> rows = new TreeMap<>();
        for (OutRevenueSummaryEntity e : list) {
            LinkedHashMap<String, Object> row = rows.computeIfAbsent(e.getSummaryDate(), d -> {
                LinkedHashMap<String, Object> r = new LinkedHashMap<>();
                r.put(SUMMARY_DATE, d);
                // Every business-name column starts at zero, so the casts below always find a
                // BigDecimal.
                names.forEach(n -> r.put(n, BigDecimal.ZERO));
                r.put(TOTAL, BigDecimal.ZERO);
                return r;
            });
            // A day with A at 10 and B at 5 ends as A=10, B=5, 合计=15, and any other name stays at
            // 0.
            row.put(e.getBusinessName(), ((BigDecimal) row.get(e.getBusinessName())).add(e.getAmount()));
            row.put(TOTAL, ((BigDecimal) row.get(TOTAL)).add(e.getAmount()));
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * Orders rows by date, then name; selectRevenueSummaryList re-sorts them through its TreeMap
     * and name list anyway.
     */
    private List<OutRevenueSummaryEntity> rangeQuery(GetRevenueSummaryDto dto) {
        LambdaQueryWrapper<OutRevenueSummaryEntity> qw = Wrappers.lambdaQuery();
        qw.eq(OutRevenueSummaryEntity::getTenantId, dto.getTenantId())
                .between(OutRevenueSummaryEntity::getSummaryDate, dto.getStartDate(), dto.getEndDate())
                .orderByAsc(OutRevenueSummaryEntity::getSummaryDate, OutRevenueSummaryEntity::getBusinessName);
        return outRevenueSummaryMapper.selectList(qw);
    }

    /**
     * The empty checks run first, so compareTo is only reached when both dates are present,
     * provided createException throws on a true condition. The string comparison then matches
     * calendar order for yyyy-MM-dd.
     */
    private void checkRange(GetRevenueSummaryDto dto) {
        ExceptionUtils.createException(logger, StrUtil.isEmpty(dto.getStartDate()) || StrUtil.isEmpty(dto.getEndDate()),
                "500", "开始日期和结束日期不能为空！");
        ExceptionUtils.createException(logger, dto.getStartDate().compareTo(dto.getEndDate()) > 0,
                "500", "开始日期不能晚于结束日期！");
    }
}
