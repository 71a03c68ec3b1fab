/*
 * Each handler checks its request, reads or changes rows in the shared in-memory Store, and wraps
 * the result in that host's own envelope. The envelopes are studioOk/studioError for the ID check,
 * SMS and studio paths, a doubly serialized JSON string for nanhua, result/msg for wms, a
 * returnCode map for icbc, and code/msg/body for LIS. Updates are made with put or putAll on the
 * maps Store returns, with no separate write-back call. pick copies only named fields that are not
 * null, so absent fields never overwrite kept ones. Studio tag, dossier and indicator calls need a
 * dossier first made by insertStudioPatientOnline. WMS smallcode needs an earlier order/sync,
 * which in turn needs product/add, and it checks every code before storing any of them.
 */
package stand.remote;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stand.remote.Store.blank;
import static stand.remote.Store.text;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the outside hosts that the outpatient service calls (each under its own path below /outside):
 * <ul>
 * <li>/outside/data-center/pr-api/twoElements/idCert: the data center's ID-card check (name + id number);
 * answers {code, msg, data{name, idCard, birthday, sex, province, city, prefecture, area, status, msg}}:
 * status "01" when the number is a well-formed 18-digit id whose check digit is right and whose holder (Store
 * table idCertPerson, when known there) has that name, "02" when the name differs, "03" when the number is wrong.
 * Region names from Store table idCardArea.</li>
 * <li>/outside/expert-studio/**: the expert-studio (E+) platform, paths as ExpertStudioConstant names them;
 * answers {code: 200 | 500, msg, data}. Studios (with their doctors' invite codes), the tag dictionary and the
 * indicator groups/indicators are seeded (Store tables studioInfo, studioTag, studioIndicatorGroup,
 * studioIndicator); the patients, dossiers, patient tags, uploaded tag infos, tag networks and indicator uploads
 * are kept in memory (studioPatient, studioDossier, studioPatientTag, studioTagInfo, studioTagNetwork,
 * studioIndicatorUpload) and answered from.</li>
 * <li>/outside/sms: the SMS push center (SMSUtils.getEchatMessageApi): takes {templateCode, smsAppCode, signCode,
 * phone, params}, keeps it (Store table smsSent) and answers {code, msg, data}; GET /outside/sms/list?phone= reads
 * the kept messages back.</li>
 * <li>/outside/nanhua/api/Order/**: the Nanhua medication-delivery company (MedicationDeliveryOrderServiceImpl, base
 * address medication-delivery.url). Its answers are a JSON object written as a JSON string ("{\"resultcode\":...}"),
 * resultcode "1000" for success and "-1" for failure with resultDesc. InsertOrder takes an order whose drugs are all
 * goods of its catalogue (Store table nanhuaGoods, goodsCode = the drug's thirdCode) and keeps it (nanhuaOrder; the same
 * orderNo again replaces it); CancelOrder cancels a kept order; GET /outside/nanhua/api/Order/list?orderNo= reads the
 * kept orders back.</li>
 * <li>/outside/wms/**: the WMS that WmsServiceImpl posts to (addresses from the wms_url system parameter), form
 * parameters holding JSON arrays; answers {result: "1" | "0", msg}. product/add keeps products (wmsProduct, by
 * shangp_id); order/sync keeps waybills and their details (wmsOrder, wmsOrderDetail) when every detail's goods were
 * added; order/smallcode answers from the kept orders: each small code must name a kept waybill (salesid = headord_id,
 * ord_id) and detail (salesdtlid = sonord_id) and is kept on that detail; GET /outside/wms/order/list reads the
 * waybills back with their details.</li>
 * <li>/outside/icbc/**: the ICBC payment gateway (OrderPayManage, base address icbc.url). Every request is numbered and
 * kept (Store tables icbcTrade, icbcRefund); answers {returnCode: SUCCESS | FAIL, errCode, errCodeDes, ...}. A trade is
 * never paid by the stand-in itself: trade/micropay answers errCode USERPAYING, prepay answers tradeStatus NOTPAY,
 * trade/query answers the kept status (NOTPAY) and refunds are only accepted (REFUNDING), never refunded. Only a test's
 * own call to POST /outside/icbc/test/markPaid {orderSeq} sets a kept trade paid (SUCCESS); GET /outside/icbc/trade/list
 * reads the kept trades back.</li>
 * <li>/outside/lis/result: the LIS front interface (前置机) that OutLisResultServiceImpl posts to (its address is the
 * interface_url of the out_front_config rows lisResult / lisResultByHisIds). Takes {body: {hisId | hisIds, ...}} and
 * answers {code: "1", msg, body: [...]}, one row per result item of each application: the application number is
 * "<item code>-<number>"; the item code names the seed template (Store table lisResultTemplate, feeCode) whose
 * items are the results, and the first eight digits of the number (yyyyMMdd, as the service numbers its
 * applications) are the day the sample was taken (otherwise the day before the request); times are written
 * yyyy-MM-dd'T'HH:mm:ss.SSSZ in +0800. Unknown item codes give no rows; no application number gives code "0".</li>
 * </ul>
 */
