/*
 * Maps out_visit_video, one video per row for a patient's visit date, with a name, a URL and a
 * cover image. The list and paging fields are marked exist = false, so they travel with requests
 * and responses but stay out of all generated SQL.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

/**
 * 患者就诊视频记录
 */
@Data
@TableName("out_visit_video")
public class OutVisitVideoEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /** 就诊日期 */
    private String visitTime;

    private String videoName;

    private String videoUrl;

    /** 封面图 */
    private String imgUrl;

    private Integer createId;

    /**
     * Stored as a String like visitTime, so its format is whatever the writer supplies.
     */
    private String createTime;

    /**
     * Parallel name, URL and cover lists let one object carry several videos. They are not
     * columns.
     */
    @TableField(exist = false)
    private List<String> videoNameList;

    @TableField(exist = false)
    private List<String> videoUrlList;

    @TableField(exist = false)
    private List<String> imgUrlList;

    /**
     * current and size are paging inputs only, not columns.
     */
    @TableField(exist = false)
    private Integer current;

    @TableField(exist = false)
    private Integer size;
}
