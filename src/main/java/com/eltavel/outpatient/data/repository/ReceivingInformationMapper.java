/*
 * MyBatis-Plus mapper that gives generic BaseMapper CRUD over ReceivingInformationEntity rows and
 * declares no custom statements of its own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.ReceivingInformationEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ReceivingInformationMapper extends BaseMapper<ReceivingInformationEntity> {
}
