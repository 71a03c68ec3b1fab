package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.netHospital.ReservationDTO;
import com.eltavel.outpatient.api.dto.netHospital.ReservationVo;
import com.eltavel.outpatient.api.dto.reservation.InsertResevationDto;
import com.eltavel.outpatient.api.dto.reservation.QueryReservationDto;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.ExcelReservation;
import com.eltavel.outpatient.api.vo.reservation.ReservationDetailVo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * @Description: 预约挂号service接口
 */
public interface ReservationService  {
    /**
     * 新增预约挂号
     *
     * @param insertReservationDto 预约挂号实体
     * @return
     */
    ResponseData insert(InsertResevationDto insertReservationDto);

    /**
     * 根据id删除预约挂号
     *
     * @param id 预约挂号id
     * @return
     */
    ResponseData deleteById(Integer id);

    /**
     * 编辑预约挂号
     *
     * @param reservationEntity 预约挂号实体
     * @return
     */
    ResponseData updateById(ReservationEntity reservationEntity);

    /**
     * 根据id查看预约挂号详情
     *
     * @param id 预约挂号id
     * @return
     */
    ResponseData<ReservationDetailVo> queryById(Integer id);

    /**
     * 根据条件分页查询预约挂号
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<PageResult<ReservationEntity>> queryReservation(QueryReservationDto dto);
    /**
     * 根据条件查询预约挂号总数统计
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<Map<String, Object>> queryReservationCount(QueryReservationDto dto);

    /**
     * 根据条件查询预约挂号横坐标统计
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<List<Map<String, Object>>> queryReservationCountByTime(QueryReservationDto dto) throws ParseException;

    /**
     * 根据条件查询预约挂号统计导出的信息
     *
     * @param dto 查询条件
     * @return
     */
       ResponseData<List<ExcelReservation>> queryReservationCountExport(QueryReservationDto dto)throws ParseException;

    /**
     * 根据条件查询预约挂号科室分布统计
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<List<Map<String, Object>>> queryReservationCountByDept(QueryReservationDto dto);
    /**
     * 根据条件查询预约挂号来源分布统计
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<List<Map<String, Object>>> queryReservationCountByReservationSource(QueryReservationDto dto);
    /**
     * Unlike every other method here, this returns a bare list with no ResponseData wrapper and
     * declares no checked exception. Callers therefore get no status code: a failure can only
     * arrive as an unchecked exception, and callers must handle an empty result themselves. Its
     * DTO and VO both come from the netHospital package, not from the reservation DTOs that the
     * other queries use.
     */
    List<ReservationVo> queryReservationList(ReservationDTO reservationDTO);
}
