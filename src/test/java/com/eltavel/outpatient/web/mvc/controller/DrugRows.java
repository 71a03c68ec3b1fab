/*
 * Inserts drug sales fixtures with plain SQL through a JdbcTemplate and returns generated keys, so
 * later rows can refer to earlier ones. Callers chain the methods: peritonealDoctor() and
 * patient() return ids, and prescription() uses them to add an admission, a prescription and, if
 * asked, an order. drug() then adds medicine lines under the prescription number that
 * prescription() returns.
 */
package com.eltavel.outpatient.web.mvc.controller;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Component;

/** 药品销售/配送/统计测试的数据：患者、就诊、处方及其药品、处方订单（已支付或未支付）、部门与用户 */
@Component
public class DrugRows {

    @Autowired
    public JdbcTemplate jdbc;

    /**
     * Prefix plus 16 random hex characters from a UUID; used for the outpatient, prescription and
     * order numbers.
     */
    public static String no(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** 插入一行，返回自增主键 */
    public int insert(String sql, Object... args) {
        // Binds args to the placeholders in order, starting at index 1, and asks the driver for
        // generated keys; getKey() expects one numeric key, so the target table needs an
        // auto-increment primary key.
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, keys);
        return keys.getKey().intValue();
    }

    /** 患者；contactsAddress 为空格分隔的“省 市 区” */
    public int patient(int tenant, String name, String phone, String cardNo, String contactsAddress, String chronicCode, String chronicName) {
        // The street detail is a fixed literal; chronicCode and chronicName may be null.
        return insert("INSERT INTO patient (tenant_id, name, phone, card_no, contacts_address, contacts_address_detail, chronic_disease_code, chronic_disease)"
                + " VALUES (?, ?, ?, ?, ?, '幸福路1号', ?, ?)", tenant, name, phone, cardNo, contactsAddress, chronicCode, chronicName);
    }

    /** 某天的就诊及其处方（prescription_status 1），paymentStatus 不为空时加一张该状态的西药订单；返回处方号 */
    public String prescription(int tenant, int patientId, int doctorId, String doctorName, LocalDate visitDate, Integer paymentStatus) {
        String outpatientNo = no("MZ");
        String prescriptionNo = no("CF");
        // The visit time is 09:30 on visitDate, and the admission and the prescription share the
        // new outpatient number.
        insert("INSERT INTO admission (tenant_id, outpatient_no, patient_id, doctor_id, doctor_name, status, visit_time) VALUES (?, ?, ?, ?, ?, 2, ?)",
                tenant, outpatientNo, patientId, doctorId, doctorName, visitDate.atTime(9, 30));
        insert("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, prescription_status) VALUES (?, ?, ?, ?, 1)",
                tenant, prescriptionNo, outpatientNo, patientId);
        // With a null paymentStatus no order row is written, so the prescription has no order at
        // all.
        if (paymentStatus != null) {
            insert("INSERT INTO out_order (tenant_id, order_no, outpatient_no, prescription_no, order_type, payment_status) VALUES (?, ?, ?, ?, '20', ?)",
                    tenant, no("O"), outpatientNo, prescriptionNo, paymentStatus);
        }
        return prescriptionNo;
    }

    /** 处方药品（status 1），金额 = 单价 × 数量 */
    public void drug(int tenant, String prescriptionNo, String name, String thirdCode, String pharmacy, String manufacturer, int quantity, String price) {
        // The database computes total_drug_amount as price times quantity, so "25.00" and 10 give
        // 250; this is why price is bound twice.
        insert("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_no, drug_name, third_code, specification, quantity, quantity_unit,"
                        + " drug_price_amount, total_drug_amount, pharmacy_name, manufacturer, status) VALUES (?, ?, ?, ?, ?, '2L', ?, '袋', ?, ? * ?, ?, ?, 1)",
                tenant, prescriptionNo, "D-" + thirdCode, name, thirdCode, quantity, price, price, quantity, pharmacy, manufacturer);
    }

    /** “腹透业务部”及其一名医生（返回医生 user_id） */
    public int peritonealDoctor(int tenant, String doctorName) {
        // The new department's generated id becomes the user's dept_id. The user's own id is
        // returned, for use as doctorId.
        int deptId = insert("INSERT INTO sys_dept (tenant_id, dept_name) VALUES (?, '腹透业务部')", tenant);
        return insert("INSERT INTO sys_user (tenant_id, dept_id, user_name, nick_name) VALUES (?, ?, ?, ?)", tenant, deptId, doctorName, doctorName);
    }
}
