/*
 * Static registry that maps an Integer business code to its PayService in one shared
 * ConcurrentHashMap. Registering an existing code replaces the earlier service, and looking up an
 * unregistered code returns null.
 */
package com.eltavel.outpatient.web.factroy;

import com.eltavel.outpatient.web.service.PayService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：
 * 支付工厂
 *
 */
public class PayFactory {

    /**
     * 初始化支付类型缓存map
     */
    private static Map<Integer, PayService> payServiceMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so changes made through it reach every later lookup.
     */
    public static Map<Integer, PayService> getPaymentService() {
        return payServiceMap;
    }

    public static PayService getPaymentService(Integer businessCode) {
        return payServiceMap.get(businessCode);
    }

    public static void registeringPaymentService(Integer businessCode, PayService payService) {
        payServiceMap.put(businessCode, payService);
    }
}
