/*
 * Declares two skin test operations: a paged list query returning a PageResult of
 * QuerySkinTestListVo, and a perform call taking PerformSkinTestDto. Both wrap their results in
 * ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.medicalRecord.PerformSkinTestDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QuerySkinTestDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.prescription.QuerySkinTestListVo;

public interface OutSkinRecordsMapperService {

    /**查询皮试列表
     * @param querySkinTestDto 接口参数
     * @return
     */
    ResponseData<PageResult<QuerySkinTestListVo>> querySkinTestList(QuerySkinTestDto querySkinTestDto);

    /**皮试排队叫号
     * @param performSkinTestDto 接口参数
     * @return
     */
    ResponseData<String> performSkinTest(PerformSkinTestDto performSkinTestDto);
}
