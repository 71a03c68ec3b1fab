/*
 * Serves the outpatient health-insurance settlement report endpoints. Each handler first stamps
 * the incoming DTO with the caller's tenant from CommonRequest, replacing any tenant sent in the
 * body. The detail and reconciliation handlers also add the sign number, operator id and name, and
 * operator type. The DTO then goes to HsSettlementReportService. Query endpoints return the
 * service result wrapped in ResponseData. Export endpoints write Excel straight to the
 * HttpServletResponse through EasyExcelUtil: either one sheet, or several paged sheets whose data
 * lists, sheet names and row classes are built here and must line up by index.
 */
package com.eltavel.outpatient.web.mvc.controller;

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
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoByHifmi;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoNew;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummary;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByClrType;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByClrTypeDetail;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsite;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetail;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetailSW;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteSW;
import com.eltavel.outpatient.api.hsModel.respones.ReconciliationTotalResponse;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementReportListVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.config.NodeConfig;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.HsSettlementReportService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint is POST with a JSON body, including the exports, which read their filters from
 * that body.
 */
@RestController
@RequestMapping("/hsSettlementReport")
public class HsSettlementReportController {

    /**
     * Per-request source of tenant, sign number, user id and user name; handlers read the tenant
     * from here rather than from client input.
     */
    @Autowired
    private CommonRequest commonRequest;
    /**
     * Supplies the operator type copied onto detail and reconciliation requests.
     */
    @Autowired
    private NodeConfig nodeConfig;
    @Autowired
    private HsSettlementReportService hsSettlementReportService;

    @ApiOperation("将医保中心的结算信息插入医保结算信息表（仅供内部使用，前端不使用）")
    @PostMapping("/insertHsCerterInfo")
    public ResponseData insertHsCerterInfo(@RequestBody HsSettlementInfoDto dto){
        // Overwrites any tenantId in the body so the insert is scoped to the caller's tenant; the
        // fixed success message is returned whenever the service call completes without throwing.
        dto.setTenantId(commonRequest.getTenant());
        hsSettlementReportService.insertHsCerterInfo(dto);
        return ResponseData.success("新增成功！");
    }

    @PostMapping("/getHsInfoForPieChart")
    @ApiOperation(value = "获取医保报表信息（饼图模式）")
    public ResponseData getHsInfoForPieChart(@RequestBody @Valid HsInfoDto dto){
        dto.setTenantId(commonRequest.getTenant());
        return  ResponseData.success(hsSettlementReportService.getHsInfoForPieChart(dto));
    }

    @PostMapping("/getHsInfoForCard")
    @ApiOperation(value = "获取医保报表信息（卡片模式）")
    public ResponseData getHsInfoForCard(@RequestBody @Valid HsInfoDto dto){
        dto.setTenantId(commonRequest.getTenant());
        return  ResponseData.success(hsSettlementReportService.getHsInfoForCard(dto));
    }

    @PostMapping("/getTendencyInfo")
    @ApiOperation(value = "获取医保报表趋势图信息")
    public ResponseData getTendencyInfo(@RequestBody @Valid TendencyDto dto){
        dto.setTenantId(commonRequest.getTenant());
        return  ResponseData.success(hsSettlementReportService.getTendencyInfo(dto));
    }

    @PostMapping("/exportHsSettlementInfoReport")
    @ApiOperation(value = "导出医保结算信息统计报表")
    @UserOptLogger(operation = "导出医保结算信息统计报表")
    public void exportHsSettlementInfoReport(HttpServletResponse response, @RequestBody HsSettlementReportDto dto){
        dto.setTenantId(commonRequest.getTenant());
        hsSettlementReportService.exportHsSettlementInfoReport(response,dto);
    }

    @PostMapping("/insertDetailList")
    @ApiOperation(value = "获取医保结算信息-明细列表信息并插入表中")
    public ResponseData insertDetailList(@RequestBody QueryDetailDto dto){
        dto.setTenantId(commonRequest.getTenant());
        // The fixed message is sent only after the service has finished generating and inserting
        // the detail rows.
        hsSettlementReportService.insertDetailList(dto);
        return  ResponseData.success("生成完成！");
    }

    @PostMapping("/hsSettlementList")
    @ApiOperation(value = "医保结算清单列表",httpMethod = "POST",notes = "医保结算清单列表")
    public ResponseData<PageResult<HsSettlementReportListVo>> hsSettlementList(@RequestBody HsSettlementReportListDto hsSettlementReportListDto){
        Integer tenantId = commonRequest.getTenant();
        hsSettlementReportListDto.setTenantId(tenantId);
        // The service builds the paged ResponseData itself, so it is passed back unchanged.
        return hsSettlementReportService.hsSettlementList(hsSettlementReportListDto);
    }

