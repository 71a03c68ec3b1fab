/*
 * Answers each insurance transaction from in-memory Store tables. Uploads are checked, given a
 * number from one counter shared by sign-in, settlement-list and lab-report uploads, and then
 * added; queries read the seeded settlement and fee-detail rows back. Reconciliation keeps
 * settlements with the same insutype and clr_type whose setl_time text sorts within the period. It
 * sums three amounts and counts each such row as +1, or as −1 when its medfee_sumamt is negative,
 * then lists every figure that differs from what the caller sent.
 */
package stand.remote;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static stand.remote.Store.blank;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for hs-service, the product's medical-insurance service that stands between this service and the
 * national insurance platform (交易 9001 签到, 4101A 结算清单上传, 5203 结算信息查询, 5204 费用明细查询,
 * 3201 对总账, 1101 人员信息获取, 9903 门慢门特认定资格查询, 4502 临床检查报告记录), as HsServiceFeign calls it. A plain stand-in: it accepts what is uploaded, numbers it, keeps it
 * (in memory, Store tables hsSignin, hsSetlList, hsLisRecord), and answers queries and reconciliations from what it kept:
 * the settlements in Store table hsSettlement (seeded from data.json; each row is a 2207 setlinfo with its
 * setldetail list) and their fee details in hsFeeDetail (rows keyed by setl_id). Answers are ResponseData
 * (Result) whose data is the platform's answer {err_msg, output} (HsBaseResponse), except 3201 which answers
 * ReconciliationTotalResponse directly.
 */
@RestController
@RequestMapping("/hs-service")
public class HsServiceController {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;

    private final AtomicInteger numbers = new AtomicInteger();

    public HsServiceController(Store store) {
        this.store = store;
    }

