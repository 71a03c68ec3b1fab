/*
 * Serves HTTP endpoints under /drugStatistics for drug sales, purchase and patient figures,
 * passing every query to the one OutPrescriptionService held by the controller. Each handler
 * reshapes the service result into view objects and wraps it in ResponseData.success. No state is
 * kept between requests beyond that service reference.
 */
package com.eltavel.outpatient.web.mvc.controller.netHospital;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.netHospital.QueryDTO;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.netHospital.DrugDetailsVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugPatientVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugSellStatisticsVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugStatisticsVo;
import com.eltavel.outpatient.api.vo.netHospital.KeyValueQueryVo;
import com.eltavel.outpatient.api.vo.netHospital.KeyValueVo;
import com.eltavel.outpatient.api.vo.netHospital.PurchaseMedicineVo;
import com.eltavel.outpatient.web.service.OutPrescriptionService;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 药品统计
 */
@RestController
@RequestMapping("/drugStatistics")
@AllArgsConstructor
public class DrugStatisticsController {

    /**
     * Set through the constructor Lombok generates for this final field, so Spring supplies it
     * when building the controller; every endpoint depends on it.
     */
    private final OutPrescriptionService outPrescriptionService;

    @ApiOperation(value = "药品销售统计")
    @GetMapping("/drugSell")
    public ResponseData drugSell(String drugsId) {

        /*药品总量、销售量*/
        DrugStatisticsVo drugStatisticsVo = outPrescriptionService.queryDrugSell(drugsId, "0");
        /*今天-药品总量、销售量*/
        DrugStatisticsVo todayStatisticsVo = outPrescriptionService.queryDrugSell(drugsId, "1");
        // Merges the two snapshots. The total fields come from the first query and the today
        // fields from the second, each as a drug count followed by a sales count.
        DrugSellStatisticsVo drugSellStatisticsVo = new DrugSellStatisticsVo();
        drugSellStatisticsVo.setDrugTotalNum(drugStatisticsVo.getDrugNum());
        drugSellStatisticsVo.setSellTotalNum(drugStatisticsVo.getSellNum());

        drugSellStatisticsVo.setDrugTodayNum(todayStatisticsVo.getDrugNum());
        drugSellStatisticsVo.setSellTodayNum(todayStatisticsVo.getSellNum());
        return ResponseData.success(drugSellStatisticsVo);
    }

    @ApiOperation(value = "购药数量/人数统计")
    @PostMapping("/purchaseMedicine")
    public ResponseData purchaseMedicine(@RequestBody QueryDTO dto) {

        PurchaseMedicineVo purchaseMedicineVo = new PurchaseMedicineVo();
        List<KeyValueVo> purchaseMedicineDrugNumList = new ArrayList<KeyValueVo>();
        List<KeyValueVo> purchaseMedicinePeopleNumList = new ArrayList<KeyValueVo>();
        // Each returned row carries a key and two counts; below, v1 is treated as a number of
        // people and v2 as a quantity of drugs for that key.
        List<KeyValueQueryVo> list = outPrescriptionService.purchaseMedicine(dto);
        if (!list.isEmpty()) {
            // Splits every row into two parallel series sharing its key, keeping the service's row
            // order in both lists.
            for (KeyValueQueryVo keyValueQueryVo : list) {
                KeyValueVo peopleNumVo = new KeyValueVo();
                KeyValueVo drugNumVo = new KeyValueVo();
                peopleNumVo.setKey(keyValueQueryVo.getK());
                peopleNumVo.setValue(keyValueQueryVo.getV1());

                drugNumVo.setKey(keyValueQueryVo.getK());
                drugNumVo.setValue(keyValueQueryVo.getV2());

                purchaseMedicineDrugNumList.add(drugNumVo);
                purchaseMedicinePeopleNumList.add(peopleNumVo);
            }
        }

        purchaseMedicineVo.setPurchaseMedicineDrugNumList(purchaseMedicineDrugNumList);
        purchaseMedicineVo.setPurchaseMedicinePeopleNumList(purchaseMedicinePeopleNumList);
        // Totals are sums over each series. For example, rows (A, v1=2, v2=5) and (B, v1=3, v2=1)
        // give a drug total of 6 and a people total of 5. An empty result gives empty lists and
        // totals of 0.
        purchaseMedicineVo.setPurchaseMedicineDrugNum(purchaseMedicineDrugNumList.stream().mapToInt(KeyValueVo::getValue).sum());
        purchaseMedicineVo.setPurchaseMedicinePeopleNum(purchaseMedicinePeopleNumList.stream().mapToInt(KeyValueVo::getValue).sum());
        return ResponseData.success(purchaseMedicineVo);
    }


    /*药品明细列表*/
    @PostMapping("/list")
    public ResponseData selectDrugList(@RequestBody QueryDTO dto) {
        Page page = new Page();
        // A missing page number falls back to the first page.
        page.setCurrent(dto.getCurrent() == null ? 1 : (dto.getCurrent().intValue()));
        // A missing size becomes -1, which MyBatis-Plus treats as no page limit, so every matching
        // row comes back in one page.
        page.setSize(dto.getSize() == null ? -1 : (dto.getSize().intValue()));

        IPage iPage = outPrescriptionService.pageList(page, dto);
        List<DrugDetailsVo> records = iPage.getRecords();

        // Only the records are returned; the total count and paging data in iPage are dropped, so
        // callers cannot work out page counts from this response.
        return ResponseData.success(records);
    }

    /*查询患者列表*/
    @GetMapping("/selectPatientList")
    public ResponseData selectPatientList(String drugsId) {
        // The drug id goes to the service as received, with no defaulting here, and the resulting
        // list is returned unchanged.
        List<DrugPatientVo> list = outPrescriptionService.selectPatientList(drugsId);
        return ResponseData.success(list);
    }
}
