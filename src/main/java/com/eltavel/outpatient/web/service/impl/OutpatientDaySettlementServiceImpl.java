/*
 * Records and reads outpatient daily settlement sheets. Saving stamps the checkout time and
 * inserts the entity. The paged search and the by-id lookup both reshape a stored entity into a
 * view made of a header plus five nested result objects. Each nested object is filled by property
 * copy, and then a few fields that the entity stores under other names are copied across
 * explicitly. The mapping is written out once in each read method, so a change to it must be made
 * in both.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.model.OutpatientDaySettlementEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;
import com.eltavel.outpatient.api.vo.order.FeeDetail;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.eltavel.outpatient.api.vo.order.RegCountRes;
import com.eltavel.outpatient.api.vo.order.SelfSettlementRes;
import com.eltavel.outpatient.api.vo.order.TotalSettlementRes;
import com.eltavel.outpatient.data.repository.OutpatientDaySettlementMapper;
import com.eltavel.outpatient.web.service.OutpatientDaySettlementService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 门诊日结单Service Impl
 **/
@Service
public class OutpatientDaySettlementServiceImpl implements OutpatientDaySettlementService {

    /**
     * MyBatis-Plus mapper for the settlement table; every method here reads or writes through it.
     */
    @Autowired
    private OutpatientDaySettlementMapper mapper;

    /**
     * @param outpatientDaySettlementEntity
     * @Description 新增门诊日结单
     **/
    @Override
    public ResponseData saveOutpatientDaySettlement(OutpatientDaySettlementEntity outpatientDaySettlementEntity) {
        // The checkout time is always the server's current time in this format, which replaces any
        // value the caller sent.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String checkoutTime = simpleDateFormat.format(new Date());
        outpatientDaySettlementEntity.setCheckoutTime(checkoutTime);
        // The insert result is not checked, and success is returned either way.
        mapper.insert(outpatientDaySettlementEntity);
        return ResponseData.success();
    }

