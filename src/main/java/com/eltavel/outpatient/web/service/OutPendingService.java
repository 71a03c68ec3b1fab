/*
 * Declares operations on pending accounts: a paged list, details, account and repayment records, a
 * record update, charge, refund and an account change. The query methods wrap MyBatis-style
 * PageResult pages in ResponseData, and the write methods return a String payload.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.pending.ChangePendingAccountsDto;
import com.eltavel.outpatient.api.dto.pending.ChargeDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningDetailsDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningListDto;
import com.eltavel.outpatient.api.dto.pending.UpdateSigningDetailsDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QueryPendingAccountRecordsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingDetailsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingVo;
import com.eltavel.outpatient.api.vo.pending.QueryRepaymentRecordsVo;

public interface OutPendingService {

    ResponseData<PageResult<QueryPendingVo>> pendingAccountManagement(QuerySigningListDto querySigningListDto);

    /**
     * Takes QuerySigningDetailsDto, the same request type used by the two record queries below, so
     * one DTO shape drives details, records and repayments.
     */
    ResponseData<QueryPendingDetailsVo> pendingAccountDetails(QuerySigningDetailsDto querySigningDetailsDto);

    /**
     * Starts with a capital Q, unlike its siblings, so callers must match that spelling.
     */
    ResponseData<PageResult<QueryPendingAccountRecordsVo>> QueryPendingAccountRecords(QuerySigningDetailsDto querySigningDetailsDto);

    ResponseData<String> updatePendingAccountRecords(UpdateSigningDetailsDto updateSigningDetailsDto);

    ResponseData<PageResult<QueryRepaymentRecordsVo>> queryRepaymentRecords(QuerySigningDetailsDto querySigningDetailsDto);

    /**
     * charge and refunds take the same ChargeDto, so one request shape serves both directions.
     */
    ResponseData<String> charge(ChargeDto chargeDto);

    ResponseData<String> refunds(ChargeDto chargeDto);

    ResponseData<String> changePendingAccounts(ChangePendingAccountsDto changePendingAccountsDto);
}
