/*
 * Empty inventory view type; Lombok's equals treats every instance as equal.
 */
package com.eltavel.outpatient.api.vo;

import lombok.Data;

@Data
public class SysMaterialInventoryVo {
}
