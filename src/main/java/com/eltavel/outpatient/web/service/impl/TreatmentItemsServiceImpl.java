/*
 * Opens, voids, executes, prints and queries outpatient treatment items. Opening reads each item's
 * name, type, prices and charge items from the sys service. It then writes charge details, an item
 * row and a pending-payment order, tied together by a generated treatment number whose suffix also
 * forms the order number and barcode. Later operations load items through item(), scoped by
 * tenant, and reach the order through order(). Voiding is refused unless the order is pending or
 * absent, and execution needs it paid. Item queries share query() and items(), and paged ones go
 * through page().
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutPrescriptionSaveDto;
import com.eltavel.outpatient.api.dto.medicalRecord.ImplementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryExecutionDto;
import com.eltavel.outpatient.api.dto.treatment.PrintItemsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryExecutionRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryInspectionChecklistDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemsDto;
import com.eltavel.outpatient.api.dto.treatment.SaveTreatmentItemDto;
import com.eltavel.outpatient.api.dto.treatment.SaveTreatmentItemsDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentDetails;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentExecution;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentItems;
import com.eltavel.outpatient.api.sysModel.respones.SysTreatmentItemVo;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.OutTreatmentDfmResVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryExecutionListVo;
import com.eltavel.outpatient.api.vo.treatment.PrintTemplateVo;
import com.eltavel.outpatient.api.vo.treatment.QueryExecutionRecordsVo;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsVo;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentDetailsMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentExecutionMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentItemsMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.TreatmentItemsService;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 门诊诊疗项目：开立（收费明细、待付款订单）、作废、执行、条码、打印、检验检查历史
 */
@Service
public class TreatmentItemsServiceImpl implements TreatmentItemsService {

    private static final Logger log = LoggerFactory.getLogger(TreatmentItemsServiceImpl.class);

    /**
     * Status of a live item, written when the item is opened; checks elsewhere compare item status
     * against VOID.
     */
    private static final int NORMAL = 1;

    /**
     * Status set when an item is voided; voidItems and itemsForOperation reject items that already
     * have it.
     */
    private static final int VOID = 3;

    /** 检验、检查 */
    private static final String INSPECTION = OrderTypeEnum.REGISTERED_INSPECTION_ORDERS.getValue();
    /**
     * Together with INSPECTION, it is the default type filter of queryInspectionChecklist and
     * selects the template name in printTreatment.
     */
    private static final String INSPECT = OrderTypeEnum.REGISTERED_INSPECT_ORDERS.getValue();

    /** 碘伏帽 */
    private static final String DIANFUMAO = "碘伏帽";

    @Resource
    private OutTreatmentItemsMapper outTreatmentItemsMapper;

    @Resource
    private OutTreatmentDetailsMapper outTreatmentDetailsMapper;

    @Resource
    private OutTreatmentExecutionMapper outTreatmentExecutionMapper;

    @Resource
    private OutOrderMapper outOrderMapper;

    /**
     * Used to resolve the admission when opening items and, through its static helpers, to turn
     * order type and payment status codes into display names.
     */
    @Resource
    private OrderFeeItems orderFeeItems;

    @Resource
    private PatientMapper patientMapper;

    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;

    /**
     * Remote catalogue client; saveTreatmentItems takes all item names, types and prices from it
     * rather than from the request.
     */
    @Resource
    private SysServiceFeign sysServiceFeign;

    @Override
    public ResponseData<List<QueryItemsVo>> queryItems(QueryItemsDto dto) {
        if (StringUtil.isBlank(dto.getOutpatientNo())) {
            throw new BusinessException("门诊号不能为空！");
        }
        // Builds the shared item query: tenant and visit always, type only when given, since
        // types() returns null for a blank type.
        QueryItemRecordsDto query = query(dto.getTenantId());
        query.setOutpatientNo(dto.getOutpatientNo());
        query.setItemTypes(types(dto.getItemType()));
        return ResponseData.success(items(query));
    }