    /**
     * @param outpatientDaySettlementDto
     * @Description 分页查询门诊日结单
     **/
    @Override
    public ResponseData<PageInfo<OutpatientDaySettlementVo>> searchOutpatientDaySettlementList(OutpatientDaySettlementDto outpatientDaySettlementDto) {

        // 开始分页查询
        PageHelper.startPage(outpatientDaySettlementDto.getCurrent(), outpatientDaySettlementDto.getSize());

        // Each filter is added only when its value is non-null, so an empty DTO pages over all
        // settlement rows. Page number and size come straight from the DTO with no defaults, and
        // the query sets no ordering.
        List<OutpatientDaySettlementEntity> outpatientDaySettlementEntities = mapper.selectList(Wrappers.<OutpatientDaySettlementEntity>lambdaQuery()
                .eq(outpatientDaySettlementDto.getNo() != null,OutpatientDaySettlementEntity::getNo,outpatientDaySettlementDto.getNo())
                .eq(outpatientDaySettlementDto.getCheckerId() != null,OutpatientDaySettlementEntity::getCheckerId,outpatientDaySettlementDto.getCheckerId())
                .eq(outpatientDaySettlementDto.getTenantId() != null,OutpatientDaySettlementEntity::getTenantId,outpatientDaySettlementDto.getTenantId()));

        List<OutpatientDaySettlementVo> outpatientDaySettlementVos = new ArrayList<>();
        // One view is built per entity on the current page, and an empty page yields an empty
        // list.
        for (OutpatientDaySettlementEntity outpatientDaySettlementEntity : outpatientDaySettlementEntities) {
            OutpatientDaySettlementVo outpatientDaySettlementVo = new OutpatientDaySettlementVo();
            outpatientDaySettlementVo.setNo(outpatientDaySettlementEntity.getNo());
            outpatientDaySettlementVo.setCheckerId(outpatientDaySettlementEntity.getCheckerId());
            outpatientDaySettlementVo.setCheckerName(outpatientDaySettlementEntity.getCheckerName());
            outpatientDaySettlementVo.setStartTime(outpatientDaySettlementEntity.getStartTime());
            // The view's checkout time is taken from the entity's end time, not from the
            // checkoutTime set on save.
            outpatientDaySettlementVo.setCheckoutTime(outpatientDaySettlementEntity.getEndTime());

            //费用明细(挂号费,检验费,检查费)
            FeeDetail feeDetail = new FeeDetail();
            // copyProperties fills every FeeDetail property whose name and type match one on the
            // entity. The checks below then copy the entity's 1-suffixed fields onto the
            // plain-named ones, but only when they are non-null. For example, guaHao1 = 12.5 sets
            // guaHao to 12.5, while a null guaHao1 leaves whatever the copy put there.
            BeanUtils.copyProperties(outpatientDaySettlementEntity,feeDetail);
            if (outpatientDaySettlementEntity.getGuaHao1() != null) {
                feeDetail.setGuaHao(outpatientDaySettlementEntity.getGuaHao1());
            }
            if (outpatientDaySettlementEntity.getJianYan1() != null) {
                feeDetail.setJianYan(outpatientDaySettlementEntity.getJianYan1());
            }
            if (outpatientDaySettlementEntity.getJianCha1() != null) {
                feeDetail.setJianCha(outpatientDaySettlementEntity.getJianCha1());
            }
            outpatientDaySettlementVo.setFeeDetail(feeDetail);

            //合计
            TotalHsSettlmentRes totalHsSettlmentRes = new TotalHsSettlmentRes();
            // The three totals objects take only the entity properties that share their names;
            // none of their fields is set explicitly.
            BeanUtils.copyProperties(outpatientDaySettlementEntity,totalHsSettlmentRes);
            outpatientDaySettlementVo.setTotalHsSettlmentRes(totalHsSettlmentRes);

            //合计-自费
            SelfSettlementRes selfSettlementRes = new SelfSettlementRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,selfSettlementRes);
            outpatientDaySettlementVo.setSelfSettlementRes(selfSettlementRes);

            //合计-再发票
            TotalSettlementRes totalSettlementRes = new TotalSettlementRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,totalSettlementRes);
            outpatientDaySettlementVo.setTotalSettlementRes(totalSettlementRes);