    /** 【9001】签到：编号并记下签到 */
    @PostMapping("hsBusiness/hsSignin")
    public Map<String, Object> hsSignin(@RequestBody Map<String, Object> req) {
        if (blank(req.get("opter_no"))) {
            return Result.error("操作员编号不能为空");
        }
        Map<String, Object> signinoutb = new LinkedHashMap<>();
        signinoutb.put("sign_no", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", numbers.incrementAndGet()));
        signinoutb.put("sign_time", LocalDateTime.now().format(TIME));
        Map<String, Object> row = new LinkedHashMap<>(req);
        row.putAll(signinoutb);
        store.add("hsSignin", row);
        return Result.ok(hsAnswer(Map.of("signinoutb", signinoutb)));
    }

    /** 【4101A】结算清单上传：必填项校验，同一结算ID只收一次；编号（setl_list_id）后保存 */
    @PostMapping("hsBusiness/settlementDetailUpload")
    public Map<String, Object> settlementDetailUpload(@RequestBody Map<String, Object> req) {
        if (blank(req.get("psn_no"))) {
            return Result.error("人员编号[psn_no]不能为空");
        }
        if (blank(req.get("mdtrt_id")) || blank(req.get("setl_id"))) {
            return Result.error("就诊ID[mdtrt_id]、结算ID[setl_id]不能为空");
        }
        if (store.one("hsSetlList", "setl_id", req.get("setl_id")) != null) {
            return Result.error("结算ID[" + req.get("setl_id") + "]的结算清单已上传");
        }
        Map<String, Object> row = new LinkedHashMap<>(req);
        row.put("setl_list_id", "SL" + String.format("%08d", numbers.incrementAndGet()));
        store.add("hsSetlList", row);
        return Result.ok(hsAnswer(Map.of("setl_list_id", row.get("setl_list_id"))));
    }

    /** 【5203】结算信息查询：按结算ID答复所存结算的 setlinfo 与 setldetail；未存的结算答复空 output */
    @PostMapping("hsBusiness/settlementInfo")
    public Map<String, Object> settlementInfo(@RequestBody Map<String, Object> req) {
        String missing = checkQuery(req);
        if (missing != null) {
            return Result.error(missing);
        }
        Map<String, Object> settlement = store.one("hsSettlement", "setl_id", req.get("setl_id"));
        Map<String, Object> output = new LinkedHashMap<>();
        if (settlement != null) {
            Map<String, Object> setlinfo = new LinkedHashMap<>(settlement);
            Object setldetail = setlinfo.remove("setldetail");
            output.put("setlinfo", setlinfo);
            output.put("setldetail", setldetail == null ? new ArrayList<>() : setldetail);
        }
        return Result.ok(hsAnswer(output));
    }

    /** 【5204】费用明细查询：按结算ID答复所存的费用明细 */
    @PostMapping("hsBusiness/costDetail")
    public Map<String, Object> costDetail(@RequestBody Map<String, Object> req) {
        String missing = checkQuery(req);
        if (missing != null) {
            return Result.error(missing);
        }
        return Result.ok(hsAnswer(store.where("hsFeeDetail", "setl_id", req.get("setl_id"))));
    }

    /**
     * 【3201】对总账：把机构报来的总额、笔数与所存结算（同险种、同清算类别、结算时间在对账期内）的合计比对，
     * 相符 stmtRslt "0"，不符 "1" 并在 stmtRsltDscr 写明中心的数
     */
    @PostMapping("hsBusiness/reconciliationTotal")
    public Map<String, Object> reconciliationTotal(@RequestBody Map<String, Object> req) {
        Object insutype = req.get("insutype");
        if (blank(insutype)) {
            return Result.error("险种类型[insutype]不能为空");
        }
        if (blank(req.get("clr_type"))) {
            return Result.error("险种" + insutype + "的清算类别[clr_type]不能为空");
        }
        if (blank(req.get("stmt_begndate")) || blank(req.get("stmt_enddate"))) {
            return Result.error("对账开始、结束日期不能为空");
        }
        String begin = req.get("stmt_begndate").toString();
        String end = req.get("stmt_enddate").toString();
        List<Map<String, Object>> kept = store.where("hsSettlement", "insutype", insutype).stream()
                .filter(s -> Objects.equals(String.valueOf(s.get("clr_type")), String.valueOf(req.get("clr_type"))))
                .filter(s -> s.get("setl_time") != null)
                .filter(s -> s.get("setl_time").toString().compareTo(begin) >= 0 && s.get("setl_time").toString().compareTo(end) <= 0)
                .collect(Collectors.toList());
        BigDecimal medfee = sum(kept, "medfee_sumamt");
        BigDecimal fund = sum(kept, "fund_pay_sumamt");
        BigDecimal acct = sum(kept, "acct_pay");
        long cnt = kept.stream().mapToLong(s -> decimal(s.get("medfee_sumamt")).signum() < 0 ? -1 : 1).sum();
        List<String> differences = new ArrayList<>();
        compare(differences, "医疗费总额", medfee, decimal(req.get("medfee_sumamt")));
        compare(differences, "基金支付总额", fund, decimal(req.get("fund_pay_sumamt")));
        compare(differences, "个人账户支付金额", acct, decimal(req.get("acct_pay")));
        compare(differences, "结算笔数", BigDecimal.valueOf(cnt), decimal(req.get("fixmedins_setl_cnt")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("setlOptins", req.get("setl_optins"));
        answer.put("stmtRslt", differences.isEmpty() ? "0" : "1");
        answer.put("stmtRsltDscr", differences.isEmpty() ? "对账平" : "对账不平：" + String.join("；", differences));
        return Result.ok(answer);
    }

    /**
     * 【1101】人员信息获取：按证件号（或就诊凭证号）答人员基本信息与参保信息；Store 表 hsPerson 中登记的人员取其姓名、
     * 人员编号与参保地，其他 18 位证件号按号码算出性别、出生日期、年龄，参保地为南昌市东湖区；其余答 err_msg
     */
    @PostMapping("hsBusiness/hsPatientInfo")
    public Map<String, Object> hsPatientInfo(@RequestBody Map<String, Object> req) {
        String certno = blank(req.get("certno")) ? (blank(req.get("mdtrt_cert_no")) ? null : req.get("mdtrt_cert_no").toString())
                : req.get("certno").toString();
        if (certno == null || certno.length() != 18) {
            return hsError("未查询到人员信息");
        }
        Map<String, Object> person = store.one("hsPerson", "certno", certno);
        LocalDate brdy = LocalDate.parse(certno.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, Object> baseinfo = new LinkedHashMap<>();
        baseinfo.put("psn_no", person != null ? person.get("psn_no") : "PSN" + certno);
        baseinfo.put("psn_name", person != null ? person.get("psn_name") : req.get("psn_name"));
        baseinfo.put("age", Period.between(brdy, LocalDate.now()).getYears());
        baseinfo.put("gend", (certno.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        baseinfo.put("brdy", brdy.toString());
        baseinfo.put("certno", certno);
        Map<String, Object> insuinfo = new LinkedHashMap<>();
        insuinfo.put("insutype", "310");
        insuinfo.put("insuplc_admdvs", person != null ? person.get("insuplc_admdvs") : "360102");
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("baseinfo", baseinfo);
        output.put("insuinfo", List.of(insuinfo));
        return Result.ok(hsAnswer(output));
    }

    /** 【9903】门慢门特认定资格查询：hsPerson 中该人员编号登记的病种（opsp_dise_code、opsp_dise_name），没有时为空列表 */
    @PostMapping("hsBusiness/chronicDisease")
    public Map<String, Object> chronicDisease(@RequestBody Map<String, Object> req) {
        if (blank(req.get("psn_no"))) {
            return hsError("人员编号[psn_no]不能为空");
        }
        Map<String, Object> person = store.one("hsPerson", "psn_no", req.get("psn_no"));
        Object chronic = person == null ? null : person.get("chronic");
        return Result.ok(hsAnswer(chronic == null ? new ArrayList<>() : chronic));
    }

    /** 失败答复：带 data.err_msg（调用方从这里取失败原因） */
    private static Map<String, Object> hsError(String msg) {
        Map<String, Object> answer = Result.error(msg);
        answer.put("data", Map.of("err_msg", msg));
        return answer;
    }

    private static String checkQuery(Map<String, Object> req) {
        if (blank(req.get("psn_no"))) {
            return "人员编号[psn_no]不能为空";
        }
        if (blank(req.get("setl_id"))) {
            return "结算ID[setl_id]不能为空";
        }
        return null;
    }

    private static void compare(List<String> differences, String name, BigDecimal center, BigDecimal medins) {
        if (center.compareTo(medins) != 0) {
            differences.add(name + " 中心 " + center.stripTrailingZeros().toPlainString() + "，机构 " + medins.stripTrailingZeros().toPlainString());
        }
    }

    private static BigDecimal sum(List<Map<String, Object>> rows, String field) {
        return rows.stream().map(r -> decimal(r.get(field))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static BigDecimal decimal(Object o) {
        return o == null || o.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(o.toString());
    }

    private static Map<String, Object> hsAnswer(Object output) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err_msg", null);
        answer.put("output", output);
        return answer;
    }

    /** 【4502】临床检查报告记录：检验报告须有 labinfo（及其就诊ID）；编号后保存（Store 表 hsLisRecord） */
    @PostMapping("hsUpload/lisRecord")
    public Map<String, Object> lisRecord(@RequestBody Map<String, Object> req) {
        if (!(req.get("labinfo") instanceof Map) || blank(((Map<?, ?>) req.get("labinfo")).get("mdtrt_id"))) {
            return Result.error("检验报告信息不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<>(req);
        row.put("upload_no", "4502" + String.format("%08d", numbers.incrementAndGet()));
        store.add("hsLisRecord", row);
        return Result.ok(hsAnswer(Map.of("upload_no", row.get("upload_no"))));
    }
}
