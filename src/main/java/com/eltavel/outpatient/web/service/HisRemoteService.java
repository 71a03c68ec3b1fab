package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.util.ResponseData;

/**
 * hsi 相关的远程访问接口
 */
public interface HisRemoteService {

    /**
     * 请求 hsi 接口调用项目，分发至药房，并返回是否成功
     * @param prescriptionNo
     * @param type
     * @return
     */
    ResponseData onlinePresDispenseMedicine(String prescriptionNo, Integer type);

}
