/*
 * Spring service for TestEntity built on MyBatis-Plus ServiceImpl, so it inherits the generic CRUD
 * methods and adds adds, which passes the entity directly to the mapper's own adds statement.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.eltavel.outpatient.api.model.TestEntity;
import com.eltavel.outpatient.data.repository.TestMapper;
import com.eltavel.outpatient.web.service.TestService;

import org.springframework.stereotype.Service;

@Service
public class TestServiceImpl extends ServiceImpl<TestMapper, TestEntity> implements TestService {

    @Override
    public void adds(TestEntity testEntity) {
        baseMapper.adds(testEntity);
    }

    public static void main(String[] args) {
    }

}
