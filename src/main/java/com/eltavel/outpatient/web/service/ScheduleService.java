/*
 * Declares the schedule record operations: list lookups, deleting a record, exporting a template,
 * importing an uploaded file, inserting detail rows, paged queries and status toggles. The
 * template export writes to an HttpServletResponse instead of returning data. importRecord and
 * insertRecord take the same deptId, doctorId and userName values.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.QueryScheduleRecordDto;
import com.eltavel.outpatient.api.dto.schdule.ExportRecordDto;
import com.eltavel.outpatient.api.dto.schdule.ScheduleRecordDto;
import com.eltavel.outpatient.api.dto.schedule.QueryRecordDto;
import com.eltavel.outpatient.api.dto.schedule.RegRecordDto;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordDetailEntity;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.schedule.QueryRecordVo;
import com.eltavel.outpatient.api.vo.schedule.QueryScheduleRecordVo;
import com.eltavel.outpatient.api.vo.schedule.RegRecordVo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * The first seven methods return plain lists or void, while the rest wrap their results in
 * ResponseData for the caller to unwrap.
 */
public interface ScheduleService {
    /**
     * Takes a RegRecordDto and returns RegRecordVo rows, a different shape from the two
     * QueryRecordDto lookups that follow.
     */
    List<RegRecordVo> selectListByHis(RegRecordDto regRecordDto);

    List<QueryRecordVo> selectListBySelf(QueryRecordDto queryRecordDto);

    /**
     * Has the same input and output types as selectListBySelf.
     */
    List<QueryRecordVo> selectListByHy(QueryRecordDto queryRecordDto);

    /**
     * Receives a full ScheduleRecordEntity rather than an id, and returns nothing to report what
     * was removed.
     */
    void delete(ScheduleRecordEntity scheduleRecordEntity);

    /**
     * 排班记录-导出模板
     * @param response
     * @param exportRecordDto
     */
    void exportRecordTemplate(HttpServletResponse response, ExportRecordDto exportRecordDto);

    /**
     * Returns void, so import results are not reported through a return value.
     */
    void importRecord(MultipartFile file,Integer deptId,Integer doctorId,String userName);

    /**
     * 排班记录明细-插入
     * @param scheduleRecordDtos
     * @param deptId
     * @param doctorId
     * @param userName
     */
    void insertRecord(List<ScheduleRecordDto> scheduleRecordDtos,Integer deptId,Integer doctorId,String userName);

    /**
     * 排班记录明细-查询
     * @param dto 查询条件
     * @return
     */
    ResponseData<PageResult<QueryScheduleRecordVo>> queryRecord(QueryScheduleRecordDto dto);

    /**
     * 获取排班详情
     * @param recordNo 排班主表编码
     * @param type 详情类型 0-预约 1-挂号
     * @return
     */
    ResponseData<List<ScheduleRecordDetailEntity>> queryRecordDetail(String recordNo,Integer type);

    /**
     * 明细记录禁用启用
     */
    ResponseData updateDetailStatus(Integer id,String status);

    /**
     * 单据记录禁用启用
     */
    ResponseData updateRecordStatus(Integer id,String status);

    /**
     * 排班记录明细-查询
     * @param dto 查询条件
     * @return
     */
    ResponseData<List<QueryScheduleRecordVo>> queryRecordByDeptDoctorId(QueryScheduleRecordDto dto);
}
