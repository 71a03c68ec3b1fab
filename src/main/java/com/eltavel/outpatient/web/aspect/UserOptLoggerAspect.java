/*
 * Wraps methods marked @UserOptLogger so that, once the call returns or throws, a SysOperLogEntity
 * describing it is sent to the system service through SysServiceFeign if the annotation's save()
 * is true. around keeps any thrown error, rethrows it unchanged and builds the log in finally, so
 * both outcomes are recorded. save catches its own failures, so logging never replaces the
 * method's result or exception.
 */
package com.eltavel.outpatient.web.aspect;

import com.alibaba.fastjson.JSON;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用户操作日志：执行 @UserOptLogger 标注的方法后，save() 为 true 时经 sys-service 记录操作
 */
@Aspect
@Component
public class UserOptLoggerAspect {

    private static final Logger log = LoggerFactory.getLogger(UserOptLoggerAspect.class);

    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Autowired
    private CommonRequest commonRequest;

    @Around("@annotation(userOptLogger)")
    public Object around(ProceedingJoinPoint point, UserOptLogger userOptLogger) throws Throwable {
        Throwable error = null;
        try {
            // The advised method's return value passes through untouched.
            return point.proceed();
        } catch (Throwable e) {
            // The error is remembered for the log and then rethrown, so callers see the original
            // exception.
            error = e;
            throw e;
        } finally {
            // This runs in finally, after proceed returns or throws; errorMsg is filled only when
            // the catch block set error.
            if (userOptLogger.save()) {
                save(point, userOptLogger, error);
            }
        }
    }

    /**
     * If the request carries no user name, getUserName throws NullPointerException. That case is
     * turned into null so the log record is still sent.
     */
    private String userName() {
        try {
            return commonRequest.getUserName();
        } catch (NullPointerException e) {
            // 请求未带 userName
            return null;
        }
    }

    private void save(ProceedingJoinPoint point, UserOptLogger userOptLogger, Throwable error) {
        try {
            SysOperLogEntity entity = new SysOperLogEntity();
            entity.setOperation(userOptLogger.operation());
            entity.setLevel(userOptLogger.level().name());
            entity.setMethod(point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName());
            // Servlet requests and responses, uploaded files and binding results are removed, so
            // only the remaining arguments are serialised into requestParams as a JSON array.
            entity.setRequestParams(JSON.toJSONString(Arrays.stream(point.getArgs())
                    .filter(a -> !(a instanceof ServletRequest || a instanceof ServletResponse
                            || a instanceof MultipartFile || a instanceof BindingResult))
                    .collect(Collectors.toList())));
            entity.setTenantId(commonRequest.getTenant());
            entity.setUserId(commonRequest.getUserId());
            entity.setUserName(userName());
            entity.setOperTime(new Date());
            // Only the exception message is kept; an exception without a message leaves errorMsg
            // null, just as a successful call does.
            entity.setErrorMsg(error == null ? null : error.getMessage());
            sysServiceFeign.addSysOperLog(entity);
        } catch (Exception e) {
            log.error("操作日志记录失败:{}", e.getMessage());
        }
    }
}
