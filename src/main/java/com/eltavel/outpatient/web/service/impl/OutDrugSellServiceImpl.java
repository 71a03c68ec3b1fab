/*
 * Builds, edits, lists and exports outpatient drug sale rows for a tenant, backed by two mappers.
 * generateDrugSell produces the rows: it deletes the tenant's rows for a date range, reloads them
 * from the mapper for the staff of one named department, applies template quantities, stamps the
 * creator and batch-inserts them; timingGenerateDrugSell runs it on a daily schedule.
 * selectPageList, update and exportDrugSellList read or change those stored rows, and
 * selectGroupList supplies label/value option lists for filters. Both the export and the generator
 * turn an empty date range into today before querying.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.drugSell.GenerateDrugSellDto;
import com.eltavel.outpatient.api.dto.drugSell.QueryDrugSellDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.drugSell.OutDrugSellEntity;
import com.eltavel.outpatient.api.model.drugSell.TableTemplateEntity;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.vo.drugSell.ExportDrugSellVo;
import com.eltavel.outpatient.api.vo.drugSell.GroupVo;
import com.eltavel.outpatient.api.vo.drugSell.OutDrugSellVo;
import com.eltavel.outpatient.api.vo.drugSell.SysDeptVo;
import com.eltavel.outpatient.data.repository.OutDrugSellMapper;
import com.eltavel.outpatient.data.repository.TableTemplateMapper;
import com.eltavel.outpatient.web.service.OutDrugSellService;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * OutDrugSellServiceImpl 药品销售服务类
 */
@Service
public class OutDrugSellServiceImpl implements OutDrugSellService {
    /**
     * Passed to ExceptionUtils.createException so that validation failures in update and
     * generateDrugSell are logged under this class.
     */
    private Logger logger = LoggerFactory.getLogger(OutDrugSellServiceImpl.class);
    @Resource
    private OutDrugSellMapper outDrugSellMapper;
    @Resource
    private TableTemplateMapper tableTemplateMapper;

