/*
 * Plain MyBatis mapper for statistics. Each of its seven methods takes the same WeChatStatDto
 * filter and returns a list of WeChatStatVo, so one view type carries the rows of every report,
 * and only the mapped SQL behind each method name differs.
 */
package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.dto.weChatStat.WeChatStatDto;
import com.eltavel.outpatient.api.vo.weChatStat.WeChatStatVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface WeChatStatMapper {

    List<WeChatStatVo> deptDoctorRegisterDetail(WeChatStatDto dto);

    List<WeChatStatVo> deptRegisterDetail(WeChatStatDto dto);

    List<WeChatStatVo> deptIncomeDetail(WeChatStatDto dto);

    List<WeChatStatVo> indexDetail(WeChatStatDto dto);

    List<WeChatStatVo> registerCount(WeChatStatDto dto);

    List<WeChatStatVo> medicalServiceIncome(WeChatStatDto dto);

    List<WeChatStatVo> hospitalIncome(WeChatStatDto dto);
}
