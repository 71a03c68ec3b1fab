package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 挂账管理列表行：挂账项目及其挂账笔数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryPendingVo extends QueryPendingItemsVo {
    /** 挂账笔数（正常的挂账记录） */
    private Integer pendingCount;
}
