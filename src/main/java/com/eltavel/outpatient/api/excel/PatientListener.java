/*
 * Both callbacks are empty and the listener keeps no state. Reading through this listener alone
 * therefore discards every row.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

/**
 * 患者档案导入读取监听：行由 EasyExcelUtil.importExcel 收集后返回，这里不另做处理
 */
public class PatientListener extends AnalysisEventListener<PatientImportVo> {

    @Override
    public void invoke(PatientImportVo data, AnalysisContext context) {
        // 行由 EasyExcelUtil.importExcel 收集
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 无需收尾
    }
}
