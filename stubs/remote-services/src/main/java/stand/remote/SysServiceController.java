package stand.remote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for sys-service (the product's system service: departments, doctors, users, dictionaries,
 * system parameters, drugs and stock, materials, operation log), as SysServiceFeign calls it.
 * The invoice platform behind sys-service (invoiceConfig/**, sysInvoice/**) numbers and keeps what is issued
 * (Store table sysInvoice) and answers {code: E0000 | E9999, describe, result}.
 */
@RestController
@RequestMapping("/sys-service")
public class SysServiceController {

    private final Store store;

    public SysServiceController(Store store) {
        this.store = store;
    }

    /** 新增user操作记录 */
    @PostMapping("sysOperLog/addSysOperLog")
    public Map<String, Object> addSysOperLog(@RequestBody Map<String, Object> log) {
        return Result.ok(store.add("sysOperLog", log));
    }

    /** 获取数据字典值：按 type（及 value）过滤，current/size 分页（size 为空或 -1 时不分页） */
    @PostMapping("sysDict/value/select")
    public Map<String, Object> sysDictValueSelect(@RequestBody Map<String, Object> dto) {
        List<Map<String, Object>> rows = store.where("sysDictValue", "type", dto.get("type"));
        if (dto.get("value") != null) {
            rows.removeIf(r -> !String.valueOf(dto.get("value")).equals(String.valueOf(r.get("value"))));
        }
        return Result.ok(Store.page(rows, dto, -1));
    }

    /** 按ID查询医生信息（sysDoctor 种子行）；查无此医生时答错误 */
    @PostMapping("sysDoctor/doctorById")
    public Map<String, Object> doctorById(@RequestBody Map<String, Object> dto) {
        Map<String, Object> doctor = store.one("sysDoctor", "id", dto.get("id"));
        return doctor == null ? Result.error("医生不存在") : Result.ok(doctor);
    }

    /** 数据中心同步用的医生列表（sysDoctor 种子行） */
    @GetMapping("sysDoctor/dataCenter")
    public Map<String, Object> dataCenter() {
        return Result.ok(store.all("sysDoctor"));
    }

    /** 操作记录（读回，供检查） */
    @GetMapping("sysOperLog/list")
    public Map<String, Object> sysOperLogList() {
        return Result.ok(store.all("sysOperLog"));
    }

    /** 保存耗材出库：出库材料不能为空；出库单编号后收下，答出库单 */
    @PostMapping("sysMaterial/inventoryOut/save")
    public Map<String, Object> sysMaterialInventoryOutSave(@RequestBody Map<String, Object> dto) {
        Object list = dto.get("prescripList");
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
            return Result.error("出库材料不能为空");
        }
        return Result.ok(store.add("sysMaterialInventoryOut", dto));
    }

    // ---------------------------------------------------------------- 药房出库单（处方发药、退药、作废）
    // 出库单按 id 记在内存表 sysDrugPharmacyOut：status 为 confirmed（已确认出库）、back（已退回）；auditStatus 为审核/作废状态

    private Map<String, Object> pharmacyOut(Map<String, Object> entity, String tenantId) {
        Object id = entity.get("id");
        Map<String, Object> row = store.one("sysDrugPharmacyOut", "id", id);
        if (row == null) {
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("id", id);
            created.put("tenantId", tenantId);
            row = store.add("sysDrugPharmacyOut", created);
        }
        return row;
    }

    /** 确认出库（发药）：出库单已确认过时答错误；记下药品追溯码 */
    @PostMapping("sysDrug/pharmacyOut/confirm")
    public synchronized Map<String, Object> sysDrugPharmacyOutConfirm(@RequestBody Map<String, Object> entity,
            @RequestHeader("tenantId") String tenantId,
            @RequestHeader(value = "userId", required = false) String userId) {
        if (Store.blank(entity.get("id"))) {
            return Result.error("出库单号不能为空");
        }
        Map<String, Object> row = pharmacyOut(entity, tenantId);
        if ("confirmed".equals(row.get("status"))) {
            return Result.error("出库单已确认出库");
        }
        row.put("status", "confirmed");
        row.put("drugTracCodg", entity.get("drugTracCodg"));
        row.put("confirmUserId", userId);
        return Result.ok(row);
    }

    /** 退回出库（退药）：只有已确认出库的出库单能退回 */
    @PostMapping("sysDrug/pharmacyOut/back")
    public synchronized Map<String, Object> sysDrugPharmacyOutBack(@RequestBody Map<String, Object> entity,
            @RequestHeader("tenantId") String tenantId,
            @RequestHeader(value = "userId", required = false) String userId) {
        if (Store.blank(entity.get("id"))) {
            return Result.error("出库单号不能为空");
        }
        Map<String, Object> row = pharmacyOut(entity, tenantId);
        if (!"confirmed".equals(row.get("status"))) {
            return Result.error("出库单未确认出库，不能退回");
        }
        row.put("status", "back");
        row.put("backUserId", userId);
        return Result.ok(row);
    }

    /** 修改出库单审核状态（处方超时作废时为 "3"） */
    @PostMapping("sysDrug/pharmacyOut/update/status")
    public synchronized Map<String, Object> sysDrugPharmacyOutUpdateStatus(@RequestBody Map<String, Object> entity,
            @RequestHeader("tenantId") String tenantId) {
        if (Store.blank(entity.get("id"))) {
            return Result.error("出库单号不能为空");
        }
        Map<String, Object> row = pharmacyOut(entity, tenantId);
        row.put("auditStatus", entity.get("auditStatus"));
        row.put("outboundWarehouse", entity.get("outboundWarehouse"));
        return Result.ok(row);
    }

    // ---------------------------------------------------------------- 发票平台

    /** 开票：同一订单已有未作废发票时拒绝；答发票流水号 */
    @PostMapping("invoiceConfig/invoicing")
    public synchronized Map<String, Object> invoicing(@RequestBody Map<String, Object> dto) {
        Object orderNo = dto.get("orderNo");
        Object details = dto.get("invoiceDetail");
        if (orderNo == null || orderNo.toString().isEmpty()) {
            return invoiceResult("E9999", "订单号不能为空", null);
        }
        if (!(details instanceof List) || ((List<?>) details).isEmpty()) {
            return invoiceResult("E9999", "开票明细不能为空", null);
        }
        if (store.where("sysInvoice", "orderNo", orderNo).stream().anyMatch(i -> "1".equals(String.valueOf(i.get("status"))))) {
            return invoiceResult("E9999", "该订单已开票", null);
        }
        Map<String, Object> row = new LinkedHashMap<>(dto);
        row.put("status", "1");
        Map<String, Object> invoice = store.add("sysInvoice", row);
        invoice.put("serialNo", "FP" + invoice.get("id"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("invoiceSerialNum", invoice.get("serialNo"));
        return invoiceResult("E0000", "开票成功", result);
    }

    /** 发票作废（按发票流水号） */
    @PostMapping("invoiceConfig/cancel")
    public synchronized Map<String, Object> invoiceCancel(@RequestBody Map<String, Object> entity) {
        Map<String, Object> invoice = store.one("sysInvoice", "serialNo", entity.get("serialNo"));
        if (invoice == null) {
            return invoiceResult("E9999", "发票不存在", null);
        }
        if ("3".equals(String.valueOf(invoice.get("status")))) {
            return invoiceResult("E9999", "发票已作废", null);
        }
        invoice.put("status", "3");
        invoice.put("cancelDetail", entity.get("detail"));
        return invoiceResult("E0000", "作废成功", null);
    }

    /** 手工补录发票信息 */
    @PostMapping("invoiceConfig/addInvoice")
    public synchronized Map<String, Object> addInvoice(@RequestBody Map<String, Object> dto) {
        if (dto.get("serialNo") == null || dto.get("orderNo") == null) {
            return Result.error("发票流水号、订单号不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<>(dto);
        row.put("status", "1");
        return Result.ok(store.add("sysInvoice", row));
    }

    /** 发票分页列表（按订单号、发票流水号过滤），答分页对象本身 */
    @PostMapping("sysInvoice/page/list/select")
    public Map<String, Object> invoicePageList(@RequestBody Map<String, Object> dto) {
        List<Map<String, Object>> rows = store.all("sysInvoice");
        Store.keepEqual(rows, dto, "orderNo", "serialNo");
        return Store.page(rows, dto, 10);
    }

    private static Map<String, Object> invoiceResult(String code, String describe, Object result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("describe", describe);
        r.put("result", result);
        return r;
    }

    /** 诊疗项目（含收费项目）：按 id 数组取 sysTreatmentItem 种子行，按请求的顺序 */
    @PostMapping("sysTreatmentItem/list/select/with/chargeItems")
    public Map<String, Object> sysTreatmentItemWithChargeItems(@RequestBody List<Object> ids) {
        return Result.ok(ids.stream().map(id -> store.one("sysTreatmentItem", "id", id)).filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }
}
