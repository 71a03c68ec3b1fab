/*
 * Rebuilds, edits, pages and exports patient drug delivery records. The scheduled job and
 * getOutDrugDeliveryList share one regeneration path: the job builds a DTO for yesterday, then the
 * tenant's rows in the date range are deleted and re-inserted from the mapper query, stamped with
 * the caller's creator. exportDrugDeliveryList groups export rows by normalised route, pivots each
 * route into one row per open date and ID card with one column per drug, and streams an xlsx
 * workbook with one sheet per route. selectPageList masks patient name and phone on the returned
 * page.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.OutDrugDeliveryDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutDrugDeliveryEntity;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.vo.ExportDrugDelivery;
import com.eltavel.outpatient.api.vo.OutDrugDeliveryVo;
import com.eltavel.outpatient.data.repository.OutDrugDeliveryMapper;
import com.eltavel.outpatient.web.service.OutDrugDeliveryService;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OutDrugDeliveryServiceImpl implements OutDrugDeliveryService {

    private Logger logger = LoggerFactory.getLogger(OutDrugDeliveryServiceImpl.class);

    /**
     * Every read and write in this class goes through this mapper; the service keeps no other
     * state.
     */
    @Resource
    private OutDrugDeliveryMapper outDrugDeliveryMapper;

    /**
     * 凌晨一点半定时生成前一天的药品配送信息
     */
    @Override
    @Scheduled(cron="0 30 1 * * ?")
    @Transactional(rollbackFor = BusinessException.class)
    public void timingGenerateDrugDelivery() {
        // LocalDate.now() uses the JVM default time zone, unlike the export file name, which uses
        // a fixed UTC+8 offset.
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The same string becomes both start and end, so the regeneration covers exactly one
        // calendar day.
        String yesterdayStr = yesterday.format(dateTimeFormatter);
        OutDrugDeliveryDto dto = new OutDrugDeliveryDto();
        // Tenant and creator ids are fixed here, so the job only regenerates rows for tenant 1.
        dto.setTenantId(1);
        dto.setCreateId(1);
        dto.setCreateName("凌晨一点半定时生成药品配送信息");
        dto.setStartDate(yesterdayStr);
        dto.setEndDate(yesterdayStr);
        // Because this is a direct self-call, it runs inside this method's transaction rather than
        // through the callee's own annotation.
        getOutDrugDeliveryList(dto);
    }

    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void update(OutDrugDeliveryEntity entity) {
        if(entity.getId() == null)
            ExceptionUtils.createException(logger,true,"500","编辑药品配送信息时，主键ID不可为空！");
        if(entity.getDeliveryNum() <= 0)
            ExceptionUtils.createException(logger,true,"500","编辑药品配送信息时，配送数量不可小于或等于0！");
        // Each edit overwrites the creation time with the current time.
        entity.setCreateTime(new Date());
        outDrugDeliveryMapper.updateById(entity);
    }

    @Override
    public void exportDrugDeliveryList(HttpServletResponse response,OutDrugDeliveryDto dto) {
        // Today is used only when both dates are empty; if just one is given, the other reaches
        // the mapper empty.
        if(StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            LocalDate today = LocalDate.now();
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            String todayStr = today.format(dateTimeFormatter);
            dto.setStartDate(todayStr);
            dto.setEndDate(todayStr);
        }
        List<ExportDrugDelivery> exportList = outDrugDeliveryMapper.exportDrugDeliveryList(dto);
        // Grouping into a LinkedHashMap keeps routes in the order they first appear in the query
        // result.
        Map<String, List<ExportDrugDelivery>> map = exportList.stream().collect(Collectors.groupingBy(
                item -> {
                    String oldRoute = item.getRoute();
                    String route;
                    if(StrUtil.isEmpty(oldRoute)) {
                        route = "未知路线";
                    }else if("南昌市".equals(oldRoute) || "南昌县".equals(oldRoute) || "新建县".equals(oldRoute) || "进贤县".equals(oldRoute) || "安义县".equals(oldRoute)) {
                        route = "市内直配";
                    }else{
                        // Removes each parenthesised part together with the whitespace before it,
                        // so "East (Mon)" becomes "East"; only ASCII parentheses are matched.
                        route = oldRoute.replaceAll("\\s*\\([^\\)]*\\)", "").trim();
                    }
                    return route;
                }, LinkedHashMap::new, Collectors.toList()));
        // 确保"未知路线"在最后一个sheet
        if(map.containsKey("未知路线")) {
            // Removing and re-putting the entry moves it to the end of the LinkedHashMap.
            List<ExportDrugDelivery> unknowns = map.remove("未知路线");
            if(!unknowns.isEmpty()) {
                map.put("未知路线", unknowns);
            }
        }

        // The final sheet order is the merged city group first, then other routes in first-seen
        // order, with the unknown route last.
        Map<String, List<ExportDrugDelivery>> groupMap = new LinkedHashMap<>();
        if(map.containsKey("市内直配")) {
            groupMap.put("市内直配", map.remove("市内直配"));
        }
        groupMap.putAll(map);

        // 按路线分组生成每条路线的数据集合
        Map<String,List<LinkedHashMap<String,Object>>> dataMap = new LinkedHashMap<>();
        for(Map.Entry<String, List<ExportDrugDelivery>> entry : groupMap.entrySet()) {
            List<LinkedHashMap<String,Object>> datas = new ArrayList<>();
            String route = entry.getKey();
            List<ExportDrugDelivery> list = entry.getValue();
            // 收集当前路线的药品列名，按名称长度倒序排列
            List<String> drugNames = list.stream().map(drug -> {
                // The label is the name plus the code in full-width parentheses; it must be built
                // exactly as in the summing step below, or the deliveryMap lookups miss.
                String thirdCode = drug.getThirdCode();
                String drugName = drug.getName();
                return StrUtil.isNotEmpty(thirdCode) ? drugName + "（" + thirdCode + "）" : drugName;
            }).distinct().sorted(Comparator.comparingInt(String::length).reversed()).collect(Collectors.toList());
            // 生成每一行数据
            // 按开药日期+身份证号码分组，同一患者同一天的配送记录合并为一行
            Map<String, List<ExportDrugDelivery>> exportMap = list.stream().collect(Collectors.groupingBy(item -> {
                // The key concatenates open time and card number as text, so a null card number
                // contributes the text "null".
                return item.getOpenTime() + item.getPatientCardNo();
            }, LinkedHashMap::new, Collectors.toList()));
            for(Map.Entry<String, List<ExportDrugDelivery>> deliveryEntry : exportMap.entrySet()) {
                LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                List<ExportDrugDelivery> deliveries = deliveryEntry.getValue();
                // Name, phone, address, route and remark for the row come from the first record of
                // the patient-day group only.
                ExportDrugDelivery drugDelivery = deliveries.get(0);
                // 将配送记录分组归纳成药品名称（名称+编码）-> 配送数量
                Map<String, Integer> deliveryMap = deliveries.stream().collect(Collectors.groupingBy(delivery -> {
                    String thirdCode = delivery.getThirdCode();
                    String drugName = delivery.getName();
                    return StrUtil.isNotEmpty(thirdCode) ? delivery.getName() + "（" + thirdCode + "）" : drugName;
                },Collectors.summingInt(ExportDrugDelivery::getDeliveryNum)));
                // Insertion order fixes the column order: six fixed columns, then drug columns in
                // drugNames order, then the remark; the header and row writing below both rely on
                // it.
                data.put("开药日期",drugDelivery.getOpenTime());
                data.put("姓名",drugDelivery.getPatientName());
                data.put("手机号码",drugDelivery.getPatientPhone());
                data.put("身份证号码",drugDelivery.getPatientCardNo());
                data.put("配送地址",drugDelivery.getDeliveryAddress());
                data.put("路线",drugDelivery.getRoute());
                // 即使当前项配送没有的药品，也要保证对应位置数据正确
                for(String drugName : drugNames) {
                    // 碘伏帽的数量换算成"x盒y个"（每盒120个）
                    if("碘伏帽（威高）".equals(drugName) || "碘伏帽（百特）".equals(drugName) || "碘伏帽（费森）".equals(drugName)) {
                        // Worked values: 250 gives 2 boxes and 10 left, written as "2盒10个"; 240
                        // gives "2盒"; 90 gives "90个".
                        Integer deliveryNum = deliveryMap.getOrDefault(drugName,0);
                        if(deliveryNum == 0) {
                            // A zero or missing quantity still puts the key, so this column keeps
                            // its position with an empty cell.
                            data.put(drugName,null);
                            continue;
                        }
                        int boxCount = deliveryNum / 120;
                        int remainder = deliveryNum % 120;
                        String deliveryNumStr;
                        if(deliveryNum >= 120) {
                            if(remainder == 0) {
                                deliveryNumStr = boxCount + "盒";
                            }else{
                                deliveryNumStr = boxCount + "盒" + remainder + "个";
                            }
                        }else{
                            deliveryNumStr = deliveryNum + "个";
                        }
                        data.put(drugName,deliveryNumStr);
                        continue;
                    }
                    // Drugs this patient did not receive get null, so every row of a route has the
                    // same keys in the same order.
                    data.put(drugName,deliveryMap.getOrDefault(drugName,null));
                }
                data.put("备注",drugDelivery.getRemark());
                datas.add(data);
            }
            dataMap.put(route,datas);
        }
        // 生成Excel文件
        try (OutputStream out = response.getOutputStream(); ExcelWriter excelWriter = EasyExcel.write(out).
                registerWriteHandler(new SimpleColumnWidthStyleStrategy(16)).
                registerWriteHandler(createCellStyleStrategy()).build();) {
            // 文件名URL编码，防止中文乱码
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分ss秒");
            String format = LocalDateTime.now(ZoneOffset.ofHours(8)).format(dateTimeFormatter);
            // URLEncoder turns spaces into "+", which are rewritten as "%20" to match the
            // percent-encoding expected in a filename* header value.
            String fileName = URLEncoder.encode("药品配送" + format, "UTF-8").replaceAll("\\+", "%20");
            // 设置内容类型为Excel
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            // 设置Content-Disposition头部字段，包含文件名
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
            // 遍历每一个路线，每个路线生成一个sheet
            for(Map.Entry<String,List<LinkedHashMap<String,Object>>> entry : dataMap.entrySet()) {
                // Each route name becomes its sheet name, and the sheet is looked up again by that
                // name after writing.
                String sheetName = entry.getKey();
                List<LinkedHashMap<String, Object>> list = entry.getValue();
                List<List<String>> head = new ArrayList<>();
                if(!list.isEmpty()) {
                    // The same title text tops every column, which lets EasyExcel merge the
                    // identical header cells into one title row.
                    String info = dto.getStartDate() + " —— " + dto.getEndDate() + " " + sheetName + " 示例医疗中心（药品配送）";
                    // Headers come only from the first row's keys; this is valid because every row
                    // of a route was built with the same key set.
                    Map<String, Object> firstRow = list.get(0);
                    for(String key : firstRow.keySet()) {
                        List<String> headColumn = new ArrayList<>();
                        headColumn.add(info);
                        // 药品列（碘伏帽除外）在表头中多加一行"送货数量（袋）"
                        // 碘伏帽的数量已换算成"x盒y个"，不加该行
                        if(!"开药日期".equals(key) && !"姓名".equals(key) && !"手机号码".equals(key)
                                && !"身份证号码".equals(key) && !"配送地址".equals(key) && !"路线".equals(key)
                                && !"碘伏帽（威高）".equals(key) && !"碘伏帽（百特）".equals(key) && !"碘伏帽（费森）".equals(key)
                                && !"备注".equals(key)) {
                            // Drug columns get an extra middle header level, so they have three
                            // header cells while the other columns have two.
                            headColumn.add("送货数量（袋）");
                        }
                        headColumn.add(key);
                        // 构造表头
                        head.add(headColumn);
                    }
                }
                // 生成当前所属路线的sheet
                WriteSheet writeSheet = EasyExcel.writerSheet(sheetName).head(head).build();
                // 生成数据
                List<List<Object>> data = new ArrayList<>();
                // Values are read in key order, matching the column order of the header built
                // above.
                for(LinkedHashMap<String,Object> row : list) {
                    List<Object> rowData = new ArrayList<>();
                    for(String key : row.keySet()) {
                        rowData.add(row.get(key));
                    }
                    data.add(rowData);
                }
                excelWriter.write(data,writeSheet);
                // 限制配送地址列的列宽
                Workbook workbook = excelWriter.writeContext().writeWorkbookHolder().getWorkbook();
                Sheet sheet = workbook.getSheet(sheetName);
                sheet.setColumnWidth(4,15360);
            }
            out.flush();
        } catch (Exception e){
            // Any failure is rethrown as a BusinessException carrying the original message;
            // response headers may already have been set by then.
            e.printStackTrace();
            throw new BusinessException("导出失败：" + e.getMessage());
        }
    }

    /**
     * Builds the shared style: header and content cells are both centred, thin-bordered and
     * wrapped; the header uses a 12-point font with a solid fill, and content uses 11 points.
     */
    private HorizontalCellStyleStrategy createCellStyleStrategy() {
        // 定制标题样式
        WriteCellStyle headWriteCellStyle = new WriteCellStyle();
        // 设置水平居中
        headWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        // 设置垂直居中
        headWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 设置边框
        headWriteCellStyle.setBorderBottom(BorderStyle.THIN);
        headWriteCellStyle.setBorderLeft(BorderStyle.THIN);
        headWriteCellStyle.setBorderRight(BorderStyle.THIN);
        headWriteCellStyle.setBorderTop(BorderStyle.THIN);
        // 字体相关属性
        WriteFont headWriteFont = new WriteFont();
        headWriteFont.setFontHeightInPoints((short)12);
        headWriteCellStyle.setWriteFont(headWriteFont);
        // 设置背景色
        headWriteCellStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
        // The fill colour is given as a palette index.
        headWriteCellStyle.setFillForegroundColor((short)40);
        // 自动换行
        headWriteCellStyle.setWrapped(true);

        // 定制内容样式
        WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
        contentWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        contentWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 设置边框
        contentWriteCellStyle.setBorderBottom(BorderStyle.THIN);
        contentWriteCellStyle.setBorderLeft(BorderStyle.THIN);
        contentWriteCellStyle.setBorderRight(BorderStyle.THIN);
        contentWriteCellStyle.setBorderTop(BorderStyle.THIN);
        WriteFont contentWriteFont = new WriteFont();
        contentWriteFont.setFontHeightInPoints((short)11);
        contentWriteCellStyle.setWriteFont(contentWriteFont);
        // 自动换行
        contentWriteCellStyle.setWrapped(true);

        return new HorizontalCellStyleStrategy(headWriteCellStyle,contentWriteCellStyle);
    }

    @Override
    public List<String> getManufacturerByGroup(Integer tenantId) {
        return outDrugDeliveryMapper.getManufacturerByGroup(tenantId);
    }

    @Override
    public Page<OutDrugDeliveryVo> selectPageList(OutDrugDeliveryDto dto) {
        // The Page is passed into the mapper query so the pagination plugin can apply the limit
        // and fill in the total.
        Page<OutDrugDeliveryVo> page = new Page<>(dto.getCurrent(),dto.getSize());
        List<OutDrugDeliveryVo> list = outDrugDeliveryMapper.selectList(page,dto);
        for(OutDrugDeliveryVo record : list) {
            // Masking runs after the query and only changes the records on this page, not the
            // stored data.
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPatientPhone());
            record.setPatientName(patientName);
            record.setPatientPhone(phone);
        }
        // The masked list replaces the page's records before it is returned.
        page.setRecords(list);
        return page;
    }

    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public void getOutDrugDeliveryList(OutDrugDeliveryDto dto) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Same default as the export: today is used only when both dates are empty.
        if(StrUtil.isEmpty(dto.getStartDate()) && StrUtil.isEmpty(dto.getEndDate())) {
            LocalDate today = LocalDate.now();
            String todayStr = today.format(dateTimeFormatter);
            dto.setStartDate(todayStr);
            dto.setEndDate(todayStr);
        }
        // Both dates must be ISO yyyy-MM-dd text here; an empty or differently formatted value
        // makes LocalDate.parse throw.
        LocalDate startDate = LocalDate.parse(dto.getStartDate());
        LocalDate endDate = LocalDate.parse(dto.getEndDate());
        // 删除当前时间段内的配药信息数据
        LambdaQueryWrapper<OutDrugDeliveryEntity> deleteWrapper = Wrappers.lambdaQuery();
        deleteWrapper.eq(OutDrugDeliveryEntity::getTenantId,dto.getTenantId());
        deleteWrapper.between(OutDrugDeliveryEntity::getOpenTime,startDate,endDate);
        // Delete comes before the re-query and insert in one transaction, so rerunning for the
        // same range replaces rows instead of duplicating them.
        outDrugDeliveryMapper.delete(deleteWrapper);
        // 重新插入当前时间段的配药信息数据
        List<OutDrugDeliveryEntity> list = outDrugDeliveryMapper.getOutDrugDeliveryList(dto);
        Integer createId = dto.getCreateId();
        String createName = dto.getCreateName();
        // Every regenerated row carries the caller's creator id and name; the scheduled job passes
        // its fixed values.
        list.forEach(entity -> {
            entity.setCreateId(createId);
            entity.setCreateName(createName);
        });
        // An empty query result skips the insert, so the range is left empty after the delete.
        if(!list.isEmpty()) {
            outDrugDeliveryMapper.insertList(list);
        }
    }
}