    @UserOptLogger(operation = "医保结算详情")
    @PostMapping("/hsSettlementDetail")
    @ApiOperation(value = "医保结算详情",httpMethod = "POST",notes = "医保结算详情")
    public ResponseData<?> hsSettlementDetail(@RequestBody HsSettlementDetailDto hsSettlementDetailDto){
        Integer tenantId = commonRequest.getTenant();
        hsSettlementDetailDto.setTenantId(tenantId);
        // Besides the tenant, the request carries the session's sign number and operator identity
        // plus the node's operator type; getUserId() must be non-null here because toString is
        // called on it.
        hsSettlementDetailDto.setSignNo(commonRequest.getSignNo());
        hsSettlementDetailDto.setOpter(commonRequest.getUserId().toString());
        hsSettlementDetailDto.setOpterName(commonRequest.getUserName());
        hsSettlementDetailDto.setOpterType(nodeConfig.getOpterType());
        return hsSettlementReportService.hsSettlementDetail(hsSettlementDetailDto);
    }


    @UserOptLogger(operation = "医保结算详情本地库")
    @PostMapping("/hsSettlementDetailLocal")
    @ApiOperation(value = "医保结算详情本地库",httpMethod = "POST",notes = "医保结算详情本地库")
    public ResponseData<HsSettlementInfoEntity> hsSettlementDetailLocal(@RequestBody HsSettlementDetailDto hsSettlementDetailDto){
        Integer tenantId = commonRequest.getTenant();
        // Same request stamping as hsSettlementDetail, but the service answers with a single
        // HsSettlementInfoEntity.
        hsSettlementDetailDto.setTenantId(tenantId);
        hsSettlementDetailDto.setSignNo(commonRequest.getSignNo());
        hsSettlementDetailDto.setOpter(commonRequest.getUserId().toString());
        hsSettlementDetailDto.setOpterName(commonRequest.getUserName());
        hsSettlementDetailDto.setOpterType(nodeConfig.getOpterType());
        return hsSettlementReportService.hsSettlementDetailLocal(hsSettlementDetailDto);
    }


    @UserOptLogger(operation = "医保对总账")
    @PostMapping("/reconciliationTotal")
    @ApiOperation(value = "医保对总账",httpMethod = "POST",notes = "医保对总账")
    public ResponseData<List<ReconciliationTotalResponse>> reconciliationTotal(@RequestBody ReconciliationTotalDto reconciliationTotalDto){
        Integer tenantId = commonRequest.getTenant();
        reconciliationTotalDto.setTenantId(tenantId);
        reconciliationTotalDto.setSignNo(commonRequest.getSignNo());
        // String.valueOf turns a null user id into the text "null" instead of throwing, unlike the
        // toString calls in the detail handlers.
        reconciliationTotalDto.setOpter(String.valueOf(commonRequest.getUserId()));
        reconciliationTotalDto.setOpterName(commonRequest.getUserName());
        reconciliationTotalDto.setOpterType(nodeConfig.getOpterType());
        // Delegates to reconciliationTotalNew, which produces the list of
        // ReconciliationTotalResponse.
        return hsSettlementReportService.reconciliationTotalNew(reconciliationTotalDto);
    }

    @PostMapping("/exportHsSettlementInfo")
    @ApiOperation(value = "下载结算详情表",httpMethod = "POST",notes = "下载结算详情表")
    public void exportHsSettlementInfo(HttpServletResponse response, @RequestBody ReconciliationTotalDto reconciliationTotalDto){
        Integer tenantId = commonRequest.getTenant();
        reconciliationTotalDto.setTenantId(tenantId);
        List<ExcelHsSettlementInfo> excelHsSettlementInfos = hsSettlementReportService.exportHsSettlementInfoList(reconciliationTotalDto);
        // The file name is the month followed by the title, e.g. month 05 gives "05医保月结算详情".
        String excelName = reconciliationTotalDto.getMonth() + "医保月结算详情";
        // Leading with a string literal forces + to concatenate rather than add, so year 2024 and
        // month 05 give the sheet name "202405".
        String sheetName = "" + reconciliationTotalDto.getYear() + reconciliationTotalDto.getMonth();
        EasyExcelUtil.normalExport(response,excelName,sheetName,excelHsSettlementInfos, ExcelHsSettlementInfo.class);
    }

