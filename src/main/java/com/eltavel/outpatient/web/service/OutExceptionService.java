/*
 * Save takes an OutExceptionSaveDto and select takes an OutExceptionDto as criteria, while update
 * and delete work on OutExceptionEntity directly. Only select returns data, as a List of entities.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.outException.OutExceptionDto;
import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.model.OutExceptionEntity;

import java.util.List;

/**
 * 医嘱执行保存
 */
public interface OutExceptionService {
    void outExceptionSave(OutExceptionSaveDto outExceptionEntity);

    List<OutExceptionEntity> outExceptionSelect(OutExceptionDto outExceptionEntity);

    void outExceptionUpdate(OutExceptionEntity outExceptionEntity);

    void outExceptionDelete(OutExceptionEntity outExceptionEntity);

}