    @Override
    public ResponseData<List<QueryFeeDetailsListVo>> queryItemsDetails(QueryItemsDto dto) {
        // item() enforces tenant and existence first. Details are linked through their
        // outTreatmentId column, which holds the item's treatment number, not its id.
        OutTreatmentItems item = item(dto.getTenantId(), dto.getId());
        return ResponseData.success(outTreatmentDetailsMapper.selectList(Wrappers.<OutTreatmentDetails>lambdaQuery()
                        .eq(OutTreatmentDetails::getOutTreatmentId, item.getTreatmentNo()).orderByAsc(OutTreatmentDetails::getId))
                .stream().map(detail -> {
                    QueryFeeDetailsListVo vo = new QueryFeeDetailsListVo();
                    BeanUtils.copyProperties(detail, vo);
                    // Detail quantity is an integer and is widened to BigDecimal for the view; a
                    // null quantity stays null.
                    vo.setQuantity(detail.getQuantity() == null ? null : BigDecimal.valueOf(detail.getQuantity()));
                    vo.setItemName(detail.getTreatmentName());
                    vo.setUnitPrice(detail.getUnitPriceAmount());
                    // Order type and its display name are taken from the parent item for every
                    // detail row.
                    vo.setOrderType(item.getItemType());
                    vo.setOrderTypeName(OrderFeeItems.orderTypeName(item.getItemType()));
                    return vo;
                }).collect(Collectors.toList()));
    }

