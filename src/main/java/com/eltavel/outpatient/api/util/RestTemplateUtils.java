/*
 * Posts a JSON body with one shared Spring RestTemplate and wraps the whole response, meaning
 * status, headers and body, into a single JSON string. The template and its timeouts are set up
 * once in the static block and reused by every call. Failures are logged and returned as null
 * instead of being thrown.
 */
package com.eltavel.outpatient.api.util;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP 请求工具（Spring RestTemplate）
 */
public final class RestTemplateUtils {

    private static final Logger log = LoggerFactory.getLogger(RestTemplateUtils.class);

    private static final RestTemplate REST_TEMPLATE;

    static {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // Timeouts are in milliseconds. A connect or read timeout reaches submitPost as a
        // RestClientException and so yields null.
        factory.setConnectTimeout(10_000);
        factory.setReadTimeout(30_000);
        REST_TEMPLATE = new RestTemplate(factory);
    }

    private RestTemplateUtils() {
    }

    /**
     * 以 JSON 体 POST 到 url，返回整个响应的 JSON：{"statusCode":200,"headers":{...},"body":"响应体原文"}。
     * 请求失败（连接错误、非 2xx 响应）返回 null。
     */
    public static String submitPost(JSONObject params, String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A null params object is sent as an empty JSON object.
        HttpEntity<String> request = new HttpEntity<>(params == null ? "{}" : params.toJSONString(), headers);
        try {
            ResponseEntity<String> response = REST_TEMPLATE.postForEntity(url, request, String.class);
            // The true flag keeps insertion order, so the keys serialize as statusCode, headers,
            // body.
            JSONObject result = new JSONObject(true);
            result.put("statusCode", response.getStatusCodeValue());
            result.put("headers", response.getHeaders());
            result.put("body", response.getBody());
            return result.toJSONString();
        } catch (RestClientException e) {
            log.error("POST {} 失败：{}", url, e.getMessage());
            return null;
        }
    }
}
