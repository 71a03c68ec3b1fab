/*
 * Manages pending items that belong to a contracted enterprise, scoped by tenant. Listing returns
 * every item of one contract not marked deleted. Saving inserts or updates an item keyed by
 * project number, and a state change switches an item between normal, disabled and deleted. Save
 * and state change look items up only among normal and disabled ones, so a deleted item is never
 * matched again. Every save ends by setting the project number to the row id.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.pending.QueryPendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.SavePendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.UpdateStatePendingItemsDto;
import com.eltavel.outpatient.api.enums.PendingStatusEnum;
import com.eltavel.outpatient.api.model.pending.OutEnterprise;
import com.eltavel.outpatient.api.model.pending.OutPendingItems;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QueryPendingItemsVo;
import com.eltavel.outpatient.data.repository.OutEnterpriseMapper;
import com.eltavel.outpatient.data.repository.OutPendingItemsMapper;
import com.eltavel.outpatient.web.service.OutPendingItemsService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Action 待处理事项
 **/
@Service
public class OutPendingItemsServiceImpl implements OutPendingItemsService {

    @Autowired
    private OutPendingItemsMapper outPendingItemsMapper;

    @Autowired
    private OutEnterpriseMapper outEnterpriseMapper;

    @Override
    public ResponseData<List<QueryPendingItemsVo>> QueryPendingItemsDto(QueryPendingItemsDto parameter) {
        // The contract number is the only input checked before querying.
        if (StringUtils.isEmpty(parameter.getContractNo())) {
            return ResponseData.error("签约编码不能为空！");
        }
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        // Items marked deleted are left out, while normal and disabled ones are both returned.
        outPendingItemsQueryWrapper.ne("status", PendingStatusEnum.STATUS_DELETE.getValue());
        outPendingItemsQueryWrapper.eq("tenant_id", parameter.getTenantId());
        outPendingItemsQueryWrapper.eq("contract_no", parameter.getContractNo());
        List<OutPendingItems> outPendingItems = outPendingItemsMapper.selectList(outPendingItemsQueryWrapper);
        // Each entity is copied into a view object by matching property names, and no matching
        // rows give an empty list.
        List<QueryPendingItemsVo> queryPendingItemsVos = outPendingItems.stream().map(outPendingItem -> {
            QueryPendingItemsVo queryPendingItemsVo = new QueryPendingItemsVo();
            BeanUtils.copyProperties(outPendingItem, queryPendingItemsVo);
            return queryPendingItemsVo;
        }).collect(Collectors.toList());
        return ResponseData.success(queryPendingItemsVos);
    }

    @Override
    public ResponseData<String> savePendingItems(SavePendingItemsDto parameter) {
        QueryWrapper<OutEnterprise> outEnterpriseQueryWrapper = new QueryWrapper<>();
        // Only an enterprise in normal status under this contract and tenant may own a saved item,
        // and it is checked with the same status values.
        outEnterpriseQueryWrapper.eq("status", PendingStatusEnum.STATUS_NORMAL.getValue());
        outEnterpriseQueryWrapper.eq("contract_no", parameter.getContractNo());
        outEnterpriseQueryWrapper.eq("tenant_id", parameter.getTenantId());
        OutEnterprise outEnterprise = outEnterpriseMapper.selectOne(outEnterpriseQueryWrapper);
        if (outEnterprise == null) {
            return ResponseData.error("签约单位不存在");
        }
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        // A deleted item with this project number is not matched, so saving under its number
        // inserts a new row instead.
        outPendingItemsQueryWrapper.in("status", Arrays.asList(PendingStatusEnum.STATUS_NORMAL.getValue(), PendingStatusEnum.STATUS_DISABLED.getValue()));
        outPendingItemsQueryWrapper.eq("project_no", parameter.getProjectNo());
        outPendingItemsQueryWrapper.eq("tenant_id", parameter.getTenantId());
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            // Insert path: contract number, signing name and the unit's creation time come from
            // the enterprise rather than the request, and status starts as normal.
            outPendingItems = new OutPendingItems();
            BeanUtils.copyProperties(parameter, outPendingItems);
            outPendingItems.setCreateId(parameter.getOperatorId());
            outPendingItems.setCreateName(parameter.getOperatorName());
            outPendingItems.setTenantId(parameter.getTenantId());
            outPendingItems.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
            outPendingItems.setContractNo(outEnterprise.getContractNo());
            outPendingItems.setSigningName(outEnterprise.getSigningName());
            outPendingItems.setCreationUnitTime(outEnterprise.getCreateTime());
            // insert fills in the generated id, and the project number is then set from that id.
            outPendingItemsMapper.insert(outPendingItems);
        } else {
            // Update path: request values overwrite the stored item, and status is forced back to
            // normal, so saving a disabled item re-enables it.
            BeanUtils.copyProperties(parameter, outPendingItems);
            outPendingItems.setUpdateId(parameter.getOperatorId());
            outPendingItems.setUpdateName(parameter.getOperatorName());
            outPendingItems.setSigningName(outEnterprise.getSigningName());
            outPendingItems.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
        }
        //项目编号取主键ID
        outPendingItems.setProjectNo(String.valueOf(outPendingItems.getId()));
        // This update runs on both paths. After an insert it stores the id-based project number,
        // so a new row with id 57 ends with project number "57"; after a match it saves the merged
        // values.
        outPendingItemsMapper.updateById(outPendingItems);
        return ResponseData.success("保存完成");
    }

    @Override
    public ResponseData<String> updateStatePendingItems(UpdateStatePendingItemsDto parameter) {
        QueryWrapper<OutPendingItems> outPendingItemsQueryWrapper = new QueryWrapper<>();
        outPendingItemsQueryWrapper.in("status", Arrays.asList(PendingStatusEnum.STATUS_NORMAL.getValue(), PendingStatusEnum.STATUS_DISABLED.getValue()));
        outPendingItemsQueryWrapper.eq("project_no", parameter.getProjectNo());
        outPendingItemsQueryWrapper.eq("tenant_id", parameter.getTenantId());
        // Deleted items are not matched, so a deleted item cannot be set back to normal or
        // disabled here.
        OutPendingItems outPendingItems = outPendingItemsMapper.selectOne(outPendingItemsQueryWrapper);
        if (outPendingItems == null) {
            return ResponseData.error("项目不存在！");
        }
        // Only the three known status values are accepted, and the item is written only when one
        // matches; any other value returns an error with nothing changed.
        if (parameter.getState().equals(PendingStatusEnum.STATUS_DISABLED.getValue())) {
            outPendingItems.setStatus(PendingStatusEnum.STATUS_DISABLED.getValue());
        } else if (parameter.getState().equals(PendingStatusEnum.STATUS_DELETE.getValue())) {
            outPendingItems.setStatus(PendingStatusEnum.STATUS_DELETE.getValue());
        } else if (parameter.getState().equals(PendingStatusEnum.STATUS_NORMAL.getValue())) {
            outPendingItems.setStatus(PendingStatusEnum.STATUS_NORMAL.getValue());
        } else {
            return ResponseData.error("状态不存在！");
        }
        outPendingItemsMapper.updateById(outPendingItems);
        return ResponseData.success("完成");
    }
}
