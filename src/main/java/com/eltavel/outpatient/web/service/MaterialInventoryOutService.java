/*
 * Declares a single material call.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutSaveDto;
import com.eltavel.outpatient.api.util.ResponseData;

import javax.servlet.http.HttpServletResponse;

/**
 * 材料出库
 */

public interface MaterialInventoryOutService {
    /**
     * Takes the servlet response and also returns ResponseData, so results may reach the caller by
     * either route.
     */
    ResponseData forward(HttpServletResponse response, SysMaterialInventoryOutSaveDto sysMaterialInventoryOutSaveDto);

}
