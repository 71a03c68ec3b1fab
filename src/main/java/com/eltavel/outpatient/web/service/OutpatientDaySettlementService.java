/*
 * Declares save, paged list and single-record lookup for outpatient day settlements. The list
 * takes an OutpatientDaySettlementDto and returns a PageHelper PageInfo of
 * OutpatientDaySettlementVo. Save and the single lookup take the entity itself. Save returns a raw
 * ResponseData, while the lookup returns one OutpatientDaySettlementVo.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.model.OutpatientDaySettlementEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.github.pagehelper.PageInfo;

public interface OutpatientDaySettlementService {

    /**
     * 门诊日结算记录保存
     * @param outpatientDaySettlementEntity
     * @return
     */
    ResponseData saveOutpatientDaySettlement(OutpatientDaySettlementEntity outpatientDaySettlementEntity);


    /**门诊日结算记录查询
     * @param outpatientDaySettlementDto 接口参数
     * @return
     */
    ResponseData<PageInfo<OutpatientDaySettlementVo>> searchOutpatientDaySettlementList(OutpatientDaySettlementDto outpatientDaySettlementDto);


    /**门诊日结算明细记录查询
     * @param outpatientDaySettlementEntity 接口参数
     * @return
     */
    ResponseData<OutpatientDaySettlementVo> searchOutpatientDaySettlementById(OutpatientDaySettlementEntity outpatientDaySettlementEntity);


}
