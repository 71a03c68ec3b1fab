/*
 * Every member is keyed by payOrderNo. Invoicing and both cancel variants take a tenantId and
 * return booleans; batchCancel takes an order number list and no tenant; building parameters and
 * updating return ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceDto;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface OutInvoiceService {


    boolean outInvoicing(String payOrderNo, String signNo, String invoiceRemark, Integer tenantId);

    boolean cancel(String payOrderNo, Integer tenantId);


    boolean cancel2(String payOrderNo, Integer tenantId);

    boolean batchCancel(String payOrderNo, List<String> orderNoList);

    ResponseData createInvoiceParams(String payOrderNo, Integer tenantId, String signNo);

    ResponseData updateInvoice(SysInvoiceDto dto);

}
