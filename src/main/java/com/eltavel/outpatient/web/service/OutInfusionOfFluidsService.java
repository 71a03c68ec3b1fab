/*
 * selectPageList returns a MyBatis-Plus Page, while the other members return a single view object,
 * a String or nothing. selectPrintData and selectListByOutpatientNo both take GetInfusionListDto.
 * The two write operations differ: operateInfusion takes an OperateInfusionDto and returns a
 * String, and operateInfusionOfFluids takes a SaveInfusionOfFluidsDto and returns nothing.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionListDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionPageDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.OperateInfusionDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.SaveInfusionOfFluidsDto;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfsuionVo;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfusionPageVo;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfusionPrintVo;

public interface OutInfusionOfFluidsService {


    /**
    *   输液单打印
     * @param dto
     * @return
     */
    GetInfusionPrintVo selectPrintData(GetInfusionListDto dto);


    /**
       *  输液单操作
     * @param dto
     * @return
     */
    String operateInfusion(OperateInfusionDto dto);


    /**
     *  输液单列表查询
     * @param dto
     * @return
     */
    GetInfsuionVo selectListByOutpatientNo(GetInfusionListDto dto);

    /**
     * 输液单查询
     * @param dto
     * @return
     */
    Page<GetInfusionPageVo> selectPageList(GetInfusionPageDto dto);

    /**
     *输液单操作
     * @param dto
     */
    void operateInfusionOfFluids(SaveInfusionOfFluidsDto dto);
}
