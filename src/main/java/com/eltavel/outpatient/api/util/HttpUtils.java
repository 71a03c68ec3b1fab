/*
 * Sends a POST with an optional string body through Apache HttpClient and returns the decoded
 * response body, whatever the status code. A new default client is created and closed on every
 * call. The timeout settings are built once and shared by all requests.
 */
package com.eltavel.outpatient.api.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求工具（Apache HttpClient）
 */
public final class HttpUtils {

    /**
     * Values are in milliseconds. Leasing or opening a connection may take up to 10 s, and the
     * wait between incoming data may take up to 30 s. A timeout surfaces to doPost's caller as an
     * IOException.
     */
    private static final RequestConfig REQUEST_CONFIG = RequestConfig.custom()
            .setConnectTimeout(10_000)
            .setConnectionRequestTimeout(10_000)
            .setSocketTimeout(30_000)
            .build();

    private HttpUtils() {
    }

    /**
     * POST 请求，返回响应体（按 charset 解码；无响应体时返回 null），不论响应状态码
     *
     * @param url         地址
     * @param body        请求体
     * @param charset     字符集，如 UTF-8
     * @param contentType 媒体类型，如 application/json
     */
    public static String doPost(String url, String body, String charset, String contentType) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setConfig(REQUEST_CONFIG);
        // A null body sends the POST with no entity at all.
        if (body != null) {
            // The Content-Type header is built from contentType plus charset, and the same charset
            // encodes the body.
            post.setEntity(new StringEntity(body, ContentType.create(contentType, charset)));
        }
        // The response and the client are both closed when this block ends, so the entity must be
        // read into a string inside it.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            HttpEntity entity = response.getEntity();
            return entity == null ? null : EntityUtils.toString(entity, charset);
        }
    }
}
