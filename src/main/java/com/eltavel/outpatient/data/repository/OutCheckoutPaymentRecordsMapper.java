/*
 * Adds a batch insert of checkout payment records to BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutPaymentRecords;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutCheckoutPaymentRecordsMapper extends BaseMapper<OutCheckoutPaymentRecords> {

    int batchInsert(@Param("list") List<OutCheckoutPaymentRecords> list);
}
