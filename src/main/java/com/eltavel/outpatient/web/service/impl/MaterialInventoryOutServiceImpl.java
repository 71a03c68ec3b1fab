/*
 * Spring service bean implementing MaterialInventoryOutService; forward takes the servlet response
 * and a save DTO, reads the DTO's prescription list and returns null as its ResponseData.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutSaveDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.MaterialInventoryOutService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service
public class MaterialInventoryOutServiceImpl implements MaterialInventoryOutService {
    @Override
    public ResponseData forward(HttpServletResponse response, SysMaterialInventoryOutSaveDto dto) {
        dto.getPrescripList();

        return null;
    }
}
