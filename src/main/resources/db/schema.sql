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

CREATE TABLE IF NOT EXISTS archival_file (
    id              BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_id       INT,
    file_type_id    INT,
    name            VARCHAR(255),
    minio_file_name VARCHAR(255),
    url             VARCHAR(1024),
    sort            VARCHAR(255),
    is_del          VARCHAR(255),
    create_time     DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS archival_file_type (
    id                  BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_id           INT,
    archival_records_id INT,
    type_name           VARCHAR(255),
    sort                INT,
    create_time         DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS archival_records (
    id                BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_id         INT,
    patient_id        INT,
    visiting_time     VARCHAR(255),
    visiting_hospital VARCHAR(255),
    diagnosis         TEXT,
    create_time       DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time       VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS http_log (
    id       INT AUTO_INCREMENT PRIMARY KEY,
    url      VARCHAR(1024),
    param    TEXT,
    result   TEXT,
    creat_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sys_drug_number_relation (
    id         INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id  INT,
    third_code VARCHAR(255),
    number     INT
);

-- ReceivingInformationEntity：患者收货地址
CREATE TABLE IF NOT EXISTS receiving_information (
    id               INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id        INT,
    patient_id       INT,
    receiver_name    VARCHAR(255),
    receiver_phone   VARCHAR(255),
    province_name    VARCHAR(255),
    city_name        VARCHAR(255),
    district_name    VARCHAR(255),
    detailed_address VARCHAR(512),
    is_default       INT DEFAULT 0,
    create_time      DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- 系统参数（与 sys-service 共库；SysParamMapper 按参数名、租户取值）
CREATE TABLE IF NOT EXISTS sys_param (
    id        INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    name      VARCHAR(255),
    value     TEXT
);

-- 数据行：WmsServiceImpl 只从 wms_url 参数取 WMS 的商品新增、订单同步、小码回传地址，缺了这一行 /wms/place/order/add 无法下单；
-- 租户 1（定时任务所用租户）的地址指向本地 stand-in（stubs/remote-services，localhost:8896）
INSERT INTO sys_param (tenant_id, name, value)
SELECT 1, 'wms_url', '{"ADD_PRODUCT":"http://localhost:8896/outside/wms/product/add","SYNC_ORDER":"http://localhost:8896/outside/wms/order/sync","SYNC_ORDER_NO":"http://localhost:8896/outside/wms/order/smallcode"}'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_param WHERE tenant_id = 1 AND name = 'wms_url');

-- 部门、用户（与 sys-service 共库；药品销售按“腹透业务部”取开单医生）
CREATE TABLE IF NOT EXISTS sys_dept (
    dept_id   INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    dept_name VARCHAR(255),
    del_flag  VARCHAR(1) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS sys_user (
    user_id   INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    dept_id   INT,
    user_name VARCHAR(255),
    nick_name VARCHAR(255),
    del_flag  VARCHAR(1) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS medication_delivery_order (
    id        INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id VARCHAR(255),
    order_no  VARCHAR(255),
    prescription_no VARCHAR(255),
    status    VARCHAR(255),
    is_finish VARCHAR(255),
    take_type VARCHAR(32),
    way_type VARCHAR(32),
    pay_type VARCHAR(32),
    nanhua_type INT,
    order_take_self_code VARCHAR(32),
    patient_phone VARCHAR(255),
    buyer_name VARCHAR(255),
    buyer_phone VARCHAR(255),
    province_name VARCHAR(255),
    city_name VARCHAR(255),
    district_name VARCHAR(255),
    buyer_address VARCHAR(512),
    express VARCHAR(255),
    expressno VARCHAR(255),
    verification_time VARCHAR(32),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS minio_file (
    id                 BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_id          INT,
    original_file_name VARCHAR(255),
    file_ext_name      VARCHAR(255),
    file_name          VARCHAR(255),
    file_size          BIGINT,
    mime               VARCHAR(255),
    file_url           VARCHAR(1024),
    is_delete          TINYINT(1) DEFAULT 0,
    create_time        DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS out_customer_service_settings (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id     INT,
    user_id       INT,
    patient_id    INT,
    enable        INT,
    change_record TEXT
);

CREATE TABLE IF NOT EXISTS out_follow_up_tasks (
    id             INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id      INT,
    user_id        INT,
    patient_id     INT,
    follow_type    INT,
    status         INT,
    drug_name      VARCHAR(255),
    opd_id         VARCHAR(255),
    outpatient_no  VARCHAR(255),
    follow_up_date VARCHAR(255),
    remark         TEXT,
    is_end         INT,
    finish_time    VARCHAR(255),
    create_time    DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS out_drug_delivery (
    id           INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id    INT,
    open_time    DATE,
    patient_id   INT,
    patient_name VARCHAR(255),
    patient_phone VARCHAR(255),
    patient_card_no VARCHAR(255),
    delivery_address VARCHAR(512),
    route        VARCHAR(255),
    name         VARCHAR(255),
    third_code   VARCHAR(255),
    manufacturer VARCHAR(255),
    delivery_num INT,
    remark       VARCHAR(512),
    create_id    INT,
    create_name  VARCHAR(255),
    create_time  DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS out_etube_patient_info (
    id           INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id    INT,
    patient_id   INT,
    patient_code VARCHAR(255),
    user_name    VARCHAR(255),
    mobile_phone VARCHAR(255),
    id_card      VARCHAR(255),
    sex          INT,
    age          INT,
    birthday     VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS out_etube_studio_doctor (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id     INT,
    user_id       INT,
    user_name     VARCHAR(255),
    hospital_code VARCHAR(255),
    doctor_code   VARCHAR(255),
    invite_code   VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS out_etube_studio_info (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id     INT,
    hospital_code VARCHAR(255),
    hospital_name VARCHAR(255),
    create_time   DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- 过敏信息字典（线下门诊查询过敏信息）
CREATE TABLE IF NOT EXISTS out_allergic_items (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id     INT,
    allergic_name VARCHAR(255),
    allergic_type VARCHAR(255),
    status        INT DEFAULT 1
);

CREATE TABLE IF NOT EXISTS out_etube_patient_dossier (
    id                INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id         INT,
    patient_id        INT,
    patient_code      VARCHAR(255),
    studio_code       VARCHAR(255),
    doctor_code       VARCHAR(255),
    invite_code       VARCHAR(255),
    medical_record_no VARCHAR(255),
    family_address    VARCHAR(255),
    company_address   VARCHAR(255),
    patient_remark    TEXT
);

-- 随访提醒天数（每租户一行；无行时 FollowUpTask 按 3 天）：用药结束前 before_end 天、结束后 after_end 天提醒，
-- 结束前提醒只在用药结束日前 after_end_over 天内生成
CREATE TABLE IF NOT EXISTS out_follow_up_settings (
    id             INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id      INT,
    before_end     INT,
    after_end      INT,
    after_end_over INT
);

CREATE TABLE IF NOT EXISTS out_hs_icd_contrast (
    id        INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    icd_code  VARCHAR(255),
    type      VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS out_icd_item (
    id                               INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id                        INT,
    icd_code                         VARCHAR(255),
    icd_name                         VARCHAR(255),
    icd_name_pinyin                  VARCHAR(255),
    diagnostic_type                  VARCHAR(255),
    medical_insurance_diagnosis_type VARCHAR(255),
    status                           TINYINT DEFAULT 1,
    create_time                      DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time                      DATETIME
);

CREATE TABLE IF NOT EXISTS out_interrogation_video (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    outpatient_no VARCHAR(255),
    video_url     VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS out_item_material_relation (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    outpatient_no VARCHAR(255),
    inventory_id  INT
);

CREATE TABLE IF NOT EXISTS out_no_reminder_drug (
    id         INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id  INT,
    patient_id INT,
    drug_id    VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS out_print_record (
    id INT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS out_visit_video (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id   INT,
    patient_id  INT,
    visit_time  VARCHAR(255),
    video_name  VARCHAR(255),
    video_url   VARCHAR(1024),
    img_url     VARCHAR(1024),
    create_id   INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS outpatient_day_settlement (
    id                         INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id                  INT,
    no                         VARCHAR(255),
    checker_id                 INT,
    checker_name               VARCHAR(255),
    start_time                 VARCHAR(255),
    end_time                   VARCHAR(255),
    checkout_time              VARCHAR(255),
    gua_hao1                   DECIMAL(18,4),
    jian_yan1                  DECIMAL(18,4),
    jian_cha1                  DECIMAL(18,4),
    reg_other                  DECIMAL(18,4),
    reg_pay_cost               DECIMAL(18,4),
    reg_pub_cost               DECIMAL(18,4),
    reg_industrial_injury_cost DECIMAL(18,4),
    medfee_sumamt              DECIMAL(18,4),
    fund_pay_sumamt            DECIMAL(18,4),
    acct_pay                   DECIMAL(18,4),
    fixmedins_setl_cnt         INT,
    self_count                 INT,
    self_amount                DECIMAL(18,4),
    total_count                INT,
    total_amount               DECIMAL(18,4)
);

CREATE TABLE IF NOT EXISTS test (
    id INT AUTO_INCREMENT PRIMARY KEY
);

-- AdmissionEntity
CREATE TABLE IF NOT EXISTS admission (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    outpatient_no VARCHAR(255),
    order_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    patient_card_no VARCHAR(255),
    phone VARCHAR(255),
    dept_id INT,
    doctor_id INT,
    medical_record_no VARCHAR(255),
    dept_name VARCHAR(255),
    doctor_name VARCHAR(255),
    outpatient_type VARCHAR(255),
    reg_fee DECIMAL(18,4),
    outpatient_type_name VARCHAR(255),
    insuplc_admdvs VARCHAR(255),
    status INT,
    visit_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255),
    update_time DATETIME
);

-- OutCheckout
CREATE TABLE IF NOT EXISTS out_checkout (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    checkout_no VARCHAR(255),
    checkout_time DATETIME,
    checkout_creation_time DATETIME,
    checker_id INT,
    checker_name VARCHAR(255),
    status INT,
    create_id INT,
    total_amount DECIMAL(18,4),
    payment_amount DECIMAL(18,4),
    refund_amount DECIMAL(18,4)
);

-- OutCheckoutPaymentRecords
CREATE TABLE IF NOT EXISTS out_checkout_payment_records (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    checkout_no VARCHAR(255),
    order_type VARCHAR(255),
    payment_method INT,
    status INT,
    create_id INT,
    order_no VARCHAR(255),
    pay_order_no VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_name VARCHAR(255),
    transaction_number VARCHAR(255),
    operation_type INT,
    amount DECIMAL(18,4),
    payment_time DATETIME
);

-- OutCheckoutSubject
CREATE TABLE IF NOT EXISTS out_checkout_subject (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    checkout_no VARCHAR(255),
    checkout_time DATETIME,
    type INT,
    project_no VARCHAR(255),
    project_name VARCHAR(255),
    amount DECIMAL(18,4),
    create_id INT
);

-- OutApprovalRecordEntity
CREATE TABLE IF NOT EXISTS out_approval_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    out_patient_record_temp_id BIGINT,
    approval_name VARCHAR(255),
    approval_remake VARCHAR(255),
    approval_status VARCHAR(255),
    approval_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- OutPatientRecordTempEntity
CREATE TABLE IF NOT EXISTS out_patient_record_temp (
    id BIGINT PRIMARY KEY,
    patient_id BIGINT,
    user_id VARCHAR(255),
    name VARCHAR(255),
    sex VARCHAR(255),
    phone VARCHAR(255),
    card_no VARCHAR(255),
    approval_identify VARCHAR(255),
    create_by VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- OutDoctorRegfeeEntity
CREATE TABLE IF NOT EXISTS out_doctor_regfee (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    doctor_id INT,
    outpatient_type_id INT,
    visit_flag VARCHAR(255),
    create_id INT,
    create_name VARCHAR(255)
);

-- OutDrugSellEntity
CREATE TABLE IF NOT EXISTS out_drug_sell (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    open_date VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    phone VARCHAR(255),
    drug_name VARCHAR(255),
    specification VARCHAR(255),
    manufacturer VARCHAR(255),
    warehouse_name VARCHAR(255),
    price DECIMAL(18,4),
    quantity INT,
    total_amount DECIMAL(18,4),
    doctor_id INT,
    doctor_name VARCHAR(255),
    customer_id INT,
    customer_name VARCHAR(255),
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- TableTemplateEntity
CREATE TABLE IF NOT EXISTS table_template (
    id INT AUTO_INCREMENT PRIMARY KEY,
    patient_name VARCHAR(255),
    name VARCHAR(255),
    quantity INT
);

-- OutFrontConfig
CREATE TABLE IF NOT EXISTS out_front_config (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    method VARCHAR(255),
    interface_url VARCHAR(255)
);

-- OutpatientHistoryEntity
CREATE TABLE IF NOT EXISTS outpatient_history (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    medical_record_no VARCHAR(255),
    name VARCHAR(255),
    phone VARCHAR(255),
    sex_name VARCHAR(255),
    age VARCHAR(255),
    id_card VARCHAR(255),
    visit_department VARCHAR(255),
    visit_physician VARCHAR(255),
    visit_time DATETIME,
    spend_amount VARCHAR(255),
    diagnos_code_one VARCHAR(255),
    diagnos_name_one VARCHAR(255),
    diagnos_code_two VARCHAR(255),
    diagnos_name_two VARCHAR(255),
    dispose TEXT,
    status_name VARCHAR(255),
    person_insurance_code VARCHAR(255),
    career VARCHAR(255),
    complaints TEXT,
    present_history TEXT,
    past_history TEXT,
    allergy_history TEXT,
    physical TEXT,
    marriage_history VARCHAR(255),
    address VARCHAR(255),
    narrator VARCHAR(255),
    allergy VARCHAR(255),
    remarks TEXT
);

-- HsSettlementInfoEntity
CREATE TABLE IF NOT EXISTS hs_settlement_info (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    setl_id VARCHAR(255),
    mdtrt_id VARCHAR(255),
    psn_no VARCHAR(255),
    psn_name VARCHAR(255),
    certno VARCHAR(255),
    insuplc_admdvs VARCHAR(255),
    insutype VARCHAR(32),
    med_type VARCHAR(32),
    clr_type VARCHAR(32),
    clr_optins VARCHAR(32),
    mdtrt_cert_type VARCHAR(32),
    settlment_status VARCHAR(8),
    setl_time VARCHAR(255),
    medfee_sumamt DECIMAL(18,4),
    fulamt_ownpay_amt DECIMAL(18,4),
    inscp_scp_amt DECIMAL(18,4),
    fund_pay_sumamt DECIMAL(18,4),
    hifp_pay DECIMAL(18,4),
    acct_pay DECIMAL(18,4),
    psn_cash_pay DECIMAL(18,4),
    balc DECIMAL(18,4),
    acct_mulaid_pay DECIMAL(18,4),
    hifmi_pay DECIMAL(18,4),
    maf_pay DECIMAL(18,4),
    cvlserv_pay DECIMAL(18,4),
    oth_pay DECIMAL(18,4),
    setldetail TEXT,
    setl_list_id TEXT,
    upload_status VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- hs-service 的交易日志（与 hs-service 共库；2201 挂号入参 param 供结算信息取就诊凭证类型、参保区划）
CREATE TABLE IF NOT EXISTS hs_upload_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    infno VARCHAR(32),
    mdtrt_id VARCHAR(255),
    param TEXT,
    result TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- 数据字典值（与 sys-service 共库；医保报表取参保区划 admdvs 名称）
CREATE TABLE IF NOT EXISTS sys_dict_value (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    type VARCHAR(255),
    label VARCHAR(255),
    value VARCHAR(255),
    sort INT
);

-- HsSettlementInfoNewEntity
CREATE TABLE IF NOT EXISTS hs_settlement_info_new (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    certno VARCHAR(255),
    psn_name VARCHAR(255)
);

-- OutHsSettlementInfoDetaiEntity
CREATE TABLE IF NOT EXISTS out_hs_settlement_info_detai (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    setl_id VARCHAR(255),
    fund_pay_type VARCHAR(255),
    fund_pay_type_name VARCHAR(255),
    fund_payamt DECIMAL(18,4),
    inscp_scp_amt DECIMAL(18,4),
    setl_proc_info VARCHAR(255)
);

-- OutLisResultDetailEntity
CREATE TABLE IF NOT EXISTS out_lis_result_detail (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    lis_result_id INT,
    item_code VARCHAR(255),
    item_name VARCHAR(255),
    result VARCHAR(255),
    unit VARCHAR(255),
    result_status VARCHAR(255),
    referrence_range VARCHAR(255),
    create_id INT,
    create_name VARCHAR(255)
);

-- OutLisResultEntity
CREATE TABLE IF NOT EXISTS out_lis_result (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    his_id VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_id INT,
    dept_id INT,
    dept_name VARCHAR(255),
    doctor_id INT,
    doctor_name VARCHAR(255),
    item_id INT,
    item_name VARCHAR(255),
    specimen_type VARCHAR(255),
    opter VARCHAR(255),
    audit_opter VARCHAR(255),
    print_opter VARCHAR(255),
    sample_date DATETIME,
    test_time DATETIME,
    audit_time DATETIME,
    print_time DATETIME,
    visit_type VARCHAR(255),
    barcode VARCHAR(255),
    barcode_time DATETIME,
    create_id INT,
    create_name VARCHAR(255)
);

-- OutMedicalRecord
CREATE TABLE IF NOT EXISTS out_medical_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    outpatient_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    patient_card_no VARCHAR(255),
    medical_record_no VARCHAR(255),
    source_hospital VARCHAR(255),
    type VARCHAR(255),
    record_type VARCHAR(255),
    record_content TEXT,
    status VARCHAR(255),
    dept_id INT,
    dept_name VARCHAR(255),
    doctor_id INT,
    doctor_name VARCHAR(255),
    chief_complaint TEXT,
    present_illness TEXT,
    past_history TEXT,
    allergy_history TEXT,
    physical_examination TEXT,
    auxiliary_examination TEXT,
    handling_opinion TEXT,
    medical_advice TEXT,
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255),
    update_time DATETIME
);

-- OutMedicalRecordDiagnosis
CREATE TABLE IF NOT EXISTS out_medical_record_diagnosis (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    patient_id INT,
    outpatient_no VARCHAR(255),
    diagnostic_type INT,
    icd_code VARCHAR(255),
    diagnosis VARCHAR(255)
);

-- OutPatientHealthRecord
CREATE TABLE IF NOT EXISTS out_patient_health_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    patient_id INT,
    patient_name VARCHAR(255),
    patient_card_no VARCHAR(255),
    medical_record_no VARCHAR(255),
    disease_history TEXT,
    surgical_history TEXT,
    allergy_history TEXT,
    family_history TEXT,
    smoking_history TEXT,
    drinking_histroy TEXT,
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255),
    update_time DATETIME
);

-- OutOrder
CREATE TABLE IF NOT EXISTS out_order (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    order_no VARCHAR(255),
    pay_order_no VARCHAR(255),
    outpatient_no VARCHAR(255),
    prescription_no VARCHAR(255),
    order_type VARCHAR(255),
    source VARCHAR(255),
    status INT,
    payment_status INT,
    delivery_status INT,
    amount DECIMAL(18,4),
    total_amount DECIMAL(18,4),
    actual_payment DECIMAL(18,4),
    refund_amount DECIMAL(18,4),
    credit_amount DECIMAL(18,4),
    invoice_no VARCHAR(255),
    invoice_status INT,
    invoice_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- OutOrderPayment
CREATE TABLE IF NOT EXISTS out_order_payment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    pay_order_no VARCHAR(255),
    pay_order_name VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    source VARCHAR(255),
    status INT,
    payment_status INT,
    payment_type INT,
    payment_method INT,
    settlement_method INT,
    amount DECIMAL(18,4),
    total_amount DECIMAL(18,4),
    actual_payment DECIMAL(18,4),
    pub_cost DECIMAL(18,4),
    refund_amount DECIMAL(18,4),
    payment_time DATETIME,
    payment_expiration_time DATETIME,
    payment_transaction_no VARCHAR(255),
    other_payment_parameters VARCHAR(255),
    checker_id INT,
    checker_name VARCHAR(255),
    refund_time DATETIME,
    refund_transaction_no VARCHAR(255),
    refund_checker_id INT,
    refund_checker_name VARCHAR(255),
    psn_no VARCHAR(255),
    mdtrt_id VARCHAR(255),
    setl_id VARCHAR(255),
    remark VARCHAR(255)
);

-- OutOrderPaymentRecord
CREATE TABLE IF NOT EXISTS out_order_payment_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    order_no VARCHAR(255),
    transaction_number VARCHAR(255),
    operation_type INT,
    status INT,
    payment_status INT,
    payment_type INT,
    payment_method INT,
    settlement_method INT,
    medical_insurance_type INT,
    delivery_status INT,
    quantity INT,
    amount DECIMAL(18,4),
    total_amount DECIMAL(18,4),
    actual_payment DECIMAL(18,4),
    payment_time DATETIME,
    other_payment_parameters VARCHAR(255)
);

-- OutTenantConfiguration
CREATE TABLE IF NOT EXISTS out_tenant_configuration (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    status INT,
    biz_sys_seq VARCHAR(255),
    merchant_seq VARCHAR(255),
    apply_code VARCHAR(255),
    apply_key VARCHAR(255)
);

-- OutpatientTypeEntity
CREATE TABLE IF NOT EXISTS outpatient_type (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    dept_id INT,
    outpatient_type VARCHAR(255),
    outpatient_type_name VARCHAR(255),
    reg_type VARCHAR(255),
    reg_fee DECIMAL(18,4),
    status VARCHAR(255)
);

-- PatientEntity
CREATE TABLE IF NOT EXISTS patient (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    medical_record_no VARCHAR(255),
    name VARCHAR(255),
    name_pinyin VARCHAR(255),
    sex VARCHAR(255),
    age INT,
    birthday VARCHAR(255),
    card_type VARCHAR(255),
    card_no VARCHAR(255),
    phone VARCHAR(255),
    address VARCHAR(255),
    address_detail VARCHAR(255),
    contacts_address VARCHAR(255),
    contacts_address_detail VARCHAR(255),
    work_address VARCHAR(255),
    work_address_detail VARCHAR(255),
    remark TEXT,
    psn_no VARCHAR(255),
    insuinfo TEXT,
    chronic_disease_code VARCHAR(255),
    chronic_disease VARCHAR(255)
);

-- PatientFamilyEntity
CREATE TABLE IF NOT EXISTS patient_family (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    patient_id INT,
    patient_name VARCHAR(255)
);

-- OutEnterprise
CREATE TABLE IF NOT EXISTS out_enterprise (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    contract_no VARCHAR(255),
    signing_name VARCHAR(255),
    location VARCHAR(255),
    status INT,
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255)
);

-- OutPendingAccountRecords
CREATE TABLE IF NOT EXISTS out_pending_account_records (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    project_no VARCHAR(255),
    project_name VARCHAR(255),
    pay_order_no VARCHAR(255),
    medical_record_no VARCHAR(255),
    source INT,
    patient_id INT,
    patient_name VARCHAR(255),
    patient_sex VARCHAR(255),
    patient_card_no VARCHAR(255),
    phone VARCHAR(255),
    pending_amount DECIMAL(18,4),
    registration_time DATETIME,
    invoicing_status INT,
    invoicing_amount DECIMAL(18,4),
    invoicing_time DATETIME,
    status INT,
    checker_id INT,
    checker_name VARCHAR(255),
    checker_time DATETIME,
    create_id INT,
    create_name VARCHAR(255),
    update_id INT,
    update_name VARCHAR(255)
);

-- OutPendingItems
CREATE TABLE IF NOT EXISTS out_pending_items (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    project_no VARCHAR(255),
    project_name VARCHAR(255),
    contract_no VARCHAR(255),
    signing_name VARCHAR(255),
    creation_unit_time DATETIME,
    -- 金额从 0 起算（收费、退费、变更挂账在其上加减）
    balance DECIMAL(18,4) DEFAULT 0,
    pending_amount DECIMAL(18,4) DEFAULT 0,
    payment_amount DECIMAL(18,4) DEFAULT 0,
    refund_amount DECIMAL(18,4) DEFAULT 0,
    actual_preferential_payment DECIMAL(18,4) DEFAULT 0,
    amount_update_time DATETIME,
    status INT,
    create_id INT,
    create_name VARCHAR(255),
    update_id INT,
    update_name VARCHAR(255)
);

-- OutPendingRepayment
CREATE TABLE IF NOT EXISTS out_pending_repayment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    project_no VARCHAR(255),
    pay_order_no VARCHAR(255),
    payment_status INT,
    payment_method TEXT,
    actual_payment DECIMAL(18,4),
    actual_preferential_payment DECIMAL(18,4),
    remark VARCHAR(255),
    status INT,
    checker_id INT,
    checker_name VARCHAR(255),
    checker_time DATETIME,
    create_id INT,
    create_name VARCHAR(255)
);

-- OutPrescription
CREATE TABLE IF NOT EXISTS out_prescription (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    prescription_no VARCHAR(255),
    main_id VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_id INT,
    prescription_status INT,
    prescription_classify_type INT,
    lnventory_number VARCHAR(255),
    update_id INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    -- 发药状态 0 待发药 1 已发药 2 已退药
    dispensing_status INT DEFAULT 0,
    dispensing_id INT,
    dispensing_name VARCHAR(255),
    dispensing_time DATETIME
);

-- OutRationDrugUse：合理用药，患者某药品的已使用数量
CREATE TABLE IF NOT EXISTS out_ration_drug_use (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    patient_id INT,
    drug_no VARCHAR(255),
    drug_name VARCHAR(255),
    used_quantity DECIMAL(18,4) DEFAULT 0,
    update_id INT,
    update_time DATETIME
);

-- OutPrescriptionDrug
CREATE TABLE IF NOT EXISTS out_prescription_drug (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    prescription_no VARCHAR(255),
    drug_no VARCHAR(255),
    drug_name VARCHAR(255),
    internal_code VARCHAR(255),
    third_code VARCHAR(255),
    specification VARCHAR(255),
    drug_usage VARCHAR(255),
    frequency VARCHAR(255),
    dose_unit VARCHAR(255),
    single_dose DECIMAL(18,4),
    medication_days INT,
    quantity DECIMAL(18,4),
    quantity_unit VARCHAR(255),
    quantity_unit_code VARCHAR(255),
    drug_price_amount DECIMAL(18,4),
    total_drug_amount DECIMAL(18,4),
    pharmacy_id VARCHAR(255),
    -- 药房名称、生产厂家（开方时的药品信息；药品销售、配送按“腹透药房”和厂家统计）
    pharmacy_name VARCHAR(255),
    manufacturer VARCHAR(255),
    is_skin_test INT,
    skin_test_result VARCHAR(255),
    medical_insurance_audit_flag VARCHAR(255),
    status INT,
    create_id INT
);

-- OutPrescriptionRecord
CREATE TABLE IF NOT EXISTS out_prescription_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    prescription_no VARCHAR(255),
    operation_description VARCHAR(255),
    operation_remark VARCHAR(255),
    operation_result VARCHAR(255),
    operator_id INT,
    operator VARCHAR(255),
    inspect_id INT,
    inspect VARCHAR(255),
    operation_time DATETIME
);

-- OutSkinRecords
CREATE TABLE IF NOT EXISTS out_skin_records (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    prescription_drug_id INT,
    drug_no VARCHAR(255),
    drug_name VARCHAR(255),
    skin_test_status INT,
    skin_test_result VARCHAR(255),
    skin_remark VARCHAR(255),
    status INT,
    operator_id INT,
    operator_name VARCHAR(255),
    verifier_id INT,
    verifier_name VARCHAR(255),
    update_time DATETIME
);

-- ReservationEntity
CREATE TABLE IF NOT EXISTS reservation (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    patient_id INT,
    patient_name VARCHAR(255),
    phone VARCHAR(255),
    medical_record_no VARCHAR(255),
    dept_name VARCHAR(255),
    outpatient_type VARCHAR(255),
    outpatient_type_name VARCHAR(255),
    schedule_record_detail_id INT,
    schedule_date VARCHAR(255),
    schedule_time_detail VARCHAR(255),
    schedule_no INT,
    -- 新预约为 1（已预约）：ReservationServiceImpl.insert 不写状态
    status INT DEFAULT 1,
    cancel_time DATETIME,
    reservation_source VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- ScheduleRecordDetailEntity
CREATE TABLE IF NOT EXISTS schedule_record_detail (
    id INT AUTO_INCREMENT PRIMARY KEY,
    schedule_code VARCHAR(255),
    schedule_date VARCHAR(255),
    schedule_time_range VARCHAR(255),
    start_time VARCHAR(255),
    end_time VARCHAR(255),
    total INT,
    avaliable INT,
    start_no INT
);

-- ScheduleRecordEntity
CREATE TABLE IF NOT EXISTS schedule_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    doctor_id INT,
    schedule_date VARCHAR(255),
    schedule_code VARCHAR(255),
    avaliable INT
);

-- OutTreatmentDetails
CREATE TABLE IF NOT EXISTS out_treatment_details (
    id INT AUTO_INCREMENT PRIMARY KEY,
    out_treatment_id VARCHAR(255),
    treatment_name VARCHAR(255),
    quantity INT,
    unit_price_amount DECIMAL(18,4),
    total_amount DECIMAL(18,4)
);

-- OutViewResultEntity（报告列表）
CREATE TABLE IF NOT EXISTS out_view_result (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    record_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    outpatient_no VARCHAR(255),
    report_name VARCHAR(255),
    report_type VARCHAR(255),
    dept_name VARCHAR(255),
    doctor_name VARCHAR(255),
    report_time DATETIME
);

-- OutViewPatientresultEntity（报告明细）
CREATE TABLE IF NOT EXISTS out_view_patientresult (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    record_no VARCHAR(255),
    item_code VARCHAR(255),
    item_name VARCHAR(255),
    result VARCHAR(255),
    unit VARCHAR(255),
    reference_range VARCHAR(255),
    abnormal_flag VARCHAR(255),
    report_time DATETIME
);

-- OutRevenueSummaryEntity（门诊营收汇总）
CREATE TABLE IF NOT EXISTS out_revenue_summary (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    summary_date VARCHAR(10),
    business_name VARCHAR(255),
    amount DECIMAL(18,4),
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME
);

-- OutInfusionOfFluidsEntity：门诊输液单记录
CREATE TABLE IF NOT EXISTS out_infusion_of_fluids (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    outpatient_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    prescription_no VARCHAR(255),
    group_no INT,
    drug_content TEXT,
    drug_usage VARCHAR(255),
    frequency VARCHAR(255),
    drip_speed VARCHAR(255),
    remark VARCHAR(255),
    -- 0 待配药 1 已配药 2 已核对 3 输液中 4 已结束
    infusion_status INT DEFAULT 0,
    dispenser_id INT,
    dispenser_name VARCHAR(255),
    dispense_time DATETIME,
    checker_id INT,
    checker_name VARCHAR(255),
    check_time DATETIME,
    start_id INT,
    start_name VARCHAR(255),
    start_time DATETIME,
    end_id INT,
    end_name VARCHAR(255),
    end_time DATETIME,
    status INT DEFAULT 1,
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255),
    update_time DATETIME
);

-- OutTreatmentItems：诊疗项目（一个项目一个诊疗单号 treatment_no）
CREATE TABLE IF NOT EXISTS out_treatment_items (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    treatment_no VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    patient_sex VARCHAR(255),
    patient_age INT,
    item_id INT,
    item_code VARCHAR(255),
    treatment_name VARCHAR(255),
    item_type VARCHAR(255),
    his_id VARCHAR(255),
    quantity INT,
    unit VARCHAR(255),
    unit_price_amount DECIMAL(18,4),
    total_amount DECIMAL(18,4),
    executed_times INT DEFAULT 0,
    -- 0 待执行 1 部分执行 2 已执行
    execution_status INT DEFAULT 0,
    barcode VARCHAR(255),
    barcode_status INT DEFAULT 0,
    barcode_print_time DATETIME,
    dept_id INT,
    dept_name VARCHAR(255),
    doctor_id INT,
    doctor_name VARCHAR(255),
    diag_code VARCHAR(255),
    diag_name VARCHAR(255),
    remark VARCHAR(255),
    -- 1 正常 3 作废
    status INT DEFAULT 1,
    create_id INT,
    create_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(255),
    update_time DATETIME
);

-- OutTreatmentExecution：诊疗项目执行记录
CREATE TABLE IF NOT EXISTS out_treatment_execution (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT,
    treatment_item_id INT,
    treatment_no VARCHAR(255),
    outpatient_no VARCHAR(255),
    patient_id INT,
    patient_name VARCHAR(255),
    treatment_name VARCHAR(255),
    execution_times INT,
    executor_id INT,
    executor_name VARCHAR(255),
    execution_time DATETIME,
    remark VARCHAR(255)
);
