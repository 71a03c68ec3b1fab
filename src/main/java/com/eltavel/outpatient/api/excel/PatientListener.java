package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 患者档案导入读取监听：逐行收集读取到的数据
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PatientListener extends AnalysisEventListener<PatientImportVo> {

    /** 已读取的行 */
    private List<PatientImportVo> list = new ArrayList<>();

    @Override
    public void invoke(PatientImportVo data, AnalysisContext context) {
        list.add(data);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 全部行已收集到 list
    }
}
