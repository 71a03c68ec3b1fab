/*
 * MyBatis-Plus mapper for ReservationEntity. It adds reservation lists, aggregate counts broken
 * down by time, department and source, and an Excel export row list to BaseMapper's CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.netHospital.ReservationDTO;
import com.eltavel.outpatient.api.dto.netHospital.ReservationVo;
import com.eltavel.outpatient.api.dto.reservation.QueryReservationDto;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.vo.order.ExcelReservation;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;
import java.util.Map;

@Mapper
public interface ReservationMapper extends BaseMapper<ReservationEntity> {

    /**
     * This is an alias over BaseMapper.selectById, written as a default method so that it needs no
     * mapped statement.
     */
    default ReservationEntity queryById(Integer id) {
        return selectById(id);
    }

    List<ReservationEntity> queryReservation(QueryReservationDto dto);

    List<ReservationVo> queryReservationList(ReservationDTO dto);

    /**
     * A single result row comes back as a map from column label to value, so callers read the
     * counts by the labels the SQL selects.
     */
    Map<String, Object> queryReservationCount(QueryReservationDto dto);

    /**
     * Each grouped row becomes one map keyed by column label; the by-department and by-source
     * queries below share this shape.
     */
    List<Map<String, Object>> queryReservationCountByTime(QueryReservationDto dto);

    List<Map<String, Object>> queryReservationCountByDept(QueryReservationDto dto);

    List<Map<String, Object>> queryReservationCountByReservationSource(QueryReservationDto dto);

    List<ExcelReservation> queryReservationCountExport(QueryReservationDto dto);
}
