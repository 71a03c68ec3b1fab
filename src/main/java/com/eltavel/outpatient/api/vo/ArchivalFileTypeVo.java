package com.eltavel.outpatient.api.vo;

import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import lombok.Data;

import java.util.List;

/**
 * 档案文件类型（含文件）
 */
@Data
public class ArchivalFileTypeVo {
    /** 主键 */
    private Long id;

    /** 类型名称 */
    private String typeName;

    /** 文件列表 */
    private List<ArchivalFileEntity> files;
}
