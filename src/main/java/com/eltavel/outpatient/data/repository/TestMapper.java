/*
 * MyBatis-Plus mapper for TestEntity with one extra mapped statement, adds, which takes the entity
 * and returns an int.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.TestEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TestMapper extends BaseMapper<TestEntity> {

    int adds(TestEntity testEntity);
}
