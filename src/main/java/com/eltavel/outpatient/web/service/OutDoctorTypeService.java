/*
 * Declares doctor type operations on top of the MyBatis-Plus IService contract.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.dto.binding.DoctorTypeDto;
import com.eltavel.outpatient.api.dto.binding.OutDoctorTypeDTO;
import com.eltavel.outpatient.api.model.binding.OutDoctorTypeEntity;

import java.util.List;

/**
 * Extending IService<OutDoctorTypeEntity> adds the generic MyBatis-Plus save, update, remove and
 * get methods to the custom ones here. An implementation must supply all of them.
 */
public interface OutDoctorTypeService extends IService<OutDoctorTypeEntity> {

    // 翻页查询
    IPage<OutDoctorTypeEntity> pageList(Page page, OutDoctorTypeDTO outDoctorTypeDTO);

    // 详情查询
    OutDoctorTypeEntity details(OutDoctorTypeEntity outDoctorTypeEntity);

    //删除
    Boolean  removeDoctorType(String[] ids);

    /**
     * 根据医生查询医生分类
     * @param doctorTypeDto
     * @return java.util.List<com.eltavel.outpatient.api.model.binding.OutDoctorTypeEntity>
     */
    List<OutDoctorTypeEntity> queryList(DoctorTypeDto doctorTypeDto);
   
}
