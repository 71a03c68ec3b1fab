package com.eltavel.outpatient.api.vo.netHospital;

import lombok.Data;

/**
 * 键值对
 */
@Data
public class KeyValueVo {
    /** 键 */
    private String key;

    /** 值 */
    private Integer value;
}
