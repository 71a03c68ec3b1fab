package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.ReceivingInformationDto;
import com.eltavel.outpatient.api.model.ReceivingInformationEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 收款信息
 */
public interface ReceivingInformationService {
    /**
     * 新增收款信息
     * @param receivingInformationEntity
     * @return
     */
    ResponseData saveReceivingInformation(ReceivingInformationEntity receivingInformationEntity);

    /**
     * 删除收款信息
     * @param receivingInformationEntity
     * @return
     */
    ResponseData delReceivingInformation(ReceivingInformationEntity receivingInformationEntity);

    /**
     * 编辑收款信息
     * @param receivingInformationEntity
     * @return
     */
    ResponseData editReceivingInformation(ReceivingInformationEntity receivingInformationEntity);


    /**
     * 根据条件分页查询收款信息
     *
     * @param receivingInformationDto 查询条件
     * @return
     */
    ResponseData<PageInfo<ReceivingInformationEntity>> receivingInformationList(ReceivingInformationDto receivingInformationDto);


    /**
     * 根据主键id查询收款信息
     * @param receivingInformationEntity
     * @return
     */
    ResponseData<ReceivingInformationEntity> searchReceivingInformationById(ReceivingInformationEntity receivingInformationEntity);


    /**
     * 根据就诊人id查询收款信息
     * @param receivingInformationEntity
     * @return
     */
    ResponseData<List<ReceivingInformationEntity>> searchReceivingInformationByPatientId(ReceivingInformationEntity receivingInformationEntity);


}
