/*
 * Serves outpatient history under /outHistory. It offers a tenant-filtered page query, a bulk
 * insert of see-doctor records posted by a scheduled caller, and two Excel imports. Both imports
 * follow one path: EasyExcelUtil parses the upload with a row type and its listener,
 * BeanUtil.copyList turns the rows into entities, and every entity gets the current tenant before
 * the list goes to a service for saving. OutpatientHistoryService and CommonRequest arrive through
 * the constructor; PatientService is field-injected.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.history.OutpatientHistoryDto;
import com.eltavel.outpatient.api.excel.PatientImportVo;
import com.eltavel.outpatient.api.excel.PatientListener;
import com.eltavel.outpatient.api.excel.history.HistoryImportVo;
import com.eltavel.outpatient.api.excel.history.HistoryListener;
import com.eltavel.outpatient.api.model.history.OutpatientHistoryEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.sdkModel.OrdSeeDoctorRecordEntity;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutpatientHistoryService;
import com.eltavel.outpatient.web.service.PatientService;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/outHistory")
public class OutpatientHistoryController {


    private static final Logger logger = LoggerFactory.getLogger(OutpatientHistoryController.class);

    /**
     * Final and set only by the constructor, which Spring uses for injection.
     */
    private final OutpatientHistoryService outpatientHistoryService;
    private final CommonRequest commonRequest;
    @Autowired
    private PatientService patientService;

    @ApiOperation(value = "分页", httpMethod = "GET", notes = "分页")
    @GetMapping("/pageList")
    public ResponseData pageList(Page page, OutpatientHistoryDto dto) {
        // Overwrites any tenant passed as a query parameter, so paging always stays within the
        // caller's tenant.
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outpatientHistoryService.pageList(page, dto));
    }

    /**
     * 每天定时调用，插入传入的就诊记录
     */
    @PostMapping("/timing/insertRecord")
    @ApiOperation("定时查询头一天晚上的就诊记录，插入之云HIS数据库（每天凌晨1点调用）")
    public ResponseData timingInsertRecords(@RequestBody List<OrdSeeDoctorRecordEntity> list){
        // The posted records go to the service exactly as received; this handler does no
        // validation and stamps no tenant, so any such values come from the body.
        outpatientHistoryService.timingInsertRecord(list);
        return ResponseData.success();
    }

    /**
     * 用户导入Excel
     *
     * @param file
     * @return
     * @throws IOException
     */
    @PostMapping("/importExcel")
    @Transactional(rollbackFor = Exception.class)
    @ApiOperation(value = "用户导入Excel", httpMethod = "POST", notes = "用户导入Excel")
    public ResponseData importExcel(@RequestPart("file") MultipartFile file) throws IOException {
        // rollbackFor = Exception.class makes checked exceptions, IOException included, roll back
        // the transaction as well as runtime ones.
        List<HistoryImportVo> list = EasyExcelUtil.importExcel(file, new HistoryImportVo(), new HistoryListener());

        // The tenant is set on each copied entity after the copy, so a tenant column in the sheet,
        // if mapped, is replaced.
        List<OutpatientHistoryEntity> outpatientHistoryEntities = BeanUtil.copyList(list, OutpatientHistoryEntity.class);
        Integer tenant = commonRequest.getTenant();
        outpatientHistoryEntities.forEach(item -> item.setTenantId(tenant));
        // The boolean from saveBatch is returned as the response payload rather than mapped to an
        // error.
        boolean saved = outpatientHistoryService.saveBatch(outpatientHistoryEntities);

        return ResponseData.success(saved);
    }

    /**
     * 导入患者档案
     *
     * @param file
     * @return
     * @throws IOException
     */
    @PostMapping("/importPatientExcel")
    @Transactional(rollbackFor = Exception.class)
    @ApiOperation(value = "导入患者档案", httpMethod = "POST", notes = "导入患者档案")
    public ResponseData importPatientExcel(@RequestPart("file") MultipartFile file) throws IOException {
        // Read before parsing here, while importExcel reads it after; this order has no effect
        // because the value is only used once the entities exist.
        Integer tenant = commonRequest.getTenant();
        List<PatientImportVo> importVos = EasyExcelUtil.importExcel(file, new PatientImportVo(), new PatientListener());

        List<PatientEntity> patientList = BeanUtil.copyList(importVos, PatientEntity.class);
        patientList.forEach(item -> {
            item.setTenantId(tenant);
        });
        // Unlike importExcel, the patient service builds the whole ResponseData, so its success
        // and error handling decide the reply.
        return patientService.insertImport(patientList);
    }


    public OutpatientHistoryController(OutpatientHistoryService outpatientHistoryService, CommonRequest commonRequest) {
        this.outpatientHistoryService = outpatientHistoryService;
        this.commonRequest = commonRequest;
    }
}
