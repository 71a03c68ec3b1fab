/*
 * Uniform response envelope of code, message and payload. Static factories build a success
 * response with code 200 or an error response, and the fluent instance methods then replace the
 * payload or message. isSuccess and isError judge the outcome only by comparing the code with 200,
 * and both are kept out of the JSON.
 */
package com.eltavel.outpatient.api.util;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class ResponseData<T> {

    public static final String SUCCESS_CODE = "200";

    private String code;

    private String msg;

    private T data;

    public static <T> ResponseData<T> success() {
        return success(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseData<T> success(Object data) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(SUCCESS_CODE);
        responseData.setMsg("操作成功");
        responseData.setData((T) data);
        return responseData;
    }

    public static <T> ResponseData<T> error(String msg) {
        // An error without an explicit code gets 500, taken from SERVICE_ERROR.
        return error(ResponseEnum.SERVICE_ERROR.getCode(), msg);
    }

    public static <T> ResponseData<T> error(String code, String msg) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(code);
        responseData.setMsg(msg);
        return responseData;
    }

    /**
     * These mutators return this so calls chain; for example, success().delete() keeps code 200
     * but replaces the message with the delete text.
     */
    public ResponseData<T> data(T data) {
        this.data = data;
        return this;
    }

    public ResponseData<T> save() {
        this.msg = "保存成功";
        return this;
    }

    public ResponseData<T> update() {
        this.msg = "修改成功";
        return this;
    }

    public ResponseData<T> delete() {
        this.msg = "删除成功";
        return this;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    @JsonIgnore
    public boolean isError() {
        return !isSuccess();
    }

    /**
     * 返回码
     */
    public enum ResponseEnum {
        BAD_REQUEST("400", "参数校验异常"),
        SERVICE_ERROR("500", "服务异常"),
        RUN_TIME_EXCEPTION("501", "运行时异常"),
        NULL_POINTER_EXCEPTION("502", "空指针异常"),
        MY_BATIS_SYSTEM_EXCEPTION("503", "数据库异常");

        private final String code;

        private final String codeName;

        ResponseEnum(String code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }

        public String getCode() {
            return code;
        }

        public String getCodeName() {
            return codeName;
        }
    }
}
