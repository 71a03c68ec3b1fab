package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

@Data
public class SysInvoiceVo {
}
