/*
 * One indicator, given by its code and type, with the list of DataInput values entered for it.
 */
package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 指标
 */
@Data
public class Indicator {
    private String indicatorCode;

    private String indicatorType;

    private List<DataInput> dataInput;
}
