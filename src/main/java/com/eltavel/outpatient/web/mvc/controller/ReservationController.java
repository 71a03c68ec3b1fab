/*
 * Serves the /reservation endpoints: create, delete, update and look up single reservation
 * records, run paged and statistical queries, and export counts as an Excel file. Before
 * delegating to ReservationService, a handler does at most three things: check bean-validation
 * errors on the body, stamp the tenant id from CommonRequest onto the request object, and return
 * the service's ResponseData. The statistics endpoints all take QueryReservationDto and differ
 * only in which service method aggregates it. The insert, delete and update handlers carry
 * UserOptLogger with an operation label.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.netHospital.ReservationDTO;
import com.eltavel.outpatient.api.dto.netHospital.ReservationVo;
import com.eltavel.outpatient.api.dto.reservation.InsertResevationDto;
import com.eltavel.outpatient.api.dto.reservation.QueryReservationDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.ExcelReservation;
import com.eltavel.outpatient.api.vo.reservation.ReservationDetailVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ReservationService;

import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
@RequestMapping("/reservation")
public class ReservationController {
    @Autowired
    private ReservationService reservationService;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 新增 预约信息
     */
    @PostMapping("/insert")
    @UserOptLogger(operation = "新增预约记录")
    @ApiOperation(value = "新增预约记录",httpMethod = "POST",notes = "新增预约记录")
    public ResponseData insert(@RequestBody InsertResevationDto insertResevationDto){
        // The tenant id is taken from CommonRequest and written onto the DTO before the insert,
        // replacing any value the client posted.
        Integer tenantId =commonRequest.getTenant();
        insertResevationDto.setTenantId(tenantId);
        return reservationService.insert(insertResevationDto);
    }


    /**
     * 根据 id删除
     */
    @UserOptLogger(operation = "删除预约记录")
    @GetMapping("/deleteById")
    @ApiOperation(value = "删除预约记录",httpMethod = "GET",notes = "删除预约记录")
    public ResponseData deleteById(@RequestParam(value = "id",required = true) Integer id){
        // The id is required, so Spring rejects a request without it before this method runs, and
        // the service is never called with a missing id.
        return reservationService.deleteById(id);
    }

    /**
     * 根据Id修改
     */
    @UserOptLogger(operation = "更新预约记录")
    @PostMapping("/updateById")
    @ApiOperation(value = "更新预约记录",httpMethod = "POST",notes = "更新预约记录")
    public ResponseData updateById(@RequestBody ReservationEntity reservation) {
        // The posted entity is passed through unchanged, so every field the client sets reaches
        // the service.
        return reservationService.updateById(reservation);
    }

    /**
     * 根据id查询
     */
    @GetMapping("/queryById")
    @ApiOperation(value = "查询预约记录",httpMethod = "GET",notes = "查询预约记录")
    public ResponseData<ReservationDetailVo> queryById(@RequestParam(value = "id",required = true) Integer id) {
        return reservationService.queryById(id);
    }

    /**
     * 根据条件分页查询
     */
    @PostMapping("/queryReservation")
    @ApiOperation(value = "查询预约记录",httpMethod = "POST",notes = "查询预约记录")
    public ResponseData<PageResult<ReservationEntity>> queryReservation(@RequestBody @Valid QueryReservationDto queryReservationDto, BindingResult bindingResult){
        // BindingResult directly follows the @Valid body, so Spring records constraint failures
        // here instead of throwing. The handler then answers with the first field error's default
        // message and does not call the service. For example, if two fields fail, only the first
        // one's message is returned.
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        return reservationService.queryReservation(queryReservationDto);
    }

    /**
     * 根据时间条件统计预约人数、就诊人数
     */
    @PostMapping("/queryReservationCount")
    @ApiOperation(value = "统计预约人数，就诊人数",httpMethod = "POST",notes = "统计预约人数，就诊人数")
    public ResponseData<Map<String,Object>> queryReservationCount(@RequestBody @Valid QueryReservationDto queryReservationDto, BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Same validation and tenant stamping as queryReservation; only the service method
        // differs, and it returns a map of counts.
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        return reservationService.queryReservationCount(queryReservationDto);
    }
    /**
     * 根据时间条件统计预约人数、就诊人数 导出
     */
    @PostMapping("/queryReservationCountExport")
    @ApiOperation(value = "统计预约人数，就诊人数",httpMethod = "POST",notes = "统计预约人数，就诊人数导出")
    public void queryReservationCountExport(@RequestBody @Valid QueryReservationDto queryReservationDto,BindingResult bindingResult, HttpServletResponse response)throws ParseException {
        // This handler returns void and writes the file to the servlet response, so a validation
        // failure cannot be returned as ResponseData. It is thrown as BusinessException instead,
        // before anything is written.
        if (bindingResult.hasErrors()) {
            throw new BusinessException(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        // Only the data list of the service's ResponseData is used; any other content of the
        // ResponseData is ignored, and the list becomes the spreadsheet rows.
        ResponseData<List<ExcelReservation>> listResponseData = reservationService.queryReservationCountExport(queryReservationDto);
        List<ExcelReservation> data =listResponseData.getData();
        String excelName = "门诊报表导出";
        String sheetName= "普通";
        // normalExport writes the rows to the response, using ExcelReservation.class as the row
        // type, with a fixed file name and sheet name.
        EasyExcelUtil.normalExport(response, excelName, sheetName, data, ExcelReservation.class);
    }

    /**
     * 根据时间条件统计预约人数，就诊人数
     */
    @PostMapping("/queryReservationCountByTime")
    @ApiOperation(value = "统计预约人数，就诊人数",httpMethod = "POST",notes = "根据时间区间统计预约人数，就诊人数")
    public ResponseData<List<Map<String,Object>>> queryReservationCountByTime(@RequestBody @Valid QueryReservationDto queryReservationDto,BindingResult bindingResult)throws ParseException {
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The throws clause lets a ParseException reach Spring's exception handling; nothing in
        // this handler catches it.
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        return reservationService.queryReservationCountByTime(queryReservationDto);
    }

    /**
     * 根据时间条件统计预约部门分类，人数
     */
    @PostMapping("/queryReservationCountByDept")
    @ApiOperation(value = "根据部门分类查询预约以及就诊人数",httpMethod = "POST",notes = "根据部门分类查询预约以及就诊人数")
    public ResponseData<List<Map<String,Object>>> queryReservationCountByDept(@RequestBody @Valid QueryReservationDto queryReservationDto,BindingResult bindingResult)throws ParseException {

        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        return reservationService.queryReservationCountByDept(queryReservationDto);
    }
    /**
     * 根据时间条件统计预约来源
     */
    @PostMapping("/queryReservationCountByReservationSource")
    @ApiOperation(value = "根据预约来源统计预约人数",httpMethod = "POST",notes = "根据预约来源统计预约人数")
    public ResponseData<List<Map<String,Object>>> queryReservationCountByReservationSource(@RequestBody @Valid QueryReservationDto queryReservationDto,BindingResult bindingResult)throws ParseException {

        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId =commonRequest.getTenant();
        queryReservationDto.setTenantId(tenantId);
        return reservationService.queryReservationCountByReservationSource(queryReservationDto);
    }

    /**
     * 查询挂号历史记录
     */
    @PostMapping("/queryReservationList")
    @ApiOperation(value = "查询挂号历史记录",httpMethod = "POST",notes = "查询挂号历史记录")
    public ResponseData queryReservationList(@RequestBody ReservationDTO reservationDTO){

        // Unlike the other queries, this one neither validates nor sets the tenant. The service
        // returns a plain list, which is wrapped here with ResponseData.success.
        List<ReservationVo> reservationVoList = reservationService.queryReservationList(reservationDTO);
        return ResponseData.success(reservationVoList);
    }
}
