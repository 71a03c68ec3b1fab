/*
 * Extends MyBatis-Plus IService, so besides the paged listing, approval and add declared here, the
 * interface also carries IService's generic CRUD methods for OutPatientRecordTempEntity.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

public interface OutPatientRecordTempService extends IService<OutPatientRecordTempEntity> {
    ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList(OutPatientRecordTempDTO pageDTO);

    ResponseData approval(ApprovalDTO approvalDTO);

    /**
     * Returns a ResponseData, unlike the inherited IService save, which returns a boolean.
     */
    ResponseData add(OutPatientRecordTempEntity tempEntity);
}
