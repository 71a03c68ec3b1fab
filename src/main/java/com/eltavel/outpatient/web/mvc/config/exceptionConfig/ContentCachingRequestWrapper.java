/*
 * Request wrapper that reads the body into memory when it is built and replays it from a new
 * stream on each getInputStream or getReader call. Multipart requests are not buffered and show an
 * empty body. getBody gives direct access to the cached bytes for code such as exception handlers.
 */
package com.eltavel.outpatient.web.mvc.config.exceptionConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 缓存请求体，使其可被多次读取（异常处理时记录请求参数）
 */
public class ContentCachingRequestWrapper extends HttpServletRequestWrapper {

    /**
     * The whole body is held in memory; the array is never null and is empty for multipart
     * requests.
     */
    private final byte[] body;

    public ContentCachingRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        String contentType = request.getContentType();
        if (contentType != null && contentType.startsWith("multipart/")) {
            // 文件上传由容器解析，不缓存
            body = new byte[0];
        } else {
            // 先解析表单参数，再缓存其余请求体
            request.getParameterMap();
            // StreamUtils reads the underlying stream to its end, so afterwards only the cached
            // copy can supply the body.
            body = StreamUtils.copyToByteArray(request.getInputStream());
        }
    }

    /**
     * Returns the internal array itself, not a copy, so callers must not modify it.
     */
    public byte[] getBody() {
        return body;
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call makes a new stream over the cached bytes, so every reader starts from the
        // first byte.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Finished once all the cached bytes are consumed; for an empty body this is true
                // at once.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reads are not supported, so registering an async read listener
                // fails.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 once the bytes run out, as the InputStream contract requires.
                return in.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        String encoding = getCharacterEncoding();
        // Falls back to UTF-8 when the request declares no character encoding; an unknown encoding
        // name makes Charset.forName throw.
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
