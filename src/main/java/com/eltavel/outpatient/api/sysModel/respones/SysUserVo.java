package com.eltavel.outpatient.api.sysModel.respones;

import lombok.Data;

/**
 * 系统用户信息（sys-service）
 */
@Data
public class SysUserVo {

    /** 用户名 */
    private String userName;

    /** 密码 */
    private String password;

    /** 用户ID */
    private Integer id;
}
