/*
 * Static helpers that read an uploaded Excel sheet into row objects and write row lists to an HTTP
 * response as an .xlsx attachment through EasyExcel. Every export overload funnels into
 * writeSheets. writeSheets checks the parallel lists of sheet names, data and header classes, sets
 * the response headers through prepareResponse, writes each sheet in index order, and finishes the
 * writer in a finally block. The optional column filter and cell handler apply to every sheet in
 * that call. SameValueMergeHandler, the only handler used here, merges repeated values down the
 * leading columns as each cell is written.
 */
package com.eltavel.outpatient.api.util;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.WriteSheet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.web.multipart.MultipartFile;

/**
 * EasyExcel 导入导出：导出写成 xlsx 附件到 HttpServletResponse，文件名为 fileName.xlsx
 */
public final class EasyExcelUtil {

    /**
     * Private constructor; the class is used only through static methods.
     */
    private EasyExcelUtil() {
    }

    /**
     * 读取上传文件的第一个工作表（首行为表头），每行交给 listener，并返回读到的全部行
     *
     * @param head 行对象的一个实例，只用它的类型作表头
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> importExcel(MultipartFile file, T head, ReadListener<T> listener) throws IOException {
        // try-with-resources closes the upload stream once the read returns; doReadSync holds
        // every row in memory, and listener sees each row too.
        try (InputStream in = file.getInputStream()) {
            // Only head's runtime class drives header mapping; the cast is unchecked, a null head
            // throws NullPointerException, and sheet() with no argument reads the first sheet.
            return EasyExcel.read(in, (Class<T>) head.getClass(), listener).sheet().doReadSync();
        }
    }

    /**
     * 单工作表导出，表头取 clazz 的 @ExcelProperty
     */
    public static void exportExcel(HttpServletResponse response, String fileName, String sheetName,
                                   List<?> data, Class<?> clazz) {
        // Wraps the single name, data list and class in one-element lists and passes no column
        // filter and no handler.
        writeSheets(response, fileName, Collections.singletonList(sheetName), Collections.singletonList(data),
                Collections.singletonList(clazz), null, null);
    }

    /**
     * 单工作表导出，表头取 head 的类型
     */
    public static <T> void exportExcel(HttpServletResponse response, String fileName, String sheetName,
                                       List<T> data, T head) {
        // head.getClass() is the runtime class, so a subclass instance uses the subclass's
        // @ExcelProperty annotations; a null head throws NullPointerException.
        exportExcel(response, fileName, sheetName, data, head.getClass());
    }

    /**
     * 单工作表导出（同 {@link #exportExcel(HttpServletResponse, String, String, List, Class)}）
     */
    public static void normalExport(HttpServletResponse response, String fileName, String sheetName,
                                    List<?> data, Class<?> clazz) {
        exportExcel(response, fileName, sheetName, data, clazz);
    }

    /**
     * 单工作表导出，只导出 includeColumnFieldNames 中的字段（null 导出全部字段）
     */
    public static <T> void exportExcelSheet(HttpServletResponse response, String fileName, String sheetName,
                                            T head, List<T> data, Collection<String> includeColumnFieldNames) {
        // The header class comes from head, and includeColumnFieldNames is passed through so only
        // the named fields become columns.
        writeSheets(response, fileName, Collections.singletonList(sheetName), Collections.singletonList(data),
                Collections.singletonList(head.getClass()), includeColumnFieldNames, null);
    }

    /**
     * 单工作表导出，前两列中上下相邻且内容相同的单元格纵向合并（第二列只在第一列也相同时合并），
     * 用于一人多行的明细（同一患者的姓名、手机号只占一格）
     */
    public static void exportExcelMerge2(HttpServletResponse response, String fileName, String sheetName,
                                         List<?> data, Class<?> clazz) {
        // The handler gets columnCount 2, so only the first two columns can merge; it keeps no
        // per-export state beyond its DataFormatter.
        writeSheets(response, fileName, Collections.singletonList(sheetName), Collections.singletonList(data),
                Collections.singletonList(clazz), null, new SameValueMergeHandler(2));
    }

    /**
     * 多工作表导出：第 i 个工作表名为 sheetNames[i]，表头 classes[i]，数据 data[i]
     */
    public static void exportExcelPaging(HttpServletResponse response, String fileName, List<String> sheetNames,
                                         List<List<?>> data, List<Class<?>> classes) {
        // The three lists are matched by index, so each list's order sets the sheet order in the
        // file.
        writeSheets(response, fileName, sheetNames, data, classes, null, null);
    }

