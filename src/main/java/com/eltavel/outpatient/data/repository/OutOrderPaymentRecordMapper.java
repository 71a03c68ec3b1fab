/*
 * Records order payments beside BaseMapper CRUD: a batch insert, a detail query, and a grouped
 * total query whose rows come back as maps keyed by result column names, with values callers must
 * cast.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import com.eltavel.outpatient.api.dto.order.PaymentRecordsDto;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsDetails;

import java.util.List;
import java.util.Map;

@Mapper
public interface OutOrderPaymentRecordMapper extends BaseMapper<OutOrderPaymentRecord> {

    /**
     * Rows are bound under list; the Integer counts those inserted.
     */
    Integer batchInsert(@Param("list") List<OutOrderPaymentRecord> list);

    /** 收费项目明细：支付记录带订单、支付单信息 */
    List<QueryPaymentRecordsDetails> queryPaymentRecordsDetails(PaymentRecordsDto dto);

    /** 按科室（groupType 为 doctor 时按医生）与订单类型汇总的实收：groupName、deptName、orderType、amount */
    List<Map<String, Object>> queryPaymentByGroup(PaymentRecordsDto dto);
}
