/*
 * Adds paged listing and a bulk insert of doctor registration fees to BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryDoctorRegFeeDto;
import com.eltavel.outpatient.api.model.doctorRegFee.OutDoctorRegfeeEntity;
import com.eltavel.outpatient.api.vo.doctorRegFee.DoctorRegFeeVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutDoctorRegFeeMapper extends BaseMapper<OutDoctorRegfeeEntity> {

    List<DoctorRegFeeVo> selectPageList(@Param("page") IPage<DoctorRegFeeVo> page, @Param("dto") QueryDoctorRegFeeDto dto);

    int insertList(@Param("list") List<OutDoctorRegfeeEntity> list);
}
