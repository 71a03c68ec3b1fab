/*
 * Looks up, adds, edits and removes ICD code dictionary entries per tenant, using MyBatis-Plus
 * query wrappers. Both lookups always restrict to the tenant and to normal status. Removal sets
 * status 0 on the row rather than deleting it.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.QueryOutIcdItemDto;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.model.OutIcdItem;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutIcdItemMapper;
import com.eltavel.outpatient.web.service.OutIcdItemService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * icd code字典表 服务实现类
 * </p>
 *
 */
@Service
public class OutIcdItemServiceImpl implements OutIcdItemService {

    private static final Logger log = LoggerFactory.getLogger(OutIcdItemServiceImpl.class);

    @Autowired
    private OutIcdItemMapper outIcdItemMapper;

    @Override
    public ResponseData<PageInfo<OutIcdItem>> queryIcd(QueryOutIcdItemDto parameter) {
        QueryWrapper<OutIcdItem> wrapper = new QueryWrapper();
        // Each optional equality filter is added only when its value is non-empty. The search text
        // is matched with LIKE against code, name or pinyin inside one bracketed group, so the ORs
        // do not loosen the tenant and status filters. Results sort by name length, shortest
        // first.
        wrapper.eq("tenant_id", parameter.getTenantId())
               .eq("status", OutpatientDataStatusEnum.NORMAL.getValue())
               .eq(!ObjectUtils.isEmpty(parameter.getIcdCode()), "icd_code", parameter.getIcdCode())
               .eq(!ObjectUtils.isEmpty(parameter.getDiagnosticType()), "diagnostic_type", parameter.getDiagnosticType())
                .eq(!ObjectUtils.isEmpty(parameter.getMedicalInsuranceDiagnosisType()), "medical_insurance_diagnosis_type", parameter.getMedicalInsuranceDiagnosisType())
                .and(!ObjectUtils.isEmpty(parameter.getIcdSerch()), queryWrapper -> queryWrapper.like("icd_code", parameter.getIcdSerch()).or()
                        .like("icd_name", parameter.getIcdSerch()).or()
                        .like("icd_name_pinyin",parameter.getIcdSerch()))
               .orderByAsc("length(icd_name)  ");
        // Paging is started just before selectList because it applies to the next query on this
        // thread.
        PageHelper.startPage(parameter.getPage(), parameter.getPageSize());
        List<OutIcdItem> outIcdItems = outIcdItemMapper.selectList(wrapper);
        PageInfo<OutIcdItem> outIcdItemPageInfo = new PageInfo<>(outIcdItems);
        return ResponseData.success(outIcdItemPageInfo);
    }

    @Override
    public void addIcd(OutIcdItem entity) {
        // New entries start with status 1 and the current time as creation time.
        entity.setStatus((byte) 1);
        entity.setCreateTime(new Date());
        outIcdItemMapper.insert(entity);
    }

    @Override
    public void editIcd(OutIcdItem entity) {
        entity.setUpdateTime(new Date());
        // Writes the entity's fields to the row whose id matches, after stamping the update time.
        QueryWrapper<OutIcdItem> updateWrapper = new QueryWrapper();
        updateWrapper.eq("id", entity.getId());
        outIcdItemMapper.update(entity, updateWrapper);
    }

    @Override
    public void delIcd(OutIcdItem entity) {
        // Soft delete: the row stays, and only its status becomes 0 with a fresh update time.
        entity.setStatus((byte) 0);
        entity.setUpdateTime(new Date());
        QueryWrapper<OutIcdItem> updateWrapper = new QueryWrapper();
        updateWrapper.eq("id", entity.getId());
        outIcdItemMapper.update(entity, updateWrapper);
    }

    @Override
    public ResponseData<List<OutIcdItem>> queryIcdByCode(List<String> icdCodes, Integer tenantId) {
        // Returns the tenant's normal-status entries whose code appears in the given list.
        log.info("idcCodes:{},tnantId:{}", icdCodes, tenantId);
        QueryWrapper<OutIcdItem> wrapper = new QueryWrapper();
        wrapper.eq("tenant_id",tenantId);
        wrapper.eq("status",OutpatientDataStatusEnum.NORMAL.getValue());
        wrapper.in("icd_code",icdCodes);
        List<OutIcdItem> outIcdItems = outIcdItemMapper.selectList(wrapper);
        return ResponseData.success(outIcdItems);
    }
}
