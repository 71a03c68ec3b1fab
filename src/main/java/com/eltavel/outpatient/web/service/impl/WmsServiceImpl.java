/*
 * Sends decoction prescriptions to a warehouse system as HTTP form posts. placeOrderAdd registers
 * each prescription's drugs as products. syncOrder builds one waybill per prescription plus detail
 * rows for its drugs and posts them. syncOrderNo turns a form with the same keys into small-code
 * records and posts those. Endpoint URLs come from the tenant's wms_url parameter, a JSON object
 * keyed by operation, and each drug's bag-to-piece factor comes from sys_drug_number_relation;
 * every request goes through send, which records the request and its response in the HTTP log
 * table.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.text.StrBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.wms.WmsInterface01Dto;
import com.eltavel.outpatient.api.dto.wms.WmsInterfaceOrderDetailDto;
import com.eltavel.outpatient.api.dto.wms.WmsInterfaceOrderNoDto;
import com.eltavel.outpatient.api.dto.wms.WmsInterfaceOrdrDto;
import com.eltavel.outpatient.api.model.HttpLogEntity;
import com.eltavel.outpatient.api.model.SysDrugNumberRelationEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutTisanePrescription;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.data.repository.HttpLogMapper;
import com.eltavel.outpatient.data.repository.SysDrugNumberRelationMapper;
import com.eltavel.outpatient.data.repository.SysParamMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.WmsService;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class WmsServiceImpl implements WmsService {
    /**
     * Passed into ExceptionUtils so that failed checks are logged under this class.
     */
    private static final Logger log = LoggerFactory.getLogger(WmsServiceImpl.class);

    /**
     * 商品前缀
     */
    private static final String SHANG_PIN_PREFIX = "ZKYY002";

    /**
     * 货主名称
     */
    private static final String CARGO_OWNER_NAME = "(示例诊所)";

    @Resource
    private SysParamMapper sysParamMapper;

    @Autowired
    private CommonRequest commonRequest;

    @Resource
    private HttpLogMapper httpLogMapper;

    @Autowired
    private SysDrugNumberRelationMapper sysDrugNumberRelationMapper;

    @Override
    public void placeOrderAdd(List<OutTisanePrescription> outTisaneList) {
        for (OutTisanePrescription outTisanePrescription : outTisaneList) {
            // The wms_url value is read again on every loop pass; a missing ADD_PRODUCT key makes
            // toString fail on null.
            String value = sysParamMapper.selectByNameReturnValue("wms_url", commonRequest.getTenant());
            JSONObject json = JSONObject.parseObject(value);
            String url = json.get("ADD_PRODUCT").toString();
            List<WmsInterface01Dto> list = new ArrayList<>();
            // One product entry per drug on the prescription.
            outTisanePrescription.getDrugList().forEach(item -> {
                WmsInterface01Dto entry = new WmsInterface01Dto();
                entry.setShangp_id(SHANG_PIN_PREFIX + item.getDrugNo());
                entry.setShangp_no(SHANG_PIN_PREFIX + item.getInternalCode());
                entry.setChinese_name(item.getDrugName());
                entry.setPackages(item.getSpecification());
                entry.setUnit(item.getQuantityUnit());
                List<SysDrugNumberRelationEntity> relations = sysDrugNumberRelationMapper.selectRelation(item.getThirdCode(), commonRequest.getTenant());
                // The isEmpty check goes to ExceptionUtils ahead of relations.get(0), which would
                // otherwise fail on an empty list; only the first matching relation row is used.
                ExceptionUtils.createException(log, relations.isEmpty(), "500", "三方编码：【" + item.getThirdCode() + "】未在sys_drug_number_relation表中查找到《袋/个 -> 件》的对应关系");
                // intValue drops any fractional part of the relation number before it becomes the
                // package count.
                entry.setBaoz_num(new BigDecimal(relations.get(0).getNumber().intValue()));
                list.add(entry);
            });
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            for (WmsInterface01Dto product : list) {
                // Round-trips through JSON so a package key can be added beside the serialised
                // fields; package is a reserved word in Java, so the DTO names the field packages.
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(product), JSONObject.class);
                jsonObject.put("package", product.getPackages());
                jsonArray.add(jsonObject);
            }
            // The whole product array goes in one content form field, so each prescription is one
            // POST.
            params.add("content", jsonArray.toJSONString());
            JSONObject returnJson = JSONObject.parseObject(send(url, params));
            // A null result key makes toString fail; a result of "0" is passed as the error
            // condition, with the reply's msg, or an empty string when it is absent.
            String result = returnJson.get("result").toString();
            ExceptionUtils.createException(log, "0".equals(result), ResponseData.ResponseEnum.SERVICE_ERROR.getCode(), null == returnJson.get("msg") ? "" : returnJson.get("msg").toString());
        }
    }

    @Override
    public void syncOrderNo(MultiValueMap<String, String> param) {
        // Both input lists are JSON strings, and only the first value under each key is read,
        // matching the single value that setOrderValue adds per key.
        String value = sysParamMapper.selectByNameReturnValue("wms_url", commonRequest.getTenant());
        JSONObject json = JSONObject.parseObject(value);
        String url = json.get("SYNC_ORDER_NO").toString();
        List<String> orders = param.get("WaybillList");
        List<String> orderDetails = param.get("WaybillDetailList");
        List<WmsInterfaceOrdrDto> orderDtos = JSONArray.parseArray(orders.get(0), WmsInterfaceOrdrDto.class);
        // Orders are grouped by ord_id. syncOrder gives every order in one call the same ord_id,
        // so for a form it built, one group holds all orders and get(0) below returns the first
        // order's headord_id.
        Map<String, List<WmsInterfaceOrdrDto>> orderMap = orderDtos.stream().collect(Collectors.groupingBy(WmsInterfaceOrdrDto::getOrd_id));
        ArrayList<WmsInterfaceOrderNoDto> list = new ArrayList<>();
        List<WmsInterfaceOrderDetailDto> detailDtos = JSONArray.parseArray(orderDetails.get(0), WmsInterfaceOrderDetailDto.class);
        for (WmsInterfaceOrderDetailDto detailDto : detailDtos) {
            WmsInterfaceOrderNoDto orderNoDto = new WmsInterfaceOrderNoDto();
            List<WmsInterfaceOrdrDto> wmsInterfaceOrdrDtos = orderMap.get(detailDto.getOrd_id());
            // The check is made before get(0) reads the first order of the group.
            ExceptionUtils.createException(log, wmsInterfaceOrdrDtos.isEmpty(), "500", "【" + detailDto.getOrd_id() + "】订单id未找到");
            orderNoDto.setSalesid(wmsInterfaceOrdrDtos.get(0).getHeadord_id());
            orderNoDto.setOrd_id(detailDto.getOrd_id());
            orderNoDto.setShangp_id(detailDto.getShangp_id());
            orderNoDto.setSalesdtlid(detailDto.getSonord_id());
            orderNoDto.setTotal(detailDto.getTotal());
            orderNoDto.setWeight(detailDto.getWeight());
            orderNoDto.setVolume(detailDto.getVolume());
            // Each detail row gets a fresh random small code from UUIDUtils.getRandom.
            orderNoDto.setSmallcode(UUIDUtils.getRandom(6, true));
            list.add(orderNoDto);
        }
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The reply is checked in the same way as in the other two operations.
        params.add("SmallcodeList", JSONObject.toJSONString(list));
        JSONObject returnJson = JSONObject.parseObject(send(url, params));
        String result = returnJson.get("result").toString();
        ExceptionUtils.createException(log, "0".equals(result), ResponseData.ResponseEnum.SERVICE_ERROR.getCode(), null == returnJson.get("msg") ? "" : returnJson.get("msg").toString());
    }

    @Override
    public MultiValueMap<String, String> syncOrder(List<OutTisanePrescription> outTisaneList) {
        // One id per call with "-1" appended; it is written as ord_id on every waybill and every
        // detail row built from this list.
        String id = UUIDUtils.getRandom(6, true) + "-1";
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params = setOrderValue(id, outTisaneList, params);
        String value = sysParamMapper.selectByNameReturnValue("wms_url", commonRequest.getTenant());
        JSONObject json = JSONObject.parseObject(value);
        String url = json.get("SYNC_ORDER").toString();
        JSONObject returnJson = JSONObject.parseObject(send(url, params));
        String result = returnJson.get("result").toString();
        ExceptionUtils.createException(log, "0".equals(result), ResponseData.ResponseEnum.SERVICE_ERROR.getCode(), null == returnJson.get("msg") ? "" : returnJson.get("msg").toString());
        // Returns the exact form that was sent, whose WaybillList and WaybillDetailList keys are
        // the ones syncOrderNo reads.
        return params;
    }

    /**
     * 订单赋值
     *
     * @param id
     * @param list
     * @param params
     * @return
     */
    private MultiValueMap<String, String> setOrderValue(String id, List<OutTisanePrescription> list, MultiValueMap<String, String> params) {
        List<WmsInterfaceOrdrDto> orderDtos = new ArrayList<>();
        List<WmsInterfaceOrderDetailDto> orderDetailDtos = new ArrayList<>();
        // One waybill per prescription, each with its own random headord_id but the shared ord_id.
        list.forEach(item -> {
            WmsInterfaceOrdrDto orderDto = new WmsInterfaceOrdrDto();
            orderDto.setHeadord_id(UUIDUtils.getRandom(6, true));
            orderDto.setCentername(item.getRoute());
            orderDto.setOrd_id(id);
            orderDto.setS_customerId(commonRequest.getTenant().toString());
            orderDto.setR_customerId(item.getPatientId());
            orderDto.setR_co_name(CARGO_OWNER_NAME + item.getPatientName());
            orderDto.setR_mobile(item.getDtbphone());
            orderDto.setR_name(item.getPatientName());
            orderDto.setR_addr(item.getContactsAddressDetail());
            // The address is split on single spaces, and parts one to three fill province, city
            // and area. Example: "A B" sets province A and city B and leaves area unset; a fourth
            // part is ignored.
            String[] addressParts = item.getContactsAddress().split(" ");
            for (int i = 0; i < addressParts.length; i++) {
                if (i == 0) {
                    orderDto.setR_province(addressParts[i]);
                } else if (i == 1) {
                    orderDto.setR_city(addressParts[i]);
                } else if (i == 2) {
                    orderDto.setR_area(addressParts[i]);
                }
            }
            orderDto.setCreate_time(DateUtils.dateFormat(new Date(), "yyyy-MM-dd"));
            // setOrderDetailValue appends to the shared orderDetailDtos and returns that same
            // list, so the sums below run over the detail rows of every prescription handled so
            // far in this call.
            List<WmsInterfaceOrderDetailDto> detailDtos = setOrderDetailValue(id, item.getDrugList(), orderDetailDtos);
            orderDto.setVolumn(detailDtos.stream().map(WmsInterfaceOrderDetailDto::getVolume).reduce(BigDecimal.ZERO, BigDecimal::add));
            orderDto.setWeight(detailDtos.stream().map(WmsInterfaceOrderDetailDto::getWeight).reduce(BigDecimal.ZERO, BigDecimal::add));
            orderDto.setTotal(detailDtos.stream().map(WmsInterfaceOrderDetailDto::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
            orderDtos.add(orderDto);
        });
        // Waybills go under WaybillList; detail rows get the same package key treatment as
        // products before going under WaybillDetailList.
        params.add("WaybillList", JSONObject.toJSONString(orderDtos));
        JSONArray jsonArray = new JSONArray();
        for (WmsInterfaceOrderDetailDto orderDetailDto : orderDetailDtos) {
            JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(orderDetailDto), JSONObject.class);
            json.put("package", orderDetailDto.getPackages());
            jsonArray.add(json);
        }
        params.add("WaybillDetailList", jsonArray.toJSONString());
        return params;
    }

    /**
     * 订单详情赋值
     *
     * @param id
     * @param drugList
     * @param list
     */
    private List<WmsInterfaceOrderDetailDto> setOrderDetailValue(String id, List<OutPrescriptionDrug> drugList, List<WmsInterfaceOrderDetailDto> list) {
        drugList.forEach(item -> {
            WmsInterfaceOrderDetailDto dto = new WmsInterfaceOrderDetailDto();
            // Collects batch numbers as "b1,b2," for batchno.
            StrBuilder builder = new StrBuilder("");
            dto.setOrd_id(id);
            dto.setShangp_id(SHANG_PIN_PREFIX + item.getDrugNo());
            dto.setGoods_name(item.getDrugName());
            // total starts at zero and adds one share per batch below.
            dto.setTotal(BigDecimal.ZERO);
            dto.setSonord_id(UUIDUtils.getRandom(6, true));
            dto.setPackages(item.getSpecification());
            List<SysDrugNumberRelationEntity> relations = sysDrugNumberRelationMapper.selectRelation(item.getThirdCode(), commonRequest.getTenant());
            ExceptionUtils.createException(log, relations.isEmpty(), "500", "三方编码：【" + item.getThirdCode() + "】未在sys_drug_number_relation表中查找到《袋/个 -> 件》的对应关系");
            SysDrugNumberRelationEntity relation = relations.get(0);
            for (Map<String, Object> map : item.getBatchNumberList()) {
                String batchNumber = map.get("batchNumber").toString();
                builder.append(batchNumber).append(",");
                // Each batch adds actualInventory divided by the relation number at DECIMAL64
                // precision, turning bags or items into pieces. Example: batches of 30 and 20 with
                // a relation number of 10 give a total of 5. A relation number of 0 throws
                // ArithmeticException.
                dto.setTotal(dto.getTotal().add(new BigDecimal(map.get("actualInventory").toString()).divide(new BigDecimal(relation.getNumber().intValue()), MathContext.DECIMAL64)));
            }
            dto.setWeight(dto.getTotal().multiply(dto.getWeight()));
            dto.setVolume(dto.getTotal().multiply(dto.getVolume()));
            String batchNumber = builder.toString();
            // Drops the trailing comma; a drug with no batches leaves the builder empty, and
            // substring(0, -1) then throws StringIndexOutOfBoundsException.
            batchNumber = batchNumber.substring(0, batchNumber.length() - 1);
            dto.setBatchno(batchNumber);
            list.add(dto);
        });
        // Returns the list it was given, now holding this drug list's rows as well.
        return list;
    }

    /**
     * 请求接口
     *
     * @param url
     * @param params
     */
    public String send(String url, MultiValueMap<String, String> params) {
        // A new RestTemplate with default settings is built for each request.
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        // Every operation posts form-encoded fields whose values are JSON strings.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, headers);
        HttpLogEntity entity = new HttpLogEntity();
        entity.setUrl(url);
        // Serialising the entity escapes the quotes inside the nested JSON strings; removing the
        // backslashes keeps the logged request readable.
        entity.setParam(JSONObject.toJSONString(requestEntity).replace("\\", ""));
        entity.setCreatId(commonRequest.getUserId().toString());
        // The log row is inserted before the call, so a request that throws still leaves a record
        // whose result is empty.
        httpLogMapper.insert(entity);
        // Returns the response body as text; the callers parse it as JSON and read result and msg.
        String response = restTemplate.postForObject(url, requestEntity, String.class);
        entity.setResult(response);
        // Updates the row inserted above, relying on the id that the MyBatis-Plus insert sets on
        // the entity.
        httpLogMapper.updateById(entity);
        return response;
    }
}
