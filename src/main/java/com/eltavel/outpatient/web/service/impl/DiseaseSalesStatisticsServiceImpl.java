/*
 * Builds drug sales and medical insurance settlement statistics for a date range carried on the
 * request entity. Every public method first calls checkDate, which fills in and validates
 * startTime and endTime on that same entity. The changed entity is then passed to the mapper
 * queries, so the check has to come first. querySalesStatisticsByDrugType folds the mapper's
 * per-day rows into disease type buckets. querySalesStatistics2 puts a settlement summary together
 * with four ranked lists, and proportion gives each list item its percentage of a total taken
 * either from the summary or from the daily sales query.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.eltavel.outpatient.api.enums.HsAreaCityEnum;
import com.eltavel.outpatient.api.enums.OutHsIcdContrastEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.DiseaseSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.HsSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.treatment.hsSalesStatisticsDetailEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.DiseaseSalesStatisticsMapper;
import com.eltavel.outpatient.web.service.DiseaseSalesStatisticsService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 病种销售统计：药品销售（已支付处方药品，按就诊日期）按日、按病种类型统计；医保结算的医疗费用统计
 */
@Service
public class DiseaseSalesStatisticsServiceImpl implements DiseaseSalesStatisticsService {

    @Resource
    private DiseaseSalesStatisticsMapper diseaseSalesStatisticsMapper;

    /**
     * 每日每病种类型的药品销售额；患者慢病编码未对照或对照类型未知的归为“二类慢病”
     */
    @Override
    public ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatisticsByDrugType(DiseaseSalesStatisticsEntity entity) {
        checkDate(entity);
        List<DiseaseSalesStatisticsEntity> rows = diseaseSalesStatisticsMapper.selectSalesByDayAndDiseaseType(entity);
        // 同一天归到同一病种类型名称的合并
        Map<String, DiseaseSalesStatisticsEntity> merged = new LinkedHashMap<>();
        for (DiseaseSalesStatisticsEntity row : rows) {
            // An unmapped code returns null, and that falls back to SECOND_CLASS_CHRONIC. Several
            // raw codes can therefore land in the same bucket, which is why the rows are merged
            // below.
            OutHsIcdContrastEnum type = Optional.ofNullable(OutHsIcdContrastEnum.getEnumLabel(row.getDiseaseType()))
                    .orElse(OutHsIcdContrastEnum.SECOND_CLASS_CHRONIC);
            // The key joins the date string and the type value with no separator, so one day with
            // one normalized type gives one key.
            String key = row.getStatisticsDate() + type.getValue();
            DiseaseSalesStatisticsEntity current = merged.get(key);
            if (current == null) {
                // The first row for a key becomes the accumulator. Its raw disease code is
                // replaced by the normalized value and name, so the output shows the bucket and
                // not the code the row came with.
                row.setDiseaseType(type.getValue());
                row.setDiseaseTypeName(type.getLabel());
                merged.put(key, row);
            } else {
                // Later rows for the same key add their counts into the accumulator and are then
                // dropped. For example, two unmapped rows on one day with 3 and 2 patients come
                // out as one second class row with 5.
                current.setPatientCount(current.getPatientCount() + row.getPatientCount());
                current.setQuantity(current.getQuantity().add(row.getQuantity()));
                current.setSalesAmount(current.getSalesAmount().add(row.getSalesAmount()));
            }
        }
        // LinkedHashMap keeps the buckets in the order each one first appeared in the mapper rows.
        return ResponseData.success(new ArrayList<>(merged.values()));
    }

    /**
     * 每日药品销售总额
     */
    @Override
    public ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatisticsByTotal(DiseaseSalesStatisticsEntity entity) {
        checkDate(entity);
        return ResponseData.success(diseaseSalesStatisticsMapper.selectSalesByDay(entity));
    }

