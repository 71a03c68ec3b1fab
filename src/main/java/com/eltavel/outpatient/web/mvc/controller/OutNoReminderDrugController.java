/*
 * Adds or removes OutNoReminderDrug entries under /noReminderDrug. Both handlers stamp the request
 * context's tenant onto the posted entity and pass it straight to OutNoReminderDrugService.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutNoReminderDrug;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutNoReminderDrugService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/noReminderDrug")
public class OutNoReminderDrugController {

	@Autowired
	private OutNoReminderDrugService outNoReminderDrugService;
	
	@Autowired
	private CommonRequest commonRequest;

	@PostMapping("/add")
	public ResponseData add(@RequestBody OutNoReminderDrug entity) {
		Integer tenant = commonRequest.getTenant();
		entity.setTenantId(tenant);
		return outNoReminderDrugService.addReminderDrug(entity);
	}

	/**
	 * Remove takes the same entity type and scopes the tenant the same way as add.
	 */
	@PostMapping("/remove")
	public ResponseData remove(@RequestBody OutNoReminderDrug entity) {
		Integer tenant = commonRequest.getTenant();
		entity.setTenantId(tenant);
		return outNoReminderDrugService.removeReminderDrug(entity);
	}

}
