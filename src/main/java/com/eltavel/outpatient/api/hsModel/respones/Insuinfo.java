package com.eltavel.outpatient.api.hsModel.respones;

import lombok.Data;

/**
 * 【1101】人员信息获取 输出 参保信息
 */
@Data
public class Insuinfo {

    /** 参保地医保区划 */
    private String insuplc_admdvs;
}