            //挂号-人数,收费
            RegCountRes regCountRes = new RegCountRes();
            // The entity stores registration fields with a reg prefix. After the name-matched
            // copy, each non-null regX value overrides the target's X; for example, regPayCost
            // goes onto payCost.
            BeanUtils.copyProperties(outpatientDaySettlementEntity,regCountRes);
            if (outpatientDaySettlementEntity.getRegOther() != null) {
                regCountRes.setOther(outpatientDaySettlementEntity.getRegOther());
            }
            if (outpatientDaySettlementEntity.getRegPayCost() != null) {
                regCountRes.setPayCost(outpatientDaySettlementEntity.getRegPayCost());
            }
            if (outpatientDaySettlementEntity.getRegPubCost() != null) {
                regCountRes.setPubCost(outpatientDaySettlementEntity.getRegPubCost());
            }
            if (outpatientDaySettlementEntity.getRegIndustrialInjuryCost() != null) {
                regCountRes.setIndustrialInjuryCost(outpatientDaySettlementEntity.getRegIndustrialInjuryCost());
            }
            outpatientDaySettlementVo.setRegCountRes(regCountRes);
            outpatientDaySettlementVos.add(outpatientDaySettlementVo);
        }

        //分页信息取自分页查询结果，记录为转换后的日结单
        PageInfo<OutpatientDaySettlementVo> outpatientDaySettlementVoPageInfo = new PageInfo(outpatientDaySettlementEntities);
        // The PageInfo was built from the entity list because PageHelper returns it as a Page
        // carrying total and page counts. The converted ArrayList has none, so only the records
        // are swapped in here.
        outpatientDaySettlementVoPageInfo.setList(outpatientDaySettlementVos);
        return ResponseData.success(outpatientDaySettlementVoPageInfo);
    }

    @Override
    public ResponseData<OutpatientDaySettlementVo> searchOutpatientDaySettlementById(OutpatientDaySettlementEntity settlementQuery) {
        // The row is looked up by primary key alone.
        OutpatientDaySettlementEntity outpatientDaySettlementEntity = mapper.selectById(settlementQuery.getId());
        OutpatientDaySettlementVo outpatientDaySettlementVo = new OutpatientDaySettlementVo();
        // When no row has that id, the method still reports success and returns a view with every
        // field unset.
        if (outpatientDaySettlementEntity != null) {
            outpatientDaySettlementVo.setNo(outpatientDaySettlementEntity.getNo());
            outpatientDaySettlementVo.setCheckerId(outpatientDaySettlementEntity.getCheckerId());
            outpatientDaySettlementVo.setCheckerName(outpatientDaySettlementEntity.getCheckerName());
            outpatientDaySettlementVo.setStartTime(outpatientDaySettlementEntity.getStartTime());
            outpatientDaySettlementVo.setCheckoutTime(outpatientDaySettlementEntity.getEndTime());

            //费用明细(挂号费,检验费,检查费)
            FeeDetail feeDetail = new FeeDetail();
            // This uses the same name-matched copy and suffixed or prefixed overrides as the paged
            // search, whose comments trace an example.
            BeanUtils.copyProperties(outpatientDaySettlementEntity,feeDetail);
            if (outpatientDaySettlementEntity.getGuaHao1() != null) {
                feeDetail.setGuaHao(outpatientDaySettlementEntity.getGuaHao1());
            }
            if (outpatientDaySettlementEntity.getJianYan1() != null) {
                feeDetail.setJianYan(outpatientDaySettlementEntity.getJianYan1());
            }
            if (outpatientDaySettlementEntity.getJianCha1() != null) {
                feeDetail.setJianCha(outpatientDaySettlementEntity.getJianCha1());
            }
            outpatientDaySettlementVo.setFeeDetail(feeDetail);

            //合计
            TotalHsSettlmentRes totalHsSettlmentRes = new TotalHsSettlmentRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,totalHsSettlmentRes);
            outpatientDaySettlementVo.setTotalHsSettlmentRes(totalHsSettlmentRes);

            //合计-自费
            SelfSettlementRes selfSettlementRes = new SelfSettlementRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,selfSettlementRes);
            outpatientDaySettlementVo.setSelfSettlementRes(selfSettlementRes);

            //合计-再发票
            TotalSettlementRes totalSettlementRes = new TotalSettlementRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,totalSettlementRes);
            outpatientDaySettlementVo.setTotalSettlementRes(totalSettlementRes);

            //挂号-人数,收费
            RegCountRes regCountRes = new RegCountRes();
            BeanUtils.copyProperties(outpatientDaySettlementEntity,regCountRes);
            if (outpatientDaySettlementEntity.getRegOther() != null) {
                regCountRes.setOther(outpatientDaySettlementEntity.getRegOther());
            }
            if (outpatientDaySettlementEntity.getRegPayCost() != null) {
                regCountRes.setPayCost(outpatientDaySettlementEntity.getRegPayCost());
            }
            if (outpatientDaySettlementEntity.getRegPubCost() != null) {
                regCountRes.setPubCost(outpatientDaySettlementEntity.getRegPubCost());
            }
            if (outpatientDaySettlementEntity.getRegIndustrialInjuryCost() != null) {
                regCountRes.setIndustrialInjuryCost(outpatientDaySettlementEntity.getRegIndustrialInjuryCost());
            }
            outpatientDaySettlementVo.setRegCountRes(regCountRes);
        }
        return ResponseData.success(outpatientDaySettlementVo);
    }

}
