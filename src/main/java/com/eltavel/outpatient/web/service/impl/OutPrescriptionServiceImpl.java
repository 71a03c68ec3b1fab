/*
 * Handles the pharmacy side of outpatient prescriptions. It lists a visit's prescriptions with
 * their drug lines, totals and payment status, and moves a prescription from pending (0 or null)
 * to dispensed (1) and from dispensed to withdrawn (2). Dispensing and withdrawal both load the
 * row through the private `prescription` lookup, optionally call the drug service to confirm or
 * reverse stock outbound, then pass to `changeDispensing`, which stamps the operator and inserts
 * an audit record. Both run in one transaction that rolls back on any Exception, so the stock
 * call, status update and record insert succeed or fail together. `deleteRationDrugUse` takes a
 * voided prescription's quantities back off the patient's rational-drug-use totals.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryHistoricalPrescriptionListDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryWesternMedicinePrescriptionDto;
import com.eltavel.outpatient.api.dto.medicalRecord.WisQueryHistoricalPrescriptionListDto;
import com.eltavel.outpatient.api.dto.netHospital.NetPrescriptionDto;
import com.eltavel.outpatient.api.dto.netHospital.PatientInfoDto;
import com.eltavel.outpatient.api.dto.netHospital.PrescriptionsDTO;
import com.eltavel.outpatient.api.dto.netHospital.QueryDTO;
import com.eltavel.outpatient.api.dto.prescription.CheckObtainDrugDto;
import com.eltavel.outpatient.api.dto.prescription.OnlinePrescriptionCheckDto;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.QueryOutMedicationListDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.VoidPrescriptionDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutTisanePrescription;
import com.eltavel.outpatient.api.model.prescription.OutTisaneUpdatePrescription;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.netHospital.DrugDetailsVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugPatientVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugStatisticsVo;
import com.eltavel.outpatient.api.vo.netHospital.KeyValueQueryVo;
import com.eltavel.outpatient.api.vo.prescription.MyPrescriptionVo;
import com.eltavel.outpatient.api.vo.prescription.PatientDrugByOutpatientVo;
import com.eltavel.outpatient.api.vo.prescription.PrescriptionHistoryVo;
import com.eltavel.outpatient.api.vo.prescription.PrescriptionInfoVo;
import com.eltavel.outpatient.api.vo.prescription.QueryMedicationVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutMedicationListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutpatientDispensedVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionPrintingDataVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionsListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.QueryWesternMedicinePrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.WisPrescriptionHistoryVo;
import com.eltavel.outpatient.api.vo.thirdUseDrugVerify.RationDrugUseVo;
import java.util.List;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.OutPrescriptionRecordEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionRecord;
import com.eltavel.outpatient.api.model.prescription.OutRationDrugUse;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionRecordMapper;
import com.eltavel.outpatient.data.repository.OutRationDrugUseMapper;
import com.eltavel.outpatient.web.service.OutPrescriptionDrugService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 门诊处方：发药、退药，药品统计，处方作废后的合理用药反写
 */
@Service
public class OutPrescriptionServiceImpl implements OutPrescriptionService {

    private static final Logger log = LoggerFactory.getLogger(OutPrescriptionServiceImpl.class);

    /** 发药状态：待发药、已发药、已退药 */
    private static final int DISPENSING_PENDING = 0;
    /**
     * Set by dispenseMedicine, and the only state from which withdrawalOfMedication proceeds.
     */
    private static final int DISPENSED = 1;
    /**
     * Set by withdrawalOfMedication; dispenseMedicine rejects it, and nothing in this class moves
     * a prescription out of this state.
     */
    private static final int WITHDRAWN = 2;

    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;

    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    /**
     * Gets one audit row for each dispensing or withdrawal, written in changeDispensing.
     */
    @Resource
    private OutPrescriptionRecordMapper outPrescriptionRecordMapper;

    /**
     * Orders are read for the paid check in dispenseMedicine and for the payment status shown in
     * queryMedicationDetails, both matched by prescription number.
     */
    @Resource
    private OutOrderMapper outOrderMapper;

    /**
     * Per tenant, patient and drug number rows of used quantity, which deleteRationDrugUse
     * decrements.
     */
    @Resource
    private OutRationDrugUseMapper outRationDrugUseMapper;

    /**
     * Does the stock side of dispensing: confirmOutbound on dispense and confirmOutack on
     * withdrawal, both keyed by the prescription's inventory number.
     */
    @Resource
    private OutPrescriptionDrugService outPrescriptionDrugService;

