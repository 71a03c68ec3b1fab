/*
 * Stores medical-insurance settlement records per tenant and turns them into dashboard figures,
 * Excel-ready lists and reconciliation results. On the write side, insertHsCerterInfo saves a
 * settlement header plus its detail rows after a duplicate check and a lookup of the insured
 * region. insertDetailList later rebuilds the detail table from the JSON kept on stored headers.
 * The read side pulls aggregates from the mappers and shapes them into pie-chart percentages, a
 * daily trend series, a six-block workbook streamed over HTTP, and fixed-order lists of lists for
 * summary exports. The reconciliation methods total a month locally and send one request per
 * insurance-type row to the remote insurance service. Many methods write filter values into the
 * incoming DTO, so successive mapper calls in one method share that mutated DTO as state.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.HsSettlementReportDto;
import com.eltavel.outpatient.api.dto.hsSettlement.CityWorkerHsSettlementInfo;
import com.eltavel.outpatient.api.dto.hsSettlement.ExcelHsSettlementInfo;
import com.eltavel.outpatient.api.dto.hsSettlement.HsInfoDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementDetailDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementInfoDto;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementReportListDto;
import com.eltavel.outpatient.api.dto.hsSettlement.QueryDetailDto;
import com.eltavel.outpatient.api.dto.hsSettlement.ReconciliationTotalDto;
import com.eltavel.outpatient.api.dto.hsSettlement.TendencyDto;
import com.eltavel.outpatient.api.dto.hsSettlement.setldetail;
import com.eltavel.outpatient.api.dto.hsSettlement.setlinfo;
import com.eltavel.outpatient.api.enums.HsAreaCityEnum;
import com.eltavel.outpatient.api.enums.HsTendencyTypeEnum;
import com.eltavel.outpatient.api.enums.InsutypeEnum;
import com.eltavel.outpatient.api.enums.MedTypeEnum;
import com.eltavel.outpatient.api.enums.OutHsIcdContrastEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoByHifmi;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoNew;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummary;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsite;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetail;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteDetailSW;
import com.eltavel.outpatient.api.excel.ExcelHsSettlementInfoSummaryByOffsiteSW;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.hsModel.request.GetSettlementInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.ReconciliationTotalRequest;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.hsModel.respones.ReconciliationTotalResponse;
import com.eltavel.outpatient.api.model.OutHsIcdContrastEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.model.hsSettlement.OutHsSettlementInfoDetaiEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.hsSettlement.DictValueVo;
import com.eltavel.outpatient.api.vo.hsSettlement.ExportHsSettlementByCheckId;
import com.eltavel.outpatient.api.vo.hsSettlement.ExportHsSettlementByDept;
import com.eltavel.outpatient.api.vo.hsSettlement.ExportHsSettlementTotal;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoForPieChart;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoForPieChartDetail;
import com.eltavel.outpatient.api.vo.hsSettlement.HsInfoVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsRegistrationVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementByIcd;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementDetailVo;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementReportListVo;
import com.eltavel.outpatient.api.vo.hsSettlement.SettlementInfoSeries;
import com.eltavel.outpatient.api.vo.hsSettlement.TendencyTotalVo;
import com.eltavel.outpatient.api.vo.hsSettlement.TendencyVo;
import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutHsIcdContrastMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoDetailMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.HsSettlementReportService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton service; every collaborator is field-injected, and no method keeps per-request
 * state in fields, so all per-call state lives in the DTOs passed in.
 */
@Service
public class HsSettlmentReportServiceImpl implements HsSettlementReportService {
    /**
     * Used for the request and response logging around remote insurance calls; the second logger
     * below is the one handed to ExceptionUtils and used in the export error path.
     */
    private static final Logger log = LoggerFactory.getLogger(HsSettlmentReportServiceImpl.class);
    private Logger logger = LoggerFactory.getLogger(HsSettlmentReportServiceImpl.class);

    /**
     * Backs the paged settlement list and the older reconciliation total query; every other
     * settlement query goes through outHsSettlementInfoMapper.
     */
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    @Resource
    private OutHsSettlementInfoMapper outHsSettlementInfoMapper;

    /**
     * Dictionary service used by insertDetailList to turn a fund pay type code into its display
     * label, one remote call per detail element.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;

    /**
     * Only insertDetailList uses this, to delete and re-insert detail rows for the settlement ids
     * it has rebuilt.
     */
    @Resource
    private OutHsSettlementInfoDetailMapper outHsSettlementInfoDetailMapper;

    /**
     * Supplies the tenant's ICD-code-to-type table that exportHsSettlementInfoReport uses to
     * bucket ICD rows into department names.
     */
    @Resource
    private OutHsIcdContrastMapper outHsIcdContrastMapper;

    /**
     * Fallback source of the insured region when no registration parameters are found for a visit.
     */
    @Resource
    private AdmissionMapper admissionMapper;

    /**
     * Remote insurance gateway used for settlement info, cost detail and total reconciliation
     * calls.
     */
    @Autowired
    private HsServiceFeign hsServiceFeign;

