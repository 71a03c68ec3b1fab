/*
 * Declares billing operations. Pending-account calls take QueryPendingAccountsDto and list calls
 * take QueryCheckoutListDto, and every method returns ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.checkout.QueryCheckoutListDto;
import com.eltavel.outpatient.api.dto.checkout.QueryPendingAccountsDto;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutPaymentRecords;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.checkout.OutCheckListVo;
import com.eltavel.outpatient.api.vo.checkout.QueryPendingAccountsVo;

public interface OutCheckoutService {

    ResponseData<QueryPendingAccountsVo> pendingBillingInformation(QueryPendingAccountsDto dto);

    /**
     * Returns ResponseData<String> from the same dto that pendingBillingInformation uses.
     */
    ResponseData<String> generateBillingStatement(QueryPendingAccountsDto dto);

    /**
     * Both list methods page their results through PageResult.
     */
    ResponseData<PageResult<OutCheckListVo>> queryCheckoutList(QueryCheckoutListDto dto);

    ResponseData<QueryPendingAccountsVo> queryCheckoutDetails(QueryPendingAccountsDto dto);

    ResponseData<PageResult<OutCheckoutPaymentRecords>> queryBillingPaymentRecords(QueryCheckoutListDto dto);
}
