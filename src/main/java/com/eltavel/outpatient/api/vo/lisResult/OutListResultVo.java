package com.eltavel.outpatient.api.vo.lisResult;

import lombok.Data;

@Data
public class OutListResultVo {
}
