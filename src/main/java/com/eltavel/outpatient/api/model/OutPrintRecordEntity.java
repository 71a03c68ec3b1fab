/*
 * Maps out_print_record by its auto-increment id alone; the class declares no other column.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 打印记录
 */
@Data
@TableName("out_print_record")
public class OutPrintRecordEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;
}