    /**
     * Rollback is extended to BusinessException, so a business error raised after the header
     * insert also discards that header and any detail rows in the same call.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void insertHsCerterInfo(HsSettlementInfoDto dto) {
        // The header and detail list arrive together; the header object is changed in place below
        // (status, tenant, cert type, region, detail JSON) before it is inserted.
        setlinfo setlinfo = dto.getSetlinfo();
        List<setldetail> detailList = dto.getSetldetail();
        Integer tenantId = dto.getTenantId();
        String mdtrtId = setlinfo.getMdtrt_id();
        String setlId = setlinfo.getSetl_id();
        //判断是否重复插入
        LambdaQueryWrapper<HsSettlementInfoEntity> hsSettlementQueryWrapper = Wrappers.lambdaQuery();
        // The tenant condition is added only when tenantId is non-null, so a null tenant checks
        // setl_id across all tenants; selectOne also raises an error if more than one row already
        // matches.
        hsSettlementQueryWrapper.eq(tenantId != null, HsSettlementInfoEntity::getTenantId, tenantId)
                .eq(HsSettlementInfoEntity::getSetl_id, setlId);
        HsSettlementInfoEntity dbHsSettlementInfo = outHsSettlementInfoMapper.selectOne(hsSettlementQueryWrapper);
        // A header with the same settlement id already stored marks this as a repeat submission,
        // reported with a 500 code and a "do not insert twice" message.
        if (dbHsSettlementInfo != null) {
            ExceptionUtils.createException(logger, true, "500", "请勿重复插入医保结算信息！");
        }
        // Status "1" is used only for a strictly positive total; for example 120.50 gives "1"
        // while 0.00 or -120.50 gives "2", so refunds and zero-amount settlements share the second
        // status.
        if (setlinfo.getMedfee_sumamt().compareTo(BigDecimal.ZERO) > 0) {
            setlinfo.setSettlmentStatus("1");
        } else {
            setlinfo.setSettlmentStatus("2");
        }
        setlinfo.setTenantId(tenantId);
        //获取就诊凭证类型和参保区划
        HsRegistrationVo registrationVo = outHsSettlementInfoMapper.selectRegistrationByMdtrtId(tenantId, mdtrtId);
        String mdtrtCertType = "";
        String insuplcAdmdvs = "";
        // The parameter JSON must be a flat object whose values read as strings; a missing key
        // yields "", and a parse failure is routed to ExceptionUtils with the parser's message.
        if (registrationVo != null && !StrUtil.isEmpty(registrationVo.getParam())) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                Map<String, String> map = objectMapper.readValue(registrationVo.getParam(), new TypeReference<Map<String, String>>() {
                });
                mdtrtCertType = map.getOrDefault("mdtrt_cert_type", "");
                insuplcAdmdvs = map.getOrDefault("insuplc_admdvs", "");
            } catch (Exception e) {
                ExceptionUtils.createException(logger, true, "500", e.getMessage());
            }
        } else {
            // Without registration parameters, the region is taken from the patient's admission
            // records matched on the certificate number, picking the first non-empty value in
            // returned order, and the certificate type is fixed to "01".
            LambdaQueryWrapper<AdmissionEntity> admissionQueryWrapper = Wrappers.lambdaQuery();
            admissionQueryWrapper.eq(tenantId != null, AdmissionEntity::getTenantId, tenantId)
                    .eq(AdmissionEntity::getPatientCardNo, setlinfo.getCertno());
            List<AdmissionEntity> admissionList = admissionMapper.selectList(admissionQueryWrapper);
            insuplcAdmdvs = admissionList.stream().map(AdmissionEntity::getInsuplcAdmdvs)
                    .filter(Objects::nonNull).filter(StrUtil::isNotEmpty).findFirst().orElse("");
            mdtrtCertType = "01";
        }
        // Both lookup paths can end with an empty region, which is reported as an error instead of
        // inserting a header without it.
        if (StrUtil.isEmpty(insuplcAdmdvs)) {
            ExceptionUtils.createException(logger, true, "500", "参保区划为空！");
        }
        setlinfo.setMdtrt_cert_type(mdtrtCertType);
        setlinfo.setInsuplc_admdvs(insuplcAdmdvs);
        // The whole detail list is also serialised to JSON text and kept on the header, so the
        // header row carries its own copy of the details alongside the detail table.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String setlDetailInfo = objectMapper.writeValueAsString(detailList);
            setlinfo.setSetlDetail(setlDetailInfo);
        } catch (Exception e) {
            ExceptionUtils.createException(logger, true, "500", e.getMessage());
        }
        // The header goes in first and the details afterwards; both share this transaction, so a
        // failure in the batch insert undoes the header too.
        outHsSettlementInfoMapper.insertHsSettlementInfo(setlinfo);
        // Each detail is stamped with the tenant and the header's setl_id so it links back to the
        // header; an empty list skips the batch insert entirely.
        if (!detailList.isEmpty()) {
            detailList.forEach(detail -> {
                detail.setTenantId(tenantId);
                detail.setSetlId(setlId);
            });
            outHsSettlementInfoMapper.insertHsSettlementDetailInfo(detailList);
        }
    }

    /**
     * Builds five pie charts from one aggregate row: settlement count, fund payment, personal
     * account payment and total medical fee per insured group, then the electronic versus card
     * split; a null aggregate returns an empty list.
     */
    @Override
    public List<HsInfoForPieChart> getHsInfoForPieChart(HsInfoDto dto) {
        HsInfoVo hsInfoVo = outHsSettlementInfoMapper.getHsInfoForCard(dto);
        List<HsInfoForPieChart> list = new ArrayList<>();
        if (hsInfoVo != null) {
            // The eleven labels are positional: entry i must describe the i-th getter in each
            // value array below, since createPieChartDetails pairs them purely by index.
            String[] names = {"市职工", "市居民", "省企业", "省机关", "省内异地（职工）", "省内异地（居民）", "省外异地（职工）", "省外异地（居民）", "市离休", "省离休", "省内异地（离休）"};
            Integer[] countValues = {
                    hsInfoVo.getCityWorkerHsCount(), hsInfoVo.getCityInhabitantHsCount(),
                    hsInfoVo.getProvinceFirmHsCount(), hsInfoVo.getProvinceOrganHsCount(),
                    hsInfoVo.getInProvinceWorkerCount(), hsInfoVo.getInProvinceInhabitantCount(),
                    hsInfoVo.getOutProvinceWorkerCount(), hsInfoVo.getOutProvinceInhabitantCount(),
                    hsInfoVo.getCityRetireCount(), hsInfoVo.getProvinceRetireCount(), hsInfoVo.getInProvinceRetireCount()};
            // Unboxed by BigDecimal.valueOf below, so the aggregate must return a non-null total
            // count.
            Integer totalCount = hsInfoVo.getTotalCount();

            //计算符合结算次数的次数占比
            HsInfoForPieChart countPieChart = new HsInfoForPieChart();
            countPieChart.setName("符合结算次数");
            countPieChart.setTotalData(BigDecimal.valueOf(totalCount));
            // Count mode passes null for the money arrays because createPieChartDetails only
            // indexes the pair selected by the flag.
            countPieChart.setDetailList(createPieChartDetails(names, null, null, countValues, totalCount, false));
            list.add(countPieChart);

            // 基金支付总额的百分比
            BigDecimal[] fundPaySumamtValues = {
                    hsInfoVo.getCityWorkerFundPaySumamt(), hsInfoVo.getCityInhabitantFundPaySumamt(),
                    hsInfoVo.getProvinceFirmFundPaySumamt(), hsInfoVo.getProvinceOrganFundPaySumamt(),
                    hsInfoVo.getInProvinceWorkerFundPaySumamt(), hsInfoVo.getInProvinceInhabitantFundPaySumamt(),
                    hsInfoVo.getOutProvinceWorkerFundPaySumamt(), hsInfoVo.getOutProvinceInhabitantFundPaySumamt(),
                    hsInfoVo.getCityRetireFundPaySumamt(), hsInfoVo.getProvinceRetireFundPaySumamt(), hsInfoVo.getInProvinceRetireFundPaySumamt()};
            BigDecimal totalFundPaySumamt = hsInfoVo.getTotalFundPaySumamt();

            HsInfoForPieChart fundPaySumamtPieChart = new HsInfoForPieChart();
            fundPaySumamtPieChart.setName("基金支付总额");
            fundPaySumamtPieChart.setTotalData(totalFundPaySumamt);
            // Money mode divides each group's amount by the overall fund payment total; shares are
            // computed against that total, not against the sum of the eleven values.
            fundPaySumamtPieChart.setDetailList(createPieChartDetails(names, fundPaySumamtValues, totalFundPaySumamt, null, null, true));
            list.add(fundPaySumamtPieChart);

            // 个账支付金额的百分比
            BigDecimal[] acctPayValues = {
                    hsInfoVo.getCityWorkerAcctPay(), hsInfoVo.getCityInhabitantAcctPay(),
                    hsInfoVo.getProvinceFirmAcctPay(), hsInfoVo.getProvinceOrganAcctPay(),
                    hsInfoVo.getInProvinceWorkerAcctPay(), hsInfoVo.getInProvinceInhabitantAcctPay(),
                    hsInfoVo.getOutProvinceWorkerAcctPay(), hsInfoVo.getOutProvinceInhabitantAcctPay(),
                    hsInfoVo.getCityRetireAcctPay(), hsInfoVo.getProvinceRetireAcctPay(), hsInfoVo.getInProvinceRetireAcctPay()};
            BigDecimal totalAcctPay = hsInfoVo.getTotalAcctPay();

            HsInfoForPieChart acctPayPieChart = new HsInfoForPieChart();
            acctPayPieChart.setName("个账支付金额");
            acctPayPieChart.setTotalData(totalAcctPay);
            acctPayPieChart.setDetailList(createPieChartDetails(names, acctPayValues, totalAcctPay, null, null, true));
            list.add(acctPayPieChart);

            // 医疗费用总额的百分比
            BigDecimal[] medfeeSumamtValues = {
                    hsInfoVo.getCityWorkerMedfeeSumamt(), hsInfoVo.getCityInhabitantMedfeeSumamt(),
                    hsInfoVo.getProvinceFirmMedfeeSumamt(), hsInfoVo.getProvinceOrganMedfeeSumamt(),
                    hsInfoVo.getInProvinceWorkerMedfeeSumamt(), hsInfoVo.getInProvinceInhabitantMedfeeSumamt(),
                    hsInfoVo.getOutProvinceWorkerMedfeeSumamt(), hsInfoVo.getOutProvinceInhabitantMedfeeSumamt(),
                    hsInfoVo.getCityRetireMedfeeSumamt(), hsInfoVo.getProvinceRetireMedfeeSumamt(), hsInfoVo.getInProvinceRetireMedfeeSumamt()};
            BigDecimal totalMedfeeSumamt = hsInfoVo.getTotalMedfeeSumamt();

            HsInfoForPieChart medfeeSumamtPieChart = new HsInfoForPieChart();
            medfeeSumamtPieChart.setName("医疗费用总额");
            medfeeSumamtPieChart.setTotalData(totalMedfeeSumamt);
            medfeeSumamtPieChart.setDetailList(createPieChartDetails(names, medfeeSumamtValues, totalMedfeeSumamt, null, null, true));
            list.add(medfeeSumamtPieChart);

            // 结算方式占比
            String[] settleNames = {"电子医保", "医保卡"};
            Integer[] settleValues = {hsInfoVo.getElecHsCount(), hsInfoVo.getCardHsCount()};
            Integer totalHsCount = hsInfoVo.getHsCount();

            HsInfoForPieChart hsCountPieChart = new HsInfoForPieChart();
            hsCountPieChart.setName("结算方式");
            hsCountPieChart.setTotalData(BigDecimal.valueOf(totalHsCount));
            hsCountPieChart.setDetailList(createPieChartDetails(settleNames, null, null, settleValues, totalHsCount, false));
            list.add(hsCountPieChart);
        }
        return list;
    }

