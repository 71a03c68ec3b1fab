/*
 * Supplies the figures behind checkouts: BaseMapper CRUD on OutCheckout, four queries scoped to
 * one operator and tenant over a start and end time, and a checkout list driven by
 * QueryCheckoutListDto. The four window queries bind the same four @Param names, so their
 * statements must use exactly those names.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.checkout.QueryCheckoutListDto;
import com.eltavel.outpatient.api.model.checkout.OutCheckout;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutPaymentRecords;
import com.eltavel.outpatient.api.vo.checkout.OutCheckListVo;
import com.eltavel.outpatient.api.vo.checkout.ProjectVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutCheckoutMapper extends BaseMapper<OutCheckout> {

    /** 计价单项目金额（按类型） */
    List<ProjectVo> queryProjectByType(@Param("operatorId") Integer operatorId, @Param("tenantId") Integer tenantId,
                                       @Param("startTime") String startTime, @Param("endTime") String endTime);

    /** 缴费单项目金额（按支付方式） */
    List<ProjectVo> queryProjectByPaymentMethod(@Param("operatorId") Integer operatorId, @Param("tenantId") Integer tenantId,
                                                @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * Single-row total: MyBatis gives null when nothing matches and throws if several rows come
     * back.
     */
    OutCheckout queryAmount(@Param("operatorId") Integer operatorId, @Param("tenantId") Integer tenantId,
                            @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * Times are passed as plain strings and nothing here parses them, so their format has to suit
     * the statement's comparison.
     */
    List<OutCheckoutPaymentRecords> queryPaymentRecords(@Param("operatorId") Integer operatorId, @Param("tenantId") Integer tenantId,
                                                        @Param("startTime") String startTime, @Param("endTime") String endTime);

    List<OutCheckListVo> queryCheckoutList(QueryCheckoutListDto dto);
}
