package com.eltavel.outpatient.api.excel.history;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 门诊历史记录导入读取监听：逐行收集读取到的数据
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class HistoryListener extends AnalysisEventListener<HistoryImportVo> {

    /** 已读取的行 */
    private List<HistoryImportVo> list = new ArrayList<>();

    @Override
    public void invoke(HistoryImportVo data, AnalysisContext context) {
        list.add(data);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 全部行已收集到 list
    }
}
