/*
 * Stores settlements and feeds settlement reports over HsSettlementInfoEntity. Writes take a
 * setlinfo header and a setldetail list; reads return one settlement by setlId, a tenant's
 * settlements in a time window, registration and card info, tendency series, dictionary values,
 * and report or Excel rows. Every method returning an Excel type takes ReconciliationTotalDto, so
 * a field added to that DTO becomes readable by name in each of those statements.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.HsSettlementReportDto;
import com.eltavel.outpatient.api.dto.hsSettlement.ExcelHsSettlementInfo;
import com.eltavel.outpatient.api.dto.hsSettlement.HsInfoDto;
import com.eltavel.outpatient.api.dto.hsSettlement.QueryDetailDto;
import com.eltavel.outpatient.api.dto.hsSettlement.ReconciliationTotalDto;
import com.eltavel.outpatient.api.dto.hsSettlement.TendencyDto;
import com.eltavel.outpatient.api.dto.hsSettlement.setldetail;
import com.eltavel.outpatient.api.dto.hsSettlement.setlinfo;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoByHifmi;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoNew;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummary;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByClrType;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByClrTypeDetail;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsite;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetail;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetailSW;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteSW;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.vo.hsSettlement.DictValueVo;
import com.eltavel.outpatient.api.vo.hsSettlement.ExportHsSettlementByCheckId;
import com.eltavel.outpatient.api.vo.hsSettlement.ExportHsSettlementTotal;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsRegistrationVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementByIcd;
import com.eltavel.outpatient.api.vo.hsSettlement.TendencyVo;
import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutHsSettlementInfoMapper extends BaseMapper<HsSettlementInfoEntity> {

    /**
     * Inserts one header from the setlinfo object, whose properties MyBatis exposes by name;
     * returns affected rows.
     */
    int insertHsSettlementInfo(setlinfo setlinfo);

    /**
     * Detail rows go in through one call, bound under the name list; the int counts rows inserted.
     */
    int insertHsSettlementDetailInfo(@Param("list") List<setldetail> list);

    /**
     * Single row by setlId: null when absent, an exception when several rows share it.
     */
    HsSettlementInfoEntity queryHsSettlmentInfo(String setlId);

    List<HsSettlementInfoEntity> queryHsSettlmentInfoByDate(@Param("startTime") String startTime, @Param("endTime") String endTime,
                                                            @Param("tenantId") Integer tenantId);

    List<HsSettlementInfoEntity> selectListBySetlTime(QueryDetailDto dto);

    /**
     * Single result for a tenant and mdtrtId; null when nothing matches.
     */
    HsRegistrationVo selectRegistrationByMdtrtId(@Param("tenantId") Integer tenantId, @Param("mdtrtId") String mdtrtId);

    /**
     * Single card view built from HsInfoDto; null when no row matches.
     */
    HsInfoVo getHsInfoForCard(HsInfoDto dto);

    /**
     * Both tendency queries take the same TendencyDto and return TendencyVo rows.
     */
    List<TendencyVo> getTotalTendencyList(TendencyDto dto);

    List<TendencyVo> getTendencyListByType(TendencyDto dto);

    List<HsSettlementByIcd> selectReportListByIcd(HsSettlementReportDto dto);

    List<ExportHsSettlementByCheckId> selectReportListByCheckId(HsSettlementReportDto dto);

    List<ExportHsSettlementTotal> selectTotalReportList(HsSettlementReportDto dto);

    /**
     * Same name and argument as OutOrderPaymentMapper's queryHsSettlmentTotalList, yet each mapper
     * interface has its own statement namespace, so the two can return different rows.
     */
    List<TotalHsSettlmentRes> queryHsSettlmentTotalList(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfo> queryExprotList(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoNew> urbanEmployeesHsSettlementInfo(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummary> hsSettlmentInfoSummaryNew(ReconciliationTotalDto dto);

    /**
     * Both the dictionary type and the tenant are named parameters; callers choose the type
     * string.
     */
    List<DictValueVo> selectDictListByType(@Param("dictType") String dictType, @Param("tenantId") Integer tenantId);

    List<ExcelHsSettlementInfoSummary> hsSettlmentInfoSummaryByMedType(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoNew> hsSettlmentInfoSummaryByMedTypeDetail(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByOffsite> hsSettlmentInfoSummaryByOffsite(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByOffsiteDetail> hsSettlmentInfoSummaryByOffsiteDetail(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByOffsiteSW> hsSettlmentInfoSummaryByOffsiteSW(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByOffsiteDetailSW> hsSettlmentInfoSummaryByOffsiteDetailSW(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoByHifmi> excelHsSettlementInfoByHifmi(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByClrType> hsSettlmentInfoSummaryByClrType(ReconciliationTotalDto dto);

    List<ExcelHsSettlementInfoSummaryByClrTypeDetail> hsSettlmentInfoSummaryByClrTypeDetail(ReconciliationTotalDto dto);
}
