package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 字典项
 */
@Data
public class DictValueVo {
    /** 标签 */
    private String label;

    /** 值 */
    private String value;
}
