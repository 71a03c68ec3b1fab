package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteTableHolder;

import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 纵向合并单元格策略：指定列中，连续且值相同（并且首列值相同，即属于同一条记录）的数据行合并为一个单元格。
 * <p>
 * 每个实例记录当前正在累积的相同值区段，值变化时合并上一段；写到最后一行数据（totalRows）时合并最后一段。
 */
public class CustomMergeStrategy implements CellWriteHandler {

    /** 数据总行数（不含表头） */
    private final int totalRows;

    /** 需要合并的列下标 */
    private final int[] mergeColumnIndex;

    /** 当前区段起始行（sheet 行号），按列下标保存 */
    private final int[] runStartRow;

    /** 当前区段的值（首列值 + 本列值），按列下标保存 */
    private final String[] runKey;

    public CustomMergeStrategy(int totalRows, int[] mergeColumnIndex) {
        this.totalRows = totalRows;
        this.mergeColumnIndex = mergeColumnIndex == null ? new int[0] : mergeColumnIndex;
        this.runStartRow = new int[this.mergeColumnIndex.length];
        this.runKey = new String[this.mergeColumnIndex.length];
    }

    @Override
    public void afterCellDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder,
                                 List<WriteCellData<?>> cellDataList, Cell cell, Head head,
                                 Integer relativeRowIndex, Boolean isHead) {
        if (Boolean.TRUE.equals(isHead) || relativeRowIndex == null || cell == null) {
            return;
        }
        int slot = slotOf(cell.getColumnIndex());
        if (slot < 0) {
            return;
        }
        int rowIndex = cell.getRowIndex();
        Cell firstCell = cell.getRow().getCell(0);
        String key = cellText(firstCell) + "\u0001" + cellText(cell);

        if (relativeRowIndex == 0) {
            runStartRow[slot] = rowIndex;
            runKey[slot] = key;
        } else if (!Objects.equals(runKey[slot], key)) {
            merge(writeSheetHolder.getSheet(), runStartRow[slot], rowIndex - 1, cell.getColumnIndex());
            runStartRow[slot] = rowIndex;
            runKey[slot] = key;
        }
        if (relativeRowIndex == totalRows - 1) {
            merge(writeSheetHolder.getSheet(), runStartRow[slot], rowIndex, cell.getColumnIndex());
        }
    }

    private int slotOf(int columnIndex) {
        for (int i = 0; i < mergeColumnIndex.length; i++) {
            if (mergeColumnIndex[i] == columnIndex) {
                return i;
            }
        }
        return -1;
    }

    private static void merge(Sheet sheet, int firstRow, int lastRow, int column) {
        if (lastRow > firstRow) {
            sheet.addMergedRegionUnsafe(new CellRangeAddress(firstRow, lastRow, column, column));
        }
    }

    private static String cellText(Cell cell) {
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return String.valueOf(cell.getNumericCellValue());
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                return cell.getCellFormula();
            default:
                return "";
        }
    }
}
