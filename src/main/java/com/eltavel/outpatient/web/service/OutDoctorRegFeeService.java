package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.doctorRegFee.InsertDoctorRegFeeDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryByDoctorIdDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryDoctorRegFeeDto;
import com.eltavel.outpatient.api.vo.doctorRegFee.DoctorRegFeeVo;
import com.eltavel.outpatient.api.vo.schedule.OutpatientTypeVo;

import java.util.List;

/**
 * Insert, update and delete of the relation all take InsertDoctorRegFeeDto and return void, so no
 * result comes back. The list query pages with MyBatis-Plus Page, and the per-doctor lookup
 * returns outpatient-type views.
 */
public interface OutDoctorRegFeeService  {


    /**
     * @description 根据医生查询配置的挂号费设置
     * @param queryByDoctorIdDto
     * @return java.util.List<com.eltavel.outpatient.api.vo.schedule.OutpatientTypeVo>
     */
    List<OutpatientTypeVo> selectListByDoctorId(QueryByDoctorIdDto queryByDoctorIdDto);


    /**
     * @description 查询医生-挂号费关联列表
     * @param queryDoctorRegFeeDto
     * @return com.baomidou.mybatisplus.extension.plugins.pagination.Page<com.eltavel.outpatient.api.vo.doctorRegFee.DoctorRegFeeVo>
     */
    Page<DoctorRegFeeVo> selectPageList(QueryDoctorRegFeeDto queryDoctorRegFeeDto);

    /**
     * @description 删除关联关系
     * @param insertDoctorRegFeeDto
     * @return void
     */
    void deleteRelation(InsertDoctorRegFeeDto insertDoctorRegFeeDto);


    /**
     * @description 更改关联关系
     * @param insertDoctorRegFeeDto
     * @return void
     */
    void updateRelation(InsertDoctorRegFeeDto insertDoctorRegFeeDto);

    /**
     * @description 新增关联关系
     * @param insertDoctorRegFeeDto
     * @return void
     */
    void insertRelation(InsertDoctorRegFeeDto insertDoctorRegFeeDto);
}
