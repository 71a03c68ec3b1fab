/*
 * Limits how often annotated methods can be called, per tenant, user and method, by counting calls
 * in Redis before the method runs. The first call in a window creates the counter and gives it an
 * expiry of time() seconds. Any call beyond number() inside that window is rejected with a
 * BusinessException, and the method body never runs.
 */
package com.eltavel.outpatient.web.aspect;

import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 防重复提交：同一用户同一方法在 time() 秒内最多执行 number() 次（Redis 计数）
 */
@Aspect
@Component
public class AntiRefreshAspect {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private CommonRequest commonRequest;

    @Before("@annotation(antiRefresh)")
    public void before(JoinPoint point, AntiRefresh antiRefresh) {
        // Key example: tenant 3 and user 42 calling method pay of a controller give
        // anti_refresh:3:42:<fully qualified class>.pay, so different users, tenants and methods
        // never share a counter.
        String key = "anti_refresh:" + commonRequest.getTenant() + ":" + commonRequest.getUserId() + ":"
                + point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName();
        // INCR is atomic and creates a missing key at 1, so concurrent requests each see a
        // distinct count.
        Long count = stringRedisTemplate.opsForValue().increment(key);
        if (count != null && count == 1) {
            // The expiry is set only on the first increment, so later calls do not stretch the
            // window.
            stringRedisTemplate.expire(key, antiRefresh.time(), TimeUnit.SECONDS);
        }
        // With number() = 3, the fourth call in the window gets count 4 and is refused. Refused
        // calls still increment the counter, so they also count toward the limit until the key
        // expires.
        if (count != null && count > antiRefresh.number()) {
            throw new BusinessException("操作过于频繁，请稍后再试");
        }
    }
}
