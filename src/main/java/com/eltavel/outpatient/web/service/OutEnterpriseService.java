package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.pending.QuerySigningUnitsDto;
import com.eltavel.outpatient.api.dto.pending.SaveEnterpriseDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QuerySigningUnitsVo;

import java.util.List;

/**
* @Description: 企业信息
*/
public interface OutEnterpriseService{

    /**
     * 签约接口
     * @param dto
     * @return
     */
    ResponseData<String> saveEnterprise (SaveEnterpriseDto dto);

    /*
    * 查询出去单位集合
    * */
    ResponseData<PageResult<QuerySigningUnitsVo>> querySigningUnits(QuerySigningUnitsDto dto);


    /*
    * 查询单位详情
    * */
    ResponseData<QuerySigningUnitsVo> querySigningUnitsDetails(QuerySigningUnitsDto dto);


    /**
     *  查询出去单位集合
     */
    ResponseData<List<QuerySigningUnitsVo>> queryUnits(QuerySigningUnitsDto dto);
}
