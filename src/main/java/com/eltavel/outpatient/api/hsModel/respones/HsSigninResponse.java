package com.eltavel.outpatient.api.hsModel.respones;

import lombok.Data;

/**
 * 【9001】签到 输出
 */
@Data
public class HsSigninResponse {

    /** 签到信息 */
    private Signinoutb signinoutb;
}
