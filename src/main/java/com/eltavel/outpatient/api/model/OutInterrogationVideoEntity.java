/*
 * Maps out_interrogation_video, where each row links an outpatient number to a consultation video
 * URL.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 门诊问诊视频记录
 */
@Data
@TableName("out_interrogation_video")
public class OutInterrogationVideoEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 门诊号 */
    private String outpatientNo;

    /**
     * Stored as free text; this class neither validates nor builds the URL.
     */
    private String videoUrl;
}
