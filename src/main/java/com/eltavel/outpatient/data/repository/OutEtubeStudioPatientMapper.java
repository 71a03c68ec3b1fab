/*
 * Registers a MyBatis mapper that neither extends BaseMapper nor declares methods, so it offers no
 * queries.
 */
package com.eltavel.outpatient.data.repository;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutEtubeStudioPatientMapper {
}
