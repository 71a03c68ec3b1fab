/*
 * Posts a prescription status change for a main id as JSON to the URL in
 * remote.onlinePresDispenseMedicineUrl and maps the reply to a ResponseData. A reply code of "1"
 * means success, and any other code becomes an error that carries the remote message. Network,
 * parsing and other exceptions are logged and returned as an error response instead of being
 * thrown.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.prescription.OnlinePresStatusDto;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.HisRemoteService;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HisRemoteServiceImpl implements HisRemoteService {

    private static final Logger log = LoggerFactory.getLogger(HisRemoteServiceImpl.class);

    @Value("${remote.onlinePresDispenseMedicineUrl}")
    private String onlinePresDispenseMedicineUrl;

    /**
     * 线上处方发药以及退药
     */
    @Override
    public ResponseData onlinePresDispenseMedicine(String mainId, Integer status) {
        // The request carries only the main id and the status, sent as itemStatus; the same JSON
        // string is both logged and posted.
        OnlinePresStatusDto onlinePresStatusDto = new OnlinePresStatusDto();
        onlinePresStatusDto.setMainId(mainId);
        onlinePresStatusDto.setItemStatus(status);
        log.info("=======>请求互医的处方更改信息url:{},参数:{}",onlinePresDispenseMedicineUrl,JSON.toJSONString(onlinePresStatusDto));
        try {
            String result = HttpUtils.doPost(this.onlinePresDispenseMedicineUrl, JSON.toJSONString(onlinePresStatusDto), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======>请求互医的处方更改信息结果是:{}",result);
            // A reply whose code is null or anything other than "1" fails; for example, code "0"
            // with msg X returns error(X).
            ResponseData responseData = JSONObject.toJavaObject(JSONObject.parseObject(result), ResponseData.class);
            if (!"1".equals(responseData.getCode())){
                return ResponseData.error(responseData.getMsg());
            }
            return ResponseData.success();
        }catch (Exception e){
            log.error("请求互医的处方更改信息结果异常:{}",e.getMessage());
            return ResponseData.error("请求线上发药异常",e.getMessage());
        }
    }
}
