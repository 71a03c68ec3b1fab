/*
 * Carries a decoction prescription for shipping: patient, dtbphone, route, contact address with
 * detail, and its drug list.
 */
package com.eltavel.outpatient.api.model.prescription;

import lombok.Data;

import java.util.List;

/**
 * 代煎处方（物流下单）
 */
@Data
public class OutTisanePrescription {

    private Integer patientId;

    private String patientName;

    private String dtbphone;

    private String route;

    private String contactsAddress;

    private String contactsAddressDetail;

    private List<OutPrescriptionDrug> drugList;
}
