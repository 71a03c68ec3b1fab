/*
 * Declares medication delivery order operations. Queries mostly take MedicationDeliveryOrderDto,
 * while update and cancel take MedicationDeliveryOrderEntity. Results vary between ResponseData, a
 * PageHelper PageInfo page, a DrugDto list and a plain Map.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.DrugDto;
import com.eltavel.outpatient.api.dto.MedicationDeliveryOrderDto;
import com.eltavel.outpatient.api.model.MedicationDeliveryOrderEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface MedicationDeliveryOrderService {
    ResponseData<PageInfo<MedicationDeliveryOrderDto>> searchMedicationDeliveryOrderList(MedicationDeliveryOrderDto medicationDeliveryOrderDto);

    ResponseData<MedicationDeliveryOrderDto> searchMedicationDeliveryOrderByOne(MedicationDeliveryOrderDto medicationDeliveryOrderDto);

    /**
     * Declares throws Exception, so callers must handle any checked exception.
     */
    void excelMedicationDeliveryOrder(HttpServletResponse response, MedicationDeliveryOrderDto medicationDeliveryOrderDto) throws Exception;

    List<DrugDto> searchDrugByOrderNo(MedicationDeliveryOrderDto medicationDeliveryOrderDto);

    ResponseData updateMedicationDeliveryOrder(MedicationDeliveryOrderEntity medicationDeliveryOrderEntity);

    /**
     * Declares IOException, so callers must catch or rethrow it.
     */
    ResponseData saveMedicationDeliveryOrder(MedicationDeliveryOrderDto medicationDeliveryOrderDto) throws IOException;

    ResponseData cancelOrder(MedicationDeliveryOrderEntity medicationDeliveryOrderEntity);

    /**
     * Returns an untyped Map<String, Object>, so the signature fixes neither keys nor value types.
     */
    Map<String, Object> receiveOrder(MedicationDeliveryOrderDto medicationDeliveryOrderDto);
}
