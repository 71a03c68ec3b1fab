/*
 * Declares revenue summary operations: a no-argument generation method, an update, an export and
 * several queries keyed by tenant or GetRevenueSummaryDto. Row data comes back as LinkedHashMap,
 * which keeps insertion order, so column order survives.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.outRevenueSummary.GetRevenueSummaryDto;
import com.eltavel.outpatient.api.dto.outRevenueSummary.UpdateRevenueSummaryDto;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface OutRevenueSummaryService {
    void timingGenerateRevenueSummary();

    void updateRevenueSummary( LinkedHashMap<String, Object> map, UpdateRevenueSummaryDto updateRevenueSummaryDto);

    /**
     * Writes its output directly to the HttpServletResponse and returns nothing.
     */
    void exportRevenueSummary(HttpServletResponse response,  GetRevenueSummaryDto getRevenueSummaryDto);

    List<String> selectBusinessNameGroup(Integer tenantId);

    LinkedHashMap<String, Object> selectRevenueSummaryListAllYear(Integer tenantId);

    List<LinkedHashMap<String, Object>> selectRevenueSummaryList(GetRevenueSummaryDto getRevenueSummaryDto);

    /**
     * Returns void despite its get prefix, so any result must be delivered by side effect.
     */
    void getRevenueSummary(GetRevenueSummaryDto getRevenueSummaryDto);
}
