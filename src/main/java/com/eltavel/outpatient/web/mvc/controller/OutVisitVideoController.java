/*
 * Manages visit-video records for a patient under /visitVideo: a paged list by patient, a paged
 * list by patient and visit time, add, and delete. Each handler overwrites the tenant on the
 * posted entity from CommonRequest, checks by hand the fields it needs, and passes the entity to
 * OutVisitVideoService. Checks that fail return ResponseData.error before the service is reached.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutVisitVideoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutVisitVideoService;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 就诊视频
 */
@RestController
@RequestMapping("/visitVideo")
public class OutVisitVideoController {

    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutVisitVideoService outVisitVideoService;

    /**
     * 查询某个患者 的 就诊 视频 记录
     * @param entity
     * @return
     */
    @PostMapping("/pageListByPatientId")
    private ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientId(@RequestBody OutVisitVideoEntity entity){
        // The tenant is stamped before the patient check, so the entity passed on always carries
        // the caller's tenant.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer patientId = entity.getPatientId();
        // A request without a patient id stops here, so the service never receives an unscoped
        // patient query.
        if (patientId == null) {
            return ResponseData.error("患者id不能为空");
        }
        return outVisitVideoService.pageListByPatientId(entity);
    }

    /**
     * 查询某个患者 在就诊日期上的就诊视频
     * @param entity
     * @return
     */
    @PostMapping("/pageListByPatientIdAndVisitTime")
    private ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientIdAndVisitTime(@RequestBody OutVisitVideoEntity entity){
        // Only the tenant is set here. Every other filter field reaches the service exactly as the
        // client posted it.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);

        return outVisitVideoService.pageListByPatientIdAndVisitTime(entity);
    }

    @PostMapping("/add")
    private ResponseData add(@RequestBody OutVisitVideoEntity entity){
        // Add is the only handler that records the creating user on the entity.
        Integer userId = commonRequest.getUserId();
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        entity.setCreateId(userId);
        Integer patientId = entity.getPatientId();
        String visitTime = entity.getVisitTime();

        List<String> videoUrlList = entity.getVideoUrlList();
        // Both a patient id and a visit time are required before anything is stored.
        if (patientId==null || StringUtil.isBlank(visitTime)){
            return ResponseData.error("必要参数缺失");
        }
        // An absent or empty URL list is replaced by a one-element list holding a single space, so
        // the service always receives at least one entry. For example, null becomes [" "].
        if (videoUrlList==null || videoUrlList.size() ==0){
            videoUrlList = new ArrayList<>();
            videoUrlList.add(" ");
            entity.setVideoUrlList(videoUrlList);
        }

        return outVisitVideoService.add(entity);
    }

    /**
     * 删除某一条数据
     * @param entity
     * @return
     */
    @PostMapping("del")
    private ResponseData del(@RequestBody OutVisitVideoEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        // The id is the only field checked for deletion. The tenant was already stamped above, as
        // in the other handlers.
        Integer id = entity.getId();
        if (id ==null){
            return ResponseData.error("id不能为空!");
        }
        return outVisitVideoService.del(entity);
    }
}
