package com.eltavel.outpatient.api.hsModel.respones;

import lombok.Data;

/**
 * 医保服务通用返回体
 *
 * @param <T> 交易输出 output 的类型
 */
@Data
public class HsBaseResponse<T> {

    /** 错误信息 */
    private String err_msg;

    /** 交易输出 */
    private T output;
}
