package com.eltavel.outpatient.web.mvc.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 医院节点配置：application.yml 的 node 段
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "node")
public class NodeConfig {

    /** 医保经办人类别（1 经办人，2 自助终端，3 移动终端） */
    private String opterType;

    /** 医院联系电话（预约短信中使用） */
    private String hospitalPhone;

    /** 短信签名编码 */
    private String signCode;

    /** 短信应用编码 */
    private String smsAppCode;

    /** 短信发送地址 */
    private String smsUrl;

    /** 预约短信模板编码 */
    private String templateCode;

    /** 身份证二要素（姓名、证件号）校验地址 */
    private String idCertUrl;
}
