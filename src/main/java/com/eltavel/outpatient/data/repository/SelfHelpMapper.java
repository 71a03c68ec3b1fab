/*
 * Plain MyBatis mapper, not a BaseMapper, with one query that turns a PatientInfoDTO filter into a
 * single PatientInfoVO.
 */
package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoDTO;
import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SelfHelpMapper {

    PatientInfoVO queryPatientInfo(PatientInfoDTO dto);
}
