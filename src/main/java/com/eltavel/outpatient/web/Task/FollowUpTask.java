/*
 * Creates follow-up tasks once a day at 02:00 for tenant 1 from dispense history. For each patient
 * and each of their drugs, the dispense records are walked in order to work out a medication end
 * date, merging refills bought before the earlier supply ran out. That end date is compared with
 * today using the patient's beforeEnd, afterEnd and afterEndOver offsets to choose a follow-up
 * type. Qualifying tasks are collected and written in one createTask batch. One Calendar and one
 * date format are shared across all iterations and reset before each use.
 */
package com.eltavel.outpatient.web.Task;

import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class FollowUpTask {
    private static final Logger log = LoggerFactory.getLogger(FollowUpTask.class);

    @Autowired
    private OutFollowUpTasksMapper tasksMapper;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 每天凌晨2点自动生成回访任务
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void createTask() throws ParseException {
        System.out.println("============================================================开始生成任务");
        log.info("=========================FollowUpTask开始生成任务========================");
        Integer tenant= 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前日期
        String timeStr = format.format(new Date());
        //操作时间
        Calendar calendar = Calendar.getInstance();
        // Formatting then parsing today drops the time of day, so every comparison below is
        // between midnights and a zero difference means the same day.
        Date nowDay = format.parse(timeStr);
        //获取任务
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByTask();
        //创建集合
        List<OutFollowUpTasksEntity> list = new ArrayList<>();
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer userId = null;
            Integer patientId = null;

            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();

            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                //发药日期
                String dispenseDate = null;
                String followUpDate = null;
                //用药天数
                Integer medicationDays = null;
                String opdId = null;
                String outpatientNo = null;
                String remark = null;

                // The first record seeds the end date from its own follow-up date. Each later
                // record is merged only if the running dispense date is not after that record's
                // follow-up date; otherwise the walk stops. For example, a first dispense of 7
                // days followed by a refill on day 5 with 7 days gives 14 accumulated days and an
                // end date of day 5 plus 14, day 19.
                for (int i = 0; i < dispenseList.size(); i++) {
                    TaskByDispense taskByDispense = dispenseList.get(i);
                    //获取门诊号
                    opdId = taskByDispense.getOpdId();
                    outpatientNo = taskByDispense.getOutpatientNo();
                    //获取用药时间
                    String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                    //获取结束用药时间
                    String voFollowUpDate = taskByDispense.getFollowUpDate();
                    //用药天数重合 重新计算
                    if (dispenseDate == null) {
                        dispenseDate = voDispenseDateTime;
                        followUpDate = voFollowUpDate.substring(0, 10);
                        medicationDays = taskByDispense.getMedicationDays();
                    } else {
                        // SimpleDateFormat parses only the leading yyyy-MM-dd part, so any time
                        // text after the date is ignored in these comparisons.
                        long dispenseDateMillis = format.parse(dispenseDate).getTime();
                        long followUpDateMillis = format.parse(voFollowUpDate).getTime();
                        if (dispenseDateMillis > followUpDateMillis) {
                            //结束用药日期在用药时间的前面 不做任何操作
                            break;
                        } else {
                            //用药天数重合
                            //此前累计的用药天数+本次用药天数=重合时的用药天数
                            medicationDays += taskByDispense.getMedicationDays();
                            dispenseDate = voDispenseDateTime;
                            calendar.setTime(format.parse(voDispenseDateTime));
                            calendar.add(Calendar.DATE, medicationDays);
                            followUpDate = format.format(calendar.getTime());
                            // The remark records i + 1, the count of dispense records walked so
                            // far, and it is set only when a merge happened.
                            remark = "此药有" + (i + 1) + "条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                        }
                    }
                }

                if (StringUtils.isNotBlank(followUpDate)) {
                    calendar.setTime(format.parse(followUpDate));
                    Date followUpDateTime = calendar.getTime();
                    // A drug is considered only once today has reached the end date minus
                    // afterEndOver days; with an end date on day 10 and afterEndOver 3, checks
                    // begin on day 7.
                    calendar.add(Calendar.DATE, -afterEndOver);
                    long diff = calendar.getTime().getTime() - nowDay.getTime();
                    if (diff <= 0) {
                        Integer type = null;
                        calendar.setTime(nowDay);
                        calendar.add(Calendar.DATE, beforeEnd);
                        // Type 1 needs today to be exactly beforeEnd days before the end date, and
                        // type 2 needs it to be exactly afterEnd days after; if both hold, the
                        // later check leaves type 2.
                        if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                            //用药结束前
                            type = 1;
                        }
                        calendar.setTime(nowDay);
                        calendar.add(Calendar.DATE, -afterEnd);
                        if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                            //用药结束后
                            type = 2;
                        }
                        if (type != null) {
                            userId = taskByPatientVo.getUserId();//获取用户id
                            patientId = taskByPatientVo.getPatientId();//获取就诊人id
                            OutFollowUpTasksEntity entity = new OutFollowUpTasksEntity();
                            entity.setFollowType(type);
                            entity.setCreateTime(timeStr);
                            entity.setStatus(1);
                            entity.setUserId(userId);
                            entity.setPatientId(patientId);
                            entity.setTenantId(tenant);
                            entity.setDrugName(drugVo.getDrugName());
                            entity.setOpdId(opdId);
                            entity.setOutpatientNo(outpatientNo);
                            entity.setFollowUpDate(followUpDate);
                            if (StringUtils.isNotBlank(remark)) {
                                entity.setRemark(remark);
                            }
                            // After the first qualifying drug, the break leaves the drug loop, so
                            // the patient's remaining drugs are not checked in this run; userId
                            // and patientId are read only for that task.
                            list.add(entity);
                            //一位用户只能生成一天回访任务
                            break;
                        }
                    }
                }
            }
        }
        // The batch insert is skipped when no task qualified.
        if (list.size() > 0) {
            tasksMapper.createTask(list);
        }
        log.info("=========================FollowUpTask结束生成任务========================");
    }

}