    /**
     * Writes one workbook straight to the HTTP response. Peritoneal-pharmacy rows get one sheet
     * per manufacturer, all other rows share one trailing sheet, and each sheet name carries its
     * count of distinct patients. The range becomes today only when both dates are empty; a single
     * given bound goes to the mapper unchanged.
     */
    @Override
    public void exportDrugSellList(HttpServletResponse response, QueryDrugSellDto dto) {
        if (StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            // 获取当前日期
            LocalDate today = LocalDate.now();
            // 定义日期格式
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // 格式化日期为 yyyy-MM-dd 格式的字符串
            String todayStr = today.format(dateTimeFormatter);
            dto.setStartDate(todayStr);
            dto.setEndDate(todayStr);
        }

        List<ExportDrugSellVo> exportList = outDrugSellMapper.selectExportList(dto);
        // 创建一个 Map 用于存储分组结果
        Map<String, List<ExportDrugSellVo>> exportMap = new LinkedHashMap<>();
        // 腹透药房的药品根据 manufacturer 字段进行分组
        Map<String, List<ExportDrugSellVo>> peritonealDrugs = exportList.stream()
                .filter(vo -> "腹透药房".equals(vo.getWarehouseName()))
                .collect(Collectors.groupingBy(vo -> Objects.toString(vo.getManufacturer(), "未知厂家"), LinkedHashMap::new, Collectors.toList()));

        // Copying the manufacturer groups first puts them ahead of the 口服药 sheet in iteration
        // order. Because groupingBy collects into a LinkedHashMap, the groups keep the order in
        // which their first row appears, and a null manufacturer falls under 未知厂家.
        exportMap.putAll(peritonealDrugs);

        // 处理 oralDrugs
        List<ExportDrugSellVo> oralDrugs = exportList.stream()
                .filter(vo -> !"腹透药房".equals(vo.getWarehouseName()))
                .collect(Collectors.toList());

        // The oral sheet is added only when it has rows, so an export with only peritoneal rows
        // gets no empty 口服药 sheet.
        if (!oralDrugs.isEmpty()) {
            exportMap.put("口服药", oralDrugs);
        }

        try (OutputStream out = response.getOutputStream()) {
            // Headers are set before EasyExcel writes anything, because they can no longer change
            // once the body starts going out.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分ss秒");
            // The timestamp in the file name uses a fixed UTC+8 offset, while the default date
            // range above uses the server's default zone.
            String format = LocalDateTime.now(ZoneOffset.ofHours(8)).format(dateTimeFormatter);
            // URLEncoder uses form encoding, which turns spaces into '+'. Replacing them with %20
            // gives the percent-encoding that the RFC 5987 filename* parameter expects.
            String fileName = URLEncoder.encode("药品销售列表" + format, "UTF-8").replaceAll("\\+", "%20");
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
            try (ExcelWriter excelWriter = EasyExcelFactory.write(out).build()) {
                int exportCount = 0;
                // Sheet numbers follow map order, starting at 0. For example, rows for patients 5,
                // 5 and 7 under manufacturer X produce the sheet 'X（2 人）'. Rows with a null
                // patient id are still written but are not counted.
                for (Map.Entry<String, List<ExportDrugSellVo>> entry : exportMap.entrySet()) {
                    String sheetName = entry.getKey();
                    List<ExportDrugSellVo> list = entry.getValue();
                    // 使用 Java 8 Stream API 统计 patientId 去重后的数量
                    List<Integer> patientIds = list.stream()
                            .filter(Objects::nonNull)
                            .map(ExportDrugSellVo::getPatientId)
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(Collectors.toList());
                    // 将 sheetName 拼接 patientIds 的数量
                    sheetName = sheetName + "（" + patientIds.size() + " 人）";
                    // 创建 WriteSheet，指定数据类型为 ExportDrugSellVo
                    WriteSheet writeSheet = EasyExcelFactory.writerSheet(exportCount, sheetName)
                            .head(ExportDrugSellVo.class)
                            .build();
                    // 写入当前sheet的数据
                    excelWriter.write(list, writeSheet);
                    exportCount++; // 递增 sheet 计数器
                }
                out.flush();  // 刷新输出流以确保数据完全写入
            }
        } catch (Exception e) {
            // Any failure, including I/O on the response, is printed and rethrown as a
            // BusinessException carrying the original message, so the caller sees a single
            // exception type.
            e.printStackTrace();
            throw new BusinessException("导出失败：" + e.getMessage());
        }
    }


    /**
     * Collects three option lists for the tenant, each entry a label/value map from
     * getObjectValue. Manufacturers use the name as both label and value, and null or empty names
     * are skipped. Doctors and customers use the name as label and the id as value, and only null
     * rows are skipped. An empty list leaves its key out of the returned map, so callers must
     * handle a missing key rather than an empty list.
     */
    @Override
    public Map<String, List<Map<Object, Object>>> selectGroupList(Integer tenantId) {
        List<GroupVo> manufacturerGroups = outDrugSellMapper.getManufacturerGroupList(tenantId);
        List<Map<Object, Object>> manufacturerList = new ArrayList<>();
        for (GroupVo manufacturerGroup : manufacturerGroups) {
            if (manufacturerGroup != null && manufacturerGroup.getManufacturer() != null) {
                if (StrUtil.isNotEmpty(manufacturerGroup.getManufacturer())) {
                    manufacturerList.add(getObjectValue(manufacturerGroup.getManufacturer(),
                            manufacturerGroup.getManufacturer()));
                }
            }
        }
        List<GroupVo> doctorGroups = outDrugSellMapper.selectDoctorGroupList(tenantId);
        List<Map<Object, Object>> doctorList = new ArrayList<>();
        for (GroupVo doctorGroup : doctorGroups) {
            if (doctorGroup != null) {
                doctorList.add(getObjectValue(doctorGroup.getDoctorName(), doctorGroup.getDoctorId()));
            }
        }
        List<GroupVo> customerGroups = outDrugSellMapper.selectCustomerGroupList(tenantId);
        List<Map<Object, Object>> customerList = new ArrayList<>();
        for (GroupVo customerGroup : customerGroups) {
            if (customerGroup != null) {
                customerList.add(getObjectValue(customerGroup.getCustomerName(), customerGroup.getCustomerId()));
            }
        }
        Map<String, List<Map<Object, Object>>> map = new HashMap<>();
        if (!manufacturerList.isEmpty()) {
            map.put("manufacturer", manufacturerList);
        }
        if (!doctorList.isEmpty()) {
            map.put("doctor", doctorList);
        }
        if (!customerList.isEmpty()) {
            map.put("customer", customerList);
        }
        return map;
    }


