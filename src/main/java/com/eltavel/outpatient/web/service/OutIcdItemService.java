/*
 * queryIcd and queryIcdByCode wrap their results in a typed ResponseData, the first paged through
 * PageInfo, while add, edit and delete return nothing.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.QueryOutIcdItemDto;
import com.eltavel.outpatient.api.model.OutIcdItem;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface OutIcdItemService {

    ResponseData<PageInfo<OutIcdItem>> queryIcd(QueryOutIcdItemDto outIcdItem);

    void addIcd(OutIcdItem outIcdItem);

    void editIcd(OutIcdItem outIcdItem);

    void delIcd(OutIcdItem outIcdItem);

    /**
     * Takes many codes in one call, together with a hospitalId.
     */
    ResponseData<List<OutIcdItem>> queryIcdByCode(List<String> codes,Integer hospitalId);

}