    @PostMapping("/cityWorkerHsSettlementInfo")
    @ApiOperation(value = "市医保职工明细",httpMethod = "POST",notes = "市医保职工明细")
    public void cityWorkerHsSettlementInfo(HttpServletResponse response, @RequestBody ReconciliationTotalDto reconciliationTotalDto){
        Integer tenantId = commonRequest.getTenant();
        reconciliationTotalDto.setTenantId(tenantId);
        // Same single-sheet export shape as exportHsSettlementInfo, only with
        // CityWorkerHsSettlementInfo rows; the file title is reused.
        List<CityWorkerHsSettlementInfo> excelHsSettlementInfos = hsSettlementReportService.cityWorkerHsSettlementInfo(reconciliationTotalDto);
        String excelName = reconciliationTotalDto.getMonth() + "医保月结算详情";
        String sheetName = "" + reconciliationTotalDto.getYear() + reconciliationTotalDto.getMonth();
        EasyExcelUtil.normalExport(response,excelName,sheetName,excelHsSettlementInfos,CityWorkerHsSettlementInfo.class);
    }

    @PostMapping("/urbanEmployeesHsSettlementInfo")
    @Operation(description = "城镇职工门诊明细导出")
    @ApiOperation(value = "城镇职工门诊明细导出",httpMethod = "POST",notes = "城镇职工门诊明细导出")
    public void urbanEmployeesHsSettlementInfo(HttpServletResponse response, @RequestBody ReconciliationTotalDto reconciliationTotalDto){
        Integer tenantId = commonRequest.getTenant();
        reconciliationTotalDto.setTenantId(tenantId);
        List<ExcelHsSettlementInfoNew> excelHsSettlementInfos = hsSettlementReportService.urbanEmployeesHsSettlementInfo(reconciliationTotalDto);
        // Same month-prefixed naming as the other single-sheet exports, with its own title.
        String excelName = reconciliationTotalDto.getMonth() + "城镇职工门诊明细导出";
        String sheetName = "" + reconciliationTotalDto.getYear() + reconciliationTotalDto.getMonth();
        EasyExcelUtil.normalExport(response,excelName,sheetName,excelHsSettlementInfos,ExcelHsSettlementInfoNew.class);
    }


    @PostMapping("/hsSettlmentInfoSummary")
    @Operation(description = "医保门诊费用明细汇总")
    @ApiOperation(value = "医保门诊费用明细汇总",httpMethod = "POST",notes = "医保门诊费用明细汇总")
    public void hsSettlmentInfoSummary(HttpServletResponse response,@RequestBody ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Integer tenantId = commonRequest.getTenant();
        entity.setTenantId(tenantId);
        List<ExcelHsSettlementInfoSummary> excelHsSettlementInfoSummaries = hsSettlementReportService.hsSettlmentInfoSummary(entity);
        List<Class<?>> classList = new ArrayList<>();
        Map<String,List<ExcelHsSettlementInfoSummary>> map = new HashMap<>();
        for (ExcelHsSettlementInfoSummary excelHsSettlementInfoSummary : excelHsSettlementInfoSummaries) {
            // One class entry is added per row rather than per sheet, all identical, so classList
            // has at least as many entries as there are sheets.
            classList.add(ExcelHsSettlementInfoSummary.class);
            String medType = excelHsSettlementInfoSummary.getMedType();
            // 有就加上
            if (map.containsKey(medType)){
                List<ExcelHsSettlementInfoSummary> list = map.get(medType);
                 list.add(excelHsSettlementInfoSummary);
            }else {
                List<ExcelHsSettlementInfoSummary> list = new ArrayList<>();
                list.add(excelHsSettlementInfoSummary);
                map.put(medType, list);
            }
        }
        List<List<?>> data = new ArrayList<>();
        List<String> sheetNames = new ArrayList<>();

        // HashMap iteration order is unspecified, so sheet order need not follow the service's
        // order; data and sheetNames stay aligned because both are appended in this same loop.
        for(String medType :  map.keySet()) {
            List<ExcelHsSettlementInfoSummary> list = map.get(medType);
            // Reverses each group in place, so rows appear in the opposite order to how the
            // service returned them.
            Collections.reverse(list);
            data.add(list);
            sheetNames.add(medType);
        }
        EasyExcelUtil.exportExcelPaging(response, "医保门诊费用明细汇总", sheetNames, data, classList);
    }

