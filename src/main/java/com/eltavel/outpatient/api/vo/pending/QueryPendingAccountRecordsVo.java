package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

@Data
public class QueryPendingAccountRecordsVo {
}
