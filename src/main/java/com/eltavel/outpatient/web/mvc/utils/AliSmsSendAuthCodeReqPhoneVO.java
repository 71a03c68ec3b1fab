/*
 * Request object for pushing an SMS verification code. It carries template, app and sign codes,
 * the phone number, template parameters, validity time and optional node and language, with a
 * getter and setter for each field so it can be bound from a request body.
 */
package com.eltavel.outpatient.web.mvc.utils;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotBlank;

/**
 * @Description 阿里推送验证码请求对象
 **/
public class AliSmsSendAuthCodeReqPhoneVO {
    @ApiModelProperty(value = "【必填】自定义短信模板编码，用于推送中心的对照关系",example = "【必填】模板编码,例：SMS_000000000")
    @NotBlank(message = "阿里短信模板编码必填")
    private String templateCode;

    @ApiModelProperty(value = "【必填】应用编码由推送中心分配，值：YOUR_APP_CODE",example = "【必填】例：YOUR_APP_CODE")
    @NotBlank(message = "应用编码必填")
    private String smsAppCode;

    /**
     * Defaults to "ali" when the caller leaves it out; a value given through the setter, null
     * included, replaces the default.
     */
    @ApiModelProperty(value = "【选填】厂商类型：默认值ali",example = "【选填】厂商类型,例：ali")
    private String appSdkType="ali";

    /**
     * Starts as an empty map, so getParams returns a map even when no parameters were sent.
     */
    @ApiModelProperty(value = "【必填】模板对应的参数值key-value，Map<String,String>类型")
    private Map<String, String> params = new HashMap<>();

    @ApiModelProperty(value ="【必填】手机号" ,example ="【必填】手机号" )
    @NotBlank(message = "手机号必填")
    private String phone;

    @ApiModelProperty(value ="【必填】短信签名编码" ,example ="【必填】例：YOUR_SIGN_CODE")
    @NotBlank(message = "短信签名编码")
    private String signCode;

    /**
     * The default is 600000 ms = 10 min × 60 s × 1000 ms. The 60000 ms minimum is stated only in
     * the annotation text, and no constraint annotation checks it.
     */
    @ApiModelProperty(value = "【选填】有效时间：毫秒 ,默认10分钟,至少60000ms=1分钟",example = "【选填】默认10分钟=600000ms,至少60000ms=1分钟    公式=1m*60s*1000ms ")
    private long effTime=600000L;

    @ApiModelProperty(value = "【选填】节点编码",example = "")
    private String appCode;

    @ApiModelProperty(value = "【选填】模板语言",example = "")
    private String languageType;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getSmsAppCode() {
        return smsAppCode;
    }

    public void setSmsAppCode(String smsAppCode) {
        this.smsAppCode = smsAppCode;
    }

    public String getAppSdkType() {
        return appSdkType;
    }

    public void setAppSdkType(String appSdkType) {
        this.appSdkType = appSdkType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public long getEffTime() {
        return effTime;
    }

    public void setEffTime(long effTime) {
        this.effTime = effTime;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }
}
