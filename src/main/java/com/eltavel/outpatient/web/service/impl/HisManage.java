/*
 * Sends an online prescription's dispense or return status to the remote side through
 * HisRemoteService, unless a sibling prescription under the same main id has already shipped.
 * onlinePresDispenseMedicine loads every prescription that shares the tenant, outpatient number
 * and main id. When there are several, it checks the delivery orders of the other prescriptions.
 * It calls the remote service with the main id and status value only when none of those orders is
 * shipped. A remote failure is returned unchanged, an empty lookup gives an error, and every other
 * path ends in success.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.enums.DeliveryStatusEnum;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.web.service.HisRemoteService;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HisManage {

    private static final Logger log = LoggerFactory.getLogger(HisManage.class);

    @Autowired
    private HisRemoteService hisRemoteService;

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;
    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * 线上处方发药以及退药
     */
    public ResponseData onlinePresDispenseMedicine(OutPrescription prescription, Integer statusValue){
        String prescriptionNo = prescription.getPrescriptionNo();
        String mainId = prescription.getMainId();
        // Matches every stored prescription in the same tenant and outpatient visit that shares
        // the main id, including the passed one if it is stored.
        QueryWrapper<OutPrescription> outPrescriptionQueryWrapper = new QueryWrapper<>();
        outPrescriptionQueryWrapper.eq("tenant_id",prescription.getTenantId());
        outPrescriptionQueryWrapper.eq("outpatient_no",prescription.getOutpatientNo());
        outPrescriptionQueryWrapper.eq("main_id",prescription.getMainId());
        List<OutPrescription> outPrescriptions = outPrescriptionMapper.selectList(outPrescriptionQueryWrapper);
        //查询处方
        if (CollectionUtils.isEmpty(outPrescriptions)){
            // Nothing is stored for this main id, so the method returns an error and makes no
            // remote call.
            return ResponseData.error("处方查询为空:{}",prescription.getMainId());
        }else {
            if (outPrescriptions.size() > 1){
                log.info("mianId对应的处方信息:{}", JSON.toJSONString(outPrescriptions));
                // Example: a main id that holds prescriptions P1 and P2, called with P1, gives the
                // list [P2]; only these sibling numbers are checked for delivery orders.
                List<String> list = outPrescriptions.stream().filter(x -> !prescriptionNo.equals(x.getPrescriptionNo())).map(OutPrescription::getPrescriptionNo).collect(Collectors.toList());

                //订单查询
                QueryWrapper<OutOrder> outOrderQueryWrapper = new QueryWrapper<>();
                outOrderQueryWrapper.in("prescription_no",list);
                outOrderQueryWrapper.eq("outpatient_no",prescription.getOutpatientNo());
                outOrderQueryWrapper.eq("tenant_id",prescription.getTenantId());
                List<OutOrder> outOrders = outOrderMapper.selectList(outOrderQueryWrapper);
                log.info("mianId对应的订单信息:{}", JSON.toJSONString(outOrders));
                // Keeps only sibling orders whose delivery status equals the value of
                // DELIVERY_SHIPPED; one such order is enough to return success without notifying
                // the remote side.
                List<OutOrder> orderList = outOrders.stream().filter(x -> DeliveryStatusEnum.DELIVERY_SHIPPED.getValue().equals(x.getDeliveryStatus())).collect(Collectors.toList());
                if (orderList.size() > 0){
                    return ResponseData.success();
                }
            }
            // The remote call is keyed by main id rather than prescription number, so it covers
            // all prescriptions under that id.
            ResponseData onlineBaseData = hisRemoteService.onlinePresDispenseMedicine(mainId, statusValue);
            if (!onlineBaseData.isSuccess()){
                return onlineBaseData;
            }
        }
        return ResponseData.success();
    }

}