    /**
     * Builds the label/value pair shape shared by all three option lists, with a new map for each
     * entry.
     */
    private Map<Object, Object> getObjectValue(String label, Object value) {
        Map<Object, Object> map = new HashMap<>();
        map.put("label", label);
        map.put("value", value);
        return map;
    }

    /**
     * 修改数量以及总金额
     * @param entity
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void update(OutDrugSellEntity entity) {
        if (entity.getId() == null) {
            ExceptionUtils.createException(logger, true, "500", "编辑药品销售信息时，主键ID不可为空！");
        }
        if (entity.getQuantity() <= 0) {
            ExceptionUtils.createException(logger, true, "500", "编辑药品销售信息时，销售数量不可小于或等于0！");
        }
        // 重新计算总金额（单价 × 数量）
        BigDecimal totalAmount = entity.getPrice().multiply(new BigDecimal(entity.getQuantity()));
        // The total is recomputed from the submitted price and quantity rather than taken from the
        // caller. For example, price 12.50 and quantity 3 give 37.50, and BigDecimal keeps the
        // price's two-place scale.
        entity.setTotalAmount(totalAmount);
        // createTime is overwritten with the current time on each edit.
        entity.setCreateTime(new Date());
        // updateById writes by primary key, which is why the id is checked first.
        outDrugSellMapper.updateById(entity);
    }

    /**
     * 每天凌晨2点定时生成前天的药品销售数据
     */
    @Override
    @Scheduled(cron = "0 0 2 * * ?")
    @Transactional(rollbackFor = BusinessException.class)
    public void timingGenerateDrugSell() {
        // 获取当前日期
        LocalDate today = LocalDate.now();
        // 获取前天的日期
        LocalDate yesterday = today.minusDays(2);
        // 定义日期格式
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // 格式化日期为 yyyy-MM-dd 格式的字符串
        String yesterdayStr = yesterday.format(dateTimeFormatter);
        // The cron expression fires at 02:00:00 every day. The run targets the date two days
        // before today as a single-day range, so a run on the 10th regenerates the 8th. Tenant and
        // creator id are fixed at 1, and the creator name labels the rows this job produces.
        GenerateDrugSellDto dto = new GenerateDrugSellDto();
        dto.setTenantId(1);
        dto.setCreateId(1);
        dto.setCreateName("凌晨2点定时生成药品销售列表信息");
        dto.setStartDate(yesterdayStr);
        dto.setEndDate(yesterdayStr);
        // generateDrugSell first deletes the tenant's rows for that day, so rerunning the job
        // replaces the day's rows instead of duplicating them.
        generateDrugSell(dto);
    }

