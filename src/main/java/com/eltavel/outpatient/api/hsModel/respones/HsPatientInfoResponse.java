package com.eltavel.outpatient.api.hsModel.respones;

import com.eltavel.outpatient.api.hsModel.BaseinfoEntity;

import java.util.List;

import lombok.Data;

/**
 * 【1101】人员信息获取 输出
 */
@Data
public class HsPatientInfoResponse {

    /** 基本信息 */
    private BaseinfoEntity baseinfo;

    /** 参保信息列表 */
    private List<Insuinfo> insuinfo;
}
