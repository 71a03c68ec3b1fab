package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceDto;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface OutInvoiceService {


    boolean outInvoicing(String invoiceUrl, String outpatientNo, String totalAmount, Integer type);

    boolean cancel(String account, Integer type);


    boolean cancel2(String account, Integer type);

    boolean batchCancel(String flowIds, List<String> userTokenId);

    ResponseData createInvoiceParams(String outpatientNo, Integer type, String invoiceNo);

    ResponseData updateInvoice(SysInvoiceDto dto);

}