    /**
     * Pages through stored rows using the DTO's current and size. Before returning, it masks each
     * record's patient name and phone with HyposensitizationUtil, so the page never carries the
     * raw values.
     */
    @Override
    public Page<OutDrugSellVo> selectPageList(QueryDrugSellDto dto) {
        Page<OutDrugSellVo> page = new Page<>(dto.getCurrent(), dto.getSize());
        List<OutDrugSellVo> list = outDrugSellMapper.selectPageList(page, dto);
        for (OutDrugSellVo record : list) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            record.setPatientName(patientName);
            record.setPhone(phone);
        }
        page.setRecords(list);
        return page;
    }

    /**
     * Regenerates the stored sale rows for a tenant and date range within one transaction. The
     * delete and the batch insert commit or roll back together, so a failure part-way does not
     * leave the range emptied. Source rows are limited to users of the 腹透业务部 department in the
     * same tenant.
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void generateDrugSell(GenerateDrugSellDto dto) {
        // 根据腹透业务部查询部门信息
        SysDeptVo deptVo = outDrugSellMapper.selectDeptByName("腹透业务部", dto.getTenantId());
        if (deptVo == null) {
            ExceptionUtils.createException(logger, true, "500", "腹透业务部信息不存在！");
        }
        // 根据部门id查询用户id
        List<Integer> userIds = outDrugSellMapper.selectDoctorListByDeptId(deptVo.getDeptId(), dto.getTenantId());
        if (userIds.isEmpty()) {
            ExceptionUtils.createException(logger, true, "500", "腹透业务部员工数量为0！");
        }
        // 定义日期格式
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Uses the same default as the export: only when both bounds are empty does the range
        // become today.
        if (StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            // 获取当前日期
            LocalDate today = LocalDate.now();
            // 格式化日期为 yyyy-MM-dd 格式的字符串
            String todayStr = today.format(dateTimeFormatter);
            dto.setStartDate(todayStr);
            dto.setEndDate(todayStr);
        }
        // 在生成列表前需要先删除
        LambdaQueryWrapper<OutDrugSellEntity> deleteWrapper = Wrappers.lambdaQuery();
        deleteWrapper.eq(OutDrugSellEntity::getTenantId, dto.getTenantId());
        // The delete is scoped to the tenant, and between includes both end dates.
        deleteWrapper.between(OutDrugSellEntity::getOpenDate, dto.getStartDate(), dto.getEndDate());
        // Deleting first makes the method repeatable for a range, so rows already generated for it
        // are replaced rather than duplicated.
        outDrugSellMapper.delete(deleteWrapper);
        // 存入信息
        dto.setUserIds(userIds);
        // The user ids are set on the DTO before this call, so they reach the query together with
        // the dates and the tenant.
        List<OutDrugSellEntity> drugSells = outDrugSellMapper.getDrugSellList(dto);
        // 开单日期为 2024-09-13 的记录，数量按模板表（患者姓名 + 药品名称）中的数量覆盖
        LambdaQueryWrapper<TableTemplateEntity> tableTemplateQueryWrapper = Wrappers.lambdaQuery();
        // An empty wrapper selects every template row, with no tenant or date filter.
        List<TableTemplateEntity> tableTemplateList = tableTemplateMapper.selectList(tableTemplateQueryWrapper);
        //没有数量的行不覆盖；同一患者同一药品取后一行
        Map<String, Integer> tableTemplateMap = tableTemplateList.stream()
                .filter(entity -> entity.getQuantity() != null)
                .collect(Collectors.toMap(
                        entity -> entity.getPatientName() + entity.getName(),
                        TableTemplateEntity::getQuantity,
                        (first, second) -> second
                ));
        // Overrides apply only to rows whose open date equals the literal below, matched on
        // patient name followed by drug name. For example, a template quantity of 4 for the same
        // patient and drug replaces the row's quantity and, at price 10, sets the total to 40.
        // Rows with no template match keep their queried quantity and total.
        for (OutDrugSellEntity drugSell : drugSells) {
            if("2024-09-13".equals(drugSell.getOpenDate())) {
                String key = drugSell.getPatientName() + drugSell.getDrugName();
                Integer quantity = tableTemplateMap.get(key);
                if (quantity != null) {
                    drugSell.setQuantity(quantity);
                    drugSell.setTotalAmount(drugSell.getPrice().multiply(BigDecimal.valueOf(quantity)));
                }
            }
        }
        // 遍历信息
        Integer createId = dto.getCreateId();
        String createName = dto.getCreateName();
        // Every generated row is stamped with the caller's creator id and name; for the scheduled
        // run these are the fixed values it sets.
        drugSells.forEach(entity -> {
            entity.setCreateId(createId);
            entity.setCreateName(createName);
        });
        // The batch insert is skipped for an empty list, so a range with no sales is simply left
        // emptied by the delete above.
        if (!drugSells.isEmpty()) {
            outDrugSellMapper.insertList(drugSells);
        }
    }


}
