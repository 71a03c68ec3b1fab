/*
 * Fourteen insurance type codes. Each holds a three-digit string in value and its name in desc.
 * The enum has no lookup method, so callers must match value themselves, for example "390" maps to
 * RESIDENT_BASIC.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医保险种类型（国家医保信息业务编码 insutype）；handleMsg 用它把消息里的编码换成名称
 */
@Getter
@AllArgsConstructor
public enum InsutypeEnum {

    EMPLOYEE_BASIC("310", "职工基本医疗保险"),
    CIVIL_SERVANT_SUBSIDY("320", "公务员医疗补助"),
    LARGE_AMOUNT_SUBSIDY("330", "大额医疗费用补助"),
    RETIRED_CADRE("340", "离休人员医疗保障"),
    DISABLED_SOLDIER("350", "一至六级残疾军人医疗补助"),
    RED_ARMY_VETERAN("360", "老红军医疗保障"),
    ENTERPRISE_SUPPLEMENT("370", "企业补充医疗保险"),
    RURAL_COOPERATIVE("380", "新型农村合作医疗"),
    RESIDENT_BASIC("390", "城乡居民基本医疗保险"),
    URBAN_RESIDENT_BASIC("391", "城镇居民基本医疗保险"),
    RESIDENT_SERIOUS_ILLNESS("392", "城乡居民大病医疗保险"),
    OTHER_SPECIAL("399", "其他特殊人员医疗保障"),
    LONG_TERM_CARE("410", "长期照护保险"),
    MATERNITY("510", "生育保险");

    private final String value;

    private final String desc;
}
