/*
 * Serves sales statistics by disease category for the caller's tenant and exports them to Excel.
 * The three query endpoints stamp the tenant id from CommonRequest on the posted filter and return
 * the service's ResponseData as it is. export reuses querySalesStatistics2 and copies the summary
 * object and its four detail lists into Excel row classes. It then writes one workbook of five
 * sheets, whose names, data lists and row classes are matched by position.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.excel.HsSalesStatisticsExcel;
import com.eltavel.outpatient.api.excel.HsSalesStatisticsHzExcel;
import com.eltavel.outpatient.api.model.DiseaseSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.HsSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.treatment.hsSalesStatisticsDetailEntity;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.DiseaseSalesStatisticsService;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/diseaseSalesStatistics")
public class DiseaseSalesStatisticsController {


    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private DiseaseSalesStatisticsService diseaseSalesStatisticsService;

    @PostMapping("/querySalesStatisticsByTotal")
    @ApiOperation("根据时间查询销售额查")
    public ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatistics(@RequestBody DiseaseSalesStatisticsEntity entity){

        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        return diseaseSalesStatisticsService.querySalesStatisticsByTotal(entity);
    }


    @PostMapping("/querySalesStatisticsByDrugType")
    @ApiOperation("根据药品病种类型查询单日销售额")
    public ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatisticsByDrugType(@RequestBody DiseaseSalesStatisticsEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        return diseaseSalesStatisticsService.querySalesStatisticsByDrugType(entity);
    }


    @PostMapping("/querySalesStatistics2")
    @ApiOperation("根据病种查询销售额")
    public ResponseData<HsSalesStatisticsEntity> querySalesStatistics2(@RequestBody DiseaseSalesStatisticsEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        return diseaseSalesStatisticsService.querySalesStatistics2(entity);
    }


    @PostMapping("/export")
    public void export(HttpServletResponse response, @RequestBody DiseaseSalesStatisticsEntity entity) {
        entity.setTenantId(commonRequest.getTenant());
        // This runs the same query as querySalesStatistics2, so the file shows the same figures as
        // that endpoint for a given filter. getData() must be non-null, or the detail-list reads
        // below throw.
        ResponseData<HsSalesStatisticsEntity> responseData = diseaseSalesStatisticsService.querySalesStatistics2(entity);
        String startTime = entity.getStartTime();
        String endTime = entity.getEndTime();
        HsSalesStatisticsEntity data = responseData.getData();
        List<hsSalesStatisticsDetailEntity> snList = data.getSnList();
        List<hsSalesStatisticsDetailEntity> hzpmList = data.getHzpmList();
        List<hsSalesStatisticsDetailEntity> bzpmList = data.getBzpmList();
        List<hsSalesStatisticsDetailEntity> yppmList = data.getYppmList();
        HsSalesStatisticsExcel excel = new HsSalesStatisticsExcel();
        // Spring's BeanUtils copies each property whose name matches and whose type is assignable
        // into the one-row Excel bean. Summary fields that have no counterpart in
        // HsSalesStatisticsExcel are left out of the sheet.
        BeanUtils.copyProperties(data,excel);
        // sheetList, list and classList are parallel: index i of each describes sheet i. Adding or
        // reordering a sheet means changing all three in step, or rows land under the wrong sheet
        // name or row class.
        ArrayList<String> sheetList = new ArrayList<>();
        sheetList.add("医疗费用统计");
        sheetList.add("省内费用及占比");
        sheetList.add("医保基金支付排名前50患者名单");
        sheetList.add("医保基金支付排名前10病种");
        sheetList.add("药品销售额排名前10");

        List<List<?>> list = new ArrayList<>();
        // The single summary object is wrapped in a one-element list so that it renders as a
        // one-row sheet, the same shape the exporter takes for the detail sheets.
        List<HsSalesStatisticsExcel> dataList = new ArrayList<>();
        dataList.add(excel);
        // All four detail lists share the HsSalesStatisticsHzExcel row class, so the same copy is
        // applied to each list in sheet order.
        List<HsSalesStatisticsHzExcel> snExcel = BeanUtil.copyList(snList, HsSalesStatisticsHzExcel.class);
        List<HsSalesStatisticsHzExcel> hzExcel = BeanUtil.copyList(hzpmList, HsSalesStatisticsHzExcel.class);
        List<HsSalesStatisticsHzExcel> bzExcel = BeanUtil.copyList(bzpmList, HsSalesStatisticsHzExcel.class);
        List<HsSalesStatisticsHzExcel> ypExcel = BeanUtil.copyList(yppmList, HsSalesStatisticsHzExcel.class);

        list.add(dataList);
        list.add(snExcel);
        list.add(hzExcel);
        list.add(bzExcel);
        list.add(ypExcel);
        List<Class<?>> classList = new ArrayList<>();
        classList.add(HsSalesStatisticsExcel.class);
        classList.add(HsSalesStatisticsHzExcel.class);
        classList.add(HsSalesStatisticsHzExcel.class);
        classList.add(HsSalesStatisticsHzExcel.class);
        classList.add(HsSalesStatisticsHzExcel.class);
        // The file name puts the prefix, the start time, a tilde, the end time and two spaces
        // together. For example, start A and end B give the prefix followed by A~B. A null time is
        // printed as the text null.
        EasyExcelUtil.exportExcelPaging(response, "医疗费用统计"+startTime+"~"+endTime+"  ", sheetList, list, classList);
    }


}