    /**
     * 处方作废后反写合理用药的已使用数量：患者各药品的已使用数量扣回本处方的数量（不低于 0）
     */
    @Override
    public ResponseData deleteRationDrugUse(OutPrescription outPrescription, List<OutPrescriptionDrug> list, AdmissionEntity admission) {
        // Prefers the admission's patient id and falls back to the prescription's, so admission
        // itself must not be null.
        Integer patientId = admission.getPatientId() != null ? admission.getPatientId() : outPrescription.getPatientId();
        // Counts only rows actually updated; skipped lines and drugs with no usage row are not
        // counted, and the count is the returned data.
        int count = 0;
        for (OutPrescriptionDrug drug : list) {
            // A line without a quantity has nothing to subtract, and a line without a drug number
            // cannot be matched, so both are skipped.
            if (drug.getQuantity() == null || StringUtil.isBlank(drug.getDrugNo())) {
                continue;
            }
            // LIMIT 1 keeps selectOne to a single row even if a patient has duplicate rows for a
            // drug; only that first row is decremented.
            OutRationDrugUse use = outRationDrugUseMapper.selectOne(Wrappers.<OutRationDrugUse>lambdaQuery()
                    .eq(OutRationDrugUse::getTenantId, outPrescription.getTenantId())
                    .eq(OutRationDrugUse::getPatientId, patientId)
                    .eq(OutRationDrugUse::getDrugNo, drug.getDrugNo()).last("LIMIT 1"));
            // Drugs the patient has no tracked usage for are left alone.
            if (use == null) {
                continue;
            }
            // Null used quantity counts as zero. Example: used 5, line quantity 8 gives 5 − 8 =
            // −3, clamped to 0; used 10, quantity 4 gives 6.
            BigDecimal used = use.getUsedQuantity() == null ? BigDecimal.ZERO : use.getUsedQuantity();
            use.setUsedQuantity(used.subtract(drug.getQuantity()).max(BigDecimal.ZERO));
            // The void's updater is recorded as the editor of the usage row.
            use.setUpdateId(outPrescription.getUpdateId());
            use.setUpdateTime(new Date());
            outRationDrugUseMapper.updateById(use);
            count++;
        }
        log.info("处方{}作废，反写已使用数量{}条", outPrescription.getPrescriptionNo(), count);
        return ResponseData.success(count);
    }

    @Override
    public ResponseData<PageResult<QueryOutMedicationListVo>> queryOutMedicationList(QueryOutMedicationListDto dto) {
        int current = dto.getCurrent() == null ? 1 : dto.getCurrent();
        int size = dto.getSize() == null ? 10 : dto.getSize();
        // PageHelper paginates the next query run on this thread, so startPage must come directly
        // before the mapper call. With null current and size it fetches page 1 of 10.
        PageHelper.startPage(current, size);
        return ResponseData.success(PageResult.of(outPrescriptionMapper.queryOutMedicationList(dto), current, size));
    }

    @Override
    public ResponseData<QueryOutpatientDispensedVo> queryOutpatientDispensed(QueryOutMedicationListDto dto) {
        return ResponseData.success(outPrescriptionMapper.queryOutpatientDispensed(dto));
    }

