package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.report.OutViewPatientresultDto;
import com.eltavel.outpatient.api.model.report.OutViewPatientresultEntity;
import com.eltavel.outpatient.api.model.report.OutViewResultDto;
import com.eltavel.outpatient.api.model.report.OutViewResultEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;

/**
 * @Description：报告结果service
 */
public interface  ReportService {

    /**
     * 根据条件分页查询报告结果
     *
     * @param outViewResultDto 查询条件
     * @return  PageResult<OutViewResultEntity>
     */
    ResponseData<PageResult<OutViewResultEntity>> reportList(OutViewResultDto outViewResultDto);

    /**
     * 报告结果明细查看详情
     *
     * @param query 查询条件（id 或报告单号）
     * @return OutViewPatientresultEntity
     */
    ResponseData<OutViewPatientresultEntity> reportDetail(OutViewPatientresultEntity query);

    /**
     *根据条件分页查询报告结果明细
     *
     * @param outViewPatientresultDto
     * @return PageResult<OutViewPatientresultEntity>
     */
    ResponseData<PageResult<OutViewPatientresultEntity>> reportDetailList(OutViewPatientresultDto outViewPatientresultDto);
}
