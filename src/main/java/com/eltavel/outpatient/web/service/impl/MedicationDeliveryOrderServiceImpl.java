/*
 * Manages medication delivery orders stored through MedicationDeliveryOrderMapper, and their
 * submission to, cancellation at and status callbacks from a remote delivery service rooted at
 * medication-delivery.url. List and single lookups attach each order's drug list. Saving completes
 * the order from stored data, validates the pickup type, posts to InsertOrder and records the
 * outcome; cancelling posts to CancelOrder; receiveOrder applies updates sent by the remote side.
 * Both remote calls unwrap a quoted JSON reply and treat resultcode "1000" as success. State uses
 * string codes: isFinish "0" means open and "1" finished, and status "0" means submitted, "2"
 * cancelled and "3" a failed submission.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.DrugDto;
import com.eltavel.outpatient.api.dto.MedicationDeliveryOrderDto;
import com.eltavel.outpatient.api.excel.OutPrescriptionDrugExcel;
import com.eltavel.outpatient.api.model.MedicationDeliveryOrderEntity;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.MedicationDeliveryOrderMapper;
import com.eltavel.outpatient.web.service.MedicationDeliveryOrderService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MedicationDeliveryOrderServiceImpl implements MedicationDeliveryOrderService {

    private static Logger log = LoggerFactory.getLogger(MedicationDeliveryOrderServiceImpl.class);
    //订单地址
    @Value("${medication-delivery.url}")
    private String orderSite;
    //查询药品信息地址
    @Value("${medication-delivery.url}/api/Order/GetGoodsInfo")
    private String  drugSite;



    @Autowired
    MedicationDeliveryOrderMapper medicationDeliveryOrderMapper;
    @Override
    public ResponseData<PageInfo<MedicationDeliveryOrderDto>> searchMedicationDeliveryOrderList(MedicationDeliveryOrderDto dto) {
        // PageHelper pages only the first mapper query after this call, so the list query below is
        // paged and the per-order drug lookups are not.
        PageHelper.startPage(dto.getCurrent(),dto.getSize());
        String startTime = dto.getStartTime();
        // A bare day gets " 00:00:00" here and " 23:59:59" below, so the filter spans the whole
        // start and end days; null or empty bounds stay untouched.
        if (startTime !=null && !startTime.equals("")){
            startTime = startTime+" 00:00:00";
            dto.setStartTime(startTime);
        }
        String endTime = dto.getEndTime();
        if (endTime != null && !endTime.equals("")){
            endTime = endTime+" 23:59:59";
            dto.setEndTime(endTime);
        }

        List<MedicationDeliveryOrderDto> dtos = medicationDeliveryOrderMapper.searchMedicationDeliveryOrderList(dto);
        // PageInfo is built before drug lists are attached so it takes the paging totals from the
        // query result; the same list objects are filled in afterwards.
        PageInfo<MedicationDeliveryOrderDto> medicationDeliveryOrderDtoPageInfo = new PageInfo<>(dtos);
        for (MedicationDeliveryOrderDto medicationDeliveryOrderDto : dtos) {
            List<DrugDto> drugDtos = searchDrugByOrderNo(medicationDeliveryOrderDto);
            medicationDeliveryOrderDto.setDrugList(drugDtos);
        }
        medicationDeliveryOrderDtoPageInfo.setList(dtos);
        return ResponseData.success(medicationDeliveryOrderDtoPageInfo);
    }

    @Override
    public ResponseData<MedicationDeliveryOrderDto> searchMedicationDeliveryOrderByOne(MedicationDeliveryOrderDto dto) {
        // Both the id and a non-empty order number are required before the lookup runs.
        if (dto.getId() == null || dto.getOrderNo() == null || dto.getOrderNo().equals("")){
            return ResponseData.error("订单编号或id不能为空");
        }
        MedicationDeliveryOrderDto medicationDeliveryOrderDto =   medicationDeliveryOrderMapper.searchMedicationDeliveryOrderByOne(dto);
        if (medicationDeliveryOrderDto == null) {
            return ResponseData.error("订单不存在");
        }
        List<DrugDto> drugDtos = searchDrugByOrderNo(medicationDeliveryOrderDto);
        medicationDeliveryOrderDto.setDrugList(drugDtos);
        return ResponseData.success(medicationDeliveryOrderDto);
    }

    @Override
    public List<DrugDto> searchDrugByOrderNo(MedicationDeliveryOrderDto dto) {

        return medicationDeliveryOrderMapper.searchDrugByOrderNo(dto);
    }

    @Override
    public ResponseData updateMedicationDeliveryOrder(MedicationDeliveryOrderEntity param) {
        medicationDeliveryOrderMapper.updateMedicationDeliveryOrder(param);
        return ResponseData.success();
    }

    /**
     * 补全订单信息并调用送药下单接口
     */
    @Override
    public ResponseData saveMedicationDeliveryOrder(MedicationDeliveryOrderDto param) {
        //判断id是否存在
        Integer id = param.getId();
        // With an id, the stored entity's properties are copied onto the incoming DTO and replace
        // caller values for the same property names.
        if (id != null ){
            //订单存在
            MedicationDeliveryOrderEntity entity =  medicationDeliveryOrderMapper.selectById(id);
            BeanUtils.copyProperties(entity,param);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataStr = format.format(new Date());
        param.setCreateTime(dataStr);
        String takeType = param.getTakeType();
        // takeType "2" (delivery) needs every buyer and address field, "1" (self pickup) gets a
        // pickup code, and any other non-empty value passes without either check.
        if (takeType ==null || takeType.equals("")){
            return ResponseData.error("取货方式不能为空");
        }else if (takeType.equals("2")){
            //配送
            if (param.getBuyerName() == null || param.getBuyerName().equals("")
                    || param.getBuyerPhone()==null || param.getBuyerPhone().equals("")
                    || param.getProvinceName()==null || param.getProvinceName().equals("")
                    || param.getCityName()==null || param.getCityName().equals("")
                    || param.getDistrictName()==null || param.getDistrictName().equals("")
                    || param.getBuyerAddress()==null || param.getBuyerAddress().equals("")){
                return ResponseData.error("收货信息不能为空");
            }
        } else if (takeType.equals("1")){
            //生成未完成订单中不重复的四位自取码
            Random random = new Random();
            String takeSelfCode = "";
            MedicationDeliveryOrderDto medicationDeliveryOrderDto = new MedicationDeliveryOrderDto();
            List<MedicationDeliveryOrderDto> medicationDeliveryOrderDtos;
            do {
                // nextInt(10000) yields 0 to 9999, which is left-padded to four digits; for
                // example, 7 becomes "0007" and 452 becomes "0452".
                int i = random.nextInt(10000);
                if (i<10){
                    takeSelfCode = "000"+i;
                }else if (i<100){
                    takeSelfCode = "00"+i;
                }else if(i<1000){
                    takeSelfCode = "0"+i;
                }else {
                    takeSelfCode = ""+i;
                }
                medicationDeliveryOrderDto.setOrderTakeSelfCode(takeSelfCode);
                medicationDeliveryOrderDto.setTenantId(param.getTenantId());
                medicationDeliveryOrderDto.setIsFinish("0");
                // Retries until no open order (isFinish "0") of the same tenant holds the code, so
                // a code is unique only among one tenant's open orders.
                medicationDeliveryOrderDtos = medicationDeliveryOrderMapper.searchMedicationDeliveryOrderList(medicationDeliveryOrderDto);
            }while ( medicationDeliveryOrderDtos.size() != 0);
            param.setOrderTakeSelfCode(takeSelfCode);
        }
        List<DrugDto> drugDtos = medicationDeliveryOrderMapper.searchDrugByOrderNo(param);
        // The stored order matching the filled-in parameters must exist; its values drive the
        // overwrite below.
        MedicationDeliveryOrderDto medicationDeliveryOrderDto = medicationDeliveryOrderMapper.searchMedicationDeliveryOrderByOne(param);
        if (medicationDeliveryOrderDto == null) {
            return ResponseData.error("订单号不存在");
        }
        // wayType is placed on the stored copy first, so a non-empty caller value survives the
        // overwrite loop.
        medicationDeliveryOrderDto.setWayType(param.getWayType());
        if(param.getPatientPhone() == null){
                param.setPatientPhone(param.getBuyerPhone());
        }
            //数据库没有支付方式时设默认值
        if(medicationDeliveryOrderDto.getPayType() == null){
               medicationDeliveryOrderDto.setPayType("1");
               medicationDeliveryOrderDto.setStatus("0");
        }

        //用数据库中的非空字段覆盖入参
        Class<? extends MedicationDeliveryOrderDto> dtoClass = medicationDeliveryOrderDto.getClass();
        Method[] methods = dtoClass.getMethods();
        for(Method method : methods) {
            String name = method.getName();
            // Each public getter except getClass, getId, getCurrent and getSize is read from the
            // stored order. A non-null, non-empty result is written to param through the
            // same-named setter that takes a String; for example, a stored "2" from getPayType
            // calls param.setPayType("2"). A value-bearing getter without a String setter throws
            // NoSuchMethodException, which is rethrown unchecked.
            if (name.contains("get") && !name.contains("getClass") && !name.contains("getId") && !name.contains("getCurrent") && !name.contains("getSize")) {
                try {
                    Object value = method.invoke(medicationDeliveryOrderDto);
                    if (value != null && !value.equals("")) {
                        //说明有值
                        Method setter = dtoClass.getMethod(name.replaceAll("get", "set"), String.class);
                        setter.invoke(param, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                }
            }
        }
            //开始调用发货接口
            param.setDrugList(drugDtos);
            // The drug list was set just above, after the overwrite loop, so stored data cannot
            // replace it.
            String url = orderSite + "/api/Order/InsertOrder";
            log.info("=======>请求送药订单------>url{},参数{}",url, JSON.toJSONString(param));
            String respStr = null;
        try {
            respStr = HttpUtils.doPost(url, JSON.toJSONString(param), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("=======>请求送药返回的结果{}",respStr);
            // The reply body is a quoted JSON string with escaped inner quotes; dropping the first
            // and last characters and every backslash leaves an object that can be parsed.
            String substring = respStr.substring(1, respStr.length() - 1);
            String resultCode = JSON.parseObject(substring.replaceAll("\\\\","")).getString("resultcode");
            // Only a resultcode that is present and differs from "1000" counts as failure; a reply
            // with no resultcode takes the success path.
            if (resultCode != null && !resultCode.equals("1000")){
                //请求失败
                log.error("=======>请求调用失败{}",JSON.parseObject(substring.replaceAll("\\\\","")).getString("resultDesc"));
                //失败则修改订单类型
                param.setNanhuaType(3);
                // A failure records nanhuaType 3 and saves the order once with status "3", unless
                // an earlier failed attempt already set that status.
                medicationDeliveryOrderMapper.changeNanhuaType(param);
                if (!param.getStatus().equals("3")){
                    //修改订单状态
                    param.setStatus("3");
                    //重新存入数据库数据
                    medicationDeliveryOrderMapper.saveMedicationDeliveryOrder(param);
                }
                return ResponseData.error("请求调用失败");
            }
        } catch (IOException e) {
            // Transport errors are rethrown unchecked, and the order then gets neither a failure
            // mark nor a success mark.
            throw new RuntimeException(e);
        }
        //修改订单类型为未完成
        param.setIsFinish("0");

        // An order left at "3" by an earlier failed attempt is updated in place; otherwise it is
        // saved again with status "0". In both cases isFinish "0" keeps it open for the
        // pickup-code search.
        if (param.getStatus() != null && param.getStatus().equals("3")){
            //已经调用则修改
            medicationDeliveryOrderMapper.updateMedicationDeliveryOrderStatus(param);
        } else {
            param.setStatus("0");
            //重新存入数据库数据
            medicationDeliveryOrderMapper.saveMedicationDeliveryOrder(param);
        }
            //修改订单类型
            param.setNanhuaType(1);
            // nanhuaType 1 records the successful submission.
            medicationDeliveryOrderMapper.changeNanhuaType(param);
        return ResponseData.success();
    }

    @Override
    public void excelMedicationDeliveryOrder(HttpServletResponse response, MedicationDeliveryOrderDto dto) throws Exception {

        List<OutPrescriptionDrugExcel> outPrescriptionDrugExcels = medicationDeliveryOrderMapper.searchExcelMedicationDeliveryOrderByPrescriptionNo(dto);

        String excelName="送药订单";
        String sheetName="送药订单";
        try {
            // Export errors are printed and swallowed, while a failing query above propagates
            // through the declared throws clause.
            EasyExcelUtil.exportExcel(
                    response,
                    excelName,
                    sheetName,
                    outPrescriptionDrugExcels,
                    new OutPrescriptionDrugExcel()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    public ResponseData cancelOrder(MedicationDeliveryOrderEntity param) {
        // The cancel request carries only the organisation code and the order number.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgCode","YOUR_ORG_CODE");
        map.put("orderNo",param.getOrderNo());
        try {
            String url = orderSite + "/api/Order/CancelOrder";
            log.info("=========>请求取消订单------->url{},参数{}",url,JSON.toJSONString(map));
            String respStr = HttpUtils.doPost(url, JSON.toJSONString(map), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            String substring = respStr.substring(1, respStr.length() - 1);
            JSONObject jsonObject = JSON.parseObject(substring.replaceAll("\\\\", ""));
            log.info("=========>请求相应信息{}",respStr);
            String resultCode = jsonObject.getString("resultcode");
            //只有成功（1000）才算取消
            if (!"1000".equals(resultCode)){
                log.error("==========>请求调用失败{}",jsonObject.getString("resultDesc"));
                return ResponseData.error("取消订单失败");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A confirmed cancel closes the order, which frees its pickup code for new self-pickup
        // orders.
        param.setStatus("2");
        //修改订单状态为完成
        param.setIsFinish("1");
        medicationDeliveryOrderMapper.updateMedicationDeliveryOrder(param);
        return ResponseData.success("取消订单成功");
    }

    /**
     * 修改订单信息
     */
    @Override
    public Map<String,Object> receiveOrder(MedicationDeliveryOrderDto param) {
        // Callback status values longer than one character collapse to "1"; single-character codes
        // pass through unchanged.
        if (param.getStatus().length() > 1){
            param.setStatus("1");
        }
        MedicationDeliveryOrderEntity entity = new MedicationDeliveryOrderEntity();
        // The callback sends the order number as orderid; copying it into orderNo before the bean
        // copy gives the entity its order number.
        param.setOrderNo(param.getOrderid());
        BeanUtils.copyProperties(param,entity);
        medicationDeliveryOrderMapper.updateMedicationDeliveryOrder(entity);
        //返回信息
        HashMap<String, Object> resp = new HashMap<>();
        // The reply always reports resultCode 1000 and success, whatever the update changed.
        resp.put("resultCode",1000);
        resp.put("resultDesc","success");
        return resp;
    }


}
