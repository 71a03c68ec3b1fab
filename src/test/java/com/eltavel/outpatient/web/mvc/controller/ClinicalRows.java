/*
 * Static builders that insert a patient, an admission for that patient and an order, each through
 * the mapper the caller passes in. admission() reads the patient's id and contact fields, so it
 * needs a patient already inserted by patient().
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 临床接口测试用的患者、挂号行（各测试自建）
 */
public final class ClinicalRows {

    private ClinicalRows() {
    }

    /** 患者：1980-01-01 生的男性 */
    public static PatientEntity patient(PatientMapper mapper, int tenant, String name) {
        PatientEntity patient = new PatientEntity();
        patient.setTenantId(tenant);
        patient.setName(name);
        patient.setSex("1");
        // Card number and phone are constants, so every patient built here shares them; the
        // medical record number varies only with the tenant.
        patient.setCardNo("110101198001011234");
        patient.setPhone("13800000000");
        patient.setMedicalRecordNo("BL" + tenant);
        mapper.insert(patient);
        return patient;
    }

    /** 已接诊的挂号 */
    public static AdmissionEntity admission(AdmissionMapper mapper, PatientEntity patient, String outpatientNo) {
        AdmissionEntity admission = new AdmissionEntity();
        admission.setTenantId(patient.getTenantId());
        admission.setOutpatientNo(outpatientNo);
        // Relies on the id that the patient insert left on the entity.
        admission.setPatientId(patient.getId());
        admission.setPatientName(patient.getName());
        admission.setPatientCardNo(patient.getCardNo());
        admission.setPhone(patient.getPhone());
        admission.setMedicalRecordNo(patient.getMedicalRecordNo());
        admission.setDeptId(11);
        admission.setDeptName("内科");
        admission.setDoctorId(21);
        admission.setDoctorName("王医生");
        admission.setOutpatientTypeName("普通门诊");
        admission.setStatus(2);
        admission.setVisitTime(new Date());
        mapper.insert(admission);
        return admission;
    }

    /** 处方或诊疗项目的订单（prescriptionNo 为处方号或诊疗单号） */
    public static OutOrder order(OutOrderMapper mapper, int tenant, String outpatientNo, String prescriptionNo, String orderType,
                                 Integer paymentStatus, String amount) {
        OutOrder order = new OutOrder();
        order.setTenantId(tenant);
        // The order number is built from prescriptionNo, so "CF1" gives "DDCF1"; two orders for
        // the same prescription number get the same order number.
        order.setOrderNo("DD" + prescriptionNo);
        order.setOutpatientNo(outpatientNo);
        order.setPrescriptionNo(prescriptionNo);
        order.setOrderType(orderType);
        order.setStatus(1);
        // paymentStatus is stored exactly as passed, null included; amount is parsed twice, once
        // for amount and once for totalAmount.
        order.setPaymentStatus(paymentStatus);
        order.setAmount(new BigDecimal(amount));
        order.setTotalAmount(new BigDecimal(amount));
        mapper.insert(order);
        return order;
    }
}
