/*
 * Both overrides do nothing and hold no state. On its own, this listener neither keeps nor checks
 * any history row.
 */
package com.eltavel.outpatient.api.excel.history;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

/**
 * 门诊历史记录导入读取监听：行由 EasyExcelUtil.importExcel 收集后返回，这里不另做处理
 */
public class HistoryListener extends AnalysisEventListener<HistoryImportVo> {

    @Override
    public void invoke(HistoryImportVo data, AnalysisContext context) {
        // 行由 EasyExcelUtil.importExcel 收集
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 无需收尾
    }
}
