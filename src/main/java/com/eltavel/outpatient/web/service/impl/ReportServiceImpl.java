/*
 * Serves outpatient report queries: a paged list of report headers, one detail row looked up by id
 * or record number, and the paged detail rows under one record number. Each method builds a
 * MyBatis-Plus lambda wrapper and hands it to one of the two mappers. The tenant filter is applied
 * unconditionally in all three methods. Every other clause carries a boolean guard, so that clause
 * is added only when the input value is present. Missing required keys and empty detail lookups
 * surface as BusinessException rather than a null body.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.report.OutViewPatientresultDto;
import com.eltavel.outpatient.api.model.report.OutViewPatientresultEntity;
import com.eltavel.outpatient.api.model.report.OutViewResultDto;
import com.eltavel.outpatient.api.model.report.OutViewResultEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutViewPatientresultMapper;
import com.eltavel.outpatient.data.repository.OutViewResultMapper;
import com.eltavel.outpatient.web.service.ReportService;
import com.github.pagehelper.PageHelper;


import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 报告结果 Service Impl
 */
@Service
public class ReportServiceImpl implements ReportService {

    @Autowired
    private OutViewResultMapper outViewResultMapper;

    @Autowired
    private OutViewPatientresultMapper outViewPatientresultMapper;

    @Override
    public ResponseData<PageResult<OutViewResultEntity>> reportList(OutViewResultDto dto) {
        LambdaQueryWrapper<OutViewResultEntity> qw = Wrappers.lambdaQuery();
        // The value arguments are evaluated even when their guard is false, so a null start time
        // still builds a string, but a false guard drops the clause. Dates are widened to whole
        // days: start "2024-05-01" becomes "2024-05-01 00:00:00" and end "2024-05-07" becomes
        // "2024-05-07 23:59:59", so both end days are included.
        qw.eq(OutViewResultEntity::getTenantId, dto.getTenantId())
                .eq(dto.getPatientId() != null, OutViewResultEntity::getPatientId, dto.getPatientId())
                .like(StrUtil.isNotEmpty(dto.getPatientName()), OutViewResultEntity::getPatientName, dto.getPatientName())
                .eq(StrUtil.isNotEmpty(dto.getOutpatientNo()), OutViewResultEntity::getOutpatientNo, dto.getOutpatientNo())
                .eq(StrUtil.isNotEmpty(dto.getRecordNo()), OutViewResultEntity::getRecordNo, dto.getRecordNo())
                .ge(StrUtil.isNotEmpty(dto.getStartTime()), OutViewResultEntity::getReportTime, dto.getStartTime() + " 00:00:00")
                .le(StrUtil.isNotEmpty(dto.getEndTime()), OutViewResultEntity::getReportTime, dto.getEndTime() + " 23:59:59")
                .orderByDesc(OutViewResultEntity::getReportTime);
        // PageHelper paging applies to the next query run on this thread, so startPage must sit
        // directly before selectList. Any query placed between them would be paged instead.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        return ResponseData.success(PageResult.of(outViewResultMapper.selectList(qw), dto.getCurrent(), dto.getSize()));
    }

    @Override
    public ResponseData<OutViewPatientresultEntity> reportDetail(OutViewPatientresultEntity query) {
        // Either key is enough: an id alone, or a record number alone, passes this check.
        if (query.getId() == null && StrUtil.isEmpty(query.getRecordNo())) {
            throw new BusinessException("报告单号不能为空！");
        }
        LambdaQueryWrapper<OutViewPatientresultEntity> qw = Wrappers.lambdaQuery();
        // A record number, optionally narrowed by item code, can match several rows. Ordering by
        // id and appending LIMIT 1 makes selectOne return the lowest-id match instead of failing
        // on multiple results.
        qw.eq(OutViewPatientresultEntity::getTenantId, query.getTenantId())
                .eq(query.getId() != null, OutViewPatientresultEntity::getId, query.getId())
                .eq(StrUtil.isNotEmpty(query.getRecordNo()), OutViewPatientresultEntity::getRecordNo, query.getRecordNo())
                .eq(StrUtil.isNotEmpty(query.getItemCode()), OutViewPatientresultEntity::getItemCode, query.getItemCode())
                .orderByAsc(OutViewPatientresultEntity::getId)
                .last("LIMIT 1");
        OutViewPatientresultEntity entity = outViewPatientresultMapper.selectOne(qw);
        // No match is reported as a business error, so callers never receive a success wrapping
        // null.
        if (entity == null) {
            throw new BusinessException("找不到报告明细！");
        }
        return ResponseData.success(entity);
    }

    @Override
    public ResponseData<PageResult<OutViewPatientresultEntity>> reportDetailList(OutViewPatientresultDto dto) {
        // Unlike reportDetail, an id cannot stand in here; the record number is the only key that
        // scopes the list.
        if (StrUtil.isEmpty(dto.getRecordNo())) {
            throw new BusinessException("报告单号不能为空！");
        }
        LambdaQueryWrapper<OutViewPatientresultEntity> qw = Wrappers.lambdaQuery();
        qw.eq(OutViewPatientresultEntity::getTenantId, dto.getTenantId())
                .eq(OutViewPatientresultEntity::getRecordNo, dto.getRecordNo())
                .like(StrUtil.isNotEmpty(dto.getItemName()), OutViewPatientresultEntity::getItemName, dto.getItemName())
                .orderByAsc(OutViewPatientresultEntity::getId);
        // The same ordering rule applies: startPage must immediately precede the selectList it
        // pages.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        return ResponseData.success(PageResult.of(outViewPatientresultMapper.selectList(qw), dto.getCurrent(), dto.getSize()));
    }
}
