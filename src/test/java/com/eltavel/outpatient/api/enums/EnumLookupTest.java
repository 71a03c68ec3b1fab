/*
 * Known codes resolve to their constant, description or label, while an unknown code or a null
 * input yields null.
 */
package com.eltavel.outpatient.api.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EnumLookupTest {

    @Test
    void lookupsFindKnownValuesAndReturnNullOtherwise() {
        assertEquals(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS, OrderTypeEnum.getEnum("10"));
        // 调用方对空发药状态按 0 查描述
        assertEquals("未发药", DeliveryStatusEnum.getValueEnum(0).getDesc());
        // The city lookup takes an integer code and returns the label directly.
        assertEquals("南昌市", HsAreaCityEnum.getLabelByValue(360100));
        // 未知值、空值：null（调用方据此走默认分支，如“二类慢病”）
        assertNull(OutHsIcdContrastEnum.getEnumLabel("9"));
        assertNull(SettlementMethodEnum.getValueEnum(null));
    }
}