    @Override
    public ResponseData<List<QueryMedicationVo>> queryMedicationDetails(OutpatientInfomationDto dto) {
        // Normal and filed prescriptions only, so voided ones never appear. Ascending id keeps the
        // result in creation order.
        List<OutPrescription> prescriptions = outPrescriptionMapper.selectList(Wrappers.<OutPrescription>lambdaQuery()
                .eq(OutPrescription::getTenantId, dto.getTenantId())
                .eq(OutPrescription::getOutpatientNo, dto.getOutpatientNo())
                .in(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue(), PrescriptionStatusEnum.STATUS_FILE.getValue())
                .orderByAsc(OutPrescription::getId));
        // Returning early avoids building IN queries with an empty number list.
        if (prescriptions.isEmpty()) {
            return ResponseData.success(new ArrayList<>());
        }
        List<String> nos = prescriptions.stream().map(OutPrescription::getPrescriptionNo).collect(Collectors.toList());
        // Only normal-status drug lines are read, and the pharmacy filter applies only when
        // warehouse is non-blank. groupingBy keeps each group in the id order of the query.
        Map<String, List<OutPrescriptionDrug>> drugs = outPrescriptionDrugMapper.selectList(Wrappers.<OutPrescriptionDrug>lambdaQuery()
                        .eq(OutPrescriptionDrug::getTenantId, dto.getTenantId())
                        .in(OutPrescriptionDrug::getPrescriptionNo, nos)
                        .eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue())
                        .eq(StringUtil.isNotBlank(dto.getWarehouse()), OutPrescriptionDrug::getPharmacyId, dto.getWarehouse())
                        .orderByAsc(OutPrescriptionDrug::getId))
                .stream().collect(Collectors.groupingBy(OutPrescriptionDrug::getPrescriptionNo));
        // If several normal orders share a prescription number, the merge keeps the one seen last
        // in query order.
        Map<String, OutOrder> orders = outOrderMapper.selectList(Wrappers.<OutOrder>lambdaQuery()
                        .eq(OutOrder::getTenantId, dto.getTenantId())
                        .in(OutOrder::getPrescriptionNo, nos)
                        .eq(OutOrder::getStatus, OutpatientDataStatusEnum.NORMAL.getValue()))
                .stream().collect(Collectors.toMap(OutOrder::getPrescriptionNo, Function.identity(), (a, b) -> b));
        List<QueryMedicationVo> result = new ArrayList<>();
        for (OutPrescription prescription : prescriptions) {
            List<OutPrescriptionDrug> drugList = drugs.get(prescription.getPrescriptionNo());
            // A prescription whose lines were all filtered out, for example by the pharmacy
            // filter, is left out of the result.
            if (drugList == null) {
                continue;
            }
            QueryMedicationVo vo = new QueryMedicationVo();
            vo.setPrescriptionNo(prescription.getPrescriptionNo());
            vo.setPrescriptionStatus(prescription.getPrescriptionStatus());
            // A null dispensing status is reported as pending (0).
            vo.setDispensingStatus(prescription.getDispensingStatus() == null ? DISPENSING_PENDING : prescription.getDispensingStatus());
            vo.setDispensingName(prescription.getDispensingName());
            vo.setDispensingTime(prescription.getDispensingTime());
            vo.setCreateTime(prescription.getCreateTime());
            OutOrder order = orders.get(prescription.getPrescriptionNo());
            // Payment status stays null when the prescription has no normal order.
            vo.setPaymentStatus(order == null ? null : order.getPaymentStatus());
            // Sums the non-null line amounts. Example: 12.50, null and 3.00 give 15.50; all null
            // gives 0.
            vo.setTotalAmount(drugList.stream().map(OutPrescriptionDrug::getTotalDrugAmount).filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, BigDecimal::add));
            vo.setDrugList(drugList);
            result.add(vo);
        }
        return ResponseData.success(result);
    }

    /**
     * 发药：已缴费、未作废、未发药的处方，药房确认出库后置为已发药
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> dispenseMedicine(OutPrescriptionDto dto) {
        // Throws for a blank number or a missing row, so a null prescription never reaches the
        // checks below.
        OutPrescription prescription = prescription(dto);
        // The void check comes before the payment and state checks, so a voided prescription fails
        // with the void message even if it is unpaid.
        if (PrescriptionStatusEnum.STATUS_VOID.getValue().equals(prescription.getPrescriptionStatus())) {
            throw new BusinessException("处方已作废，不能发药！");
        }
        // At least one normal order with completed payment must exist for this prescription
        // number.
        Integer paid = outOrderMapper.selectCount(Wrappers.<OutOrder>lambdaQuery()
                .eq(OutOrder::getTenantId, dto.getTenantId())
                .eq(OutOrder::getPrescriptionNo, prescription.getPrescriptionNo())
                .eq(OutOrder::getStatus, OutpatientDataStatusEnum.NORMAL.getValue())
                .eq(OutOrder::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue()));
        // The null guard treats a missing count as zero paid orders.
        if (paid == null || paid == 0) {
            throw new BusinessException("处方未缴费，不能发药！");
        }
        // Repeated dispensing is refused, so the stock outbound is confirmed at most once per
        // prescription.
        if (Integer.valueOf(DISPENSED).equals(prescription.getDispensingStatus())) {
            throw new BusinessException("处方已发药！");
        }
        // Withdrawal is terminal, so a withdrawn prescription cannot be dispensed again.
        if (Integer.valueOf(WITHDRAWN).equals(prescription.getDispensingStatus())) {
            throw new BusinessException("处方已退药，不能再发药！");
        }
        // Without an inventory number there is no stock call, and only the status and audit record
        // change.
        if (StringUtil.isNotBlank(prescription.getLnventoryNumber())) {
            outPrescriptionDrugService.confirmOutbound(prescription.getLnventoryNumber(), dto.getTenantId(), dto);
        }
        // Runs after the stock call. If the call throws, the transaction rolls back and the status
        // stays unchanged.
        changeDispensing(prescription, DISPENSED, dto, OutPrescriptionRecordEnum.DISPENSE);
        // The returned data is the enum's result text.
        return ResponseData.success(OutPrescriptionRecordEnum.DISPENSE.getOperationDescription());
    }

    /**
     * 退药：已发药的处方，药房退回出库后置为已退药
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> withdrawalOfMedication(OutPrescriptionDto dto) {
        OutPrescription prescription = prescription(dto);
        // Only DISPENSED passes; pending, null and withdrawn are all rejected. This makes
        // dispense, then withdraw, the only order of transitions.
        if (!Integer.valueOf(DISPENSED).equals(prescription.getDispensingStatus())) {
            throw new BusinessException("处方未发药，不能退药！");
        }
        // Reverses the outbound confirmed at dispensing, but only when the prescription has an
        // inventory number, as in dispenseMedicine.
        if (StringUtil.isNotBlank(prescription.getLnventoryNumber())) {
            outPrescriptionDrugService.confirmOutack(prescription.getLnventoryNumber(), dto.getTenantId(), dto);
        }
        // Status changes only after the stock reversal returns, inside the same transaction.
        changeDispensing(prescription, WITHDRAWN, dto, OutPrescriptionRecordEnum.WITHDRAWAL);
        return ResponseData.success(OutPrescriptionRecordEnum.WITHDRAWAL.getOperationDescription());
    }

    /**
     * 药品总量、销售量；type "1" 只算今天开的处方
     */
    @Override
    public DrugStatisticsVo queryDrugSell(String drugsId, String type) {
        // Comparing the constant to type means a null or any other value gives false instead of
        // throwing.
        return outPrescriptionMapper.queryDrugSell(drugsId, "1".equals(type));
    }

    @Override
    public List<KeyValueQueryVo> purchaseMedicine(QueryDTO queryDTO) {
        return outPrescriptionMapper.purchaseMedicine(queryDTO);
    }

    @Override
    public IPage<DrugDetailsVo> pageList(Page<DrugDetailsVo> page, QueryDTO queryDTO) {
        // The mapper gets the page for its limits. Its rows are stored as the page's records and
        // the same page object is returned.
        page.setRecords(outPrescriptionMapper.selectDrugDetails(page, queryDTO));
        return page;
    }

    @Override
    public List<DrugPatientVo> selectPatientList(String drugsId) {
        // A blank drug id is rejected before any query runs.
        if (StringUtil.isBlank(drugsId)) {
            throw new BusinessException("药品编码不能为空！");
        }
        return outPrescriptionMapper.selectDrugPatientList(drugsId);
    }

    private OutPrescription prescription(OutPrescriptionDto dto) {
        if (StringUtil.isBlank(dto.getPrescriptionNo())) {
            throw new BusinessException("处方号不能为空！");
        }
        // Matches on tenant and number together, so the same number under another tenant is not
        // found. LIMIT 1 keeps selectOne to one row.
        OutPrescription prescription = outPrescriptionMapper.selectOne(Wrappers.<OutPrescription>lambdaQuery()
                .eq(OutPrescription::getTenantId, dto.getTenantId())
                .eq(OutPrescription::getPrescriptionNo, dto.getPrescriptionNo()).last("LIMIT 1"));
        if (prescription == null) {
            throw new BusinessException("处方不存在！");
        }
        return prescription;
    }

    /**
     * Shared final step of dispense and withdrawal: writes the new dispensing status and operator
     * onto the prescription, then inserts an audit record. It relies on the caller's transaction
     * for atomicity.
     */
    private void changeDispensing(OutPrescription prescription, int dispensingStatus, OutPrescriptionDto dto, OutPrescriptionRecordEnum operation) {
        // A fresh entity holding only the id and the changed fields, rather than the loaded row,
        // so other columns of the prescription are not written back from the copy read earlier.
        OutPrescription update = new OutPrescription();
        update.setId(prescription.getId());
        update.setDispensingStatus(dispensingStatus);
        // The operator is stored both as the dispenser and as the last updater.
        update.setDispensingId(dto.getOperatorId());
        update.setDispensingName(dto.getOperatorName());
        update.setDispensingTime(new Date());
        update.setUpdateId(dto.getOperatorId());
        outPrescriptionMapper.updateById(update);

        // One record per transition, identified by tenant and prescription number, not by row id.
        OutPrescriptionRecord record = new OutPrescriptionRecord();
        record.setTenantId(dto.getTenantId());
        record.setPrescriptionNo(prescription.getPrescriptionNo());
        // The record takes the enum's desc as its description and its operation text as its
        // result. The same text is returned to the caller.
        record.setOperationDescription(operation.getDesc());
        record.setOperationResult(operation.getOperationDescription());
        // The remark carries the drug trace code from the request; it may be null when none is
        // sent.
        record.setOperationRemark(dto.getDrugTracCodg());
        record.setOperatorId(dto.getOperatorId());
        record.setOperator(dto.getOperatorName());
        // The time comes from a separate Date call, so it can differ slightly from the dispensing
        // time set above.
        record.setOperationTime(new Date());
        outPrescriptionRecordMapper.insert(record);
        // Logs the prescription number, operation and operator name, but not the tenant.
        log.info("处方{}{}，操作人:{}", prescription.getPrescriptionNo(), operation.getDesc(), dto.getOperatorName());
    }

    @Override
    public void voidPrescriptionByDate(VoidPrescriptionDto voidPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<QueryWesternMedicinePrescriptionsVo> queryPrescriptions(OutpatientInfomationDto outpatientInfomationDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<RationDrugUseVo> savePrescription(SavePrescriptionDto savePrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData updateExamineStatus(OutPrescription outPrescription) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<QueryPrescriptionsVo> queryPrescriptionsByNo(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<PrescriptionInfoVo> queryPrescriptionsByJSKFNo(String jskfNo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> deletePrescriptionsByNo(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<PageResult<PrescriptionHistoryVo>> queryHistoricalPrescriptionList(QueryHistoricalPrescriptionListDto queryHistoricalPrescriptionListDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<List<WisPrescriptionHistoryVo>> wisdomQueryHistoricalPrescriptionList(WisQueryHistoricalPrescriptionListDto wisQueryHistoricalPrescriptionListDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer prescriptionArchiving(OutpatientInfomationDto outpatientInfomationDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<List<WesternMedicinePrescriptionVo>> queryWesternMedicine(QueryWesternMedicinePrescriptionDto queryWesternMedicinePrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<QueryPrescriptionPrintingDataVo> queryPrescriptionPrintingData(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> buildPrescriptionParameter(SavePrescriptionDto savePrescriptionDto, AdmissionEntity admission) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> returnOfDrugInventoryQuantity(Integer type,List<OutOrder> ordersEntityList,String outTradeNo,Integer handleType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<OutPrescription> queryPrescriptionSelect(Page pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<MyPrescriptionVo> queryPrescriptionByDoctor(Page pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<PatientDrugByOutpatientVo> queryPatientDrugByOutpatient(Page pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<OutTisanePrescription> queryPrescriptionTisaneSelect(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<OutTisanePrescription> queryFaceSheetSelectByItem(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPage<OutTisanePrescription> queryFaceSheetSelect(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer updatePrintTime(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPrescriptionTisaneReview(OutTisaneUpdatePrescription outTisaneUpdatePrescription) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutTisanePrescription queryPrescriptionTisaneSelectDetail(OutPrescriptionDto outPrescription) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutTisanePrescription queryPrescriptionTisaneSelectPrintDetail(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OutTisanePrescription> queryPrescriptionTisaneSelectPrintDetailAll(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<RationDrugUseVo> checkPrescription(SavePrescriptionDto savePrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String pushPrescription(String id,Integer type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<String> deletePrescriptionsByMainId(OutPrescriptionDto outPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData<QueryPrescriptionsVo> queryPrescriptionsByPatientId(PatientInfoDto patientInfoDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData checkObtainDrug(CheckObtainDrugDto checkObtainDrugDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<QueryPrescriptionsListVo> queryPrescriptionsList(PatientInfoDto patientInfoDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<WesternMedicinePrescriptionsVo> queryPrescriptionCheckList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData onlinePrescriptionCheck(OnlinePrescriptionCheckDto onlinePrescriptionCheckDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData queryPrescriptionInfo(String prescriptionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int updatePrescription(NetPrescriptionDto netPrescriptionDto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<QueryPrescriptionsListVo> queryPrescriptionsByDoctorId(PrescriptionsDTO prescriptionsDTO) {
        throw new UnsupportedOperationException();
    }
}
