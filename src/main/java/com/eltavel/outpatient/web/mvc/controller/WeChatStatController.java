/*
 * Serves a WeChat statistics lookup. The handler writes the caller's tenant from CommonRequest
 * into the body, gets the list from WeChatStatService and wraps it in a success response. The
 * mapping names no HTTP method, so any method on /wechat/stat/select reaches it, and the body is
 * not validated.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.weChatStat.WeChatStatDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.weChatStat.WeChatStatVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.WeChatStatService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wechat/stat")
public class WeChatStatController {

    @Autowired
    private WeChatStatService weChatStatService;

    @Autowired
    private CommonRequest commonRequest;

    @RequestMapping("/select")
    public ResponseData weChatStat(@RequestBody WeChatStatDto dto) {
        dto.setTenantId(commonRequest.getTenant());
        List<WeChatStatVo> list = weChatStatService.weChatStat(dto);

        return ResponseData.success(list);
    }
}