    /**
     * 开立诊疗项目：项目名称、类型、单价、收费项目取自 sys-service；每个项目一个诊疗单号，写收费明细和待付款订单
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> saveTreatmentItems(SaveTreatmentItemsDto dto) {
        // requireAdmission resolves the visit; patient, department and doctor fields of every new
        // item are copied from it.
        AdmissionEntity admission = orderFeeItems.requireAdmission(dto.getTenantId(), dto.getOutpatientNo());
        // Ids are deduplicated for the remote call only; repeated entries in the request still
        // produce one item each, each with its own treatment number.
        Integer[] itemIds = dto.getItems().stream().map(SaveTreatmentItemDto::getItemId).distinct().toArray(Integer[]::new);
        ResponseData<List<SysTreatmentItemVo>> response = sysServiceFeign.selectListWithChargeItems(itemIds);
        // A null response fails with a generic message and an unsuccessful one with the service's
        // own message, before anything is written.
        if (response == null || !response.isSuccess()) {
            throw new BusinessException(response == null ? "查询诊疗项目失败！" : response.getMsg());
        }
        // Indexes the catalogue by id; the merge function keeps the first entry when the service
        // returns an id twice, so toMap does not throw.
        Map<Integer, SysTreatmentItemVo> catalogue = response.getData().stream()
                .collect(Collectors.toMap(SysTreatmentItemVo::getId, Function.identity(), (a, b) -> a));
        // The patient record is loaded once for all items, and only when the admission names a
        // patient.
        PatientEntity patient = admission.getPatientId() == null ? null : patientMapper.selectById(admission.getPatientId());
        Map<String, String> birAgeSex = StringUtil.getBirAgeSex(admission.getPatientCardNo());
        Date now = new Date();
        List<String> treatmentNos = new ArrayList<>();
        for (SaveTreatmentItemDto itemDto : dto.getItems()) {
            SysTreatmentItemVo sysItem = catalogue.get(itemDto.getItemId());
            if (sysItem == null) {
                throw new BusinessException("诊疗项目不存在：" + itemDto.getItemId());
            }
            // Quantity defaults to 1. Zero or negative is rejected, which also keeps the
            // unit-price division below from dividing by zero.
            int quantity = itemDto.getQuantity() == null ? 1 : itemDto.getQuantity();
            if (quantity < 1) {
                throw new BusinessException("诊疗项目数量必须大于0！");
            }
            // The first two characters of the transaction number are replaced with ZL. The same
            // suffix later forms the order number (DD) and the barcode (TM), which is how these
            // records line up.
            String treatmentNo = "ZL" + UUIDUtils.getTransactionNo().substring(2);
            // 收费明细：收费项目按执行次数计量；无收费项目时按项目本身收费
            List<OutTreatmentDetails> details = new ArrayList<>();
            if (sysItem.getChargeItems() == null || sysItem.getChargeItems().isEmpty()) {
                details.add(detail(treatmentNo, sysItem.getItemName(), quantity, sysItem.getUnitPrice()));
            } else {
                for (SysTreatmentItemVo.ChargeItem charge : sysItem.getChargeItems()) {
                    // Each charge item's per-execution quantity (default 1) is multiplied by the
                    // ordered quantity. For example, 2 executions with charge A at 1 × 10 and
                    // charge B at 3 × 2 give details of 2 × 10 = 20 and 6 × 2 = 12.
                    int chargeQuantity = (charge.getQuantity() == null ? 1 : charge.getQuantity()) * quantity;
                    details.add(detail(treatmentNo, charge.getChargeName(), chargeQuantity, charge.getUnitPrice()));
                }
            }
            details.forEach(outTreatmentDetailsMapper::insert);
            // The item total is the sum of its detail totals: 20 + 12 = 32 in the example. There
            // is always at least one detail, either the item itself or one per charge item.
            BigDecimal total = details.stream().map(OutTreatmentDetails::getTotalAmount).reduce(BigDecimal.ZERO, BigDecimal::add);

            OutTreatmentItems item = new OutTreatmentItems();
            item.setTenantId(dto.getTenantId());
            item.setTreatmentNo(treatmentNo);
            item.setOutpatientNo(admission.getOutpatientNo());
            item.setPatientId(admission.getPatientId());
            item.setPatientName(admission.getPatientName());
            // Sex prefers the patient record and falls back to the card-derived code; age does the
            // opposite, preferring the card-derived age over the record.
            item.setPatientSex(patient != null && StringUtil.isNotBlank(patient.getSex()) ? patient.getSex() : birAgeSex.get("sexCode"));
            item.setPatientAge(StringUtil.isNotBlank(birAgeSex.get("age")) ? Integer.valueOf(birAgeSex.get("age")) : (patient == null ? null : patient.getAge()));
            item.setItemId(sysItem.getId());
            item.setItemCode(sysItem.getItemCode());
            item.setTreatmentName(sysItem.getItemName());
            item.setItemType(sysItem.getItemType());
            // A caller-supplied HIS id wins. Otherwise INSPECTION-type items get the item code
            // joined to the treatment number with a hyphen, and other types get none.
            item.setHisId(StringUtil.isNotBlank(itemDto.getHisId()) ? itemDto.getHisId()
                    : INSPECTION.equals(sysItem.getItemType()) ? sysItem.getItemCode() + "-" + treatmentNo : null);
            item.setQuantity(quantity);
            item.setUnit(sysItem.getUnit());
            // The stored unit price is derived back from the total, rounded half up to four
            // places. The example total of 32 over 2 executions gives 16.0000, which matches
            // neither charge's own price.
            item.setUnitPriceAmount(total.divide(BigDecimal.valueOf(quantity), 4, java.math.RoundingMode.HALF_UP));
            item.setTotalAmount(total);
            // New items start unexecuted and without a printed barcode; implement and printBarcode
            // later update these fields.
            item.setExecutedTimes(0);
            item.setExecutionStatus(0);
            item.setBarcodeStatus(0);
            item.setDeptId(admission.getDeptId());
            item.setDeptName(admission.getDeptName());
            item.setDoctorId(admission.getDoctorId());
            item.setDoctorName(admission.getDoctorName());
            item.setDiagCode(dto.getDiagCode());
            item.setDiagName(dto.getDiagName());
            item.setRemark(itemDto.getRemark());
            item.setStatus(NORMAL);
            item.setCreateId(dto.getOperatorId());
            item.setCreateName(dto.getOperatorName());
            item.setCreateTime(now);
            outTreatmentItemsMapper.insert(item);

            OutOrder order = new OutOrder();
            order.setTenantId(dto.getTenantId());
            // The order number shares the treatment number's suffix, and prescriptionNo holds the
            // treatment number itself, which order() matches to find this order later.
            order.setOrderNo("DD" + treatmentNo.substring(2));
            order.setOutpatientNo(admission.getOutpatientNo());
            order.setPrescriptionNo(treatmentNo);
            order.setOrderType(sysItem.getItemType());
            order.setSource("2");
            order.setStatus(OutpatientDataStatusEnum.NORMAL.getValue());
            // Orders start pending payment. implement refuses items until payment is completed,
            // and voidItems allows voiding only while payment is still pending.
            order.setPaymentStatus(PaymentStatusEnum.PAYMENT_PENDING.getValue());
            order.setAmount(total);
            order.setTotalAmount(total);
            outOrderMapper.insert(order);
            treatmentNos.add(treatmentNo);
        }
        log.info("开立诊疗项目-门诊号:{}-诊疗单号:{}", dto.getOutpatientNo(), treatmentNos);
        // Returns the new treatment numbers comma-joined, in request order.
        return ResponseData.success(String.join(",", treatmentNos));
    }

    /**
     * 作废：未缴费的项目作废，订单一并作废
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> voidItems(QueryItemsDto dto) {
        // A non-empty id list takes precedence over the single id; with neither, the request is
        // rejected.
        List<Integer> ids = dto.getIds() != null && !dto.getIds().isEmpty() ? dto.getIds()
                : dto.getId() == null ? Collections.emptyList() : Collections.singletonList(dto.getId());
        if (ids.isEmpty()) {
            throw new BusinessException("项目ID不能为空！");
        }
        // All ids run in one transaction, so if any id fails a check, items already voided earlier
        // in this call are rolled back too.
        for (Integer id : ids) {
            OutTreatmentItems item = item(dto.getTenantId(), id);
            if (item.getStatus() == VOID) {
                throw new BusinessException(item.getTreatmentName() + "已作废！");
            }
            // order() matches only NORMAL-status orders. An item whose order is missing or already
            // void is still voided, without touching any order.
            OutOrder order = order(item);
            if (order != null && !PaymentStatusEnum.PAYMENT_PENDING.getValue().equals(order.getPaymentStatus())) {
                throw new BusinessException(item.getTreatmentName() + "已缴费，不能作废！");
            }
            item.setStatus(VOID);
            item.setUpdateTime(new Date());
            outTreatmentItemsMapper.updateById(item);
            if (order != null) {
                // The order keeps its payment status and is only marked void.
                order.setStatus(PaymentRecordsStatusEnum.STATUS_VOID.getValue());
                outOrderMapper.updateById(order);
            }
        }
        return ResponseData.success("作废成功");
    }

    @Override
    public ResponseData<PageResult<QueryExecutionListVo>> queryExecutionList(QueryExecutionDto dto) {
        QueryItemRecordsDto query = query(dto.getTenantId());
        query.setSearch(dto.getSearch());
        query.setItemTypes(types(dto.getItemType()));
        query.setExecutionStatus(dto.getExecutionStatus());
        // Filters by completed payment, matching implement, which only executes paid items.
        query.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
        query.setStartDate(dto.getStartDate());
        query.setEndDate(dto.getEndDate());
        return ResponseData.success(page(dto.getCurrent(), dto.getSize(), () -> items(query), item -> {
            QueryExecutionListVo vo = new QueryExecutionListVo();
            BeanUtils.copyProperties(item, vo);
            // Remaining times is quantity minus executed, with a null executed count taken as 0;
            // for example, 5 ordered and 3 done gives 2.
            vo.setRemainingTimes(item.getQuantity() - (item.getExecutedTimes() == null ? 0 : item.getExecutedTimes()));
            return vo;
        }));
    }

    @Override
    public ResponseData<PageResult<QueryItemsVo>> queryItemRecords(QueryItemRecordsDto dto) {
        // The caller's filter is passed through unchanged, so tenant scoping depends on what the
        // dto carries.
        return ResponseData.success(page(dto.getCurrent(), dto.getSize(), () -> items(dto), Function.identity()));
    }

    /**
     * 执行：已缴费、未作废的项目，按本次执行次数累加，不能超过开立数量
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> implement(ImplementDto dto) {
        // Times defaults to 1 and must be positive.
        int times = dto.getExecutionTimes() == null ? 1 : dto.getExecutionTimes();
        if (times < 1) {
            throw new BusinessException("执行次数必须大于0！");
        }
        Date now = new Date();
        // itemsForOperation checks every id for existence and void status before any execution is
        // recorded.
        for (OutTreatmentItems item : itemsForOperation(dto)) {
            OutOrder order = order(item);
            // Payment is read from the item's NORMAL-status order; a missing order counts as
            // unpaid.
            if (order == null || !PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(order.getPaymentStatus())) {
                throw new BusinessException(item.getTreatmentName() + "未缴费，不能执行！");
            }
            int executed = item.getExecutedTimes() == null ? 0 : item.getExecutedTimes();
            // Examples with quantity 5: executed 5 fails as already complete; executed 3 with
            // times 3 fails because 6 > 5; executed 3 with times 2 passes and reaches 5.
            if (executed >= item.getQuantity()) {
                throw new BusinessException(item.getTreatmentName() + "已执行完成！");
            }
            if (executed + times > item.getQuantity()) {
                throw new BusinessException(item.getTreatmentName() + "剩余执行次数不足！");
            }
            item.setExecutedTimes(executed + times);
            // Status becomes 2 when executed reaches quantity and 1 otherwise; the checks above
            // keep executed from going past quantity.
            item.setExecutionStatus(item.getExecutedTimes().equals(item.getQuantity()) ? 2 : 1);
            item.setUpdateId(dto.getOperatorId());
            item.setUpdateName(dto.getOperatorName());
            item.setUpdateTime(now);
            outTreatmentItemsMapper.updateById(item);

            // Each call adds one execution record per item holding this call's times, which
            // queryExecutionRecords lists.
            OutTreatmentExecution execution = new OutTreatmentExecution();
            execution.setTenantId(item.getTenantId());
            execution.setTreatmentItemId(item.getId());
            execution.setTreatmentNo(item.getTreatmentNo());
            execution.setOutpatientNo(item.getOutpatientNo());
            execution.setPatientId(item.getPatientId());
            execution.setPatientName(item.getPatientName());
            execution.setTreatmentName(item.getTreatmentName());
            execution.setExecutionTimes(times);
            execution.setExecutorId(dto.getOperatorId());
            execution.setExecutorName(dto.getOperatorName());
            execution.setExecutionTime(now);
            execution.setRemark(dto.getRemark());
            outTreatmentExecutionMapper.insert(execution);
        }
        return ResponseData.success("执行成功");
    }

    /**
     * 打印条码：未作废的项目，首次打印时按诊疗单号生成条码；答条码（多个以“,”分隔）
     */
    @Override
    public ResponseData<String> printBarcode(ImplementDto dto) {
        List<String> barcodes = new ArrayList<>();
        // itemsForOperation rejects unknown or void items before any barcode is written; payment
        // is not checked here.
        for (OutTreatmentItems item : itemsForOperation(dto)) {
            // The barcode is generated only on first print, as TM plus the treatment number's
            // suffix. Reprints return the same code while status and print time are refreshed.
            if (StringUtil.isBlank(item.getBarcode())) {
                item.setBarcode("TM" + item.getTreatmentNo().substring(2));
            }
            item.setBarcodeStatus(1);
            item.setBarcodePrintTime(new Date());
            outTreatmentItemsMapper.updateById(item);
            barcodes.add(item.getBarcode());
        }
        return ResponseData.success(String.join(",", barcodes));
    }

