package com.eltavel.outpatient.api.dto.netHospital;

import lombok.Data;

@Data
public class ReservationDTO {
}
