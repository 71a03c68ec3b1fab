/*
 * One entered indicator value, held as a name, a value and a value code, all strings.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 指标录入数据
 */
@Data
public class DataInput {
    private String name;

    private String value;

    private String valueCode;
}
