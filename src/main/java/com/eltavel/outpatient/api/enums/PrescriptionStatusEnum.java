/*
 * Prescription statuses: 1 normal, 2 archived, 3 void. getValueEnum returns the matching desc
 * string, so code 2 gives "已归档"; a null or unknown code gives null.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方状态
 */
@Getter
@AllArgsConstructor
public enum PrescriptionStatusEnum {

    STATUS_NORMAL(1, "正常"),
    STATUS_FILE(2, "已归档"),
    STATUS_VOID(3, "已作废");

    private final Integer value;

    private final String desc;

    /**
     * 按值取描述，找不到返回 null
     */
    public static String getValueEnum(Integer value) {
        for (PrescriptionStatusEnum e : values()) {
            if (e.value.equals(value)) {
                return e.desc;
            }
        }
        return null;
    }
}
