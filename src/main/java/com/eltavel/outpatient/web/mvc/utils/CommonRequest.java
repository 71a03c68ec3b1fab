/*
 * Reads caller context from headers of the current request: drug room id, tenant id, user id,
 * URL-encoded user name and sign number. The getters differ on a missing header: the drug room id
 * throws a BusinessException, tenant and user id return null, and the sign number falls back to
 * "99999".
 */
package com.eltavel.outpatient.web.mvc.utils;

import cn.hutool.core.util.StrUtil;

import com.eltavel.outpatient.api.exception.BusinessException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 常用请求信息
 */

@Component
public class CommonRequest {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(CommonRequest.class);

    /**
     * A proxy to the current thread's request, so one singleton component serves every request.
     */
    @Autowired
    private HttpServletRequest request;


    public String getDrugRoomId() {
        // An absent or empty header throws a BusinessException with code "500", which
        // ExceptionAdvice returns to the client.
        String drugRoomId = request.getHeader("drugRoomId");
        if (StrUtil.isNotEmpty(drugRoomId)) {
            return drugRoomId;
        } else {
            throw new BusinessException("500", "药房id不能为空");
        }
    }

    /**
     * 租户id
     */
    public Integer getTenant(){
        // An empty or absent header gives null; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String tenantId = request.getHeader("tenantId");
        if (StrUtil.isNotEmpty(tenantId)) {
            return Integer.parseInt(tenantId);
        } else {
            return null;
        }
    }

    /**
     * 获取操作人id
     */
    public Integer getUserId() {
        String userId = request.getHeader("userId");
        if (StrUtil.isNotEmpty(userId)) {
            return Integer.parseInt(userId);
        } else {
            return null;
        }
    }

    /**
     * 获取当前登录人名称
     */
    public String getUserName() {
        try {
            // Decodes the header as UTF-8, e.g. "%20" becomes a space; on
            // UnsupportedEncodingException the raw header is returned.
            return URLDecoder.decode(request.getHeader("userName"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return request.getHeader("userName");
        }
    }

    /**
     * 医院id
     */
    public String getSignNo() {
        // Only a missing header (null) gets the default; an empty value is returned as is, unlike
        // the StrUtil.isNotEmpty checks above.
        return Objects.isNull(request.getHeader("signNo")) ? "99999" : request.getHeader("signNo");
    }


}
