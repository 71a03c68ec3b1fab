/*
 * Serves follow-up and prescription-renewal tasks: it saves, pages, updates and deletes task rows
 * through the task mapper and builds task details. Paging first reads a tenant system parameter
 * over the remote system service to flag whether the requesting user leads the follow-up group. It
 * then masks patient identifiers in each returned row. Detail loading takes the first task result
 * and works out when each of its drugs runs out, using dispense history queried separately.
 * Closing a task with the end flag set also switches off the patient's follow-up customer-service
 * settings for the tenant.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.SysParamVo;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicineDrugsVo;
import com.eltavel.outpatient.data.repository.OutCustomerServiceSettingsMapper;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.OutFollowUpTasksService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 复诊续方任务表 服务实现类
 * </p>
 *
 */
@Service
public class OutFollowUpTasksServiceImpl implements OutFollowUpTasksService {

    @Resource
    private OutFollowUpTasksMapper outFollowUpTasksMapper;

    @Autowired
    private OutCustomerServiceSettingsMapper customerServiceSettingsMapper;

    /**
     * Remote system service, used here only to read the tenant's follow_group_leader parameter.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Override
    public void outFollowUpTasksSave(OutFollowUpTasksEntity entity) {
        outFollowUpTasksMapper.outFollowUpTasksSave(entity);
    }

    @Override
    public PageInfo<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity) {
        // The parameter value is read as a comma-separated list of user ids, and the request
        // user's id is turned into a string to match those entries. For example, value "3,17" with
        // user 17 sets the group-leader flag on the query entity before it reaches the mapper.
        ResponseData<SysParamVo> sysParamVoResponseData = sysServiceFeign.sysParamSelectByName("follow_group_leader", entity.getTenantId());
        String value = sysParamVoResponseData.getData().getValue();
        List<String> ids = Arrays.asList(value.split(","));
        if (ids.contains(entity.getReqUserId() + "")){
            entity.setIsGroupLeader(1);
        }
        // startPage must sit right before the mapper call, because its page bounds apply to the
        // next query run on this thread.
        PageHelper.startPage(entity.getCurrent(), entity.getSize());
        List<OutFollowUpTasksEntity> list = outFollowUpTasksMapper.outFollowUpTasksSelect(entity);
        //脱敏字段
        for (OutFollowUpTasksEntity record : list) {
            // Masking edits the records in place, so the list keeps its paging data and the
            // PageInfo built from it still reports the query totals.
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(record.getCardNo());
            record.setPatientName(patientName);
            record.setPhone(phone);
            record.setCardNo(cardNo);
        }
        return new PageInfo<>(list);
    }

    @Override
    public List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity) throws ParseException {
        // Only the first returned detail is enriched, and its drug objects are changed in place,
        // so the changes show in the returned list. An empty result is returned untouched.
        List<OutFollowUpTasksVo> outFollowUpTasksVos = outFollowUpTasksMapper.queryTaskDetail(entity);
        if (outFollowUpTasksVos.size()>0){
            OutFollowUpTasksVo outFollowUpTasksVo = outFollowUpTasksVos.get(0);
            List<WesternMedicineDrugsVo> drugList = outFollowUpTasksVo.getDrugList();
            //计算处方续方间隔超过天数
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeStr = format.format(new Date());
            Calendar calendar = Calendar.getInstance();
            format.parse(timeStr);
            //根据药品查询发药记录 进行时间累加
            List<TaskByPatientVo> taskByPatientVos = outFollowUpTasksMapper.queryDispenseDateByTaskDetail(entity);
            List<String> dateList = new ArrayList<>();
            for (TaskByPatientVo taskByPatientVo:taskByPatientVos) {
                for (TaskByDrugVo drugVo:taskByPatientVo.getDrugVos()) {
                    String voDrugNo = drugVo.getDrugNo();
                    for (WesternMedicineDrugsVo westernMedicineDrugsVo:drugList) {
                        String drugNo = westernMedicineDrugsVo.getDrugNo();
                        if (voDrugNo.equals(drugNo)){
                            //药品牌对药品
                            List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                            String dispenseDate = null;
                            String followUpDate = null;
                            Integer medicationDays = null;
                            String remark =  null;
                            // Walks the dispense records in the order the mapper returns them. The
                            // first record seeds the running values. Each later record is merged
                            // only while the previously merged dispense date is not after that
                            // record's own follow-up date, and the first record that fails this
                            // check stops the walk.
                            for (int i = 0; i< dispenseList.size();i++) {
                                TaskByDispense taskByDispense = dispenseList.get(i);
                                String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                                String voFollowUpDate = taskByDispense.getFollowUpDate();
                                Integer voMedicationDays = taskByDispense.getMedicationDays();
                                if (dispenseDate == null){
                                    dispenseDate = voDispenseDateTime;
                                    // Only the first 10 characters of the seed follow-up date are
                                    // kept, so the end time uses the same day format as the dates
                                    // computed below.
                                    followUpDate = voFollowUpDate.substring(0, 10);
                                    medicationDays = voMedicationDays;
                                }else {
                                    // Parsing with the day-only pattern reads just the leading
                                    // date of each string, so times of day play no part in the
                                    // comparison.
                                    long dispenseDateMillis = format.parse(dispenseDate).getTime();
                                    long followUpDateMillis = format.parse(voFollowUpDate).getTime();
                                    if (dispenseDateMillis>followUpDateMillis){
                                        break;
                                    }
                                    medicationDays = medicationDays + taskByDispense.getMedicationDays();
                                    dispenseDate = voDispenseDateTime;
                                    calendar.setTime(format.parse(voDispenseDateTime));
                                    // Worked example: the first record gives 7 days, and a second
                                    // record dispensed on day 5 with 10 days raises the total to
                                    // 17. The end date becomes day 5 plus 17, which is day 22, and
                                    // the remark reports i+1, here 2, records.
                                    calendar.add(Calendar.DATE, medicationDays);
                                    followUpDate = format.format(calendar.getTime());
                                    remark = "此药有"+(i+1)+"条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                                }
                            }
                            // Set only when a matching drug had at least one dispense record. The
                            // remark stays null when only the first record was used.
                            if (StringUtils.isNotBlank(followUpDate)){
                                westernMedicineDrugsVo.setEndTime(followUpDate);
                                westernMedicineDrugsVo.setRemark(remark);
                                westernMedicineDrugsVo.setTotalMedicationDays(medicationDays+"");
                            }
                        }
                    }
                }
            }
        }
        return outFollowUpTasksVos;
    }

    @Override
    public void outFollowUpTasksUpdate(OutFollowUpTasksEntity entity) {
        // The finish time is the current server time, written together with the other fields of
        // the task row matched by id.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        entity.setFinishTime(format.format(new Date()));
        outFollowUpTasksMapper.update(entity, Wrappers.<OutFollowUpTasksEntity>lambdaUpdate()
                .eq(OutFollowUpTasksEntity::getId, entity.getId()));

        Integer isEnd = entity.getIsEnd();
        // Comparing through Integer.valueOf(1).equals makes a null end flag count as not ended
        // instead of failing on unboxing.
        if (Integer.valueOf(1).equals(isEnd)){
            //将任务标识为已结束，需要将随访开关设置为关闭状态
            OutCustomerServiceSettingsEntity customer = new OutCustomerServiceSettingsEntity();
            customer.setEnable(0);
            customerServiceSettingsMapper.update(customer,Wrappers.<OutCustomerServiceSettingsEntity>lambdaUpdate()
                            .eq(OutCustomerServiceSettingsEntity::getPatientId,entity.getPatientId())
                            .eq(OutCustomerServiceSettingsEntity::getTenantId,entity.getTenantId()));
        }
    }

    @Override
    public void outFollowUpTasksDelete(OutFollowUpTasksEntity entity) {
        outFollowUpTasksMapper.outFollowUpTasksDelete(entity);
    }
}