    @Override
    public ResponseData<List<QueryItemsVo>> queryInspectionChecklist(QueryInspectionChecklistDto dto) {
        QueryItemRecordsDto query = query(dto.getTenantId());
        query.setPatientId(dto.getPatientId());
        // A blank type defaults to both INSPECTION and INSPECT, in a mutable list for the same
        // reason as in types().
        query.setItemTypes(StringUtil.isBlank(dto.getItemType()) ? new ArrayList<>(Arrays.asList(INSPECTION, INSPECT)) : types(dto.getItemType()));
        return ResponseData.success(items(query));
    }

    @Override
    public ResponseData<PageResult<QueryExecutionRecordsVo>> queryExecutionRecords(QueryExecutionRecordsDto dto) {
        // Only execution records of the dto's tenant are returned; the other filters apply only
        // when given.
        return ResponseData.success(page(dto.getCurrent(), dto.getSize(), () -> outTreatmentExecutionMapper.selectList(
                Wrappers.<OutTreatmentExecution>lambdaQuery()
                        .eq(OutTreatmentExecution::getTenantId, dto.getTenantId())
                        .eq(dto.getTreatmentItemId() != null, OutTreatmentExecution::getTreatmentItemId, dto.getTreatmentItemId())
                        .eq(StringUtil.isNotBlank(dto.getOutpatientNo()), OutTreatmentExecution::getOutpatientNo, dto.getOutpatientNo())
                        .ge(StringUtil.isNotBlank(dto.getStartDate()), OutTreatmentExecution::getExecutionTime, dto.getStartDate())
                        .apply(StringUtil.isNotBlank(dto.getEndDate()), "execution_time < DATE_ADD({0}, INTERVAL 1 DAY)", dto.getEndDate())
                        .and(StringUtil.isNotBlank(dto.getSearch()), w -> w.like(OutTreatmentExecution::getPatientName, dto.getSearch())
                                .or().like(OutTreatmentExecution::getTreatmentName, dto.getSearch()))
                        .orderByDesc(OutTreatmentExecution::getId)), execution -> {
            QueryExecutionRecordsVo vo = new QueryExecutionRecordsVo();
            BeanUtils.copyProperties(execution, vo);
            return vo;
        }));
    }

