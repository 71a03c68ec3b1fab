/*
 * Declares prescription calls. Two take HsPrescriptionUploadDto and return ResponseData, and one
 * takes FastPrescriptionDto and returns a plain String.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.FastPrescriptionDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.HsPrescriptionUploadDto;
import com.eltavel.outpatient.api.util.ResponseData;

/**
 * No method here declares a checked exception.
 */
public interface HsPrescriptionUploadService {
    /*
    * 处方审核
    * */
    ResponseData uploadChk(HsPrescriptionUploadDto hsPrescriptionUploadDto);

    // 处方撤回
    ResponseData rxUndo(HsPrescriptionUploadDto hsPrescriptionUploadDto);

    //快速开方
    String fastPrescription(FastPrescriptionDto fastPrescriptionDto);



}
