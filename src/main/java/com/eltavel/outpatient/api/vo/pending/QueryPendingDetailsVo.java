package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 挂账项目详情（out_pending_items）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryPendingDetailsVo extends QueryPendingItemsVo {
}
