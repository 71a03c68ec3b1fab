package com.eltavel.outpatient.api.vo.medicalRecord;

import com.eltavel.outpatient.api.dto.medicalRecord.Out_AllergyHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_FamilyHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_PastHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_PersonalHistoryDto;
import lombok.Data;

import java.util.List;

/**
 * 患者健康档案
 */
@Data
public class QueryOutPatientHealthRecordVo {
    /** 患过疾病 */
    private List<Out_PastHistoryDto> diseaseHistory;

    /** 手术史 */
    private List<Out_PastHistoryDto> surgicalHistory;

    /** 过敏史 */
    private List<Out_AllergyHistoryDto> allergyHistory;

    /** 家族史 */
    private List<Out_FamilyHistoryDto> familyHistory;

    /** 吸烟史 */
    private Out_PersonalHistoryDto smokingHistory;

    /** 饮酒史 */
    private Out_PersonalHistoryDto drinkingHistroy;

    /** 性别 */
    private String gender;

    /** 年龄 */
    private Integer age;

    /** 证件号码（不返回） */
    private String patientCardNo;
}
