package com.eltavel.outpatient.api.model.prescription;

import lombok.Data;

/**
 * 代煎处方审核入参
 */
@Data
public class OutTisaneUpdatePrescription {
}