    @Override
    public ResponseData<List<PrintTemplateVo>> printTreatment(PrintItemsDto dto) {
        QueryItemRecordsDto query = query(dto.getTenantId());
        query.setOutpatientNo(dto.getOutpatientNo());
        query.setIds(dto.getIds());
        List<QueryItemsVo> items = items(query);
        if (items.isEmpty()) {
            throw new BusinessException("没有可打印的诊疗项目！");
        }
        // The diagnosis text is loaded once and shared by every template.
        String diagnosis = outMedicalRecordDiagnosisMapper.diagnosisText(dto.getTenantId(), dto.getOutpatientNo());
        Map<String, List<QueryItemsVo>> byType = new LinkedHashMap<>();
        // Sorting by type before grouping into a LinkedHashMap makes templates come out in type
        // order. The stable sort keeps items in their query order within a type.
        items.stream().sorted((a, b) -> a.getItemType().compareTo(b.getItemType()))
                .forEach(item -> byType.computeIfAbsent(item.getItemType(), k -> new ArrayList<>()).add(item));
        Date now = new Date();
        List<PrintTemplateVo> templates = new ArrayList<>();
        byType.forEach((type, list) -> {
            // Header fields of each template are copied from the first item of its group.
            QueryItemsVo first = list.get(0);
            PrintTemplateVo vo = new PrintTemplateVo();
            BeanUtils.copyProperties(first, vo);
            vo.setItemType(type);
            // The template name follows the type: INSPECTION and INSPECT each get their own
            // application form, and every other type gets the treatment sheet.
            vo.setTemplateName(INSPECTION.equals(type) ? "检验申请单" : INSPECT.equals(type) ? "检查申请单" : "治疗单");
            vo.setDiagnosis(diagnosis);
            vo.setPrintTime(now);
            // The group total sums the totals of the items in the group.
            vo.setTotalAmount(list.stream().map(QueryItemsVo::getTotalAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
            vo.setItems(list);
            templates.add(vo);
        });
        return ResponseData.success(templates);
    }

    /**
     * 面单打印需要的碘伏帽：各门诊号已缴费的碘伏帽项目，按材料汇总数量
     */
    @Override
    public ResponseData<List<OutTreatmentDfmResVo>> queryItemsByDianfumao(QueryItemsDto dto) {
        // The single outpatient number and the list are merged and then deduplicated; at least one
        // is required.
        List<String> outpatientNos = new ArrayList<>();
        if (dto.getOutpatientNos() != null) {
            outpatientNos.addAll(dto.getOutpatientNos());
        }
        if (StringUtil.isNotBlank(dto.getOutpatientNo())) {
            outpatientNos.add(dto.getOutpatientNo());
        }
        if (outpatientNos.isEmpty()) {
            throw new BusinessException("门诊号不能为空！");
        }
        List<OutTreatmentDfmResVo> result = new ArrayList<>();
        for (String outpatientNo : outpatientNos.stream().distinct().collect(Collectors.toList())) {
            QueryItemRecordsDto query = query(dto.getTenantId());
            query.setOutpatientNo(outpatientNo);
            // Selects this visit's paid items with the DIANFUMAO treatment name.
            query.setTreatmentName(DIANFUMAO);
            query.setPaymentStatus(PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            Map<Integer, SysMaterialInventoryOutPrescriptionSaveDto> materials = new LinkedHashMap<>();
            for (QueryItemsVo item : items(query)) {
                // Quantities are summed per item id, which becomes the material id. For example,
                // two paid items with the same id and quantities 1 and 2 give one material with
                // quantity 3.
                SysMaterialInventoryOutPrescriptionSaveDto material = materials.computeIfAbsent(item.getItemId(), id -> {
                    SysMaterialInventoryOutPrescriptionSaveDto m = new SysMaterialInventoryOutPrescriptionSaveDto();
                    m.setMaterialId(id);
                    m.setMaterialName(item.getTreatmentName());
                    m.setQuantity(BigDecimal.ZERO);
                    return m;
                });
                material.setQuantity(material.getQuantity().add(BigDecimal.valueOf(item.getQuantity())));
            }
            // Visits without such items are left out of the result rather than returned with an
            // empty list.
            if (!materials.isEmpty()) {
                OutTreatmentDfmResVo vo = new OutTreatmentDfmResVo();
                vo.setOutpatientNo(outpatientNo);
                vo.setList(new ArrayList<>(materials.values()));
                result.add(vo);
            }
        }
        return ResponseData.success(result);
    }

    /**
     * 项目的慢病诊断：开立时填写的，未填写时取患者档案中的慢病
     */
    @Override
    public ResponseData<QueryItemsVo> queryDiagInfo(QueryItemsDto dto) {
        OutTreatmentItems item = item(dto.getTenantId(), dto.getId());
        QueryItemsVo vo = new QueryItemsVo();
        BeanUtils.copyProperties(item, vo);
        vo.setItemTypeName(OrderFeeItems.orderTypeName(item.getItemType()));
        // The patient's chronic disease is used only when the item has no stored diagnosis name
        // and names a patient.
        if (StringUtil.isBlank(vo.getDiagName()) && item.getPatientId() != null) {
            PatientEntity patient = patientMapper.selectById(item.getPatientId());
            if (patient != null) {
                vo.setDiagCode(patient.getChronicDiseaseCode());
                vo.setDiagName(patient.getChronicDisease());
            }
        }
        return ResponseData.success(vo);
    }

    // ------------------------------------------------------------------ 内部

    private static QueryItemRecordsDto query(Integer tenantId) {
        QueryItemRecordsDto query = new QueryItemRecordsDto();
        query.setTenantId(tenantId);
        return query;
    }

    private List<QueryItemsVo> items(QueryItemRecordsDto query) {
        List<QueryItemsVo> list = outTreatmentItemsMapper.queryItemList(query);
        for (QueryItemsVo item : list) {
            item.setItemTypeName(OrderFeeItems.orderTypeName(item.getItemType()));
            item.setPaymentStatusStr(OrderFeeItems.paymentStatusName(item.getPaymentStatus()));
        }
        return list;
    }

    /** 项目类型条件（可变列表：MyBatis 的 OGNL 不能反射 JDK 内部的不可变列表） */
    private static List<String> types(String itemType) {
        // Returns null rather than an empty list for a blank type; queryInspectionChecklist checks
        // blankness itself to substitute its own default types.
        return StringUtil.isBlank(itemType) ? null : new ArrayList<>(Collections.singletonList(itemType));
    }

    /**
     * Page and size default to 1 and 10. startPage must run right before query.get(), since
     * PageHelper pages only the next query on the thread. The raw list is passed along with the
     * mapped one because PageHelper's paging totals travel on the list the query returned.
     */
    private static <T, R> PageResult<R> page(Integer current, Integer size, Supplier<List<T>> query, Function<T, R> mapper) {
        int page = current == null ? 1 : current;
        int rows = size == null ? 10 : size;
        PageHelper.startPage(page, rows);
        List<T> list = query.get();
        return PageResult.of(list, list.stream().map(mapper).collect(Collectors.toList()), page, rows);
    }

    /**
     * Looking up by tenant and id together makes an item of another tenant report as not existing.
     */
    private OutTreatmentItems item(Integer tenantId, Integer id) {
        if (id == null) {
            throw new BusinessException("项目ID不能为空！");
        }
        OutTreatmentItems item = outTreatmentItemsMapper.selectOne(Wrappers.<OutTreatmentItems>lambdaQuery()
                .eq(OutTreatmentItems::getTenantId, tenantId).eq(OutTreatmentItems::getId, id));
        if (item == null) {
            throw new BusinessException("项目不存在！");
        }
        return item;
    }

    /** 执行、打印条码的项目：都须存在且未作废 */
    private List<OutTreatmentItems> itemsForOperation(ImplementDto dto) {
        List<OutTreatmentItems> items = new ArrayList<>();
        // Duplicate ids are collapsed, so one call never executes or prints the same item twice;
        // any unknown or void id aborts the whole operation.
        for (Integer id : dto.getIds().stream().distinct().collect(Collectors.toList())) {
            OutTreatmentItems item = item(dto.getTenantId(), id);
            if (item.getStatus() == VOID) {
                throw new BusinessException(item.getTreatmentName() + "已作废！");
            }
            items.add(item);
        }
        return items;
    }

    private OutOrder order(OutTreatmentItems item) {
        // Finds the item's order among NORMAL-status orders by matching prescription number to
        // treatment number; LIMIT 1 keeps selectOne from failing if several match.
        return outOrderMapper.selectOne(Wrappers.<OutOrder>lambdaQuery()
                .eq(OutOrder::getTenantId, item.getTenantId())
                .eq(OutOrder::getPrescriptionNo, item.getTreatmentNo())
                .eq(OutOrder::getStatus, OutpatientDataStatusEnum.NORMAL.getValue()).last("LIMIT 1"));
    }

    private static OutTreatmentDetails detail(String treatmentNo, String name, int quantity, BigDecimal unitPrice) {
        OutTreatmentDetails detail = new OutTreatmentDetails();
        detail.setOutTreatmentId(treatmentNo);
        detail.setTreatmentName(name);
        detail.setQuantity(quantity);
        // A null price is charged as zero, and the detail total is price times quantity, without
        // rounding.
        detail.setUnitPriceAmount(unitPrice == null ? BigDecimal.ZERO : unitPrice);
        detail.setTotalAmount(detail.getUnitPriceAmount().multiply(BigDecimal.valueOf(quantity)));
        return detail;
    }
}
