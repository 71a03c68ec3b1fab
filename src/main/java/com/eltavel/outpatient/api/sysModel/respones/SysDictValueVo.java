package com.eltavel.outpatient.api.sysModel.respones;

import lombok.Data;

/**
 * 数据字典值（sys-service）
 */
@Data
public class SysDictValueVo {

    /** 字典标签 */
    private String label;

    /** 字典值 */
    private String value;
}
