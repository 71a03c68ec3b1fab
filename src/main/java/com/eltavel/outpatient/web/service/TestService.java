/*
 * Inherits the MyBatis-Plus IService CRUD methods for TestEntity and adds one custom method.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.model.TestEntity;

/**
 * <p>
 * 测试新规定义接口
 * </p>
 *
 */
public interface TestService extends IService<TestEntity> {
    void adds(TestEntity testEntity);
}
