/*
 * Order types, keyed by the string code stored in out_order.order_type. Each type also carries the
 * checkout subject name that totals are grouped under and the source that issues it: registration,
 * prescription or treatment item. getEnum maps a code back to its constant and returns null when
 * no constant matches.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 订单类型（out_order.order_type）
 */
@Getter
@AllArgsConstructor
public enum OrderTypeEnum {

    /**
     * Codes are strings, so "10" matches but " 10" does not. Codes 20, 30 and 40 are prescription
     * orders and codes 50 to 70 are treatment items; 52 and 64 to 69 are unused.
     */
    REGISTERED_ORDINARY_ORDERS("10", "挂号费", "挂号"),
    PRESCRIPTION_WESTERN_MEDICINE_ORDERS("20", "西药费", "处方"),
    REGISTERED_TRADITIONAL_ORDERS("30", "中草药费", "处方"),
    REGISTERED_CHINESE_PATENT_DRUG_ORDERS("40", "中成药费", "处方"),
    REGISTERED_INSPECTION_ORDERS("50", "化验费", "诊疗项目"),
    REGISTERED_INSPECT_ORDERS("51", "检查费", "诊疗项目"),
    REGISTERED_TREATMENT_ORDERS("53", "治疗费", "诊疗项目"),
    REGISTERED_OPERATION_ORDERS("54", "手术费", "诊疗项目"),
    REGISTERED_ANAESTHESIA_ORDERS("55", "麻醉费", "诊疗项目"),
    REGISTERED_NURSING_ORDERS("56", "护理费", "诊疗项目"),
    REGISTERED_DIET_ORDERS("57", "膳食费", "诊疗项目"),
    REGISTERED_OXYGEN_THERAPY_ORDERS("58", "氧疗费", "诊疗项目"),
    REGISTERED_MATERIAL_ORDERS("59", "材料费", "诊疗项目"),
    REGISTERED_PATROL_VEHICLE_ORDERS("60", "巡诊车费", "诊疗项目"),
    REGISTERED_MATERIAL_PROJECTS_ORDERS("61", "材料费项目", "诊疗项目"),
    REGISTERED_SERVICER_ORDERS("62", "服务费", "诊疗项目"),
    REGISTERED_BLOOD_TRANSFUSION_ORDERS("63", "输血费", "诊疗项目"),
    REGISTERED_OTHER_PROJECTS_ORDERS("70", "其他费用", "诊疗项目");

    private final String value;

    /** 结账科目名称 */
    private final String remark;

    /** 开单来源 */
    private final String source;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static OrderTypeEnum getEnum(String value) {
        for (OrderTypeEnum e : values()) {
            // Compares with the constant's value as the receiver, so a null code ends the loop and
            // returns null instead of throwing.
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
