/*
 * Select returns a PageHelper page of OutFollowUpTasksEntity. queryTaskDetail maps the same
 * criteria type to a List of OutFollowUpTasksVo and is the only member that declares
 * ParseException.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.github.pagehelper.PageInfo;

import java.text.ParseException;
import java.util.List;

/**
 * 随访任务
 */
public interface OutFollowUpTasksService {

    void outFollowUpTasksSave(OutFollowUpTasksEntity entity);

    PageInfo<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity);

    List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity) throws ParseException;

    void outFollowUpTasksUpdate(OutFollowUpTasksEntity entity);

    void outFollowUpTasksDelete(OutFollowUpTasksEntity entity);

}
