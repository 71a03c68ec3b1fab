package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保结算统计信息（卡片）
 */
@Data
public class HsInfoVo {
    /** 市职工结算次数 */
    private Integer cityWorkerHsCount;

    /** 市居民结算次数 */
    private Integer cityInhabitantHsCount;

    /** 省企业结算次数 */
    private Integer provinceFirmHsCount;

    /** 省机关结算次数 */
    private Integer provinceOrganHsCount;

    /** 省内异地（职工）结算次数 */
    private Integer inProvinceWorkerCount;

    /** 省内异地（居民）结算次数 */
    private Integer inProvinceInhabitantCount;

    /** 省外异地（职工）结算次数 */
    private Integer outProvinceWorkerCount;

    /** 省外异地（居民）结算次数 */
    private Integer outProvinceInhabitantCount;

    /** 市离休结算次数 */
    private Integer cityRetireCount;

    /** 省离休结算次数 */
    private Integer provinceRetireCount;

    /** 省内异地（离休）结算次数 */
    private Integer inProvinceRetireCount;

    /** 结算总次数 */
    private Integer totalCount;

    /** 市职工基金支付 */
    private BigDecimal cityWorkerFundPaySumamt;

    /** 市居民基金支付 */
    private BigDecimal cityInhabitantFundPaySumamt;

    /** 省企业基金支付 */
    private BigDecimal provinceFirmFundPaySumamt;

    /** 省机关基金支付 */
    private BigDecimal provinceOrganFundPaySumamt;

    /** 省内异地（职工）基金支付 */
    private BigDecimal inProvinceWorkerFundPaySumamt;

    /** 省内异地（居民）基金支付 */
    private BigDecimal inProvinceInhabitantFundPaySumamt;

    /** 省外异地（职工）基金支付 */
    private BigDecimal outProvinceWorkerFundPaySumamt;

    /** 省外异地（居民）基金支付 */
    private BigDecimal outProvinceInhabitantFundPaySumamt;

    /** 市离休基金支付 */
    private BigDecimal cityRetireFundPaySumamt;

    /** 省离休基金支付 */
    private BigDecimal provinceRetireFundPaySumamt;

    /** 省内异地（离休）基金支付 */
    private BigDecimal inProvinceRetireFundPaySumamt;

    /** 基金支付总额 */
    private BigDecimal totalFundPaySumamt;

    /** 市职工个账支付 */
    private BigDecimal cityWorkerAcctPay;

    /** 市居民个账支付 */
    private BigDecimal cityInhabitantAcctPay;

    /** 省企业个账支付 */
    private BigDecimal provinceFirmAcctPay;

    /** 省机关个账支付 */
    private BigDecimal provinceOrganAcctPay;

    /** 省内异地（职工）个账支付 */
    private BigDecimal inProvinceWorkerAcctPay;

    /** 省内异地（居民）个账支付 */
    private BigDecimal inProvinceInhabitantAcctPay;

    /** 省外异地（职工）个账支付 */
    private BigDecimal outProvinceWorkerAcctPay;

    /** 省外异地（居民）个账支付 */
    private BigDecimal outProvinceInhabitantAcctPay;

    /** 市离休个账支付 */
    private BigDecimal cityRetireAcctPay;

    /** 省离休个账支付 */
    private BigDecimal provinceRetireAcctPay;

    /** 省内异地（离休）个账支付 */
    private BigDecimal inProvinceRetireAcctPay;

    /** 个账支付总额 */
    private BigDecimal totalAcctPay;

    /** 市职工医疗费用 */
    private BigDecimal cityWorkerMedfeeSumamt;

    /** 市居民医疗费用 */
    private BigDecimal cityInhabitantMedfeeSumamt;

    /** 省企业医疗费用 */
    private BigDecimal provinceFirmMedfeeSumamt;

    /** 省机关医疗费用 */
    private BigDecimal provinceOrganMedfeeSumamt;

    /** 省内异地（职工）医疗费用 */
    private BigDecimal inProvinceWorkerMedfeeSumamt;

    /** 省内异地（居民）医疗费用 */
    private BigDecimal inProvinceInhabitantMedfeeSumamt;

    /** 省外异地（职工）医疗费用 */
    private BigDecimal outProvinceWorkerMedfeeSumamt;

    /** 省外异地（居民）医疗费用 */
    private BigDecimal outProvinceInhabitantMedfeeSumamt;

    /** 市离休医疗费用 */
    private BigDecimal cityRetireMedfeeSumamt;

    /** 省离休医疗费用 */
    private BigDecimal provinceRetireMedfeeSumamt;

    /** 省内异地（离休）医疗费用 */
    private BigDecimal inProvinceRetireMedfeeSumamt;

    /** 医疗费用总额 */
    private BigDecimal totalMedfeeSumamt;

    /** 电子医保结算次数 */
    private Integer elecHsCount;

    /** 医保卡结算次数 */
    private Integer cardHsCount;

    /** 医保结算总次数 */
    private Integer hsCount;

    /** 电子医保结算率 */
    private String elecHsRate;
}
