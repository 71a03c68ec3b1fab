/*
 * Serves the outpatient payment HTTP endpoints under /outOrderPayment: listing and grouping
 * payment records, exporting them to Excel, reading payment and print details, resolving a payment
 * order, editing remarks and building the daily settlement. Most handlers follow one path: return
 * the first validation error if binding failed, overwrite the request's tenant id with the one
 * from CommonRequest, then pass the object to OutOrderPaymentService and return its ResponseData
 * unchanged. The export handlers instead call the same query service methods, reshape the returned
 * page records into Excel row classes and let EasyExcelUtil write the workbook straight to the
 * servlet response. Daily settlement and the collector list also read the caller's user id to
 * decide whose data can be requested.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.dto.order.PaymentRecordsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.ExcelPaymentRecords;
import com.eltavel.outpatient.api.vo.order.ExcelPaymentRecordsByDept;
import com.eltavel.outpatient.api.vo.order.ExcelPaymentRecordsByDoctor;
import com.eltavel.outpatient.api.vo.order.ExcelPaymentRecordsDetails;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.order.PaymentDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsPrintVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecords;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsDetails;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsVo;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutOrderPaymentService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/outOrderPayment")
public class OutOrderPaymentController {

    /**
     * Does all querying and updating; the handlers here only prepare its input and, for exports,
     * format its output.
     */
    @Resource
    private OutOrderPaymentService outOrderPaymentService;
    /**
     * Source of the caller's tenant id and user id. Every handler reads the tenant from here, so a
     * tenant id sent in a request body is replaced before the service sees it.
     */
    @Autowired
    private CommonRequest commonRequest;
    /**
     * Used only by queryPaymentOrder, to look up an order's payment order number from its order
     * number.
     */
    @Autowired
    private OutOrderMapper outOrderMapper;


    /**
     * Returns one page of payment records. When validation fails, only the first field error's
     * default message is sent back, so a client with several bad fields sees them one at a time.
     */
    @PostMapping("/v1/paymentRecords")
    @Operation(description = "支付记录")
    @ApiOperation(value = "支付记录-查询", httpMethod = "POST",
            notes = "支付记录-查询")
    public ResponseData<PageResult<QueryPaymentRecords>> paymentRecords(@RequestBody @Valid PaymentRecordsDto parameter,
                                                                        BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecords(parameter);
    }

    /**
     * Takes the same input and checks as paymentRecords, but the service answers with
     * QueryPaymentRecordsDetails rows. Its path ends in "Detail", while the overload at
     * /v1/paymentRecordsDetails takes a QueryFeeDetailsListDto instead.
     */
    @PostMapping("/v1/paymentRecordsDetail")
    @Operation(description = "支付记录")
    @ApiOperation(value = "支付记录-查询", httpMethod = "POST",
            notes = "支付记录-查询")
    public ResponseData<PageResult<QueryPaymentRecordsDetails>> paymentRecordsDetails(@RequestBody @Valid PaymentRecordsDto parameter,
                                                                                      BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordsDetails(parameter);
    }

    /**
     * The result is a page of maps rather than typed rows; paymentRecordsByDeptExport reads this
     * same result and expects the first record to carry its rows under the "data" key.
     */
    @PostMapping("/v1/paymentRecordsByDept")
    @Operation(description = "部门支付记录")
    @ApiOperation(value = "部门支付记录-查询", httpMethod = "POST",
            notes = "部门支付记录-查询")
    public ResponseData<PageResult<Map<String, Object>>> paymentRecordsByDept(@RequestBody @Valid PaymentRecordsDto parameter,
                                                                              BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordsByDept(parameter);
    }

    @PostMapping("/v1/paymentRecordsByDeptExport")
    @Operation(description = "部门支付记录导出")
    @ApiOperation(value = "部门支付记录-导出", httpMethod = "POST",
            notes = "部门支付记录-导出")
    public void paymentRecordsByDeptExport(@RequestBody @Valid PaymentRecordsDto parameter,
                                           HttpServletResponse response) {

        Integer tenant = commonRequest.getTenant();
        parameter.setTenantId(tenant);

        String groupType = parameter.getGroupType();
        // groupType chooses the row class: only the exact value "doctor" gives
        // ExcelPaymentRecordsByDoctor, while any other value, including null or "Doctor", gives
        // ExcelPaymentRecordsByDept.
        Boolean byDept = null == groupType || !groupType.equals("doctor");
        ResponseData<PageResult<Map<String, Object>>> pageResultResponseData = outOrderPaymentService.paymentRecordsByDept(parameter);

        List<Map<String, Object>> records = pageResultResponseData.getData().getRecords();
        // Only the "data" list of the first record becomes rows; any later records and other keys
        // of that record are not exported.
        List<Map<String, Object>> maps = (List<Map<String, Object>>) records.get(0).get("data");
        // Each map becomes one row by calling the setter named after each key, for example a key
        // "amount" calls setAmount(String). Both row objects are built for every map, but only the
        // one matching byDept is filled and returned.
        List<?> collect = maps.stream().map(map -> {
            Set<String> keySet = map.keySet();
            ExcelPaymentRecordsByDept excelPaymentRecordsByDept = new ExcelPaymentRecordsByDept();
            ExcelPaymentRecordsByDoctor excelPaymentRecordsByDoctor = new ExcelPaymentRecordsByDoctor();
            for (String key : keySet) {
                try {
                    if (byDept) {
                        // getMethod finds only a public setter taking exactly one String, so every
                        // value is passed as text by string concatenation; a BigDecimal 12.50, for
                        // example, arrives as "12.50".
                        Method method = ExcelPaymentRecordsByDept.class.getMethod("set" + key.substring(0, 1).toUpperCase() + key.substring(1), String.class);
                        if (method != null) {
                            method.invoke(excelPaymentRecordsByDept, map.get(key) + "");
                        }
                    } else {
                        Method method = ExcelPaymentRecordsByDoctor.class.getMethod("set" + key.substring(0, 1).toUpperCase() + key.substring(1), String.class);
                        if (method != null) {
                            method.invoke(excelPaymentRecordsByDoctor, map.get(key) + "");
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // A key with no matching setter is only logged and skipped, so extra map
                    // entries do not stop the export. A setter that throws, or cannot be accessed,
                    // stops it with a RuntimeException.
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            if (byDept) {
                return excelPaymentRecordsByDept;
            } else {
                return excelPaymentRecordsByDoctor;
            }
        }).collect(Collectors.toList());


        // The data, sheet-name and class lists each get exactly one entry: the rows, the single
        // sheet name, and the row class chosen by byDept.
        List<List<?>> data = new ArrayList<>();
        data.add(collect);
        String excelName = "支付统计";
        String sheetName = "普通";
        List<String> sheetNames = new ArrayList<>();
        sheetNames.add(sheetName);
        List<Class<?>> classList = new ArrayList<>();
        if (byDept) {
            classList.add(ExcelPaymentRecordsByDept.class);
        } else {
            classList.add(ExcelPaymentRecordsByDoctor.class);
        }
        EasyExcelUtil.exportExcelPaging(response, excelName, sheetNames, data, classList);
    }

    @PostMapping("/v1/paymentRecords/export")
    @Operation(description = "导出支付记录")
    @ApiOperation(value = "导出支付记录-查询", httpMethod = "POST",
            notes = "导出支付记录-查询")
    public void paymentRecordsExport(HttpServletResponse response,
                                     @RequestBody PaymentRecordsDto parameter) {
        parameter.setTenantId(commonRequest.getTenant());
        ResponseData<PageResult<QueryPaymentRecords>> pageResultResponseData = outOrderPaymentService.paymentRecords(parameter);
        List<QueryPaymentRecords> records = pageResultResponseData.getData().getRecords();
        List<ExcelPaymentRecords> excelPaymentRecordsList = records.stream().map(paymentRecord -> {
            ExcelPaymentRecords excelRecord = new ExcelPaymentRecords();
            // copyProperties copies only properties whose names and types match on both classes;
            // an ExcelPaymentRecords field with no such counterpart keeps its initial value.
            // Payment method is then set explicitly from the source record.
            BeanUtils.copyProperties(paymentRecord, excelRecord);
            excelRecord.setPaymentMethod(paymentRecord.getPaymentMethod());
            return excelRecord;
        }).collect(Collectors.toList());
        String excelName = "支付记录";
        String sheetName = "普通";
        EasyExcelUtil.normalExport(response, excelName, sheetName, excelPaymentRecordsList, ExcelPaymentRecords.class);
    }

    /**
     * Builds one row per payment record from the paymentRecords service call, then spreads each
     * record's detail lines into amount columns chosen by their order type.
     */
    @PostMapping("/v1/paymentRecordsDetails/export")
    @Operation(description = "导出支付记录详情")
    @ApiOperation(value = "导出支付记录-查询", httpMethod = "POST",
            notes = "导出支付记录-查询")
    public void paymentRecordsDetailsExport(HttpServletResponse response,
                                            @RequestBody PaymentRecordsDto parameter) {
        parameter.setTenantId(commonRequest.getTenant());
        ResponseData<PageResult<QueryPaymentRecords>> pageResultResponseData = outOrderPaymentService.paymentRecords(parameter);
        List<QueryPaymentRecords> records = pageResultResponseData.getData().getRecords();
        List<ExcelPaymentRecordsDetails> excelPaymentRecordsList = records.stream().map(paymentRecord -> {
            ExcelPaymentRecordsDetails excelRecord = new ExcelPaymentRecordsDetails();
            BeanUtils.copyProperties(paymentRecord, excelRecord);
            // Only detail lines whose paymentStatus is 20 are added. An order type outside the
            // listed cases falls through the switch, so its amount appears in no column.
            for (QueryFeeOrderDetailsVo queryFeeOrderDetailsVo : paymentRecord.getDetailsList()) {
                String orderType = queryFeeOrderDetailsVo.getOrderType();
                if (queryFeeOrderDetailsVo.getPaymentStatus() == 20) {
                    switch (orderType) {
                        case "10"://挂号费
                            // Each case parses the column's current text as a BigDecimal, adds the
                            // line's total and stores the sum back as text. For example, a column
                            // holding "5.00" plus two lines of 10.00 and 2.50 with the same code
                            // ends as "17.50". The column must therefore hold a parseable number
                            // before the first addition.
                            excelRecord.setGuaHao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getGuaHao())).toString());
                            break;
                        case "20":
                            excelRecord.setXiYao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getXiYao())).toString());
                            break;
                        case "30":
                            excelRecord.setZhongCaoYao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getZhongCaoYao())).toString());
                            break;
                        case "40":
                            excelRecord.setZhongChengYao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getZhongChengYao())).toString());
                            break;
                        case "50":
                            excelRecord.setJianYan(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getJianYan())).toString());
                            break;
                        case "51":
                            excelRecord.setJianCha(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getJianCha())).toString());
                            break;
                        case "53":
                            excelRecord.setZhiLiao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getZhiLiao())).toString());
                            break;
                        case "54":
                            excelRecord.setShouShu(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getShouShu())).toString());
                            break;
                        case "55":
                            excelRecord.setMaZui(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getMaZui())).toString());
                            break;
                        case "56":
                            excelRecord.setHuLi(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getHuLi())).toString());
                            break;
                        case "57":
                            excelRecord.setYinShi(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getYinShi())).toString());
                            break;
                        case "58":
                            excelRecord.setShuYang(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getShuYang())).toString());
                            break;
                        case "59":
                            excelRecord.setCaiLiao(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getCaiLiao())).toString());
                            break;
                        case "60":
                            excelRecord.setXunZhen(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getXunZhen())).toString());
                            break;
                        case "70":
                            excelRecord.setQiTa(queryFeeOrderDetailsVo.getTotalAmount().add(new BigDecimal(excelRecord.getQiTa())).toString());
                            break;
                    }
                }
            }
            // Payment method is set explicitly after the bulk property copy, as in the plain
            // records export.
            excelRecord.setPaymentMethod(paymentRecord.getPaymentMethod());
            return excelRecord;
        }).collect(Collectors.toList());
        // Sheet and file names are fixed here; the row layout comes from the
        // ExcelPaymentRecordsDetails class passed to normalExport.
        String excelName = "门诊流水明细导出";
        String sheetName = "普通";
        EasyExcelUtil.normalExport(response, excelName, sheetName, excelPaymentRecordsList, ExcelPaymentRecordsDetails.class);
    }

    /**
     * Overloads paymentRecordsDetails by parameter type. Spring maps this version to
     * /v1/paymentRecordsDetails and the PaymentRecordsDto version to /v1/paymentRecordsDetail, so
     * the two paths differ only by a trailing "s".
     */
    @PostMapping("/v1/paymentRecordsDetails")
    @Operation(description = "支付详情")
    @ApiOperation(value = "支付详情-查询", httpMethod = "POST",
            notes = "支付详情-查询")
    public ResponseData<QueryPaymentRecordsVo> paymentRecordsDetails(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordsDetails(parameter);
    }

    /**
     * Returns a QueryPaymentRecordDetailsVo for the payment the body identifies, with the same
     * validation and tenant handling as the other QueryFeeDetailsListDto endpoints.
     */
    @PostMapping("/v1/paymentRecordItemDetails")
    @Operation(description = "支付记录列表详情")
    @ApiOperation(value = "支付记录详情-查询", httpMethod = "POST",
            notes = "支付记录详情-查询")
    public ResponseData<QueryPaymentRecordDetailsVo> paymentRecordDetails(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordDetails(parameter);
    }


    /**
     * Returns the PayVo the service builds for the given identifiers; this controller adds only
     * validation and the tenant id.
     */
    @PostMapping("/v1/paymentDetails")
    @Operation(description = "查询支付结果详情")
    @ApiOperation(value = "支付结果详情-查询", httpMethod = "POST", notes = "支付结果详情-查询")
    public ResponseData<PayVo> paymentDetails(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentDetails(parameter);
    }

    /**
     * Accepts either a payment order number or an order number. When only the order number is
     * given, it is first resolved to that order's payment order number. If neither is given, the
     * request goes on to the service with both empty.
     */
    @PostMapping("/v1/queryPaymentOrder")
    @Operation(description = "根据支付单号查询")
    @ApiOperation(value = "支付-根据支付单号查询", httpMethod = "POST", notes = "支付-根据支付单号查询")
    public ResponseData<PaymentDetailsVo> queryPaymentOrder(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        if (StringUtils.isEmpty(parameter.getPayOrderNo()) && StringUtils.isNotEmpty(parameter.getOrderNo())) {
            QueryWrapper<OutOrder> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("order_no", parameter.getOrderNo());
            // selectOne expects at most one row for this order_no; with MyBatis-Plus it fails if
            // several rows match.
            OutOrder outOrder = outOrderMapper.selectOne(queryWrapper);
            if (outOrder != null && StringUtils.isNotEmpty(outOrder.getPayOrderNo())) {
                parameter.setPayOrderNo(outOrder.getPayOrderNo());
            } else {
                // Returned with code "201" when no order matches, or when the matched order has no
                // payment order number yet; in both cases the service is not called.
                return ResponseData.error("201", "支付订单号为空!");
            }
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.queryPaymentOrder(parameter);
    }

    @PostMapping("/v1/queryPendingPaymentOrder")
    @Operation(description = "查询当前登录人待支付单")
    @ApiOperation(value = "支付-查询当前登录人待支付单", httpMethod = "POST", notes = "支付-查询当前登录人待支付单")
    public ResponseData<PaymentDetailsVo> queryPendingPaymentOrder(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        // Sets the tenant and passes the body on; finding the caller's pending order is left to
        // the service.
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.queryPendingPaymentOrder(parameter);
    }

    /**
     * This is the only handler in this controller annotated with UserOptLogger, named "更改支付备注" for
     * that aspect.
     */
    @UserOptLogger(operation = "更改支付备注")
    @PostMapping("/v1/changeRemarks")
    @Operation(description = "更改备注")
    @ApiOperation(value = "支付-更改备注", httpMethod = "POST", notes = "支付-更改备注")
    public ResponseData<String> changeRemarks(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // The remark change itself, and its result message, come from the service.
        return outOrderPaymentService.changeRemarks(parameter);
    }

    @PostMapping("/v1/outpatientDaySettlement")
    @Operation(description = "门诊支付日结单")
    @ApiOperation(value = "门诊支付日结单", httpMethod = "POST", notes = "门诊支付日结单")
    public ResponseData<OutpatientDaySettlementVo> outpatientDaySettlement(@RequestBody @Valid OutpatientDaySettlementDto parameter, BindingResult bindingResult) {

        if (bindingResult.hasErrors()) {
            //校验异常返回前端
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        //设置当前租户id
        parameter.setTenantId(commonRequest.getTenant());
        //只有能查看全部收费员（见 getTollCollector）的用户可以指定收费员，其余只看自己的日结
        Integer userId = commonRequest.getUserId();
        // The requested checkerId is kept only when one was sent and the caller is user 1, 39 or
        // 51; otherwise it is replaced with the caller's own id. For example, caller 12 asking for
        // checker 7 gets 12, and caller 51 sending none gets 51.
        if (parameter.getCheckerId() == null || !Arrays.asList(1, 39, 51).contains(userId)) {
            parameter.setCheckerId(userId);
        }
        // Runs after the substitution above, so it also catches callers 1 and 39 sending no
        // checkerId: their own id is put in and then cleared to null. A request naming checker 1
        // or 39 from caller 51 is cleared in the same way, while caller 51 asking for 7 keeps 7.
        if (parameter.getCheckerId().equals(1) || parameter.getCheckerId().equals(39)) {
            parameter.setCheckerId(null);
        }

        // The service receives the filtered checkerId, which may now be null, together with the
        // tenant.
        return outOrderPaymentService.outpatientDaySettlement(parameter);
    }

    @GetMapping("/v1/getTollCollector")
    @Operation(description = "获取所有收费员id")
    @ApiOperation(value = "获取所有收费员id", httpMethod = "POST", notes = "获取所有收费员id")
    public ResponseData<OutpatientDaySettlementVo> getTollCollector() {
        // The tenant is passed directly as an argument, because this GET endpoint has no request
        // body to carry it.
        Integer tenant = commonRequest.getTenant();
        Integer userId = commonRequest.getUserId();

        // Callers other than users 1, 39 and 51 get a successful empty list rather than an error,
        // so the client sees the same shape of answer either way.
        if (!(userId.equals(1) || userId.equals(39) || userId.equals(51))) {
            return ResponseData.success(new ArrayList<>());
        }
        // Only for users 1, 39 and 51 does the service list the tenant's toll collectors.
        return ResponseData.success(outOrderPaymentService.getTollCollector(tenant));
    }

    @PostMapping("/v1/paymentRecordItemDetailsPrint")
    @Operation(description = "缴费支付凭证打印明细项目")
    @ApiOperation(value = "缴费支付凭证打印明细项目", httpMethod = "POST", notes = "缴费支付凭证打印明细项目")
    public ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemDetailsPrint(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        // The print data for the itemised lines is built by the service; here the body is only
        // validated and given its tenant.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordItemDetailsPrint(parameter);
    }

    @PostMapping("/v1/paymentRecordItemPrint")
    @ApiOperation(value = "缴费支付凭证打印复合项目", httpMethod = "POST", notes = "缴费支付凭证打印复合项目")
    public ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemPrint(@RequestBody @Valid QueryFeeDetailsListDto parameter, BindingResult bindingResult) {
        // Same checks as paymentRecordItemDetailsPrint, but it calls the service's
        // paymentRecordItemPrint and returns that service's version of the print data.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderPaymentService.paymentRecordItemPrint(parameter);
    }


    /**
     * @param transactionNumber 流水号
     */
    @GetMapping("/v1/queryRecordByNumber")
    @Operation(description = "根据交易号查询支付记录")
    @ApiOperation(value = "支付记录-查询", httpMethod = "POST",
            notes = "支付记录-查询")
    public ResponseData queryRecordByNumber(@RequestParam(value = "transactionNumber", required = true) String transactionNumber) {
        // transactionNumber is required, so Spring rejects a request without it before this runs.
        // The tenant goes to the service as a separate argument, because there is no DTO to hold
        // it.
        Integer tenant = commonRequest.getTenant();
        // The raw ResponseData type leaves the payload type to whatever the service returns.
        return outOrderPaymentService.queryRecordByNumber(transactionNumber , tenant);
    }


}
