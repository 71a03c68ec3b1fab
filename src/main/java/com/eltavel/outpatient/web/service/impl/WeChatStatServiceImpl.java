/*
 * Serves the WeChat management statistics screen: weChatStat picks one of seven report queries by
 * the dto's type and returns the mapper's rows. Five of the reports first have setStartAndEndTime
 * write the same range one year earlier into the dto. The two income reports also derive a
 * preceding period from the range's day count. The dto is changed in place and then passed to the
 * mapper, so these extra fields must be set before the query call.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.weChatStat.WeChatStatDto;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.vo.weChatStat.WeChatStatVo;
import com.eltavel.outpatient.data.repository.WeChatStatMapper;
import com.eltavel.outpatient.web.service.WeChatStatService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 微信管理数据统计
 * </p>
 */
@Service
public class WeChatStatServiceImpl implements WeChatStatService {

    /**
     * Each report hands its SQL to this mapper, passing the dto, possibly changed by this class,
     * as the query parameter.
     */
    @Resource
    private WeChatStatMapper weChatStatMapper;

    /**
     * 微信管理界面统计查询
     * @param dto
     * @return
     */
    @Override
    public List<WeChatStatVo> weChatStat(WeChatStatDto dto) {
        // The chosen report's result replaces this list; a type outside 1 to 7 matches no case and
        // gets this empty list back.
        List<WeChatStatVo> list = new ArrayList(30);
        switch(dto.getType()){
            // Types 1 and 2 pass the dto through unchanged, so the last* and period* fields stay
            // as the caller sent them.
            case 1: list = deptDoctorRegisterDetail(dto);break;       //预约挂号科室随诊统计
            case 2: list = deptRegisterDetail(dto);break;             //预约挂号科室异地复诊统计
            case 3: list = deptIncomeDetail(dto);break;               //不同科室收益统计
            case 4: list = indexDetail(dto);break;                    //首页医疗服务统计
            case 5: list = registerCount(dto);break;                  //预约挂号已完成各状态人数统计
            case 6: list = medicalServiceIncome(dto);break;           //医疗服务收益金额统计
            case 7: list = hospitalIncome(dto);break;                 //综合收益金额统计
        }
        return list;
    }

    /**
     * 预约挂号科室随诊统计
     * @param dto
     * @return
     */
    @Override
    public List<WeChatStatVo> deptDoctorRegisterDetail(WeChatStatDto dto) {
        return weChatStatMapper.deptDoctorRegisterDetail(dto);
    }
    /**
     * 预约挂号科室异地复诊统计
     * @param dto
     * @return
     */
    @Override
    public List<WeChatStatVo> deptRegisterDetail(WeChatStatDto dto) {
        return weChatStatMapper.deptRegisterDetail(dto);
    }
    /**
     * 不同科室收益统计
     * @param dto
     * @return
     */
    public List<WeChatStatVo> deptIncomeDetail(WeChatStatDto dto) {
        // Must run before the query so that lastBeginDate and lastEndDate are filled in when the
        // mapper reads the dto.
        this.setStartAndEndTime(dto);
        return weChatStatMapper.deptIncomeDetail(dto);
    }

    /**
     * 首页医疗服务统计
     * @param dto
     * @return
     */
    public List<WeChatStatVo> indexDetail(WeChatStatDto dto) {
        this.setStartAndEndTime(dto);
        return weChatStatMapper.indexDetail(dto);
    }

    /**
     * 预约挂号已完成各状态人数统计
     * @param dto
     * @return
     */
    public List<WeChatStatVo> registerCount(WeChatStatDto dto) {
        this.setStartAndEndTime(dto);
        return weChatStatMapper.registerCount(dto);
    }

    /**
     * 医疗服务收益金额统计
     * @param dto
     * @return
     */
    public List<WeChatStatVo> medicalServiceIncome(WeChatStatDto dto) {
        this.setStartAndEndTime(dto);
        // The one-year shift above works on the date strings; here both ends are parsed with the
        // yyyy-MM-dd pattern so a day count can be taken.
        Date beginDate = DateUtils.stringTimeToDate(dto.getBeginDate(),"yyyy-MM-dd");
        Date endDate = DateUtils.stringTimeToDate(dto.getEndDate(),"yyyy-MM-dd");
        // Example: if computedDiffDays returns 7, both period dates below are moved by 7 days with
        // direction -1, the same direction argument that setStartAndEndTime uses for its one-year
        // shift.
        Long days = DateUtils.computedDiffDays(beginDate, endDate);
        // Integer.parseInt on the Long's text turns it into an int; a count beyond int range would
        // throw NumberFormatException.
        dto.setPeriodBeginDate(DateUtils.getMoveDays(beginDate, Integer.parseInt(days.toString()),-1));
        dto.setPeriodEndDate(DateUtils.getMoveDays(endDate,Integer.parseInt(days.toString()),-1));
        //同期
        return weChatStatMapper.medicalServiceIncome(dto);
    }
    /**
    * 综合收益金额统计
    * @param: dto 参数
    * @return List<WeChatStatVo>
    */
    private List<WeChatStatVo> hospitalIncome(WeChatStatDto dto) {
        // Same preparation as medicalServiceIncome: the year-back range first, then the period
        // range sized by the day count, both set before the mapper call.
        this.setStartAndEndTime(dto);
        Date beginDate = DateUtils.stringTimeToDate(dto.getBeginDate(),"yyyy-MM-dd");
        Date endDate = DateUtils.stringTimeToDate(dto.getEndDate(),"yyyy-MM-dd");
        Long days = DateUtils.computedDiffDays(beginDate, endDate);
        dto.setPeriodBeginDate(DateUtils.getMoveDays(beginDate, Integer.parseInt(days.toString()),-1));
        dto.setPeriodEndDate(DateUtils.getMoveDays(endDate,Integer.parseInt(days.toString()),-1));
        //同期
        return weChatStatMapper.hospitalIncome(dto);
    }

    /**
     * 同期 上一周期
     * @param dto
     */
    private void setStartAndEndTime(WeChatStatDto dto){
       //获取上期起始日期
        if(null != dto.getBeginDate()){
            // Each end is shifted on its own, so a null begin or end leaves only its own last*
            // field unset.
            String lastBeginDate = DateUtils.getMoveYear(dto.getBeginDate(),1,-1);
            dto.setLastBeginDate(lastBeginDate);
        }
        if(null != dto.getEndDate()){
            String lastEndDate = DateUtils.getMoveYear(dto.getEndDate(),1,-1);
            dto.setLastEndDate(lastEndDate);
        }
    }


}
