/*
 * Declares query, save and state-update operations for pending items, each taking its own DTO and
 * returning ResponseData. The query yields a list of QueryPendingItemsVo, and the two writes
 * return a String payload.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.pending.QueryPendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.SavePendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.UpdateStatePendingItemsDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QueryPendingItemsVo;

import java.util.List;

public interface OutPendingItemsService {

    /**
     * The method name is identical to its parameter type, capital letter included, so callers must
     * use exactly that spelling.
     */
    ResponseData<List<QueryPendingItemsVo>> QueryPendingItemsDto(QueryPendingItemsDto queryPendingItemsDto);

    ResponseData<String> savePendingItems(SavePendingItemsDto savePendingItemsDto);

    ResponseData<String> updateStatePendingItems(UpdateStatePendingItemsDto updateStatePendingItemsDto);
}
