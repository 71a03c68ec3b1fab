/*
 * Runs both Excel export helpers into a MockHttpServletResponse, then parses the written body with
 * POI to inspect sheets, cells and merged regions. One test checks the merge export: equal names
 * in consecutive rows merge vertically, and phone cells merge only within a run of the same
 * patient. The other checks that the paging export writes one sheet per name, and that a null data
 * list still yields a sheet holding only the header. Row supplies the headers through
 * @ExcelProperty.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.annotation.ExcelProperty;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class EasyExcelUtilTest {

    @Test
    void mergesRepeatedPatientCellsInFirstTwoColumns() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Expected merges: names in rows 1–3 are all 张三, giving A2:A4. Phones merge only rows 1–2
        // ("138"), because the two "139" rows belong to different patients. The drug column never
        // merges.
        List<Row> rows = Arrays.asList(
                new Row("张三", "138", "阿莫西林"),
                new Row("张三", "138", "布洛芬"),
                new Row("张三", "139", "维C"),
                new Row("李四", "139", "头孢"));
        EasyExcelUtil.exportExcelMerge2(response, "首购详情", "首购详情", rows, Row.class);

        assertTrue(response.getHeader("Content-Disposition").contains(".xlsx"));
        // Row 0 is the header, so data starts at index 1 in the CellRangeAddress values.
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet sheet = workbook.getSheetAt(0);
            Set<String> regions = new HashSet<>();
            // Merged regions are collected as formatted strings into a set, so the comparison
            // ignores the order POI lists them in.
            sheet.getMergedRegions().forEach(r -> regions.add(r.formatAsString()));
            // 姓名列：张三三行合并；手机号列：只合并同一患者的相同号码（李四的 139 不并入张三）
            assertEquals(new HashSet<>(Arrays.asList(
                    new CellRangeAddress(1, 3, 0, 0).formatAsString(),
                    new CellRangeAddress(1, 2, 1, 1).formatAsString())), regions);
        }
    }

    @Test
    void writesOneSheetPerName() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        EasyExcelUtil.exportExcelPaging(response, "汇总", Arrays.asList("职工", "居民"),
                Arrays.asList(Arrays.asList(new Row("张三", "138", "a")), null),
                Arrays.asList(Row.class, Row.class));
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            assertEquals(2, workbook.getNumberOfSheets());
            assertEquals("居民", workbook.getSheetName(1));
            assertEquals("张三", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            // A last row index of 0 means the second sheet holds only its header row.
            assertEquals(0, workbook.getSheetAt(1).getLastRowNum());
        }
    }

    /**
     * Column order follows field declaration, which the tests' indexes rely on: name 0, phone 1,
     * drug 2.
     */
    public static class Row {
        @ExcelProperty("姓名")
        private String name;
        @ExcelProperty("手机号")
        private String phone;
        @ExcelProperty("药品")
        private String drug;

        public Row() {
        }

        Row(String name, String phone, String drug) {
            this.name = name;
            this.phone = phone;
            this.drug = drug;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDrug() {
            return drug;
        }

        public void setDrug(String drug) {
            this.drug = drug;
        }
    }
}