    /**
     * 医疗费用统计：医保结算汇总、省内各参保地费用及占比、基金支付前50患者、基金支付前10病种、药品销售额前10
     */
    @Override
    public ResponseData<HsSalesStatisticsEntity> querySalesStatistics2(DiseaseSalesStatisticsEntity entity) {
        checkDate(entity);
        HsSalesStatisticsEntity result = diseaseSalesStatisticsMapper.selectHsSummary(entity);
        if (result.getVisitCount() != null && result.getVisitCount() > 0) {
            // The average is total over visits, to 2 decimals rounded half up: 100.00 over 3
            // visits gives 33.33. A null or zero visit count sets the average to 0 and avoids
            // dividing by zero.
            result.setAvgAmount(result.getTotalAmount().divide(new BigDecimal(result.getVisitCount()), 2, RoundingMode.HALF_UP));
        } else {
            result.setAvgAmount(BigDecimal.ZERO);
        }
        List<hsSalesStatisticsDetailEntity> snList = diseaseSalesStatisticsMapper.selectHsProvinceList(entity);
        for (hsSalesStatisticsDetailEntity item : snList) {
            String label = null;
            // Names made only of digits are read as area codes and swapped for the HsAreaCityEnum
            // label. Non-numeric names, and codes with no label, are kept as they are.
            if (StrUtil.isNumeric(item.getName())) {
                label = HsAreaCityEnum.getLabelByValue(Integer.valueOf(item.getName()));
            }
            item.setName(label == null ? item.getName() : label);
        }
        result.setSnList(proportion(snList, result.getTotalAmount()));
        // Province shares are measured against totalAmount, while the patient and disease rankings
        // are measured against fundPayAmount.
        result.setHzpmList(proportion(diseaseSalesStatisticsMapper.selectHsPatientTop(entity), result.getFundPayAmount()));
        result.setBzpmList(proportion(diseaseSalesStatisticsMapper.selectHsDiseaseTop(entity), result.getFundPayAmount()));
        List<hsSalesStatisticsDetailEntity> yppmList = diseaseSalesStatisticsMapper.selectDrugSalesTop(entity);
        // The drug total is found by summing the daily sales for the same range. Top drugs are
        // therefore shown as shares of all drug sales, not of the listed items alone.
        BigDecimal drugTotal = diseaseSalesStatisticsMapper.selectSalesByDay(entity).stream()
                .map(DiseaseSalesStatisticsEntity::getSalesAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        result.setYppmList(proportion(yppmList, drugTotal));
        return ResponseData.success(result);
    }

    /**
     * 起止日期为空时取当天；格式 yyyy-MM-dd，开始不能晚于结束
     */
    private void checkDate(DiseaseSalesStatisticsEntity entity) {
        String today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);
        // A missing start takes the end date, or today if the end is missing too. A missing end
        // then takes the start, so one given date becomes a single-day range and no dates at all
        // means today only.
        if (StrUtil.isEmpty(entity.getStartTime())) {
            entity.setStartTime(StrUtil.isEmpty(entity.getEndTime()) ? today : entity.getEndTime());
        }
        if (StrUtil.isEmpty(entity.getEndTime())) {
            entity.setEndTime(entity.getStartTime());
        }
        try {
            // LocalDate.parse accepts only ISO yyyy-MM-dd, and any parse failure becomes the
            // format error. The BusinessException thrown for a reversed range is not a
            // DateTimeParseException, so it passes through the catch unchanged.
            if (LocalDate.parse(entity.getStartTime()).isAfter(LocalDate.parse(entity.getEndTime()))) {
                throw new BusinessException("开始时间不能晚于结束时间");
            }
        } catch (DateTimeParseException e) {
            throw new BusinessException("时间格式应为yyyy-MM-dd");
        }
    }

    /** 各项金额占合计的百分比 */
    private static List<hsSalesStatisticsDetailEntity> proportion(List<hsSalesStatisticsDetailEntity> list, BigDecimal total) {
        // Each item is changed in place and the same list is returned.
        for (hsSalesStatisticsDetailEntity item : list) {
            if (total == null || total.signum() == 0 || item.getAmount() == null) {
                item.setProportion("0.00%");
            } else {
                // The share is amount times 100 divided by total, to 2 decimals rounded half up,
                // followed by "%". For example, 25 out of 80 gives "31.25%". A null or zero total,
                // or a null amount, gives "0.00%".
                item.setProportion(item.getAmount().multiply(new BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP) + "%");
            }
        }
        return list;
    }
}
