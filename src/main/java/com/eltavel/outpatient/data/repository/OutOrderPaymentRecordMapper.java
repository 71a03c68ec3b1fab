package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutOrderPaymentRecordMapper extends BaseMapper<OutOrderPaymentRecord> {

    Integer batchInsert(@Param("list") List<OutOrderPaymentRecord> list);
}