    /**
     * Walks names by index and picks the money or integer pair by isMoney; the selected value
     * array must be at least as long as names, while the unselected pair may be null.
     */
    private List<HsInfoForPieChartDetail> createPieChartDetails(String[] names, BigDecimal[] values, BigDecimal totalValue, Integer[] intValues, Integer intTotalValue, boolean isMoney) {
        List<HsInfoForPieChartDetail> details = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            HsInfoForPieChartDetail detail = isMoney
                    ? createMoneyPieChartDetail(names[i], values[i], totalValue)
                    : createTotalPieChartDetail(names[i], intValues[i], intTotalValue);
            details.add(detail);
        }
        return details;
    }

    /**
     * Keeps the raw amount as the slice value and adds a percentage string computed against the
     * chart total.
     */
    private HsInfoForPieChartDetail createMoneyPieChartDetail(String name, BigDecimal value, BigDecimal totalValue) {
        HsInfoForPieChartDetail detail = new HsInfoForPieChartDetail();
        detail.setValue(value);
        detail.setName(name);
        detail.setDataPercent(dataPercentForMoney(value, totalValue));
        return detail;
    }

    /**
     * Computes value*100/total rounded half-up to 2 places; if that rounds to zero for a positive
     * value it repeats at 4 places so tiny shares still show. E.g. 300/10000 gives "3.00%",
     * 0.30/10000 gives 0.00 then "0.0030%"; a null or zero total, or a null value, gives "0.00%".
     */
    private String dataPercentForMoney(BigDecimal value, BigDecimal totalValue) {
        if (totalValue != null && BigDecimal.ZERO.compareTo(totalValue) != 0 && value != null) {
            BigDecimal percentage = value.multiply(BigDecimal.valueOf(100)).divide(totalValue, 2, RoundingMode.HALF_UP);
            if (percentage.compareTo(BigDecimal.ZERO) == 0 && value.compareTo(BigDecimal.ZERO) > 0) {
                percentage = value.multiply(BigDecimal.valueOf(100)).divide(totalValue, 4, RoundingMode.HALF_UP);
            }
            return percentage + "%";
        }
        return "0.00%";
    }

    /**
     * The integer count is unboxed into the slice value, so a null count cannot reach this point.
     */
    private HsInfoForPieChartDetail createTotalPieChartDetail(String name, Integer value, Integer totalValue) {
        HsInfoForPieChartDetail detail = new HsInfoForPieChartDetail();
        detail.setValue(BigDecimal.valueOf(value));
        detail.setName(name);
        detail.setDataPercent(dataPercentForCount(value, totalValue));
        return detail;
    }

    /**
     * Same rounding rule as the money version but for counts: 1 of 300 gives 0.33 and "0.33%",
     * while 1 of 30000 rounds to 0.00 and is redone as "0.0033%"; a null or zero total or a null
     * value gives "0.00%".
     */
    private String dataPercentForCount(Integer value, Integer totalValue) {
        if (totalValue == null || totalValue == 0 || value == null) {
            return "0.00%";
        }
        BigDecimal percentage = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalValue), 2, RoundingMode.HALF_UP);
        if (percentage.compareTo(BigDecimal.ZERO) == 0 && value > 0) {
            percentage = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(100))
                    .divide(BigDecimal.valueOf(totalValue), 4, RoundingMode.HALF_UP);
        }
        return percentage + "%";
    }

    /**
     * Returns the same aggregate row used by the pie charts, adding the electronic settlement
     * rate; for example 45 electronic out of 60 gives "75.00%".
     */
    @Override
    public HsInfoVo getHsInfoForCard(HsInfoDto dto) {
        HsInfoVo hsInfoVo = outHsSettlementInfoMapper.getHsInfoForCard(dto);
        hsInfoVo.setElecHsRate(dataPercentForCount(hsInfoVo.getElecHsCount(), hsInfoVo.getHsCount()));
        return hsInfoVo;
    }

    /**
     * The TOTAL_INFO type queries overall totals directly; every other type first writes insurance
     * type, clearing type, region flag and sometimes payFlag into the DTO, then queries by type.
     * The caller's DTO therefore comes back with those filters changed.
     */
    @Override
    public TendencyTotalVo getTendencyInfo(TendencyDto dto) {
        List<TendencyVo> tendencyVoList = new ArrayList<>();
        if (dto.getType().equals(HsTendencyTypeEnum.TOTAL_INFO.getValue())) {
            tendencyVoList = outHsSettlementInfoMapper.getTotalTendencyList(dto);
        } else if (dto.getType().equals(HsTendencyTypeEnum.CITY_WORKER.getValue())) {
            // Only the first four groups also force payFlag to "1"; the remaining groups leave
            // payFlag as the caller sent it.
            dto.setInsuType(InsutypeEnum.EMPLOYEE_BASIC.getValue());
            dto.setClrType("11");
            dto.setInsuplcAdmdvs("1");
            dto.setPayFlag("1");
        } else if (dto.getType().equals(HsTendencyTypeEnum.CITY_INHABITANT.getValue())) {
            dto.setInsuType(InsutypeEnum.RESIDENT_BASIC.getValue());
            dto.setClrType("11");
            dto.setInsuplcAdmdvs("1");
            dto.setPayFlag("1");
        } else if (dto.getType().equals(HsTendencyTypeEnum.PROVINCE_FIRM.getValue())) {
            dto.setInsuType(InsutypeEnum.EMPLOYEE_BASIC.getValue());
            dto.setClrType("99901");
            dto.setInsuplcAdmdvs("2");
            dto.setPayFlag("1");
        } else if (dto.getType().equals(HsTendencyTypeEnum.PROVINCE_ORGAN.getValue())) {
            dto.setInsuType(InsutypeEnum.EMPLOYEE_BASIC.getValue());
            dto.setClrType("99902");
            dto.setInsuplcAdmdvs("2");
            dto.setPayFlag("1");
        } else if (dto.getType().equals(HsTendencyTypeEnum.IN_PROVINCE_WORKER.getValue())) {
            dto.setInsuType(InsutypeEnum.EMPLOYEE_BASIC.getValue());
            dto.setClrType("9994");
            dto.setInsuplcAdmdvs("3");
        } else if (dto.getType().equals(HsTendencyTypeEnum.IN_PROVINCE_INHABITANT.getValue())) {
            dto.setInsuType(InsutypeEnum.RESIDENT_BASIC.getValue());
            dto.setClrType("9994");
            dto.setInsuplcAdmdvs("3");
        } else if (dto.getType().equals(HsTendencyTypeEnum.OUT_PROVINCE_WORKER.getValue())) {
            dto.setInsuType(InsutypeEnum.EMPLOYEE_BASIC.getValue());
            dto.setClrType("9901");
            dto.setInsuplcAdmdvs("4");
        } else if (dto.getType().equals(HsTendencyTypeEnum.OUT_PROVINCE_INHABITANT.getValue())) {
            dto.setInsuType(InsutypeEnum.RESIDENT_BASIC.getValue());
            dto.setClrType("9901");
            dto.setInsuplcAdmdvs("4");
        } else if (dto.getType().equals(HsTendencyTypeEnum.CITY_RETIRE.getValue())) {
            dto.setInsuType(InsutypeEnum.RETIRED_CADRE.getValue());
            dto.setClrType("11");
            dto.setInsuplcAdmdvs("1");
        } else if (dto.getType().equals(HsTendencyTypeEnum.PROVINCE_RETIRE.getValue())) {
            dto.setInsuType(InsutypeEnum.RETIRED_CADRE.getValue());
            dto.setClrType("99903");
            dto.setInsuplcAdmdvs("2");
        } else if (dto.getType().equals(HsTendencyTypeEnum.IN_PROVINCE_RETIRE.getValue())) {
            dto.setInsuType(InsutypeEnum.RETIRED_CADRE.getValue());
            dto.setClrType("9994");
            dto.setInsuplcAdmdvs("3");
        }
        // Any non-total type reaches the typed query, including one matching no branch above, in
        // which case the filters are exactly those the caller supplied.
        if (!dto.getType().equals(HsTendencyTypeEnum.TOTAL_INFO.getValue())) {
            tendencyVoList = outHsSettlementInfoMapper.getTendencyListByType(dto);
        }
        TendencyTotalVo totalVo = new TendencyTotalVo();
        // With no rows the result keeps both axis data and series unset, so an empty period
        // returns an empty TendencyTotalVo rather than a zero-filled axis.
        if (!tendencyVoList.isEmpty()) {
            List<String> data = new ArrayList<>();
            String startDate = dto.getStartDate();
            String endDate = dto.getEndDate();

            // Both dates must be ISO yyyy-MM-dd text, since LocalDate.parse throws on any other
            // format; a period whose start equals its end produces a single label.
            LocalDate start = LocalDate.parse(startDate);
            LocalDate end = LocalDate.parse(endDate);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

            // The x-axis lists every calendar day from start to end inclusive, while series values
            // are appended in row order below, so they line up only when the query returns one row
            // per day in date order.
            for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
                data.add(date.format(formatter));
            }
            List<SettlementInfoSeries> series = new ArrayList<>();
            // Series names are positional: index 0 is the count shown as a bar in 次, and indexes 1
            // to 3 are amounts shown as lines in 元, matching the order the values are collected.
            String[] names = {"符合结算笔数", "基金支付总额", "个账支付金额", "医疗费用总额"};
            // Arrays.asList fixes the outer list at four entries; only the inner ArrayLists grow.
            List<List<BigDecimal>> dataLists = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (TendencyVo vo : tendencyVoList) {
                dataLists.get(0).add(vo.getHsCount());
                dataLists.get(1).add(vo.getFundPaySumamt());
                dataLists.get(2).add(vo.getAcctPay());
                dataLists.get(3).add(vo.getMedfeeSumamt());
            }

            for (int i = 0; i < names.length; i++) {
                SettlementInfoSeries settlementInfoSeries = new SettlementInfoSeries();
                settlementInfoSeries.setName(names[i]);
                settlementInfoSeries.setData(dataLists.get(i));
                if (i == 0) {
                    settlementInfoSeries.setType("bar");
                    settlementInfoSeries.setUnit("次");
                } else {
                    settlementInfoSeries.setType("line");
                    settlementInfoSeries.setUnit("元");
                }
                series.add(settlementInfoSeries);
            }

            totalVo.setData(data);
            totalVo.setSeries(series);
        }
        return totalVo;
    }

    /**
     * Produces one sheet of six blocks: department, cashier and overall totals for the requested
     * range, then the same three for the current month to date. The sheet is written with
     * EasyExcel into memory, reopened with POI to merge and style the title rows, and then
     * streamed to the response.
     */
    @Override
    public void exportHsSettlementInfoReport(HttpServletResponse response, HsSettlementReportDto dto) {
        Integer tenantId = dto.getTenantId();
        // Title text for the three requested-range blocks, in the form "start 至 end".
        String range = dto.getStartDate() + " 至 " + dto.getEndDate();
        List<HsSettlementByIcd> icdList = outHsSettlementInfoMapper.selectReportListByIcd(dto);
        List<ExportHsSettlementByCheckId> dayCheckList = outHsSettlementInfoMapper.selectReportListByCheckId(dto);
        // Rows without a cashier name are dropped, so the cashier block and its total cover named
        // cashiers only.
        List<ExportHsSettlementByCheckId> checkList = dayCheckList.stream().filter(item -> StrUtil.isNotEmpty(item.getCheckName())).collect(Collectors.toList());
        List<ExportHsSettlementTotal> dayTotalList = outHsSettlementInfoMapper.selectTotalReportList(dto);

        // The month-to-date window comes from the server clock, from the first of the current
        // month to today, regardless of the range the caller requested.
        LocalDate today = LocalDate.now();
        LocalDate firstDayOfMonth = today.withDayOfMonth(1);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String totalQueryStartDate = firstDayOfMonth.format(formatter);
        String totalQueryEndDate = today.format(formatter);
        // The month-to-date DTO carries only tenant and dates, so any other filter set on the
        // request DTO does not apply to the month-to-date blocks.
        HsSettlementReportDto totalDto = new HsSettlementReportDto();
        totalDto.setTenantId(tenantId);
        totalDto.setStartDate(totalQueryStartDate);
        totalDto.setEndDate(totalQueryEndDate);

        List<ExportHsSettlementTotal> totalList = outHsSettlementInfoMapper.selectTotalReportList(totalDto);

        LambdaQueryWrapper<OutHsIcdContrastEntity> hsIcdQueryWrapper = Wrappers.lambdaQuery();
        hsIcdQueryWrapper.eq(tenantId != null, OutHsIcdContrastEntity::getTenantId, tenantId);
        List<OutHsIcdContrastEntity> hsIcdContrastList = outHsIcdContrastMapper.selectList(hsIcdQueryWrapper);
        // toMap requires unique ICD codes and non-null types for the tenant; a duplicate code
        // throws IllegalStateException and a null type throws NullPointerException before any
        // sheet is written.
        Map<String, String> hsIcdContrastMap = hsIcdContrastList.stream().collect(Collectors.toMap(OutHsIcdContrastEntity::getIcdCode, OutHsIcdContrastEntity::getType));
        List<HsSettlementByIcd> totalIcdList = outHsSettlementInfoMapper.selectReportListByIcd(totalDto);
        List<ExportHsSettlementByDept> totalDeptList = new ArrayList<>();
        // Each month-to-date ICD row becomes a department row named after its ICD type label, and
        // every unmapped or unlabelled code falls into the "二类慢病" bucket.
        if (!totalIcdList.isEmpty()) {
            List<ExportHsSettlementByDept> oldTotalDeptList = new ArrayList<>();
            for (HsSettlementByIcd entity : totalIcdList) {
                ExportHsSettlementByDept oldDept = new ExportHsSettlementByDept();
                // Copies the same-named count properties from the ICD row onto the department row
                // before its name is replaced by the category label.
                BeanUtils.copyProperties(entity, oldDept);
                String type = hsIcdContrastMap.getOrDefault(entity.getIcdCode(), null);
                if (StrUtil.isNotEmpty(type)) {
                    String typeName = Optional.ofNullable(OutHsIcdContrastEnum.getEnumLabel(type))
                            .map(OutHsIcdContrastEnum::getLabel)
                            .orElse(null);
                    if (StrUtil.isNotEmpty(typeName)) {
                        oldDept.setDeptName(typeName);
                    } else {
                        oldDept.setDeptName("二类慢病");
                    }
                } else {
                    oldDept.setDeptName("二类慢病");
                }
                oldTotalDeptList.add(oldDept);
            }
            //聚合相同部门
            Map<String, ExportHsSettlementByDept> groupedMap = new HashMap<>();
            for (ExportHsSettlementByDept item : oldTotalDeptList) {
                if (item == null || StrUtil.isEmpty(item.getDeptName())) {
                    continue;
                }
                String deptName = item.getDeptName();
                // Each category starts from a zero-count accumulator, and the counts on each
                // copied row are unboxed, so they must be non-null.
                groupedMap.putIfAbsent(deptName, new ExportHsSettlementByDept(deptName, 0, 0, "0"));
                ExportHsSettlementByDept current = groupedMap.get(deptName);
                current.setElecHsCount(current.getElecHsCount() + item.getElecHsCount());
                current.setHsCount(current.getHsCount() + item.getHsCount());
            }
            //计算每个部门电子结算率
            for (ExportHsSettlementByDept dept : groupedMap.values()) {
                int hsCount = dept.getHsCount();
                int elecHsCount = dept.getElecHsCount();
                // Rate is electronic divided by total times 100 with two decimals; for example 3
                // electronic of 8 gives "37.50%", while zero electronic gives "0%" without
                // decimals.
                String elecHsRate = elecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) elecHsCount / hsCount) * 100);
                dept.setElecHsRate(elecHsRate);
                totalDeptList.add(dept);
            }
            //计算合计
            int totalElecHsCount = totalDeptList.stream().mapToInt(ExportHsSettlementByDept::getElecHsCount).sum();
            int totalHsCount = totalDeptList.stream().mapToInt(ExportHsSettlementByDept::getHsCount).sum();
            String totalElecHsRate = totalElecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) totalElecHsCount / totalHsCount) * 100);
            ExportHsSettlementByDept totalDept = new ExportHsSettlementByDept();
            totalDept.setDeptName("合计");
            totalDept.setElecHsCount(totalElecHsCount);
            totalDept.setHsCount(totalHsCount);
            totalDept.setElecHsRate(totalElecHsRate);
            totalDeptList.add(totalDept);
        }

        // Month-to-date cashier rows, filtered the same way as the requested-range cashier rows.
        List<ExportHsSettlementByCheckId> monthCheckList = outHsSettlementInfoMapper.selectReportListByCheckId(totalDto);
        List<ExportHsSettlementByCheckId> totalCheckList = monthCheckList.stream().filter(item -> StrUtil.isNotEmpty(item.getCheckName())).collect(Collectors.toList());

        String totalRange = totalQueryStartDate + " 至 " + totalQueryEndDate;

        // Repeats the month-to-date grouping for the requested range; the two copies must stay in
        // step so both department blocks use the same bucketing and rate format.
        List<ExportHsSettlementByDept> newDeptList = new ArrayList<>();
        if (!icdList.isEmpty()) {
            List<ExportHsSettlementByDept> oldDeptList = new ArrayList<>();
            for (HsSettlementByIcd entity : icdList) {
                ExportHsSettlementByDept oldDept = new ExportHsSettlementByDept();
                BeanUtils.copyProperties(entity, oldDept);
                String type = hsIcdContrastMap.getOrDefault(entity.getIcdCode(), null);
                if (StrUtil.isNotEmpty(type)) {
                    // 使用空安全的方式获取类型名称
                    String typeName = Optional.ofNullable(OutHsIcdContrastEnum.getEnumLabel(type))
                            .map(OutHsIcdContrastEnum::getLabel)
                            .orElse(null);
                    if (StrUtil.isNotEmpty(typeName)) {
                        oldDept.setDeptName(typeName);
                    } else {
                        oldDept.setDeptName("二类慢病");
                    }
                } else {
                    oldDept.setDeptName("二类慢病");
                }
                oldDeptList.add(oldDept);
            }
            //聚合相同部门
            Map<String, ExportHsSettlementByDept> groupedMap = new HashMap<>();
            for (ExportHsSettlementByDept item : oldDeptList) {
                if (item == null || StrUtil.isEmpty(item.getDeptName())) {
                    continue;
                }
                String deptName = item.getDeptName();
                groupedMap.putIfAbsent(deptName, new ExportHsSettlementByDept(deptName, 0, 0, "0"));
                ExportHsSettlementByDept current = groupedMap.get(deptName);
                current.setElecHsCount(current.getElecHsCount() + item.getElecHsCount());
                current.setHsCount(current.getHsCount() + item.getHsCount());
            }
            //计算每个部门电子结算率
            for (ExportHsSettlementByDept dept : groupedMap.values()) {
                int hsCount = dept.getHsCount();
                int elecHsCount = dept.getElecHsCount();
                String elecHsRate = elecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) elecHsCount / hsCount) * 100);
                dept.setElecHsRate(elecHsRate);
                newDeptList.add(dept);
            }
            //计算合计
            int totalElecHsCount = newDeptList.stream().mapToInt(ExportHsSettlementByDept::getElecHsCount).sum();
            int totalHsCount = newDeptList.stream().mapToInt(ExportHsSettlementByDept::getHsCount).sum();
            String totalElecHsRate = totalElecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) totalElecHsCount / totalHsCount) * 100);
            ExportHsSettlementByDept totalDept = new ExportHsSettlementByDept();
            totalDept.setDeptName("合计");
            totalDept.setElecHsCount(totalElecHsCount);
            totalDept.setHsCount(totalHsCount);
            totalDept.setElecHsRate(totalElecHsRate);
            newDeptList.add(totalDept);
        }

        //计算合计
        if (!checkList.isEmpty()) {
            int totalElecHsCount = checkList.stream().mapToInt(ExportHsSettlementByCheckId::getElecHsCount).sum();
            int totalHsCount = checkList.stream().mapToInt(ExportHsSettlementByCheckId::getHsCount).sum();
            String totalElecHsRate = totalElecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) totalElecHsCount / totalHsCount) * 100);
            ExportHsSettlementByCheckId totalCheck = new ExportHsSettlementByCheckId();
            totalCheck.setCheckName("合计");
            totalCheck.setElecHsCount(totalElecHsCount);
            totalCheck.setHsCount(totalHsCount);
            totalCheck.setElecHsRate(totalElecHsRate);
            checkList.add(totalCheck);
        }
        if (!totalCheckList.isEmpty()) {
            int totalElecHsCount = totalCheckList.stream().mapToInt(ExportHsSettlementByCheckId::getElecHsCount).sum();
            int totalHsCount = totalCheckList.stream().mapToInt(ExportHsSettlementByCheckId::getHsCount).sum();
            String totalElecHsRate = totalElecHsCount == 0 ? "0%" : String.format("%.2f%%", ((double) totalElecHsCount / totalHsCount) * 100);
            ExportHsSettlementByCheckId totalCheck = new ExportHsSettlementByCheckId();
            totalCheck.setCheckName("合计");
            totalCheck.setElecHsCount(totalElecHsCount);
            totalCheck.setHsCount(totalHsCount);
            totalCheck.setElecHsRate(totalElecHsRate);
            totalCheckList.add(totalCheck);
        }

        try {
            // URL-encodes the file name and turns "+" into "%20" so it fits the RFC 5987 filename*
            // form used in the Content-disposition header.
            String fileName = URLEncoder.encode("统计报表", "UTF-8").replaceAll("\\+", "%20");
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");

            // The workbook is built in memory first because the POI pass below needs the finished
            // file to merge and style rows before anything is sent.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // No head class is given, so each List<Object> is written as one plain row, and
            // successive writes to the same WriteSheet append below earlier ones.
            ExcelWriter excelWriter = EasyExcel.write(outputStream).build();
            WriteSheet sheet = EasyExcel.writerSheet("统计报表").build();

            // 封装部门数据
            List<List<Object>> deptData = new ArrayList<>();
            // The first block starts at row 0 with the range title and then the column headers;
            // every later block is preceded by two blank spacer rows.
            deptData.add(Arrays.asList(range, "", "", ""));
            deptData.add(Arrays.asList("部门", "电子医保结算次数", "总结算次数", "电子医保结算率"));
            for (ExportHsSettlementByDept entity : newDeptList) {
                String deptName = entity.getDeptName();
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                deptData.add(Arrays.asList(deptName, elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(deptData, sheet);
            // Row counts for each block include their spacer, title and header rows, and are
            // summed later to find where each title row landed.
            int deptRowCount = deptData.size();

            // 封装收费员姓名统计数据
            List<List<Object>> checkData = new ArrayList<>();
            // Two blank rows, then the title, then headers; this layout is what makes each later
            // title row equal to the rows before it plus 2.
            checkData.add(Arrays.asList("", "", "", ""));
            checkData.add(Arrays.asList("", "", "", ""));
            checkData.add(Arrays.asList(range, "", "", ""));
            checkData.add(Arrays.asList("收费员姓名", "电子医保结算次数", "结算总次数", "电子医保结算率"));
            for (ExportHsSettlementByCheckId entity : checkList) {
                String checkName = entity.getCheckName();
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                checkData.add(Arrays.asList(checkName, elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(checkData, sheet);
            int checkRowCount = checkData.size();

            // 封装合计数据
            List<List<Object>> dayTotalData = new ArrayList<>();
            // Total blocks have three columns because they carry no name column, which is why
            // their title merges span A to C instead of A to D.
            dayTotalData.add(Arrays.asList("", "", ""));
            dayTotalData.add(Arrays.asList("", "", ""));
            dayTotalData.add(Arrays.asList(range, "", ""));
            dayTotalData.add(Arrays.asList("电子医保结算次数", "结算总次数", "电子医保结算率"));
            for (ExportHsSettlementTotal entity : dayTotalList) {
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                dayTotalData.add(Arrays.asList(elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(dayTotalData, sheet);
            int dayTotalRowCount = dayTotalData.size();

            // 封装部门数据
            List<List<Object>> monthDeptData = new ArrayList<>();
            monthDeptData.add(Arrays.asList("", "", "", ""));
            monthDeptData.add(Arrays.asList("", "", "", ""));
            monthDeptData.add(Arrays.asList(totalRange, "", "", ""));
            monthDeptData.add(Arrays.asList("部门", "电子医保结算次数", "结算总次数", "电子医保结算率"));
            for (ExportHsSettlementByDept entity : totalDeptList) {
                String deptName = entity.getDeptName();
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                monthDeptData.add(Arrays.asList(deptName, elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(monthDeptData, sheet);
            int monthDeptRowCount = monthDeptData.size();

            // 封装收费员姓名统计数据
            List<List<Object>> monthCheckData = new ArrayList<>();
            monthCheckData.add(Arrays.asList("", "", "", ""));
            monthCheckData.add(Arrays.asList("", "", "", ""));
            monthCheckData.add(Arrays.asList(totalRange, "", "", ""));
            monthCheckData.add(Arrays.asList("收费员姓名", "电子医保结算次数", "结算总次数", "电子医保结算率"));
            for (ExportHsSettlementByCheckId entity : totalCheckList) {
                String checkName = entity.getCheckName();
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                monthCheckData.add(Arrays.asList(checkName, elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(monthCheckData, sheet);
            int monthCheckRowCount = monthCheckData.size();

            // 封装合计数据
            List<List<Object>> totalData = new ArrayList<>();
            totalData.add(Arrays.asList("", "", ""));
            totalData.add(Arrays.asList("", "", ""));
            totalData.add(Arrays.asList(totalRange, "", ""));
            totalData.add(Arrays.asList("电子医保结算次数", "结算总次数", "电子医保结算率"));
            for (ExportHsSettlementTotal entity : totalList) {
                Integer elecHsCount = entity.getElecHsCount();
                Integer hsCount = entity.getHsCount();
                String elecHsRate = entity.getElecHsRate();
                totalData.add(Arrays.asList(elecHsCount, hsCount, elecHsRate));
            }
            excelWriter.write(totalData, sheet);
            int totalRowCount = totalData.size();

            // finish completes the xlsx into the byte buffer; the bytes are only complete after
            // this call.
            excelWriter.finish();

            byte[] excelBytes = outputStream.toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(excelBytes);
            Workbook workbook = WorkbookFactory.create(inputStream);
            Sheet poiSheet = workbook.getSheetAt(0);
            //设置标题样式
            Font headerFont = workbook.createFont();
            headerFont.setBold(true);
            headerFont.setColor(IndexedColors.RED.getIndex());
            headerFont.setFontHeightInPoints((short) 14);

            CellStyle headerCellStyle = workbook.createCellStyle();
            headerCellStyle.setFont(headerFont);
            headerCellStyle.setAlignment(HorizontalAlignment.CENTER);
            headerCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // Merges the first title across the four data columns and applies the bold red
            // 14-point centered title style.
            poiSheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 3));
            Row headerRow = poiSheet.getRow(0);
            Cell headerCell = headerRow.getCell(0);
            // EasyExcel writes empty strings for the padding cells, so column 0 normally exists;
            // the create call covers a row without it.
            if (headerCell == null) {
                headerCell = headerRow.createCell(0);
            }
            headerCell.setCellStyle(headerCellStyle);

            // Title row of the cashier block: e.g. with deptRowCount 5 (title, header, two
            // departments, total) rows 0 to 4 are used, rows 5 and 6 are blank, and the title sits
            // at 5+2=7.
            int checkHeadRow = deptRowCount + 2;
            poiSheet.addMergedRegion(new CellRangeAddress(checkHeadRow, checkHeadRow, 0, 3));
            Row checkHeaderRow = poiSheet.getRow(checkHeadRow);
            Cell checkHeaderCell = checkHeaderRow.getCell(0);
            if (checkHeaderCell == null) {
                checkHeaderCell = checkHeaderRow.createCell(0);
            }
            checkHeaderCell.setCellStyle(headerCellStyle);

            // Blocks are in the order department, cashier, day total, month department, month
            // cashier, month total, so each title index sums the earlier block sizes plus the two
            // spacer rows.
            int dayTotalHeadRow = deptRowCount + checkRowCount + 2;
            poiSheet.addMergedRegion(new CellRangeAddress(dayTotalHeadRow, dayTotalHeadRow, 0, 2));
            Row dayTotalHeaderRow = poiSheet.getRow(dayTotalHeadRow);
            Cell dayTotalHeaderCell = dayTotalHeaderRow.getCell(0);
            if (dayTotalHeaderCell == null) {
                dayTotalHeaderCell = dayTotalHeaderRow.createCell(0);
            }
            dayTotalHeaderCell.setCellStyle(headerCellStyle);

            int monthDeptHeadRow = deptRowCount + checkRowCount + dayTotalRowCount + 2;
            poiSheet.addMergedRegion(new CellRangeAddress(monthDeptHeadRow, monthDeptHeadRow, 0, 3));
            Row monthDeptHeaderRow = poiSheet.getRow(monthDeptHeadRow);
            Cell monthDeptHeaderCell = monthDeptHeaderRow.getCell(0);
            if (monthDeptHeaderCell == null) {
                monthDeptHeaderCell = monthDeptHeaderRow.createCell(0);
            }
            monthDeptHeaderCell.setCellStyle(headerCellStyle);

            // The month cashier block comes after the month department block, so its offset adds
            // monthDeptRowCount on top of the first three blocks.
            int monthCheckHeadRow = deptRowCount + checkRowCount + monthDeptRowCount + dayTotalRowCount + 2;
            poiSheet.addMergedRegion(new CellRangeAddress(monthCheckHeadRow, monthCheckHeadRow, 0, 3));
            Row monthCheckHeaderRow = poiSheet.getRow(monthCheckHeadRow);
            Cell monthCheckHeaderCell = monthCheckHeaderRow.getCell(0);
            if (monthCheckHeaderCell == null) {
                monthCheckHeaderCell = monthCheckHeaderRow.getCell(0);
            }
            monthCheckHeaderCell.setCellStyle(headerCellStyle);
            // The final total block spans three columns like the day total block.
            int totalHeadRow = deptRowCount + checkRowCount + monthDeptRowCount + monthCheckRowCount + dayTotalRowCount + 2;
            poiSheet.addMergedRegion(new CellRangeAddress(totalHeadRow, totalHeadRow, 0, 2));
            Row totalHeaderRow = poiSheet.getRow(totalHeadRow);
            Cell totalHeaderCell = totalHeaderRow.getCell(0);
            if (totalHeaderCell == null) {
                totalHeaderCell = totalHeaderRow.createCell(0);
            }
            totalHeaderCell.setCellStyle(headerCellStyle);

            // Body style centres every other populated cell; title rows are excluded so they keep
            // their red bold style.
            CellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setAlignment(HorizontalAlignment.CENTER);
            cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // Upper bound for the styling loop: the sum of all block sizes plus 10 rows of slack,
            // with rows that do not exist skipped.
            int totalRow = deptRowCount + checkRowCount + totalRowCount + monthDeptRowCount + monthCheckRowCount + dayTotalRowCount + 10;

            for (int i = 0; i < totalRow; i++) {
                Row row = poiSheet.getRow(i);
                if (row != null) {
                    for (int j = 0; j < row.getLastCellNum(); j++) {
                        Cell cell = row.getCell(j);
                        if (cell != null) {
                            if (i != 0 && i != checkHeadRow && i != totalHeadRow && i != monthDeptHeadRow && i != monthCheckHeadRow && i != dayTotalHeadRow) {
                                cell.setCellStyle(cellStyle);
                            }
                        }
                    }
                }
            }

            // Default row height applies to rows without an explicit height; the five width
            // settings cover the four or three data columns used by the blocks.
            poiSheet.setDefaultRowHeightInPoints(25);
            for (int i = 0; i < 5; i++) {
                poiSheet.setColumnWidth(i, 10 * 768); // 30 characters wide
            }

            // The response stream is closed by try-with-resources after the workbook bytes are
            // written.
            try (ServletOutputStream responseOutputStream = response.getOutputStream()) {
                workbook.write(responseOutputStream);
            }
            workbook.close();
        } catch (Exception e) {
            logger.info(e.getMessage());
            e.printStackTrace();
            throw new BusinessException("导出失败：" + e.getMessage());
        }
    }

    /**
     * Rebuilds detail rows from the JSON stored on headers selected by the DTO's settlement time
     * window; for every settlement id that yields elements its existing detail rows are deleted
     * and the new ones inserted in one transaction.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void insertDetailList(QueryDetailDto dto) {
        Integer tenantId = dto.getTenantId();
        List<HsSettlementInfoEntity> hsInfoList = outHsSettlementInfoMapper.selectListBySetlTime(dto);
        if (!hsInfoList.isEmpty()) {
            List<OutHsSettlementInfoDetaiEntity> detailList = new ArrayList<>();
            for (HsSettlementInfoEntity entity : hsInfoList) {
                String setlId = entity.getSetl_id();
                String setlDetail = entity.getSetldetail();
                // Skips headers whose stored text is null, empty, the literal "null" or an empty
                // JSON array "[]".
                if (!"null".equals(setlDetail) && !"[]".equals(setlDetail) && StrUtil.isNotEmpty(setlDetail)) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        // The stored text is expected to be a JSON array; iterating a JsonNode
                        // visits array elements, or the field values if an object is stored
                        // instead.
                        JsonNode jsonArray = objectMapper.readTree(setlDetail);
                        for (JsonNode jsonNode : jsonArray) {
                            OutHsSettlementInfoDetaiEntity detail = new OutHsSettlementInfoDetaiEntity();
                            // Missing text keys become null and missing amount keys become
                            // BigDecimal.ZERO, so an element missing every key still produces a
                            // detail row with zero amounts.
                            String fundPayType = jsonNode.has("fund_pay_type") ? jsonNode.get("fund_pay_type").asText() : null;
                            String fundPayTypeName = jsonNode.has("fund_pay_type_name") ? jsonNode.get("fund_pay_type_name").asText() : null;
                            BigDecimal fundPayAmt = jsonNode.has("fund_payamt") ? jsonNode.get("fund_payamt").decimalValue() : BigDecimal.ZERO;
                            BigDecimal inscpScpAmt = jsonNode.has("inscp_scp_amt") ? jsonNode.get("inscp_scp_amt").decimalValue() : BigDecimal.ZERO;
                            String setlProcInfo = jsonNode.has("setl_proc_info") ? jsonNode.get("setl_proc_info").asText() : null;
                            detail.setTenantId(tenantId);
                            detail.setSetlId(setlId);
                            detail.setFundPayType(fundPayType);
                            // Only a non-blank fund pay type triggers the dictionary lookup; the
                            // label is the first returned record's label, or "" when nothing comes
                            // back.
                            if (!StrUtil.isBlank(detail.getFundPayType())) {
                                SysDictValueDTO sysDictValueDTO = new SysDictValueDTO();
                                sysDictValueDTO.setType("fund_pay_type");
                                sysDictValueDTO.setValue(detail.getFundPayType());
                                ResponseData<Page<SysDictValueVo>> pageResponseData = sysServiceFeign.sysDictValueById(sysDictValueDTO, tenantId + "");
                                List<SysDictValueVo> data = pageResponseData.getData().getRecords();
                                detail.setFundPayTypeName(data != null && !data.isEmpty() ? data.get(0).getLabel() : "");
                            }
                            detail.setFundPayamt(fundPayAmt);
                            detail.setInscpScpAmt(inscpScpAmt);
                            detail.setSetlProcInfo(setlProcInfo);
                            detailList.add(detail);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.createException(logger, true, "500", e.getMessage());
                    }

                }
            }
            // Deletion is limited to setl ids present in the rebuilt list, so headers whose JSON
            // produced no elements keep their current detail rows.
            if (!detailList.isEmpty()) {
                // distinct runs before the null filter, so the IN list holds each non-null
                // settlement id once.
                List<String> setlIds = detailList.stream()
                        .map(OutHsSettlementInfoDetaiEntity::getSetlId)
                        .distinct()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                LambdaQueryWrapper<OutHsSettlementInfoDetaiEntity> detailDeleteWrapper = Wrappers.lambdaQuery();
                detailDeleteWrapper.eq(tenantId != null, OutHsSettlementInfoDetaiEntity::getTenantId, tenantId)
                        .in(OutHsSettlementInfoDetaiEntity::getSetlId, setlIds);
                outHsSettlementInfoDetailMapper.delete(detailDeleteWrapper);
                outHsSettlementInfoDetailMapper.insertList(detailList);
            }
        }
    }

    /**
     * Defaults the settlement method before querying, then pages with PageHelper, which applies
     * its LIMIT to the next MyBatis query run on this thread, so startPage must stay directly
     * before queryHsSettlment.
     */
    @Override
    public ResponseData<PageResult<HsSettlementReportListVo>> hsSettlementList(HsSettlementReportListDto hsSettlementReportListDto) {
        if (Objects.isNull(hsSettlementReportListDto.getSettlementMethod())){
            hsSettlementReportListDto.setSettlementMethod(SettlementMethodEnum.STATUS_MEDICARE_STTLE.getValue());
        }
        PageHelper.startPage(hsSettlementReportListDto.getCurrent(), hsSettlementReportListDto.getSize());
        List<HsSettlementReportListVo> hsSettlementReportListVos=outOrderPaymentMapper.queryHsSettlment(hsSettlementReportListDto);
        // Names and card numbers are masked in place on the returned rows; unmasked values never
        // leave this method.
        for (HsSettlementReportListVo record : hsSettlementReportListVos) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(record.getPatientCardNo());
            record.setPatientName(patientName);
            record.setPatientCardNo(cardNo);
        }
        // PageInfo reads the total from the page list PageHelper returned; the masking above does
        // not change it.
        PageInfo<HsSettlementReportListVo> pageInfo = new PageInfo<>(hsSettlementReportListVos);
        PageResult<HsSettlementReportListVo> pageResult = new PageResult<>(hsSettlementReportListDto.getCurrent(), hsSettlementReportListDto.getSize());
        // The long total goes through String.valueOf and Integer.parseInt, so a total beyond the
        // int range would throw NumberFormatException.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(hsSettlementReportListVos);
        pageResult.setCurrent(hsSettlementReportListDto.getCurrent());
        pageResult.setSize(hsSettlementReportListDto.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * Asks the remote insurance service for settlement info; if its output has no "setlinfo" key
     * the locally stored header is returned, with its stored detail JSON parsed into a plain list.
     */
    @Override
    public ResponseData<?> hsSettlementDetail(HsSettlementDetailDto hsSettlementDetailDto) {
        GetSettlementInfoRequest getSettlementInfoRequest=new GetSettlementInfoRequest();
        getSettlementInfoRequest.setPsn_no(hsSettlementDetailDto.getPsnNo());
        getSettlementInfoRequest.setMdtrt_id(hsSettlementDetailDto.getMdtrtId());
        getSettlementInfoRequest.setSetl_id(hsSettlementDetailDto.getSetlId());
        getSettlementInfoRequest.setSign_no(hsSettlementDetailDto.getSignNo());
        getSettlementInfoRequest.setOpter(hsSettlementDetailDto.getOpter());
        getSettlementInfoRequest.setOpter_name(hsSettlementDetailDto.getOpterName());
        getSettlementInfoRequest.setOpter_type(hsSettlementDetailDto.getOpterType());
        getSettlementInfoRequest.setInsuplc_admdvs(hsSettlementDetailDto.getInsuplcAdmdvs());
        getSettlementInfoRequest.setTenantId(hsSettlementDetailDto.getTenantId());
        log.info("调用医保查询结算信息入参{}", JSONObject.toJSONString(getSettlementInfoRequest));
        ResponseData<HsBaseResponse<JSONObject>> hsBaseResponseResponseData = hsServiceFeign.settlementInfo(getSettlementInfoRequest);
        log.info("调用医保查询结算信息返回{}", JSONObject.toJSONString(hsBaseResponseResponseData));
        // A null response, a failed call or missing data all end in a success response with no
        // payload, so callers must handle an empty result.
        if (!Objects.isNull(hsBaseResponseResponseData) && hsBaseResponseResponseData.isSuccess() && !Objects.isNull(hsBaseResponseResponseData.getData())){
            JSONObject  output = hsBaseResponseResponseData.getData().getOutput();
            if (Objects.isNull(output.get("setlinfo"))){
                HsSettlementInfoEntity hsSettlementInfoEntity=outHsSettlementInfoMapper.queryHsSettlmentInfo(hsSettlementDetailDto.getSetlId());
                HsSettlementDetailVo hsSettlementDetailVo=new HsSettlementDetailVo();
                hsSettlementDetailVo.setSetlinfo(hsSettlementInfoEntity);
                // The stored detail text is parsed into a generic List; its elements are fastjson
                // objects, not typed detail beans.
                List<?> list = JSONObject.parseObject(hsSettlementInfoEntity.getSetldetail(), List.class);
                hsSettlementDetailVo.setSetldetail(list);
                return ResponseData.success(hsSettlementDetailVo);
            }
            return ResponseData.success(hsBaseResponseResponseData.getData().getOutput());
        }
        return ResponseData.success();
    }

    /**
     * Computes the month's first and last day, writes them into the DTO as the query window, and
     * then for each local total row sends one reconciliation request and merges the reply. The
     * first failed call stops the loop and returns only an error, discarding results gathered so
     * far.
     */
    @Override
    public ResponseData<List<ReconciliationTotalResponse>> reconciliationTotalNew(ReconciliationTotalDto reconciliationTotalDto) {
        String lastDay = DateUtils.getLastDay(reconciliationTotalDto.getYear(), reconciliationTotalDto.getMonth());
        String firstDay = DateUtils.getFirstDay(reconciliationTotalDto.getYear(), reconciliationTotalDto.getMonth());
        reconciliationTotalDto.setStartDate(firstDay);
        reconciliationTotalDto.setEndDate(lastDay);
        List<TotalHsSettlmentRes> totalHsSettlmentResList = outHsSettlementInfoMapper.queryHsSettlmentTotalList(reconciliationTotalDto);
        // An empty month returns an error response instead of an empty list.
        if (totalHsSettlmentResList.size() < 1) {
            return ResponseData.error("当月没有结算单！");
        }
        List<ReconciliationTotalResponse> resultList = new ArrayList<>();
        for (TotalHsSettlmentRes totalHsSettlmentRes : totalHsSettlmentResList) {
            ReconciliationTotalRequest reconciliationTotalRequest=new ReconciliationTotalRequest();
            reconciliationTotalRequest.setClr_type(reconciliationTotalDto.getClrType());
            reconciliationTotalRequest.setOpter(reconciliationTotalDto.getOpter());
            reconciliationTotalRequest.setOpter_name(reconciliationTotalDto.getOpterName());
            reconciliationTotalRequest.setOpter_type(reconciliationTotalDto.getOpterType());
            reconciliationTotalRequest.setAcct_pay(totalHsSettlmentRes.getAcctPay());
            reconciliationTotalRequest.setFund_pay_sumamt(totalHsSettlmentRes.getFundPaySumamt());
            reconciliationTotalRequest.setMedfee_sumamt(totalHsSettlmentRes.getMedfeeSumamt());
            reconciliationTotalRequest.setTenantId(reconciliationTotalDto.getTenantId());
            reconciliationTotalRequest.setInsutype(totalHsSettlmentRes.getInsutype());
            reconciliationTotalRequest.setFixmedins_setl_cnt(totalHsSettlmentRes.getFixmedinsSetlCnt());
            // Statement period covers whole days, from 00:00:00 on the first day to 23:59:59 on
            // the last.
            reconciliationTotalRequest.setStmt_begndate(firstDay + " 00:00:00");
            reconciliationTotalRequest.setStmt_enddate(lastDay + " 23:59:59");
            // The settlement agency value is forwarded only by this version of the total
            // reconciliation.
            reconciliationTotalRequest.setSetl_optins(reconciliationTotalDto.getSetlOptins());
            log.info("---对总账接口入参{}", JSONObject.toJSONString(reconciliationTotalRequest));
            ResponseData<ReconciliationTotalResponse> reconciliationTotalResponseResponseData = hsServiceFeign.reconciliationTotal(reconciliationTotalRequest);
            log.info("+++对总账接口出参{}", JSONObject.toJSONString(reconciliationTotalResponseResponseData));
            if (Objects.isNull(reconciliationTotalResponseResponseData) || !reconciliationTotalResponseResponseData.isSuccess()) {
                // Failure messages pass through handleMsg so insurance type codes inside them read
                // as their descriptions.
                return ResponseData.error(handleMsg(reconciliationTotalResponseResponseData.getMsg()));
            }
            ReconciliationTotalResponse data = reconciliationTotalResponseResponseData.getData();
            // Dates are set before copyProperties, so any same-named property on the local total
            // row overwrites the value from the remote reply.
            data.setStartDate(firstDay + " 00:00:00");
            data.setEndDate(lastDay + " 23:59:59");
            BeanUtils.copyProperties(totalHsSettlmentRes, data);
            data.setClrType(reconciliationTotalDto.getClrType());
            resultList.add(data);
        }
        return ResponseData.success(resultList);
    }

    /**
     * Same per-row reconciliation loop, but totals come from the order payment mapper, the DTO's
     * date fields are left untouched, and no settlement agency is sent.
     */
    @Override
    public ResponseData<List<ReconciliationTotalResponse>> reconciliationTotal(ReconciliationTotalDto reconciliationTotalDto) {
        String lastDay = DateUtils.getLastDay(reconciliationTotalDto.getYear(), reconciliationTotalDto.getMonth());
        String firstDay = DateUtils.getFirstDay(reconciliationTotalDto.getYear(), reconciliationTotalDto.getMonth());
        List<TotalHsSettlmentRes> totalHsSettlmentResList = outOrderPaymentMapper.queryHsSettlmentTotalList(reconciliationTotalDto);
        if (totalHsSettlmentResList.size() < 1) {
            return ResponseData.error("当月没有结算单！");
        }
        List<ReconciliationTotalResponse> resultList = new ArrayList<>();
        for (TotalHsSettlmentRes totalHsSettlmentRes : totalHsSettlmentResList) {
            ReconciliationTotalRequest reconciliationTotalRequest=new ReconciliationTotalRequest();
            reconciliationTotalRequest.setClr_type(reconciliationTotalDto.getClrType());
            reconciliationTotalRequest.setOpter(reconciliationTotalDto.getOpter());
            reconciliationTotalRequest.setOpter_name(reconciliationTotalDto.getOpterName());
            reconciliationTotalRequest.setOpter_type(reconciliationTotalDto.getOpterType());
            reconciliationTotalRequest.setAcct_pay(totalHsSettlmentRes.getAcctPay());
            reconciliationTotalRequest.setFund_pay_sumamt(totalHsSettlmentRes.getFundPaySumamt());
            reconciliationTotalRequest.setMedfee_sumamt(totalHsSettlmentRes.getMedfeeSumamt());
            reconciliationTotalRequest.setTenantId(reconciliationTotalDto.getTenantId());
            reconciliationTotalRequest.setInsutype(totalHsSettlmentRes.getInsutype());
            reconciliationTotalRequest.setFixmedins_setl_cnt(totalHsSettlmentRes.getFixmedinsSetlCnt());
            reconciliationTotalRequest.setStmt_begndate(firstDay + " 00:00:00");
            reconciliationTotalRequest.setStmt_enddate(lastDay + " 23:59:59");
            log.info("---对总账接口入参{}", JSONObject.toJSONString(reconciliationTotalRequest));
            ResponseData<ReconciliationTotalResponse> reconciliationTotalResponseResponseData = hsServiceFeign.reconciliationTotal(reconciliationTotalRequest);
            log.info("+++对总账接口出参{}", JSONObject.toJSONString(reconciliationTotalResponseResponseData));
            if (Objects.isNull(reconciliationTotalResponseResponseData) || !reconciliationTotalResponseResponseData.isSuccess()) {
                return ResponseData.error(handleMsg(reconciliationTotalResponseResponseData.getMsg()));
            }
            ReconciliationTotalResponse data = reconciliationTotalResponseResponseData.getData();
            data.setStartDate(firstDay + " 00:00:00");
            data.setEndDate(lastDay + " 23:59:59");
            BeanUtils.copyProperties(totalHsSettlmentRes, data);
            data.setClrType(reconciliationTotalDto.getClrType());
            resultList.add(data);
        }
        return ResponseData.success(resultList);
    }

    /**
     * Replaces every occurrence of each insurance type code in the message with its description,
     * in enum declaration order, so a code contained in a later code's text is replaced first.
     */
    private String handleMsg(String msg) {
        InsutypeEnum[] values = InsutypeEnum.values();
        for (int i = 0; i < values.length; i++) {
            if (msg.contains(values[i].getValue())) {
                msg = msg.replace(values[i].getValue(), values[i].getDesc());
            }
        }
        return msg;
    }

    /**
     * Sets the query window to the whole month with times, from 00:00:00 on the first day to
     * 23:59:59 on the last, then returns the mapper's export rows; the caller's DTO keeps these
     * dates.
     */
    @Override
    public List<ExcelHsSettlementInfo> exportHsSettlementInfoList(ReconciliationTotalDto reconciliationTotalDto) {
        String firstDay = DateUtils.getFirstDay(reconciliationTotalDto.getYear().intValue(), reconciliationTotalDto.getMonth().intValue())+" 00:00:00";
        String lastDay = DateUtils.getLastDay(reconciliationTotalDto.getYear().intValue(), reconciliationTotalDto.getMonth().intValue())+" 23:59:59";
        reconciliationTotalDto.setStartDate(firstDay);
        reconciliationTotalDto.setEndDate(lastDay);
        return outHsSettlementInfoMapper.queryExprotList(reconciliationTotalDto);
    }

    /**
     * Only a missing start or end is filled from year and month, so explicit bounds the caller
     * sets take priority over the month defaults.
     */
    @Override
    public List<ExcelHsSettlementInfoNew> urbanEmployeesHsSettlementInfo(ReconciliationTotalDto reconciliationTotalDto) {
        if(reconciliationTotalDto.getStartDate()==null){
            String firstDay = DateUtils.getFirstDay(reconciliationTotalDto.getYear().intValue(), reconciliationTotalDto.getMonth().intValue())+" 00:00:00";
            reconciliationTotalDto.setStartDate(firstDay);
        }
        if(reconciliationTotalDto.getEndDate()==null){
            String lastDay = DateUtils.getLastDay(reconciliationTotalDto.getYear().intValue(), reconciliationTotalDto.getMonth().intValue())+" 23:59:59";
            reconciliationTotalDto.setEndDate(lastDay);
        }
        return outHsSettlementInfoMapper.urbanEmployeesHsSettlementInfo(reconciliationTotalDto);
    }

    @Override
    public List<ExcelHsSettlementInfoSummary> hsSettlmentInfoSummary(ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return outHsSettlementInfoMapper.hsSettlmentInfoSummaryNew(entity);
    }

    /**
     * Returns sixteen lists in a fixed order that consumers read by index: six totals, four
     * details, two offsite pairs, then two lists split by hifmi. The same DTO is mutated before
     * each query, and fields not reset carry over, so each query runs with whatever insutype,
     * medType and hifmiPay were last set.
     */
    @Override
    public List<List<?>> hsSettlmentInfoSummaryByMedType(ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        List<List<?>> data = new ArrayList<>();
        Integer tenantId = entity.getTenantId();
        // toMap needs unique region values in the admdvs dictionary; a duplicate throws
        // IllegalStateException before any query runs.
        List<DictValueVo> dictValueList=outHsSettlementInfoMapper.selectDictListByType("admdvs",tenantId);
        Map<String, String> dictMap=dictValueList.stream().collect(Collectors.toMap(DictValueVo::getValue,DictValueVo::getLabel));
        //城镇职工
        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        entity.setMedType(MedTypeEnum.NOR.getValue());
        entity.setIsOffsite("0");
        List<?> list1 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list1=getInsuplcAdmdvsLabelForTotal(list1, dictMap);
        data.add(list1);

        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        entity.setMedType(MedTypeEnum.CHRONIC_IDIOPATHY.getValue());
        entity.setIsOffsite("0");
        List<?> list2 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list2=getInsuplcAdmdvsLabelForTotal(list2, dictMap);
        data.add(list2);
        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        entity.setMedType(null);
        entity.setIsOffsite("0");
        // The third list drops the medical type filter and sets hifmiPay to 10; this value stays
        // on the DTO until a later step sets it back to null.
        entity.setHifmiPay(new BigDecimal(10));
        List<?> list3 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list3=getInsuplcAdmdvsLabelForTotal(list3, dictMap);
        data.add(list3);
        //城镇居民
        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(MedTypeEnum.NOR.getValue());
        entity.setHifmiPay(null);
        entity.setIsOffsite("0");
        List<?> list4 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list4=getInsuplcAdmdvsLabelForTotal(list4, dictMap);
        data.add(list4);

        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(MedTypeEnum.CHRONIC_IDIOPATHY.getValue());
        entity.setIsOffsite("0");
        List<?> list5 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list5=getInsuplcAdmdvsLabelForTotal(list5, dictMap);
        data.add(list5);
        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(null);
        entity.setHifmiPay(new BigDecimal(10));
        entity.setIsOffsite("0");
        List<?> list6 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedType(entity);
        list6=getInsuplcAdmdvsLabelForTotal(list6, dictMap);
        data.add(list6);


        //城镇职工
        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        entity.setMedType(MedTypeEnum.NOR.getValue());
        entity.setHifmiPay(null);
        entity.setIsOffsite("0");
        List<?> list7 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedTypeDetail(entity);
        list7=getInsuplcAdmdvsLabelForDetail(list7, dictMap);
        data.add(list7);

        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        entity.setMedType(MedTypeEnum.CHRONIC_IDIOPATHY.getValue());
        entity.setIsOffsite("0");
        List<?> list8 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedTypeDetail(entity);
        list8=getInsuplcAdmdvsLabelForDetail(list8, dictMap);
        data.add(list8);
        //城镇居民
        entity.setHifmiPay(null);
        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(MedTypeEnum.NOR.getValue());
        entity.setIsOffsite("0");
        List<?> list9 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedTypeDetail(entity);
        list9=getInsuplcAdmdvsLabelForDetail(list9, dictMap);
        data.add(list9);
        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(MedTypeEnum.CHRONIC_IDIOPATHY.getValue());
        entity.setIsOffsite("0");
        List<?> list10 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByMedTypeDetail(entity);
        list10=getInsuplcAdmdvsLabelForDetail(list10, dictMap);
        data.add(list10);
        //统筹区异地建档-汇总
        entity.setHifmiPay(null);
        // The offsite queries set only hifmiPay and the offsite flag, so they run with the
        // resident insurance type and medical type left by the previous step.
        entity.setIsOffsite("1");
        List<ExcelHsSettlementInfoSummaryByOffsite> list11 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByOffsite(entity);
        data.add(list11);
        //统筹区异地建档-明细
        entity.setIsOffsite("1");
        List<?> list12 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByOffsiteDetail(entity);
        // Region codes are replaced by dictionary labels in place; a code missing from the
        // dictionary becomes null.
        for (Object object:list12){
            ExcelHsSettlementInfoSummaryByOffsiteDetail detail = (ExcelHsSettlementInfoSummaryByOffsiteDetail) object;
            String insuplcAdmdvs=detail.getInsuplcAdmdvs();
            String dictLabel=dictMap.get(insuplcAdmdvs);
            detail.setInsuplcAdmdvs(dictLabel);
        }
        data.add(list12);
        //市外异地建档-汇总
        entity.setHifmiPay(null);
        entity.setIsOffsite("1");
        List<ExcelHsSettlementInfoSummaryByOffsiteSW> list13 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByOffsiteSW(entity);
        data.add(list13);
        //市外异地建档-明细
        entity.setIsOffsite("1");
        List<?> list14 = outHsSettlementInfoMapper.hsSettlmentInfoSummaryByOffsiteDetailSW(entity);
        for (Object object:list14){
            ExcelHsSettlementInfoSummaryByOffsiteDetailSW detail = (ExcelHsSettlementInfoSummaryByOffsiteDetailSW) object;
            String insuplcAdmdvs=detail.getInsuplcAdmdvs();
            String dictLabel=dictMap.get(insuplcAdmdvs);
            detail.setInsuplcAdmdvs(dictLabel);
        }
        data.add(list14);
        //城镇职工
        entity.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        // The two final lists reuse hifmiPay 10 with no medical type, first for employee and then
        // for resident insurance.
        entity.setMedType(null);
        entity.setHifmiPay(new BigDecimal(10));
        entity.setIsOffsite("0");
        List<?> listNew1 = outHsSettlementInfoMapper.excelHsSettlementInfoByHifmi(entity);
        listNew1=getInsuplcAdmdvsLabelForCity(listNew1,dictMap);
        data.add(listNew1);
        //城镇居民
        entity.setInsutype(InsutypeEnum.RESIDENT_BASIC.getValue());
        entity.setMedType(null);
        entity.setHifmiPay(new BigDecimal(10));
        entity.setIsOffsite("0");
        List<?> listNew2 = outHsSettlementInfoMapper.excelHsSettlementInfoByHifmi(entity);
        listNew2=getInsuplcAdmdvsLabelForCity(listNew2,dictMap);
        data.add(listNew2);
        return data;
    }

    /**
     * Each helper casts every element to the row type its query is known to return and swaps the
     * region code for its label, null when the code is unknown; a different element type raises
     * ClassCastException.
     */
    private List<?> getInsuplcAdmdvsLabelForCity(List<?> list, Map<String, String> dictMap) {
        for (Object object:list){
            ExcelHsSettlementInfoByHifmi hifmi = (ExcelHsSettlementInfoByHifmi) object;
            String insuplcAdmdvs=hifmi.getInsuplcAdmdvs();
            String dictLabel=dictMap.get(insuplcAdmdvs);
            hifmi.setInsuplcAdmdvs(dictLabel);
        }
        return list;
    }

    private List<?> getInsuplcAdmdvsLabelForTotal(List<?> list, Map<String, String> dictMap) {
        for (Object object:list){
            ExcelHsSettlementInfoSummary summary = (ExcelHsSettlementInfoSummary) object;
            String insuplcAdmdvs=summary.getInsuplcAdmdvs();
            String dictLabel=dictMap.get(insuplcAdmdvs);
            summary.setInsuplcAdmdvs(dictLabel);
        }
        return list;
    }

    public List<?> getInsuplcAdmdvsLabelForDetail(List<?> list, Map<String, String> dictMap) {
        for (Object object:list){
            ExcelHsSettlementInfoNew infoNew = (ExcelHsSettlementInfoNew) object;
            String insuplcAdmdvs=infoNew.getInsuplcAdmdvs();
            String dictLabel=dictMap.get(insuplcAdmdvs);
            infoNew.setInsuplcAdmdvs(dictLabel);
        }
        return list;
    }

    /**
     * Returns six lists, summary then detail for each of three clearing types in a fixed order;
     * the DTO keeps the last clearing type set.
     */
    @Override
    public List<List<?>> hsSettlmentInfoSummaryByClrType(ReconciliationTotalDto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        List<List<?>> data=new ArrayList<>();
        //省机关
        entity.setClrType("99902");
        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrType(entity));

        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrTypeDetail(entity));
        //省企业
        entity.setClrType("99901");
        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrType(entity));
        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrTypeDetail(entity));
        //省离休
        entity.setClrType("99903");
        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrType(entity));
        data.add(outHsSettlementInfoMapper.hsSettlmentInfoSummaryByClrTypeDetail(entity));
        return data;
    }

    /**
     * Uses the first element's class for reflection; getMethod throws NoSuchMethodException
     * instead of returning null when the getter is absent. Digit-only regions are replaced with
     * HsAreaCityEnum labels, and digit strings beyond the int range throw NumberFormatException.
     */
    public List<?> parseMedType(List<?> list) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if(list.size()!=0){
            Class<?> aClass = list.get(0).getClass();
            if (aClass.getMethod("getInsuplcAdmdvs")!=null){
                for (Object o : list){
                    String invoke =(String) aClass.getMethod("getInsuplcAdmdvs").invoke(o);

                    if (invoke.matches("\\d+")){
                        String labelByValue = HsAreaCityEnum.getLabelByValue(Integer.valueOf(invoke));
                        aClass.getMethod("setInsuplcAdmdvs", String.class).invoke(o,labelByValue);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Forces employee insurance and clearing type "11" onto the DTO, reuses the month export
     * query, and copies each row's same-named properties into the narrower city-worker row type.
     */
    @Override
    public List<CityWorkerHsSettlementInfo> cityWorkerHsSettlementInfo(ReconciliationTotalDto reconciliationTotalDto) {
        //职工医保、市本级清算
        reconciliationTotalDto.setInsutype(InsutypeEnum.EMPLOYEE_BASIC.getValue());
        reconciliationTotalDto.setClrType("11");
        return exportHsSettlementInfoList(reconciliationTotalDto).stream().map(info -> {
            CityWorkerHsSettlementInfo row = new CityWorkerHsSettlementInfo();
            BeanUtils.copyProperties(info, row);
            return row;
        }).collect(Collectors.toList());
    }

    /**
     * Returns the locally stored header, trying to attach the remote cost detail list as its fee
     * detail; any exception in that step, including a missing header, is printed and swallowed, so
     * the response is always success, possibly with a null body.
     */
    @Override
    public ResponseData<HsSettlementInfoEntity> hsSettlementDetailLocal(HsSettlementDetailDto hsSettlementDetailDto) {
        HsSettlementInfoEntity hsSettlementInfoEntity=outHsSettlementInfoMapper.queryHsSettlmentInfo(hsSettlementDetailDto.getSetlId());
        try {
            //补充查询费用明细
            GetSettlementInfoRequest getSettlementInfoRequest=new GetSettlementInfoRequest();
            getSettlementInfoRequest.setPsn_no(hsSettlementInfoEntity.getPsn_no());
            getSettlementInfoRequest.setMdtrt_id(hsSettlementInfoEntity.getMdtrt_id());
            getSettlementInfoRequest.setSetl_id(hsSettlementDetailDto.getSetlId());
            getSettlementInfoRequest.setSign_no(hsSettlementDetailDto.getSignNo());
            getSettlementInfoRequest.setOpter(hsSettlementDetailDto.getOpter());
            getSettlementInfoRequest.setOpter_name(hsSettlementDetailDto.getOpterName());
            getSettlementInfoRequest.setOpter_type(hsSettlementDetailDto.getOpterType());
            getSettlementInfoRequest.setInsuplc_admdvs(hsSettlementInfoEntity.getInsuplc_admdvs());
            getSettlementInfoRequest.setTenantId(hsSettlementDetailDto.getTenantId());
            log.info("调用医保查询结算信息入参{}", JSONObject.toJSONString(getSettlementInfoRequest));
            ResponseData<HsBaseResponse<List>> hsBaseResponseResponseData = hsServiceFeign.costDetail(getSettlementInfoRequest);
            log.info("调用医保查询结算信息返回{}", JSONObject.toJSONString(hsBaseResponseResponseData));
            // Fee detail is attached only when the call succeeds; otherwise the header is returned
            // without it.
            if (!Objects.isNull(hsBaseResponseResponseData) && hsBaseResponseResponseData.isSuccess()){
                List output = hsBaseResponseResponseData.getData().getOutput();
                hsSettlementInfoEntity.setFeeDetail(output);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ResponseData.success(hsSettlementInfoEntity);
    }

}
