package com.eltavel.outpatient.api.vo.treatment;

import lombok.Data;

@Data
public class PrintTemplateVo {
}
