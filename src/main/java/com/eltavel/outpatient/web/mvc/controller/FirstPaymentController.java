/*
 * Returns and exports patients' purchase details for the caller's tenant. Both endpoints stamp the
 * tenant from CommonRequest and move a yyyy-MM-dd end date one day forward before querying
 * PatientService. The export also asks for a single very large page and copies its rows into
 * FirstPaymentExcel. It then names both the file and the sheet from the isFirst flag.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.FirstPaymentDto;
import com.eltavel.outpatient.api.excel.FirstPaymentExcel;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.PatientService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * title: FirstPaymentController<br>
 * description: 首次详情<br>
 *
 */
@RestController
@RequestMapping("/firstPayment")
public class FirstPaymentController {

    private final static Logger log = LoggerFactory.getLogger(FirstPaymentController.class);

    @Autowired
    private PatientService patientService;

    @Autowired
    private CommonRequest commonRequest;


    @ApiOperation("患者首次购药详情")
    @PostMapping(value = "/queryFirstPayment")
    public ResponseData<PageInfo<FirstPaymentDto>> queryFirstPayment(HttpServletResponse response, @RequestBody FirstPaymentDto dto) throws ParseException {
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        String endTime = dto.getEndTime();
        // A null end date is passed on unchanged. Otherwise the parsed date gains one day, so the
        // service receives the following day as its end bound. Calendar rolls over month and year,
        // so a month's last day becomes the next month's first. Text that does not start with a
        // parseable date throws ParseException out of the handler.
        if (endTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(endTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH,1);
            dto.setEndTime(formatter.format(calendar.getTime()));
        }
        return patientService.queryFirstPayment(dto);

    }

    @ApiOperation("导出患者首次购药详情")
    @PostMapping(value = "/exportFirstPayment")
    public void exportFirstPayment(HttpServletResponse response, @RequestBody FirstPaymentDto dto) throws ParseException {
        // Page 1 with 999999999 rows lets the single page read below hold the whole result, which
        // is what the export writes.
        dto.setCurrent(1);
        dto.setSize(999999999);
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        String endTime = dto.getEndTime();
        // The same one-day shift as in queryFirstPayment, so the export and the query use the same
        // end bound for the same input.
        if (endTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(endTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH,1);
            dto.setEndTime(formatter.format(calendar.getTime()));
        }
        ResponseData<PageInfo<FirstPaymentDto>> pageInfoResponseData = patientService.queryFirstPaymentExport(dto);
        // Only the list of this one page is exported. getData() must not be null here.
        List<FirstPaymentDto> list = pageInfoResponseData.getData().getList();
        List<FirstPaymentExcel> firstPaymentExcels = BeanUtil.copyList(list, FirstPaymentExcel.class);
        String name = "";
        // A null isFirst counts as 0. The values 0, 1 and 2 pick the three titles, and any other
        // value leaves the name as the empty string.
        Integer isFirst = dto.getIsFirst() == null ? 0 : dto.getIsFirst();
        switch (isFirst) {
            case 0:
                name = "购药详情";
                break;
            case 1:
                name = "首购详情";
                break;
            case 2:
                name = "复购详情";
                break;
        }
        // The chosen name is passed twice, once as the file name and once as the sheet name.
        EasyExcelUtil.exportExcelMerge2(response, name, name, firstPaymentExcels, FirstPaymentExcel.class);
    }
}