    @PostMapping("/hsSettlmentInfoSummaryByMedType")
    @Operation(description = "南昌市及省内异地结算表")
    @ApiOperation(value = "南昌市及省内异地结算表",httpMethod = "POST",notes = "南昌市及省内异地结算表")
    public void hsSettlmentInfoSummaryByMedType(HttpServletResponse response,@RequestBody ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Integer tenantId = commonRequest.getTenant();
        entity.setTenantId(tenantId);
        // The service returns one row list per sheet, and its order must match the fixed sheet
        // names below.
        List<List<?>> data = hsSettlementReportService.hsSettlmentInfoSummaryByMedType(entity);
        ArrayList<Class<?>> classList = new ArrayList<>();
        // Row class is chosen by sheet index: 0–5 summary, 6–9 ExcelHsSettlementInfoNew, 10–13 the
        // four offsite types, and 14 onward ExcelHsSettlementInfoByHifmi. With 16 lists, that
        // gives 6 summary sheets, 4 detail sheets, 4 offsite sheets and 2 Hifmi sheets.
        for (int i = 0; i < data.size(); i++) {
            if (i < 6) {
                classList.add(ExcelHsSettlementInfoSummary.class);
            } else if (i < 10) {
                classList.add(ExcelHsSettlementInfoNew.class);
            }else if (i == 10){
                classList.add(ExcelHsSettlementInfoSummaryByOffsite.class);
            }else if (i == 11){
                classList.add(ExcelHsSettlementInfoSummaryByOffsiteDetail.class);
            }else if (i == 12){
                classList.add(ExcelHsSettlementInfoSummaryByOffsiteSW.class);
            }else if (i == 13) {
                classList.add(ExcelHsSettlementInfoSummaryByOffsiteDetailSW.class);
            }
            else {
                classList.add(ExcelHsSettlementInfoByHifmi.class);
            }
        }
        // Sixteen names in the same index order as the class mapping; the last two use the Hifmi
        // row class.
        List<String> sheetNames = new ArrayList<>();
        sheetNames.add("南昌市职工普通门诊汇总");
        sheetNames.add("南昌市职工慢病门诊汇总");
        sheetNames.add("南昌市职工大病门诊汇总");
        sheetNames.add("南昌市居民普通门诊汇总");
        sheetNames.add("南昌市居民慢病门诊汇总");
        sheetNames.add("南昌市居民大病门诊汇总");
        sheetNames.add("南昌市职工普通门诊明细");
        sheetNames.add("南昌市职工慢病门诊明细");
        sheetNames.add("南昌市居民普通门诊明细");
        sheetNames.add("南昌市居民慢病门诊明细");
        sheetNames.add("省内异地汇总");
        sheetNames.add("省内异地明细");
        sheetNames.add("省外异地汇总");
        sheetNames.add("省外异地明细");
        sheetNames.add("职工大病门诊明细");
        sheetNames.add("居民大病门诊明细");


        // Reuses the same workbook title as hsSettlmentInfoSummary.
        EasyExcelUtil.exportExcelPaging(response, "医保门诊费用明细汇总", sheetNames, data, classList);
    }

    @PostMapping("/hsSettlmentInfoSummaryByClrType")
    @Operation(description = "省 机关或企业医保门诊费用导出")
    @ApiOperation(value = "省 机关或企业医保门诊费用导出",httpMethod = "POST",notes = "省 机关或企业医保门诊费用导出")
    public void hsSettlmentInfoSummaryByClrType(HttpServletResponse response,@RequestBody ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Integer tenantId = commonRequest.getTenant();
        entity.setTenantId(tenantId);
        // Expected as six lists alternating summary and detail for each of the three categories.
        List<List<?>> data = hsSettlementReportService.hsSettlmentInfoSummaryByClrType(entity);
        List<Class<?>> classList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Even indices 0, 2 and 4 are the summary sheets; every other index, including any
            // beyond 5, uses the detail class.
            if (i == 0 || i == 2||i==4) {
                classList.add(ExcelHsSettlementInfoSummaryByClrType.class);
            }

            else {
                classList.add(ExcelHsSettlementInfoSummaryByClrTypeDetail.class);
            }
        }
        // The names alternate summary (汇总) and detail (明细) to match the even/odd class choice
        // above.
        List<String> sheetNames = new ArrayList<>();
        sheetNames.add("机关汇总");
        sheetNames.add("机关明细");
        sheetNames.add("企业汇总");
        sheetNames.add("企业明细");
        sheetNames.add("离休汇总");
        sheetNames.add("离休明细");
        EasyExcelUtil.exportExcelPaging(response, "医保门诊费用明细汇总", sheetNames, data, classList);

    }

}
