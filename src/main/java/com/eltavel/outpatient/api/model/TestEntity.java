/*
 * Maps the test table, with an auto-increment id as its only declared column.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 测试表
 */
@Data
@TableName("test")
public class TestEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;
}
