/*
 * Publishes doctors to the E+ internet hospital and manages the published entries. Only the save
 * endpoint reads CommonRequest. It derives the hospital code from the tenant and both the doctor
 * code and invite code from the body's user id, then returns the service's own response. Select,
 * update and delete pass the validated body unchanged, with select returning a PageHelper PageInfo
 * page.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutEtubeStudioDoctorEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutEtubeStudioDoctorService;
import com.github.pagehelper.PageInfo;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * E+ 互联网医院 控制器
 * </p>
 *
 **/
@RestController
public class OutEtubeStudioDoctorController {

    @Autowired
    private OutEtubeStudioDoctorService outEtubeStudioDoctorService;
    /**
     * Read only by the save handler, for the tenant.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 添加发布医生到E+ 互联网医院
     */
    @RequestMapping("/out/etube/studio/Doctor/save")
    public ResponseData outEtubeStudioDoctorSave(@Valid @RequestBody OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity) {
        // The tenant comes from the request context, while the user id is taken from the body.
        Integer tenant = commonRequest.getTenant();
        Integer userId= outEtubeStudioDoctorEntity.getUserId();
        // This check runs before the codes are built; with a null user id, string concatenation
        // would produce "YS-null". For example, tenant 12 and user 305 give hospital code YY-12
        // and doctor and invite code YS-305.
        if(userId==null){
            return ResponseData.error("参数为空");
        }
        //租户id
        outEtubeStudioDoctorEntity.setTenantId(tenant);
        //医院编码
        outEtubeStudioDoctorEntity.setHospitalCode("YY-"+tenant);
        //医生编码
        outEtubeStudioDoctorEntity.setDoctorCode("YS-"+userId);
        //邀请码
        outEtubeStudioDoctorEntity.setInviteCode("YS-"+userId);

        // The service's ResponseData is returned as is, so any save error message it produces
        // reaches the client.
        return outEtubeStudioDoctorService.outEtubeStudioDoctorSave(outEtubeStudioDoctorEntity);
    }

    /**
     * 查询E+ 互联网医院发布的医生
     */
    @RequestMapping("/out/etube/studio/Doctor/select")
    public ResponseData<PageInfo<OutEtubeStudioDoctorEntity>> outEtubeStudioDoctorSelect(@Valid @RequestBody OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity ) {

        // No tenant is stamped here; the paging and filter values come entirely from the body, and
        // the PageInfo is wrapped unchanged.
        PageInfo<OutEtubeStudioDoctorEntity> outEtubeStudioDoctorEntityList = outEtubeStudioDoctorService.outEtubeStudioDoctorSelect(outEtubeStudioDoctorEntity);
        return ResponseData.success(outEtubeStudioDoctorEntityList);
    }

    /**
     * 修改E+ 互联网医院发布的医生
     */
    @RequestMapping("/out/etube/studio/Doctor/update")
    public ResponseData outEtubeStudioDoctorUpdate(@Valid @RequestBody OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity ) {

        // The update passes through without context fields and always answers with the generic
        // update success once the call returns.
        outEtubeStudioDoctorService.outEtubeStudioDoctorUpdate(outEtubeStudioDoctorEntity);
        return ResponseData.success().update();
    }

    /**
     * 删除E+ 互联网医院发布的医生
     */
    @RequestMapping("/out/etube/studio/Doctor/delete")
    public ResponseData outEtubeStudioDoctorDelete(@Valid @RequestBody OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity ) {

        // The service decides the response for delete, unlike update, which builds its own.
        return outEtubeStudioDoctorService.outEtubeStudioDoctorDelete(outEtubeStudioDoctorEntity);
    }

}
