/*
 * Declares paged video lookups by patient id, and by patient id plus visit time, returning
 * PageHelper PageInfo pages. It also declares add and delete. All four take OutVisitVideoEntity as
 * their only input.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutVisitVideoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

public interface OutVisitVideoService {
    /**根据就诊流水号获取视频list
     * @param outVisitVideoEntity 接口参数
     * @return
     */
    ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientId(OutVisitVideoEntity outVisitVideoEntity);
    /**根据就诊流水号和就诊时间获取视频list
     * @param outVisitVideoEntity 接口参数
     * @return
     */
    ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientIdAndVisitTime(OutVisitVideoEntity outVisitVideoEntity);

    /**
     * add and del return a raw ResponseData, so their payload is unchecked.
     */
    ResponseData add(OutVisitVideoEntity outVisitVideoEntity);

    ResponseData del(OutVisitVideoEntity outVisitVideoEntity);
}
