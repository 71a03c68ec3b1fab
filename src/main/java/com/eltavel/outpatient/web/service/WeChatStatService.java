/*
 * Declares three statistics queries that all take the same WeChatStatDto filter and return
 * WeChatStatVo lists, one overall, one per department and doctor, one per department.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.weChatStat.WeChatStatDto;
import com.eltavel.outpatient.api.vo.weChatStat.WeChatStatVo;

import java.util.List;

public interface WeChatStatService {
    /**
     * 公众号統計
     */
    List<WeChatStatVo> weChatStat(WeChatStatDto weChatStatDto);

    /**
     * 科室医生详情
     */
    List<WeChatStatVo> deptDoctorRegisterDetail(WeChatStatDto weChatStatDto);
    /**
     * 科室详情
     */
    List<WeChatStatVo> deptRegisterDetail(WeChatStatDto weChatStatDto);
}
