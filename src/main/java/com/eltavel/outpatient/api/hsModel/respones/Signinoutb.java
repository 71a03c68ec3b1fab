package com.eltavel.outpatient.api.hsModel.respones;

import lombok.Data;

/**
 * 【9001】签到 输出 签到信息
 */
@Data
public class Signinoutb {

    /** 签到编号 */
    private String sign_no;
}
