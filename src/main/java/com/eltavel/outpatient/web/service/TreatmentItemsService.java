package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.medicalRecord.ImplementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryExecutionDto;
import com.eltavel.outpatient.api.dto.treatment.PrintItemsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryExecutionRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryInspectionChecklistDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemsDto;
import com.eltavel.outpatient.api.dto.treatment.SaveTreatmentItemsDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.OutTreatmentDfmResVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryExecutionListVo;
import com.eltavel.outpatient.api.vo.treatment.PrintTemplateVo;
import com.eltavel.outpatient.api.vo.treatment.QueryExecutionRecordsVo;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsVo;

import java.util.List;

/**
 * @Description：处置
 */
public interface TreatmentItemsService{

   /**
    * 查询处置项目
    *
    * @param queryItemsDto 入参
    * @return 处置项目集合
    */
   ResponseData<List<QueryItemsVo>> queryItems(QueryItemsDto queryItemsDto);


   /**
    * 查询处置项目PACS/LIS开立
    *
    * @param queryItemsDto 入参
    * @return 处置项目集合
    */
   ResponseData<List<QueryFeeDetailsListVo>> queryItemsDetails(QueryItemsDto queryItemsDto);


   /**
    * 保存处置项目
    *
    * @param saveTreatmentItemsDto 保存处置项目入参
    * @return 成功与否
    */
   ResponseData<String> saveTreatmentItems(SaveTreatmentItemsDto saveTreatmentItemsDto);

   /**
    * 作废处置项目
    * @param queryItemsDto 入参
    * @return 成功与否
    */
   ResponseData<String> voidItems(QueryItemsDto queryItemsDto);



   /**
    * 分页查询处置执行列表
    *
    * @param queryExecutionDto
    * @return
    */
   ResponseData<PageResult<QueryExecutionListVo>> queryExecutionList(QueryExecutionDto queryExecutionDto);


   /**
    * 查询执行记录
    *
    * @param queryItemRecordsDto
    * @return
    */
   ResponseData<PageResult<QueryItemsVo>> queryItemRecords(QueryItemRecordsDto queryItemRecordsDto);

   /**
    * 执行
    * @param implementDto
    * @return
    */
   ResponseData<String> implement(ImplementDto implementDto);

   /**
    * 打印条码
    *
    * @param implementDto
    * @return
    */
   ResponseData<String> printBarcode(ImplementDto implementDto);

   /**
    * 检验清单
    *
    * @param queryDto
    * @return
    */
   ResponseData<List<QueryItemsVo>>  queryInspectionChecklist(QueryInspectionChecklistDto queryDto);

   /**
    * 查询处置执行记录
    * @param queryDto
    * @return
    */
   ResponseData<PageResult<QueryExecutionRecordsVo>>  queryExecutionRecords(QueryExecutionRecordsDto queryDto);

/**
    * 治疗项目打印
    *
    * @param printItemsDto
    * @return com.eltavel.outpatient.api.util.ResponseData<java.util.List<com.eltavel.outpatient.api.vo.treatment.PrintTemplateVo>>
    */
   ResponseData<List<PrintTemplateVo>> printTreatment(PrintItemsDto printItemsDto);

   /**
    * 处置项目推点复脉
    *
    * @param queryItemsDto 入参
    * @return 处置项目集合
    */
   ResponseData<List<OutTreatmentDfmResVo>> queryItemsByDianfumao(QueryItemsDto queryItemsDto);

   /**
    * 查询诊断信息
    *
    * @param queryItemsDto
    * @return com.eltavel.outpatient.api.util.ResponseData<com.eltavel.outpatient.api.vo.treatment.QueryItemsVo>
    */
   ResponseData<QueryItemsVo> queryDiagInfo(QueryItemsDto queryItemsDto);
}
