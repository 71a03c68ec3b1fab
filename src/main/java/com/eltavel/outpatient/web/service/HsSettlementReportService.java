/*
 * Declares settlement reporting operations driven by DTO query objects. Chart and card methods
 * return plain view objects, while list and detail methods wrap results in ResponseData. Export
 * methods either receive an HttpServletResponse or return lists of Excel row types for a caller to
 * write. The three summary methods declare InvocationTargetException, NoSuchMethodException and
 * IllegalAccessException, so callers must handle them.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.HsSettlementReportDto;
import com.eltavel.outpatient.api.dto.hsSettlement.CityWorkerHsSettlementInfo;
import com.eltavel.outpatient.api.dto.hsSettlement.ExcelHsSettlementInfo;
import com.eltavel.outpatient.api.dto.hsSettlement.HsInfoDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementDetailDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementInfoDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementReportListDto;
import com.eltavel.outpatient.api.dto.hsSettlement.QueryDetailDto;
import com.eltavel.outpatient.api.dto.hsSettlement.ReconciliationTotalDto;
import com.eltavel.outpatient.api.dto.hsSettlement.TendencyDto;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoNew;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummary;
import com.eltavel.outpatient.api.hsModel.respones.ReconciliationTotalResponse;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoForPieChart;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementReportListVo;
import com.eltavel.outpatient.api.vo.hsSettlement.TendencyTotalVo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * @desc:新农合统计报表
 */
public interface HsSettlementReportService {

    void insertHsCerterInfo(HsSettlementInfoDto hsSettlementInfoDto);

    List<HsInfoForPieChart> getHsInfoForPieChart(HsInfoDto hsInfoDto);

    HsInfoVo getHsInfoForCard(HsInfoDto hsInfoDto);

    TendencyTotalVo getTendencyInfo(TendencyDto tendencyDto);

    /**
     * Returns void and receives the response, unlike exportHsSettlementInfoList, which returns
     * ExcelHsSettlementInfo rows.
     */
    void exportHsSettlementInfoReport(HttpServletResponse response, HsSettlementReportDto hsSettlementReportDto);

    void insertDetailList(QueryDetailDto detailDto);

    ResponseData<PageResult<HsSettlementReportListVo>> hsSettlementList(HsSettlementReportListDto hsSettlementReportListDto);

    /**
     * The wildcard ResponseData<?> leaves the payload type open. hsSettlementDetailLocal takes the
     * same dto and returns a typed HsSettlementInfoEntity instead.
     */
    ResponseData<?> hsSettlementDetail(HsSettlementDetailDto hsSettlementDetailDto);

    /**
     * reconciliationTotalNew takes the same dto and returns the same type, so a call site can
     * switch between the two without other changes.
     */
    ResponseData<List<ReconciliationTotalResponse>> reconciliationTotal(ReconciliationTotalDto reconciliationTotalDto);

    /**
     * Returns row objects instead of writing them. ReconciliationTotalDto also drives the export
     * and summary lists that follow.
     */
    List<ExcelHsSettlementInfo> exportHsSettlementInfoList(ReconciliationTotalDto reconciliationTotalDto);

    /**
     * 导出城镇职工新农合明细（表格样式新）
     */
    List<ExcelHsSettlementInfoNew> urbanEmployeesHsSettlementInfo(ReconciliationTotalDto reconciliationTotalDto);

    /**
     * All three reflection exceptions are checked, so each caller must catch or declare them.
     */
    List<ExcelHsSettlementInfoSummary> hsSettlmentInfoSummary(ReconciliationTotalDto reconciliationTotalDto) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException;

    /**
     * Returns lists with wildcard elements, so each inner list can hold values of any type and
     * readers must cast each value.
     */
    List<List<?>> hsSettlmentInfoSummaryByMedType(ReconciliationTotalDto reconciliationTotalDto) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException;

    /**
     * Same return shape and exceptions as hsSettlmentInfoSummaryByMedType.
     */
    List<List<?>> hsSettlmentInfoSummaryByClrType(ReconciliationTotalDto reconciliationTotalDto) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException;

    /**
     * 城镇职工 新农合导出
     */
    List<CityWorkerHsSettlementInfo> cityWorkerHsSettlementInfo(ReconciliationTotalDto reconciliationTotalDto);

    /**
     * 切换新农合接口（根据数据库数据查询新农合详情）
     * @param hsSettlementDetailDto
     * @return
     */
    ResponseData<HsSettlementInfoEntity> hsSettlementDetailLocal(HsSettlementDetailDto hsSettlementDetailDto);

    /**
     * 新的对账管理列表
     * @param reconciliationTotalDto 结算管理查询请求参数
     * @return
     */
    ResponseData<List<ReconciliationTotalResponse>> reconciliationTotalNew(ReconciliationTotalDto reconciliationTotalDto);
}
