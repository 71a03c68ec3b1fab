/*
 * Keeps signing-unit records per tenant and serves them. saveEnterprise creates or updates a unit
 * matched by contract number. The three query methods read only normal-status rows for the
 * caller's tenant and copy entity fields into QuerySigningUnitsVo by property name. Bad input is
 * returned as a ResponseData.error value rather than thrown. Paging relies on PageHelper's
 * thread-bound page setting, which applies to the query that directly follows it.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.pending.QuerySigningUnitsDto;
import com.eltavel.outpatient.api.dto.pending.SaveEnterpriseDto;
import com.eltavel.outpatient.api.enums.PendingStatusEnum;
import com.eltavel.outpatient.api.model.pending.OutEnterprise;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QuerySigningUnitsVo;
import com.eltavel.outpatient.data.repository.OutEnterpriseMapper;
import com.eltavel.outpatient.web.service.OutEnterpriseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * OutEnterpriseServiceImpl 单位实现类
 */

@Service
public class OutEnterpriseServiceImpl implements OutEnterpriseService {

    @Autowired
    private OutEnterpriseMapper outEnterpriseMapper;

    /**
     * 保存或修改签约单位信息
     * @param parameter 参数
     * @return ResponseData<String>
     */
    @Override
    public ResponseData<String> saveEnterprise(SaveEnterpriseDto parameter) {
        // The lookup matches a normal-status row with the same contract number and tenant.
        // MyBatis-Plus selectOne fails if more than one row matches.
        QueryWrapper<OutEnterprise> outEnterpriseQueryWrapper = new QueryWrapper<>();
        outEnterpriseQueryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                                 .eq("contract_no",parameter.getContractNo())
                                 .eq("tenant_id",parameter.getTenantId());

        OutEnterprise outEnterprise = outEnterpriseMapper.selectOne(outEnterpriseQueryWrapper);
        // A new unit copies every same-named property from the DTO, then gets its creator, tenant
        // and normal status set explicitly.
        if(outEnterprise == null){
            outEnterprise = new OutEnterprise();
            BeanUtils.copyProperties(parameter,outEnterprise);

            // 保存固定值
            outEnterprise.setCreateId(parameter.getOperatorId());
            outEnterprise.setCreateName(parameter.getOperatorName());
            outEnterprise.setTenantId(parameter.getTenantId());
            outEnterprise.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
            // After the branch, the id is copied into the contract number and updateById finds the
            // row by that id. This path therefore needs insert to have filled in the generated id.
            outEnterpriseMapper.insert(outEnterprise);
        }else{
            // An existing unit is overwritten with the DTO's same-named properties, marked with
            // the updater, and has its status reset to normal.
            BeanUtils.copyProperties(parameter,outEnterprise);
            outEnterprise.setUpdateId(parameter.getOperatorId());
            outEnterprise.setUpdateName(parameter.getOperatorName());
            outEnterprise.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
        }

        // 将主键添加到签约单位编码中
        outEnterprise.setContractNo(String.valueOf(outEnterprise.getId()));

        // 更新签约单位编码
        outEnterpriseMapper.updateById(outEnterprise);

        return ResponseData.success("保存完成");
    }

    /**
     * 分页查询已签约的单位列表
     * @param parameter 查询参数入参
     * @return
     */
    @Override
    public ResponseData<PageResult<QuerySigningUnitsVo>> querySigningUnits(QuerySigningUnitsDto parameter) {
        // Both page number and size are required; if either is missing, an error response is
        // returned before PageHelper is touched.
        if (parameter.getCurrent() == null || parameter.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }

        // startPage binds paging to the current thread and applies only to the next query, so no
        // other query may run between it and selectList.
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        QueryWrapper<OutEnterprise> outEnterpriseQueryWrapper = new QueryWrapper<>();

        // The location filter is an exact match and the signing name filter is a LIKE match. Each
        // applies only when its value is non-empty.
        outEnterpriseQueryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .eq(!StringUtils.isEmpty(parameter.getLocation()), "location", parameter.getLocation())
                .like(!StringUtils.isEmpty(parameter.getSigningName()), "signing_name", parameter.getSigningName());

        List<OutEnterprise> outEnterprises = outEnterpriseMapper.selectList(outEnterpriseQueryWrapper);

        List<QuerySigningUnitsVo> querySigningUnitsVos = outEnterprises.stream().map(outEnterprise -> {
            QuerySigningUnitsVo querySigningUnitsVo = new QuerySigningUnitsVo();
            BeanUtils.copyProperties(outEnterprise, querySigningUnitsVo);
            return querySigningUnitsVo;
        }).collect(Collectors.toList());

        // PageInfo must be built from the list the mapper returned, because that list carries the
        // total and page count from the paged query; the mapped VO list does not.
        PageInfo<OutEnterprise> pageInfo = new PageInfo<>(outEnterprises);

        PageResult<QuerySigningUnitsVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());
        // The long total is narrowed to int through its string form, so a total beyond the int
        // range would throw NumberFormatException.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(querySigningUnitsVos);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());


        return ResponseData.success(pageResult);
    }

    /**
     * 根据签约编码查询已签约的单位详情
     * @param parameter 查询参数入参
     * @return
     */
    @Override
    public ResponseData<QuerySigningUnitsVo> querySigningUnitsDetails(QuerySigningUnitsDto parameter) {
        // A detail lookup needs a contract number; an empty one returns an error instead of
        // querying.
        if(StringUtils.isEmpty(parameter.getContractNo())){
            return ResponseData.error("签约编码不能为空！");
        }
        QueryWrapper<OutEnterprise> outEnterpriseQueryWrapper = new QueryWrapper<>();

        // 根据签约编码查询并且是启用状态和对应租户
        outEnterpriseQueryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                                 .eq("tenant_id",parameter.getTenantId())
                                 .eq("contract_no",parameter.getContractNo());

        OutEnterprise outEnterprise = outEnterpriseMapper.selectOne(outEnterpriseQueryWrapper);
        // If no normal-status unit with that contract number exists for the tenant, an error
        // response is returned.
        if(outEnterprise == null){
            return ResponseData.error("找不到签约单位！");
        }
        QuerySigningUnitsVo querySigningUnitsVo = new QuerySigningUnitsVo();
        BeanUtils.copyProperties(outEnterprise,querySigningUnitsVo);


        return ResponseData.success(querySigningUnitsVo);
    }

    /**
     * Uses the same tenant and status filters as querySigningUnits, without the location filter or
     * paging, so it returns every matching normal-status unit for the tenant.
     */
    @Override
    public ResponseData<List<QuerySigningUnitsVo>> queryUnits(QuerySigningUnitsDto parameter) {

        QueryWrapper<OutEnterprise> outEnterpriseQueryWrapper = new QueryWrapper<>();

        outEnterpriseQueryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue())
                .eq("tenant_id", parameter.getTenantId())
                .like(!StringUtils.isEmpty(parameter.getSigningName()), "signing_name", parameter.getSigningName());

        List<OutEnterprise> outEnterprises = outEnterpriseMapper.selectList(outEnterpriseQueryWrapper);

        List<QuerySigningUnitsVo> querySigningUnitsVos = outEnterprises.stream().map(outEnterprise -> {
            QuerySigningUnitsVo querySigningUnitsVo = new QuerySigningUnitsVo();
            BeanUtils.copyProperties(outEnterprise, querySigningUnitsVo);
            return querySigningUnitsVo;
        }).collect(Collectors.toList());

        return ResponseData.success(querySigningUnitsVos);
    }


}
