package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.model.patient.PatientFamilyEntity;
import com.eltavel.outpatient.api.util.ResponseData;

/**
 * Also inherits MyBatis-Plus IService CRUD. insert, deleteById and queryById declared here return
 * ResponseData instead.
 */
public interface PatientFamilyService extends IService<PatientFamilyEntity> {
 /**
  * 新增家庭成员信息
  * @param patientFamilyEntity
  * @return
  */
 public ResponseData insert(PatientFamilyEntity patientFamilyEntity);

 /**
  *
  * @param id 主键id
  * @return
  */
 public ResponseData deleteById(Integer id);

 /**
  * 根据用户id拿到同一用户下家庭成员
  * @param id 用户id
  * @return
  */
 public ResponseData queryById(Integer id);
}
