/*
 * Stores and reads follow-up tasks through entity-driven statements, reads dispensing dates both
 * without any filter argument and per task, and inserts tasks as a list, all beside BaseMapper
 * CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutFollowUpTasksMapper extends BaseMapper<OutFollowUpTasksEntity> {

    /**
     * Takes the whole entity and returns affected rows; MyBatis exposes the entity's properties to
     * the statement by name.
     */
    int outFollowUpTasksSave(OutFollowUpTasksEntity entity);

    List<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity);

    int outFollowUpTasksDelete(OutFollowUpTasksEntity entity);

    /**
     * Same argument as outFollowUpTasksSelect, but rows come back as OutFollowUpTasksVo instead of
     * entities.
     */
    List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity);

    /** 按患者汇总发药日期，用于生成随访任务 */
    List<TaskByPatientVo> queryDispenseDateByTask();

    /** 按随访任务查询发药记录 */
    List<TaskByPatientVo> queryDispenseDateByTaskDetail(OutFollowUpTasksEntity entity);

    /** 批量创建随访任务 */
    int createTask(@Param("list") List<OutFollowUpTasksEntity> list);
}