@RestController
@RequestMapping("/outside")
public class OutsideHostsController {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String ID_CHECK_CODES = "10X98765432";

    private final Store store;

    private final ObjectMapper json = new ObjectMapper();

    public OutsideHostsController(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- 身份证二要素校验

    @PostMapping("data-center/pr-api/twoElements/idCert")
    public Map<String, Object> idCert(@RequestBody Map<String, Object> req) {
        String name = text(req.get("userName"));
        String idCard = text(req.get("idCard"));
        if (blank(name) || blank(idCard)) {
            return studioError("姓名、证件号码不能为空");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("idCard", idCard);
        if (!validIdCard(idCard)) {
            data.put("status", "03");
            data.put("msg", "证件号码不正确");
            return studioOk(data);
        }
        idCard = idCard.toUpperCase();
        Map<String, Object> person = store.one("idCertPerson", "idCard", idCard);
        String birthday = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
        data.put("birthday", birthday);
        data.put("sex", (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        Map<String, Object> area = store.one("idCardArea", "code", idCard.substring(0, 6));
        String province = area == null ? "" : text(area.get("province"));
        String city = area == null ? "" : text(area.get("city"));
        String prefecture = area == null ? "" : text(area.get("prefecture"));
        data.put("province", province);
        data.put("city", city);
        data.put("prefecture", prefecture);
        data.put("area", province + city + prefecture);
        if (person != null && !name.equals(text(person.get("name")))) {
            data.put("status", "02");
            data.put("msg", "姓名与证件号码不一致");
        } else {
            data.put("status", "01");
            data.put("msg", "一致");
        }
        return studioOk(data);
    }

    private static boolean validIdCard(String idCard) {
        if (idCard.length() != 18 || !idCard.substring(0, 17).chars().allMatch(Character::isDigit)) {
            return false;
        }
        try {
            LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    // ---------------------------------------------------------------- 短信推送中心

    @PostMapping("sms")
    public Map<String, Object> sms(@RequestBody Map<String, Object> req) {
        if (blank(req.get("phone")) || blank(req.get("templateCode")) || blank(req.get("signCode"))) {
            return studioError("手机号、模板编码、签名编码不能为空");
        }
        return studioOk(store.add("smsSent", req));
    }

    /** 已发送的短信（读回，供检查） */
    @GetMapping("sms/list")
    public Map<String, Object> smsList(@RequestParam(required = false) String phone) {
        return studioOk(phone == null ? store.all("smsSent") : store.where("smsSent", "phone", phone));
    }

    // ---------------------------------------------------------------- 专家工作室（E+ 平台）

    /** 患者线上建档：按医生邀请码进入其工作室；同一身份证号的患者只建一次；答患者编码与工作室编码 */
    @PostMapping("expert-studio/patient/insertStudioPatientOnline")
    public Map<String, Object> insertStudioPatientOnline(@RequestBody Map<String, Object> req) {
        Map<String, Object> studio = store.one("studioInfo", "inviteCode", req.get("inviteCode"));
        if (studio == null) {
            return studioError("邀请码无效");
        }
        if (blank(req.get("userName")) || blank(req.get("idCard"))) {
            return studioError("患者姓名、身份证号不能为空");
        }
        Map<String, Object> patient = store.one("studioPatient", "idCard", req.get("idCard"));
        if (patient == null) {
            Map<String, Object> row = pick(req, "userName", "mobilePhone", "idCard", "sex", "age", "birthday");
            patient = store.add("studioPatient", row);
            patient.put("patientCode", "P" + patient.get("id"));
        } else {
            patient.putAll(pick(req, "userName", "mobilePhone", "sex", "age", "birthday"));
        }
        String patientCode = text(patient.get("patientCode"));
        String studioCode = text(studio.get("studioCode"));
        Map<String, Object> dossier = dossier(patientCode, studioCode);
        Map<String, Object> fields = pick(req, "medicalRecordNo", "familyAddress", "companyAddress", "patientRemark");
        fields.put("doctorCode", studio.get("doctorCode"));
        fields.put("inviteCode", studio.get("inviteCode"));
        if (dossier == null) {
            fields.put("patientCode", patientCode);
            fields.put("studioCode", studioCode);
            store.add("studioDossier", fields);
        } else {
            dossier.putAll(fields);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("patientCode", patientCode);
        data.put("studioCode", studioCode);
        data.put("doctorCode", studio.get("doctorCode"));
        return studioOk(data);
    }

    @PostMapping("expert-studio/patient/queryPatientBasicInfo")
    public Map<String, Object> queryPatientBasicInfo(@RequestBody Map<String, Object> req) {
        Map<String, Object> patient = store.one("studioPatient", "patientCode", req.get("patientCode"));
        return patient == null ? studioError("患者不存在") : studioOk(patient);
    }

    @PostMapping("expert-studio/patient/updatePatientBasicInfo")
    public Map<String, Object> updatePatientBasicInfo(@RequestBody Map<String, Object> req) {
        Map<String, Object> patient = store.one("studioPatient", "patientCode", req.get("patientCode"));
        if (patient == null) {
            return studioError("患者不存在");
        }
        patient.putAll(pick(req, "userName", "mobilePhone", "idCard", "sex", "age", "birthday"));
        return studioOk(patient);
    }

    /** 患者档案，带患者在该工作室的标签编码 */
    @PostMapping("expert-studio/studio/queryPatientDossierInfo")
    public Map<String, Object> queryPatientDossierInfo(@RequestBody Map<String, Object> req) {
        Map<String, Object> dossier = dossier(text(req.get("patientCode")), text(req.get("studioCode")));
        if (dossier == null) {
            return studioError("患者档案不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>(dossier);
        data.put("tagCodes", patientTags(text(req.get("patientCode")), text(req.get("studioCode"))).stream()
                .map(t -> t.get("tagCode")).collect(Collectors.toList()));
        return studioOk(data);
    }

    @PostMapping("expert-studio/studio/updatePatientDossierInfo")
    public Map<String, Object> updatePatientDossierInfo(@RequestBody Map<String, Object> req) {
        Map<String, Object> dossier = dossier(text(req.get("patientCode")), text(req.get("studioCode")));
        if (dossier == null) {
            return studioError("患者档案不存在");
        }
        dossier.putAll(pick(req, "doctorCode", "inviteCode", "medicalRecordNo", "familyAddress", "companyAddress", "patientRemark"));
        return studioOk(dossier);
    }

    @PostMapping("expert-studio/studio/queryStudioInfoList")
    public Map<String, Object> queryStudioInfoList(@RequestBody Map<String, Object> req) {
        List<Map<String, Object>> studios = store.all("studioInfo");
        if (!blank(req.get("hospitalCode"))) {
            studios.removeIf(s -> !Objects.equals(text(s.get("hospitalCode")), text(req.get("hospitalCode"))));
        }
        return studioOk(studios);
    }

    /** 工作室的患者（分页），每人带标签名称（标签字典中的标签与上传的标签） */
    @PostMapping("expert-studio/patient/queryStudioPatientInfoPage")
    public Map<String, Object> queryStudioPatientInfoPage(@RequestBody Map<String, Object> req) {
        String studioCode = text(req.get("studioCode"));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> dossier : store.where("studioDossier", "studioCode", studioCode)) {
            String patientCode = text(dossier.get("patientCode"));
            Map<String, Object> patient = store.one("studioPatient", "patientCode", patientCode);
            if (patient == null) {
                continue;
            }
            Map<String, Object> record = new LinkedHashMap<>(patient);
            List<Object> tags = new ArrayList<>();
            for (Map<String, Object> patientTag : patientTags(patientCode, studioCode)) {
                Map<String, Object> tag = store.one("studioTag", "tagCode", patientTag.get("tagCode"));
                tags.add(tag == null ? patientTag.get("tagCode") : tag.get("tagName"));
            }
            byPatientAndStudio("studioTagInfo", patientCode, studioCode).forEach(t -> tags.addAll((Collection<?>) t.get("tagNames")));
            record.put("tags", tags);
            records.add(record);
        }
        return studioOk(Store.page(records, req, 10));
    }

    /** 一二级标签树 */
    @PostMapping("expert-studio/tag/queryTagTreeInfo")
    public Map<String, Object> queryTagTreeInfo(@RequestBody Map<String, Object> req) {
        List<Map<String, Object>> tree = new ArrayList<>();
        List<Map<String, Object>> tags = store.all("studioTag");
        for (Map<String, Object> tag : tags) {
            if (tag.get("parentCode") != null) {
                continue;
            }
            Map<String, Object> node = new LinkedHashMap<>(tag);
            node.put("children", tags.stream().filter(t -> Objects.equals(text(t.get("parentCode")), text(tag.get("tagCode"))))
                    .collect(Collectors.toList()));
            tree.add(node);
        }
        return studioOk(tree);
    }

    @PostMapping("expert-studio/tag/insertPatientTagInfo")
    public Map<String, Object> insertPatientTagInfo(@RequestBody Map<String, Object> req) {
        String patientCode = text(req.get("patientCode"));
        String studioCode = text(req.get("studioCode"));
        if (dossier(patientCode, studioCode) == null) {
            return studioError("患者档案不存在");
        }
        if (store.one("studioTag", "tagCode", req.get("tagCode")) == null) {
            return studioError("标签不存在");
        }
        if (patientTags(patientCode, studioCode).stream().anyMatch(t -> Objects.equals(text(t.get("tagCode")), text(req.get("tagCode"))))) {
            return studioError("患者已有该标签");
        }
        return studioOk(store.add("studioPatientTag", pick(req, "studioCode", "patientCode", "tagCode", "createBy")));
    }

    @PostMapping("expert-studio/tag/deletePatientTagInfo")
    public Map<String, Object> deletePatientTagInfo(@RequestBody Map<String, Object> req) {
        int removed = store.remove("studioPatientTag", t -> Objects.equals(text(t.get("patientCode")), text(req.get("patientCode")))
                && Objects.equals(text(t.get("studioCode")), text(req.get("studioCode")))
                && Objects.equals(text(t.get("tagCode")), text(req.get("tagCode"))));
        return removed == 0 ? studioError("患者没有该标签") : studioOk(removed);
    }

    /** 标签上传（按来源类型），答收下的标签个数 */
    @PostMapping("expert-studio/tag/insertTagInfo")
    public Map<String, Object> insertTagInfo(@RequestBody Map<String, Object> req) {
        if (blank(req.get("sourceType")) || blank(req.get("patientCode")) || !(req.get("tagNames") instanceof Collection)) {
            return studioError("来源类型、患者编码、标签不能为空");
        }
        store.add("studioTagInfo", pick(req, "sourceType", "studioCode", "patientCode", "tagNames", "createBy"));
        return studioOk(((Collection<?>) req.get("tagNames")).size());
    }

    @PostMapping("expert-studio/tag/getTagInfoPage")
    public Map<String, Object> getTagInfoPage(@RequestBody Map<String, Object> req) {
        List<Map<String, Object>> rows = store.all("studioTagInfo");
        Store.keepEqual(rows, req, "sourceType", "studioCode", "patientCode");
        return studioOk(Store.page(rows, req, 10));
    }

    @PostMapping("expert-studio/tag/insertTagNetwork")
    public Map<String, Object> insertTagNetwork(@RequestBody Map<String, Object> req) {
        if (blank(req.get("patientCode")) || blank(req.get("networkName"))) {
            return studioError("患者编码、网络名称不能为空");
        }
        return studioOk(store.add("studioTagNetwork", req));
    }

    @PostMapping("expert-studio/indicator/queryIndicatorGroup")
    public Map<String, Object> queryIndicatorGroup(@RequestBody Map<String, Object> req) {
        if (blank(req.get("studioCode"))) {
            return studioError("工作室编码不能为空");
        }
        return studioOk(store.where("studioIndicatorGroup", "studioCode", req.get("studioCode")));
    }

    @PostMapping("expert-studio/indicator/queryIndicatorInfo")
    public Map<String, Object> queryIndicatorInfo(@RequestBody Map<String, Object> req) {
        if (blank(req.get("groupCode"))) {
            return studioError("指标分组编码不能为空");
        }
        return studioOk(store.where("studioIndicator", "groupCode", req.get("groupCode")));
    }

    /** 患者指标上传：每个指标须是所在分组的指标；答收下的指标个数 */
    @PostMapping("expert-studio/indicator/insertPatientIndicatorUpload")
    @SuppressWarnings("unchecked")
    public Map<String, Object> insertPatientIndicatorUpload(@RequestBody Map<String, Object> req) {
        if (dossier(text(req.get("patientCode")), text(req.get("studioCode"))) == null) {
            return studioError("患者档案不存在");
        }
        int count = 0;
        for (Map<String, Object> group : (List<Map<String, Object>>) req.getOrDefault("groupList", new ArrayList<>())) {
            for (Map<String, Object> indicator : (List<Map<String, Object>>) group.getOrDefault("indicatorList", new ArrayList<>())) {
                boolean known = store.where("studioIndicator", "indicatorCode", indicator.get("indicatorCode")).stream()
                        .anyMatch(i -> Objects.equals(text(i.get("groupCode")), text(group.get("groupCode"))));
                if (!known) {
                    return studioError("指标[" + indicator.get("indicatorCode") + "]不在分组[" + group.get("groupCode") + "]中");
                }
                count++;
            }
        }
        store.add("studioIndicatorUpload", req);
        return studioOk(count);
    }

    // ---------------------------------------------------------------- 南华送药

    /** 下单：订单号、药品不能为空，药品须都是商品目录中的商品（按三方编码）；同一订单号再下单时替换原单 */
    @PostMapping(value = "nanhua/api/Order/InsertOrder", produces = "application/json;charset=UTF-8")
    @SuppressWarnings("unchecked")
    public String nanhuaInsertOrder(@RequestBody Map<String, Object> req) throws JsonProcessingException {
        String orderNo = text(req.get("orderNo"));
        if (blank(orderNo)) {
            return nanhua("-1", "订单号不能为空", null);
        }
        List<Map<String, Object>> drugs = req.get("drugList") instanceof List ? (List<Map<String, Object>>) req.get("drugList") : new ArrayList<>();
        if (drugs.isEmpty()) {
            return nanhua("-1", "药品信息不能为空", null);
        }
        for (Map<String, Object> drug : drugs) {
            if (blank(drug.get("thirdCode")) || store.one("nanhuaGoods", "goodsCode", drug.get("thirdCode")) == null) {
                return nanhua("-1", "商品[" + drug.get("drugName") + "]不在商品目录中", null);
            }
        }
        store.remove("nanhuaOrder", o -> orderNo.equals(text(o.get("orderNo"))));
        Map<String, Object> order = new LinkedHashMap<>(req);
        order.put("orderStatus", "已下单");
        store.add("nanhuaOrder", order);
        return nanhua("1000", "下单成功", null);
    }

    @PostMapping(value = "nanhua/api/Order/CancelOrder", produces = "application/json;charset=UTF-8")
    public String nanhuaCancelOrder(@RequestBody Map<String, Object> req) throws JsonProcessingException {
        Map<String, Object> order = store.one("nanhuaOrder", "orderNo", req.get("orderNo"));
        if (order == null) {
            return nanhua("-1", "订单不存在", null);
        }
        if ("已取消".equals(order.get("orderStatus"))) {
            return nanhua("-1", "订单已取消", null);
        }
        order.put("orderStatus", "已取消");
        return nanhua("1000", "取消成功", null);
    }

    /** 收下的订单（读回，供检查） */
    @GetMapping("nanhua/api/Order/list")
    public List<Map<String, Object>> nanhuaOrders(@RequestParam(required = false) String orderNo) {
        return orderNo == null ? store.all("nanhuaOrder") : store.where("nanhuaOrder", "orderNo", orderNo);
    }

    /** 南华的应答：JSON 对象再写成 JSON 字符串 */
    private String nanhua(String code, String desc, Object data) throws JsonProcessingException {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultcode", code);
        r.put("resultDesc", desc);
        if (data != null) {
            r.put("data", data);
        }
        return json.writeValueAsString(json.writeValueAsString(r));
    }

    // ---------------------------------------------------------------- WMS

    @PostMapping("wms/product/add")
    public Map<String, Object> wmsProductAdd(@RequestParam(required = false) String content) throws JsonProcessingException {
        List<Map<String, Object>> products = jsonList(content);
        if (products.isEmpty()) {
            return wms("0", "商品信息不能为空");
        }
        for (Map<String, Object> product : products) {
            if (blank(product.get("shangp_id")) || blank(product.get("chinese_name"))) {
                return wms("0", "商品ID、商品名称不能为空");
            }
        }
        for (Map<String, Object> product : products) {
            store.remove("wmsProduct", r -> Objects.equals(text(r.get("shangp_id")), text(product.get("shangp_id"))));
            store.add("wmsProduct", product);
        }
        return wms("1", "成功");
    }

    @PostMapping("wms/order/sync")
    public Map<String, Object> wmsOrderSync(@RequestParam(value = "WaybillList", required = false) String waybillList,
                                            @RequestParam(value = "WaybillDetailList", required = false) String detailList)
            throws JsonProcessingException {
        List<Map<String, Object>> waybills = jsonList(waybillList);
        List<Map<String, Object>> details = jsonList(detailList);
        if (waybills.isEmpty() || details.isEmpty()) {
            return wms("0", "运单及明细不能为空");
        }
        for (Map<String, Object> detail : details) {
            if (waybills.stream().noneMatch(w -> Objects.equals(text(w.get("ord_id")), text(detail.get("ord_id"))))) {
                return wms("0", "明细的订单[" + detail.get("ord_id") + "]不在运单中");
            }
            if (store.one("wmsProduct", "shangp_id", detail.get("shangp_id")) == null) {
                return wms("0", "商品[" + detail.get("shangp_id") + "]未维护");
            }
        }
        waybills.forEach(w -> store.add("wmsOrder", w));
        details.forEach(d -> store.add("wmsOrderDetail", d));
        return wms("1", "成功");
    }

    @PostMapping("wms/order/smallcode")
    public Map<String, Object> wmsOrderSmallcode(@RequestParam(value = "SmallcodeList", required = false) String smallcodeList)
            throws JsonProcessingException {
        List<Map<String, Object>> codes = jsonList(smallcodeList);
        if (codes.isEmpty()) {
            return wms("0", "小码不能为空");
        }
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> code : codes) {
            boolean waybill = store.where("wmsOrder", "headord_id", code.get("salesid")).stream()
                    .anyMatch(w -> Objects.equals(text(w.get("ord_id")), text(code.get("ord_id"))));
            Map<String, Object> detail = store.where("wmsOrderDetail", "sonord_id", code.get("salesdtlid")).stream()
                    .filter(d -> Objects.equals(text(d.get("ord_id")), text(code.get("ord_id")))).findFirst().orElse(null);
            if (!waybill || detail == null) {
                return wms("0", "订单[" + code.get("ord_id") + "]明细[" + code.get("salesdtlid") + "]不存在");
            }
            matched.add(detail);
        }
        for (int i = 0; i < codes.size(); i++) {
            matched.get(i).put("smallcode", codes.get(i).get("smallcode"));
        }
        return wms("1", "成功");
    }

    /** 收下的运单及明细（读回，供检查） */
    @GetMapping("wms/order/list")
    public List<Map<String, Object>> wmsOrders() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> waybill : store.all("wmsOrder")) {
            Map<String, Object> row = new LinkedHashMap<>(waybill);
            row.put("details", store.where("wmsOrderDetail", "ord_id", waybill.get("ord_id")));
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> jsonList(String text) throws JsonProcessingException {
        if (blank(text)) {
            return new ArrayList<>();
        }
        return json.readValue(text, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    private static Map<String, Object> wms(String result, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", result);
        r.put("msg", msg);
        return r;
    }

    // ---------------------------------------------------------------- 工行支付网关

    /** 付款码下单：记下交易，答“用户支付中”（不会自行成为已支付） */
    @PostMapping("icbc/trade/micropay")
    public Map<String, Object> icbcMicropay(@RequestBody Map<String, Object> req) {
        if (blank(req.get("orderSeq")) || blank(req.get("authCode")) || blank(req.get("payAmount"))) {
            return icbc("FAIL", "PARAM_ERROR", "交易流水号、付款码、支付金额不能为空", null);
        }
        if (store.one("icbcTrade", "orderSeq", req.get("orderSeq")) != null) {
            return icbc("FAIL", "ORDER_EXISTS", "交易流水号重复", null);
        }
        Map<String, Object> trade = icbcTrade(req, "MICROPAY");
        return icbc("SUCCESS", "USERPAYING", "等待用户支付", trade);
    }

    /** 预支付（小程序/扫码）：记下交易，答预支付号与“未支付” */
    @PostMapping("icbc/prepay")
    public Map<String, Object> icbcPrepay(@RequestBody Map<String, Object> req) {
        if (blank(req.get("orderSeq")) || blank(req.get("payAmount"))) {
            return icbc("FAIL", "PARAM_ERROR", "订单号、支付金额不能为空", null);
        }
        Map<String, Object> trade = store.one("icbcTrade", "orderSeq", req.get("orderSeq"));
        if (trade == null) {
            trade = icbcTrade(req, "PREPAY");
        }
        if ("SUCCESS".equals(trade.get("tradeStatus"))) {
            return icbc("FAIL", "ORDER_PAID", "订单已支付", trade);
        }
        Map<String, Object> r = icbc("SUCCESS", "SUCCESS", "预支付成功", trade);
        r.put("prepayId", "PRE" + trade.get("id"));
        return r;
    }

    /** 交易查询：答记下的交易状态 */
    @PostMapping("icbc/trade/query")
    public Map<String, Object> icbcQuery(@RequestBody Map<String, Object> req) {
        Map<String, Object> trade = store.one("icbcTrade", "orderSeq", req.get("orderSeq"));
        return trade == null ? icbc("FAIL", "ORDER_NOT_EXIST", "交易不存在", null) : icbc("SUCCESS", "SUCCESS", "查询成功", trade);
    }

    /** 退款申请：只受理（REFUNDING），不会自行退款 */
    @PostMapping("icbc/trade/refund")
    public Map<String, Object> icbcRefund(@RequestBody Map<String, Object> req) {
        if (blank(req.get("outTradeNo")) || blank(req.get("refundAmount"))) {
            return icbc("FAIL", "PARAM_ERROR", "退款流水号、退款金额不能为空", null);
        }
        if (!blank(req.get("totalAmount"))
                && new BigDecimal(text(req.get("refundAmount"))).compareTo(new BigDecimal(text(req.get("totalAmount")))) > 0) {
            return icbc("FAIL", "REFUND_AMOUNT_ERROR", "退款金额大于订单金额", null);
        }
        Map<String, Object> row = pick(req, "payChannel", "mchCode", "outTradeNo", "dealTradeNo", "totalAmount", "refundAmount");
        row.put("refundStatus", "REFUNDING");
        Map<String, Object> refund = store.add("icbcRefund", row);
        refund.put("refundNo", "ICBCR" + refund.get("id"));
        return icbc("SUCCESS", "REFUNDING", "退款处理中", refund);
    }

    /** 测试自己的调用：把记下的交易置为已支付 */
    @PostMapping("icbc/test/markPaid")
    public Map<String, Object> icbcMarkPaid(@RequestBody Map<String, Object> req) {
        Map<String, Object> trade = store.one("icbcTrade", "orderSeq", req.get("orderSeq"));
        if (trade == null) {
            return icbc("FAIL", "ORDER_NOT_EXIST", "交易不存在", null);
        }
        trade.put("tradeStatus", "SUCCESS");
        return icbc("SUCCESS", "SUCCESS", "已置为支付成功", trade);
    }

    /** 记下的交易（读回，供检查） */
    @GetMapping("icbc/trade/list")
    public List<Map<String, Object>> icbcTrades(@RequestParam(required = false) String orderSeq) {
        return orderSeq == null ? store.all("icbcTrade") : store.where("icbcTrade", "orderSeq", orderSeq);
    }

    private Map<String, Object> icbcTrade(Map<String, Object> req, String payType) {
        Map<String, Object> row = pick(req, "bizSysSeq", "payChannel", "merchantId", "applyCode", "orderSeq", "payAmount",
                "totalAmount", "productInfo", "openId");
        row.put("payType", payType);
        row.put("tradeStatus", "NOTPAY");
        Map<String, Object> trade = store.add("icbcTrade", row);
        trade.put("tradeNo", "ICBC" + trade.get("id"));
        return trade;
    }

    private static Map<String, Object> icbc(String returnCode, String errCode, String errCodeDes, Map<String, Object> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", returnCode);
        r.put("errCode", errCode);
        r.put("errCodeDes", errCodeDes);
        if (data != null) {
            r.put("tradeNo", data.get("tradeNo"));
            r.put("tradeStatus", data.get("tradeStatus"));
            r.put("orderSeq", data.get("orderSeq"));
            r.put("payAmount", data.get("payAmount"));
            r.put("refundNo", data.get("refundNo"));
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> dossier(String patientCode, String studioCode) {
        return byPatientAndStudio("studioDossier", patientCode, studioCode).stream().findFirst().orElse(null);
    }

    private List<Map<String, Object>> patientTags(String patientCode, String studioCode) {
        return byPatientAndStudio("studioPatientTag", patientCode, studioCode);
    }

    private List<Map<String, Object>> byPatientAndStudio(String table, String patientCode, String studioCode) {
        return store.where(table, "patientCode", patientCode).stream()
                .filter(r -> Objects.equals(text(r.get("studioCode")), studioCode)).collect(Collectors.toList());
    }

    private static Map<String, Object> pick(Map<String, Object> req, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : fields) {
            if (req.get(field) != null) {
                row.put(field, req.get(field));
            }
        }
        return row;
    }

    // ---------------------------------------------------------------- LIS 前置机（检验结果）

    private static final Pattern LIS_APPLICATION = Pattern.compile("^([A-Za-z0-9]+)-\\D*(\\d{8})?");

    private static final DateTimeFormatter LIS_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    @PostMapping("lis/result")
    public Map<String, Object> lisResult(@RequestBody Map<String, Object> req) {
        Object body = req.get("body");
        List<String> hisIds = new ArrayList<>();
        if (body instanceof Map) {
            Map<?, ?> query = (Map<?, ?>) body;
            if (query.get("hisIds") instanceof List) {
                for (Object hisId : (List<?>) query.get("hisIds")) {
                    if (!blank(hisId)) {
                        hisIds.add(hisId.toString());
                    }
                }
            }
            if (!blank(query.get("hisId"))) {
                hisIds.add(query.get("hisId").toString());
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (hisIds.isEmpty()) {
            answer.put("code", "0");
            answer.put("msg", "HIS申请单号不能为空");
            return answer;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String hisId : hisIds) {
            Matcher matcher = LIS_APPLICATION.matcher(hisId);
            Map<String, Object> template = matcher.find() ? store.one("lisResultTemplate", "feeCode", matcher.group(1)) : null;
            if (template == null) {
                continue;
            }
            LocalDate day = LocalDate.now().minusDays(1);
            if (matcher.group(2) != null) {
                try {
                    day = LocalDate.parse(matcher.group(2), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (DateTimeParseException ignored) {
                    // 单号中不是日期：按前一天
                }
            }
            for (Object item : (List<?>) template.get("items")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("hisid", hisId);
                for (String field : new String[] {"department", "doctor", "feename", "samplename", "opter", "auditopter", "printopter", "pattype"}) {
                    row.put(field, template.get(field));
                }
                row.put("barcode", "TM" + hisId);
                row.put("barcodetime", lisTime(day, 7, 50));
                row.put("sampledate", lisTime(day, 8, 0));
                row.put("testtime", lisTime(day, 9, 30));
                row.put("audittime", lisTime(day, 10, 0));
                row.put("printtime", lisTime(day, 10, 30));
                for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
                    row.put(e.getKey().toString(), e.getValue());
                }
                rows.add(row);
            }
        }
        answer.put("code", "1");
        answer.put("msg", "成功");
        answer.put("body", rows);
        return answer;
    }

    private static String lisTime(LocalDate day, int hour, int minute) {
        return day.atTime(hour, minute).atZone(ZoneId.of("Asia/Shanghai")).format(LIS_TIME);
    }

    private static Map<String, Object> studioOk(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 200);
        r.put("msg", "success");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> studioError(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 500);
        r.put("msg", msg);
        return r;
    }

}
