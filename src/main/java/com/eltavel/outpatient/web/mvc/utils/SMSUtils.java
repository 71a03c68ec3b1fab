/*
 * Posts an SMS request object as JSON to the given push-center URL and returns the raw reply. Any
 * exception during the post is logged together with the phone number and turned into null, so
 * callers must check for null instead of catching.
 */
package com.eltavel.outpatient.web.mvc.utils;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.util.HttpUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信推送：把短信请求（模板编码、应用编码、签名、手机号、模板参数）以 JSON 提交到推送中心
 */
public class SMSUtils {

    private static final Logger log = LoggerFactory.getLogger(SMSUtils.class);

    private SMSUtils() {
    }

    /**
     * 发送短信，返回推送中心的应答；发送失败时记录日志并返回 null
     */
    public static String getEchatMessageApi(AliSmsSendAuthCodeReqPhoneVO vo, String url) {
        String body = JSONObject.toJSONString(vo);
        try {
            // The URL is supplied by the caller for each call; this class holds no address of its
            // own.
            String result = HttpUtils.doPost(url, body, "UTF-8", "application/json");
            log.info("短信发送 手机号：{}，应答：{}", vo.getPhone(), result);
            return result;
        } catch (Exception e) {
            log.error("短信发送失败 手机号：{}，msg：{}", vo.getPhone(), e.getMessage());
            return null;
        }
    }
}
