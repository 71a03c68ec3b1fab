-- 门诊服务表结构（每次启动执行，表已存在时跳过）

CREATE TABLE IF NOT EXISTS out_exception (
    id             INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id      INT,
    code           VARCHAR(32),
    message        TEXT,
    detail_message TEXT,
    url            VARCHAR(512),
    method         VARCHAR(16),
    remote_user    VARCHAR(64),
    create_id      VARCHAR(64),
    create_time    DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS out_doctor_type (
    id                    VARCHAR(64) PRIMARY KEY,
    tenant_id             INT,
    doctor_id             VARCHAR(64),
    doctor_name           VARCHAR(64),
    outpatient_type       VARCHAR(64),
    outpatient_type_name  VARCHAR(128),
    reg_type              VARCHAR(32),
    del_flag              VARCHAR(1) DEFAULT '0'
);
