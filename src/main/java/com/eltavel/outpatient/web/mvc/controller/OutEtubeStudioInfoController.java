/*
 * Manages E+ internet hospital settings through save, select, update and delete endpoints. Every
 * handler overwrites the entity's tenant with the one from CommonRequest before calling
 * OutEtubeStudioInfoService, so all four operate on the caller's tenant. Save also stamps a
 * creation time as a formatted string. Save and update return generic success responses, select
 * returns the list, and delete returns whatever the service builds.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutEtubeStudioInfoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutEtubeStudioInfoService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  设置E+互联网医院 控制器
 * </p>
 **/
@RestController
public class OutEtubeStudioInfoController {

    @Autowired
    private OutEtubeStudioInfoService outEtubeStudioInfoService;
    /**
     * Used by every handler in this controller for the tenant id.
     */
    @Autowired
    private CommonRequest commonRequest;


    /**
     * 添加设置E+互联网医院
     */
    @RequestMapping("/out/etube/studio/info/save")
    public ResponseData outEtubeStudioInfoSave(@Valid @RequestBody OutEtubeStudioInfoEntity outEtubeStudioInfoEntity ) {
         // 租户id
        Integer tenant = commonRequest.getTenant();
        // The context tenant replaces any tenant id sent in the body.
        outEtubeStudioInfoEntity.setTenantId(tenant);
        //创建时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is formatted in the server's default time zone as a 19-character "yyyy-MM-dd
        // HH:mm:ss" string, because the entity stores createTime as text. A new SimpleDateFormat
        // is created per call, since that class is not thread-safe.
        String timeStr = simpleDateFormat.format(new Date());
        outEtubeStudioInfoEntity.setCreateTime(timeStr);
        outEtubeStudioInfoService.outEtubeStudioInfoSave(outEtubeStudioInfoEntity);
        return ResponseData.success().save();
    }


    /**
     * 查询设置E+互联网医院
     */
    @RequestMapping("/out/etube/studio/info/select")
    public ResponseData<List<OutEtubeStudioInfoEntity>> outEtubeStudioInfoSelect(@Valid @RequestBody OutEtubeStudioInfoEntity outEtubeStudioInfoEntity ) {
        Integer tenant = commonRequest.getTenant();
        // The tenant is forced before the query, so the list is built from an entity whose tenant
        // is the caller's.
        outEtubeStudioInfoEntity.setTenantId(tenant);
        List<OutEtubeStudioInfoEntity> outEtubeStudioInfoEntityList = outEtubeStudioInfoService.outEtubeStudioInfoSelect(outEtubeStudioInfoEntity);
        return ResponseData.success(outEtubeStudioInfoEntityList);
    }

    /**
     * 修改设置E+互联网医院
     */
    @RequestMapping("/out/etube/studio/info/update")
    public ResponseData outEtubeStudioInfoUpdate(@Valid @RequestBody OutEtubeStudioInfoEntity outEtubeStudioInfoEntity ) {

        // 租户id
        Integer tenant = commonRequest.getTenant();
        // The caller's tenant is stamped before the update so the service receives it alongside
        // the client's fields.
        outEtubeStudioInfoEntity.setTenantId(tenant);
        outEtubeStudioInfoService.outEtubeStudioInfoUpdate(outEtubeStudioInfoEntity);
        return ResponseData.success().update();
    }


    /**
     * 删除设置E+互联网医院
     */
    @RequestMapping("/out/etube/studio/info/delete")
    public ResponseData outEtubeStudioInfoDelete(@Valid @RequestBody OutEtubeStudioInfoEntity outEtubeStudioInfoEntity) {

        // 租户id
        Integer tenant = commonRequest.getTenant();
        outEtubeStudioInfoEntity.setTenantId(tenant);
        // The service's ResponseData is returned directly, so its success or error text is what
        // the client sees.
        return outEtubeStudioInfoService.outEtubeStudioInfoDelete(outEtubeStudioInfoEntity);
    }
}