    private static void writeSheets(HttpServletResponse response, String fileName, List<String> sheetNames,
                                    List<? extends List<?>> data, List<? extends Class<?>> classes,
                                    Collection<String> includeColumnFieldNames, CellWriteHandler handler) {
        // 表头类可多于工作表（调用方可能按行登记表头类），只用前 sheetNames.size() 个
        if (sheetNames.size() != data.size() || classes.size() < sheetNames.size()) {
            throw new IllegalArgumentException("工作表名、数据、表头类的个数不一致");
        }
        // writer starts null, so finally skips finish when prepareResponse or the writer build
        // fails.
        ExcelWriter writer = null;
        try {
            // Headers have to be set before any byte is written, so prepareResponse runs before
            // the writer is built.
            OutputStream out = prepareResponse(response, fileName);
            // autoCloseStream(false) leaves the servlet output stream open after finish, so the
            // container still owns closing it.
            writer = EasyExcel.write(out).autoCloseStream(false).build();
            for (int i = 0; i < sheetNames.size(); i++) {
                // Sheet i gets index i, the name sheetNames[i] and the header class classes[i];
                // any classes past the last name are ignored.
                ExcelWriterSheetBuilder sheetBuilder = EasyExcel.writerSheet(i, sheetNames.get(i)).head(classes.get(i));
                if (includeColumnFieldNames != null) {
                    // One filter applies to every sheet in the call, so all sheets must share the
                    // listed field names.
                    sheetBuilder.includeColumnFieldNames(includeColumnFieldNames);
                }
                if (handler != null) {
                    // The same handler instance is registered on each sheet; SameValueMergeHandler
                    // reads the current sheet from each cell's context, so one instance serves
                    // them all.
                    sheetBuilder.registerWriteHandler(handler);
                }
                WriteSheet sheet = sheetBuilder.build();
                List<?> rows = data.get(i);
                // A null row list becomes an empty list, so the sheet is still written with its
                // header.
                writer.write(rows == null ? Collections.emptyList() : rows, sheet);
            }
        } catch (IOException e) {
            // Only IOException from preparing the response is wrapped; the file name is added to
            // the message.
            throw new UncheckedIOException("导出 Excel 失败：" + fileName, e);
        } finally {
            if (writer != null) {
                // finish writes the workbook into the stream; without it the client receives no
                // usable xlsx, so it runs even when a sheet write throws.
                writer.finish();
            }
        }
    }

    private static OutputStream prepareResponse(HttpServletResponse response, String fileName) throws IOException {
        // MIME type for .xlsx files.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        // URLEncoder turns spaces into '+', which filename* does not decode, so '+' becomes %20;
        // for example, "monthly report" gives monthly%20report.xlsx.
        String encoded = URLEncoder.encode(fileName + ".xlsx", StandardCharsets.UTF_8.name()).replace("+", "%20");
        // The filename* form with the utf-8'' prefix lets browsers decode non-ASCII file names
        // from the percent-encoded value.
        response.setHeader("Content-Disposition", "attachment;filename*=utf-8''" + encoded);
        // The container's stream is returned unclosed; writeSheets writes to it without closing
        // it.
        return response.getOutputStream();
    }

    /**
     * 前 columnCount 列中，与上一数据行内容相同（且左侧各列也相同）的单元格纵向合并
     */
    private static final class SameValueMergeHandler implements CellWriteHandler {

        /**
         * Only columns 0 to columnCount - 1 are candidates for merging.
         */
        private final int columnCount;

        /**
         * DataFormatter compares cells by displayed text, so a numeric 1 and a text "1" both read
         * as "1" and count as equal.
         */
        private final DataFormatter formatter = new DataFormatter();

        private SameValueMergeHandler(int columnCount) {
            this.columnCount = columnCount;
        }

        @Override
        public void afterCellDispose(CellWriteHandlerContext context) {
            // Header cells never merge.
            if (Boolean.TRUE.equals(context.getHead())) {
                return;
            }
            Integer relativeRowIndex = context.getRelativeRowIndex();
            Cell cell = context.getCell();
            int col = cell.getColumnIndex();
            // The first data row (relative index 0) has no data row above it, and columns at or
            // past columnCount are left alone; with columnCount 2 only columns 0 and 1 pass.
            if (relativeRowIndex == null || relativeRowIndex == 0 || col >= columnCount) {
                return;
            }
            Sheet sheet = context.getWriteSheetHolder().getSheet();
            Row row = cell.getRow();
            // A missing row above means there is nothing to compare with.
            Row above = sheet.getRow(row.getRowNum() - 1);
            if (above == null) {
                return;
            }
            // Compares this column and every column to its left with the row above, so column 1
            // merges only when column 0 also matches. This relies on EasyExcel writing a row's
            // cells left to right, so cells to the left already hold their values.
            for (int c = 0; c <= col; c++) {
                // The current cell is used directly because it is the one just written.
                Cell current = c == col ? cell : row.getCell(c);
                // text maps missing cells to "", so two empty cells count as equal and merge.
                if (!Objects.equals(text(current), text(above.getCell(c)))) {
                    return;
                }
            }
            int aboveRow = above.getRowNum();
            // Without an existing region ending at the row above, the new region starts there and
            // covers two rows.
            int start = aboveRow;
            // 合并区按行依次加入：本列上一行所在的合并区只可能在最后 columnCount 个里
            int count = sheet.getNumMergedRegions();
            // Each data row adds at most one region per merged column, so searching the last
            // columnCount regions from the end finds this column's region ending at the row above,
            // if one exists.
            for (int i = count - 1; i >= Math.max(0, count - columnCount); i--) {
                CellRangeAddress region = sheet.getMergedRegion(i);
                // A one-column region ending right above is extended: for example, column 0 merged
                // over rows 3 to 4 and a matching row 5 remove [3, 4] and add [3, 5].
                if (region.getFirstColumn() == col && region.getLastColumn() == col && region.getLastRow() == aboveRow) {
                    start = region.getFirstRow();
                    sheet.removeMergedRegion(i);
                    break;
                }
            }
            // addMergedRegionUnsafe skips POI's overlap validation, which would otherwise scan
            // every existing region on each call. Removing the old region above means the new
            // region does not overlap it.
            sheet.addMergedRegionUnsafe(new CellRangeAddress(start, row.getRowNum(), col, col));
        }

        private String text(Cell cell) {
            // A null cell reads as "", matching how an empty cell is treated.
            return cell == null ? "" : formatter.formatCellValue(cell);
        }
    }
}
