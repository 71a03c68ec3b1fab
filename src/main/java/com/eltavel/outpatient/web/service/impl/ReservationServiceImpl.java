/*
 * Books, edits, cancels and reports on outpatient reservations. Booking in insert runs inside one
 * transaction: checkPatient finds or creates the patient, overwrites its profile from the request
 * and publishes it to RocketMQ. The chosen slot detail is then decremented under a conditional
 * check on its available count, the parent schedule record is refreshed, an SMS task goes to the
 * shared thread pool, the reservation row is inserted and a RabbitMQ timeout message is queued.
 * updateById either stamps a cancellation or saves an edit and queues a new timeout message. The
 * remaining query methods reshape date bounds on the request DTO, call a mapper and post-process
 * the rows by counting, sorting or masking.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.netHospital.ReservationDTO;
import com.eltavel.outpatient.api.dto.netHospital.ReservationVo;
import com.eltavel.outpatient.api.dto.reservation.InsertResevationDto;
import com.eltavel.outpatient.api.dto.reservation.QueryReservationDto;
import com.eltavel.outpatient.api.enums.ReservationStatusEnum;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordDetailEntity;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.order.ExcelReservation;
import com.eltavel.outpatient.api.vo.reservation.ReservationDetailVo;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.data.repository.ScheduleRecordDetailMapper;
import com.eltavel.outpatient.data.repository.ScheduleRecordMapper;
import com.eltavel.outpatient.web.mvc.config.NodeConfig;
import com.eltavel.outpatient.web.mvc.utils.AliSmsSendAuthCodeReqPhoneVO;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;
import com.eltavel.outpatient.web.mvc.utils.SMSUtils;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.PatientService;
import com.eltavel.outpatient.web.service.ReservationService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class ReservationServiceImpl implements ReservationService {
    @Autowired
    private ReservationMapper reservationMapper;
    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private PatientService patientService;
    @Resource
    private RocketMQProducer rocketMQProducer;
  
    @Autowired
    private ScheduleRecordDetailMapper scheduleRecordDetailMapper;
    @Autowired
    private ScheduleRecordMapper scheduleRecordMapper;

    @Autowired
    private OutpatientTypeMapper outpatientTypeMapper;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private NodeConfig nodeConfig;

    /**
     * Shared by every call to insert; SMS tasks run here off the request thread and outside the
     * transaction, so a slow or failing SMS call does not hold up or roll back a booking.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Topic used by checkPatient when it publishes the updated patient profile.
     */
    private static final String patientTopic = "rocketMQ-out-patientTopic";

    private static final Logger logger = LoggerFactory.getLogger(ReservationServiceImpl.class);

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData insert(InsertResevationDto insertResevationDto) {
        // A null request is rejected before any lookup or write.
        if (insertResevationDto == null){
            return ResponseData.error("必要参数缺失");
        }
        try {
            //检查病患
            PatientEntity patientEntity = checkPatient(insertResevationDto);
            ReservationEntity reservation = new ReservationEntity();
            // Copies the same-named properties from the request; patient id and medical record
            // number are then taken from the stored patient rather than the request.
            BeanUtils.copyProperties(insertResevationDto,reservation);
            reservation.setPatientId(patientEntity.getId());
            reservation.setMedicalRecordNo(patientEntity.getMedicalRecordNo());

            //更新号源
            Integer scheduleRecordDetailId = reservation.getScheduleRecordDetailId();
            ScheduleRecordDetailEntity scheduleRecordDetailEntity = scheduleRecordDetailMapper.selectById(scheduleRecordDetailId);
            // The count as read is kept as the expected value for the conditional update below.
            Integer avaliable = scheduleRecordDetailEntity.getAvaliable();
            scheduleRecordDetailEntity.setAvaliable(scheduleRecordDetailEntity.getAvaliable()-1);
            // startNo becomes the number after the one being booked. Example: total 20 and 5
            // available gives available 4 and startNo 20 - 4 + 1 = 17.
            scheduleRecordDetailEntity.setStartNo(scheduleRecordDetailEntity.getTotal()-scheduleRecordDetailEntity.getAvaliable()+1);
            //号源有余且读取后未被他人预约时才扣减
            if (avaliable <= 0 || scheduleRecordDetailMapper.update(scheduleRecordDetailEntity, Wrappers.<ScheduleRecordDetailEntity>lambdaUpdate()
                    .eq(ScheduleRecordDetailEntity::getId, scheduleRecordDetailId).eq(ScheduleRecordDetailEntity::getAvaliable, avaliable)) == 0) {
                // Marking rollback undoes checkPatient's writes while still returning a normal
                // error response rather than throwing.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return ResponseData.error("号源已约满！");
            }
            // Refreshes the parent schedule record's availability by schedule code and tenant
            // after the detail row has changed.
            scheduleRecordMapper.updateAvaliableByScheduleCode(scheduleRecordDetailEntity.getScheduleCode(),insertResevationDto.getTenantId());
            // The booked number; with the example above it is 20 - 4 = 16, one below the new
            // startNo.
            reservation.setScheduleNo(scheduleRecordDetailEntity.getTotal()-scheduleRecordDetailEntity.getAvaliable());
            reservation.setScheduleDate(scheduleRecordDetailEntity.getScheduleDate());

            //多线程发送短信
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO = new AliSmsSendAuthCodeReqPhoneVO();
                    Map<String,String> map = new HashMap<>(1);
                    // Sex "1" puts the male honorific after the name; any other value, including
                    // null, puts the female one.
                    map.put("patientName",reservation.getPatientName() + (("1".equals(patientEntity.getSex())) ? "先生":"女士"));
                    // Joins the reformatted slot date, time detail, department name and outpatient
                    // type name with no separators; the schedule date must parse as yyyy-MM-dd.
                    map.put("reservationInfo",DateUtils.dateToYMDString(DateUtils.strToDate(reservation.getScheduleDate(),"yyyy-MM-dd") )
                            + reservation.getScheduleTimeDetail() + reservation.getDeptName() + reservation.getOutpatientTypeName());
                    map.put("phone",nodeConfig.getHospitalPhone());
                    aliSmsSendAuthCodeReqPhoneVO.setPhone(reservation.getPhone());
                    aliSmsSendAuthCodeReqPhoneVO.setParams(map);
                    aliSmsSendAuthCodeReqPhoneVO.setTemplateCode(nodeConfig.getTemplateCode());
                    aliSmsSendAuthCodeReqPhoneVO.setSmsAppCode(nodeConfig.getSmsAppCode());
                    aliSmsSendAuthCodeReqPhoneVO.setSignCode(nodeConfig.getSignCode());
                    // An exception here stays inside the task's Future and never reaches the
                    // caller of insert.
                    SMSUtils.getEchatMessageApi(aliSmsSendAuthCodeReqPhoneVO,nodeConfig.getSmsUrl());
                }
            });

            //保存预约数据
            reservationMapper.insert(reservation);

            //添加预约超时时间
            Date endDate = DateUtils.stringToFullDate(scheduleRecordDetailEntity.getScheduleDate() + " " + scheduleRecordDetailEntity.getEndTime() + ":00");
            // Delay, in the unit DateUtils.differFrom returns, from now until the date
            // afterOneHourToNowDate derives from the slot end.
            long delayTime = DateUtils.differFrom(DateUtils.getCurrentDate(), DateUtils.afterOneHourToNowDate(endDate));
            // The timeout message is keyed by the reservation id as text.
            RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(reservation.getId()), delayTime);

            return ResponseData.success(reservation.getId());
        }catch (Exception e){
            e.printStackTrace();
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseData.error("预约失败！");
        }

    }


    /**
     * 检查病患是否存在
     * @return
     */
    private PatientEntity checkPatient(InsertResevationDto insertResevationDto){
        // Patients are matched by card number within the tenant.
        PatientEntity patientEntities = patientMapper.queryPatientByCardNoAndTenantId(insertResevationDto.getPatientCardNo(),insertResevationDto.getTenantId());
        if (Objects.isNull(patientEntities)){
            PatientEntity patientEntity = new PatientEntity();
            patientEntity.setTenantId(insertResevationDto.getTenantId());
            patientEntity.setName(insertResevationDto.getPatientName());
            patientEntity.setPhone(insertResevationDto.getPhone());
            patientEntity.setSex(insertResevationDto.getSex());
            patientEntity.setCardType(insertResevationDto.getPatientCardType());
            patientEntity.setCardNo(insertResevationDto.getPatientCardNo());
            patientEntity.setAge(insertResevationDto.getAge());
            patientEntity.setRemark(insertResevationDto.getPatientRemark());
            patientEntity.setBirthday(insertResevationDto.getBirthday());
            patientEntity.setAddress(insertResevationDto.getAddress());
            patientEntity.setAddressDetail(insertResevationDto.getAddressDetail());
            // A new patient goes through PatientService.insert, whose response data is read as the
            // new id; null or non-numeric data throws, and the booking then fails in insert's
            // catch block.
            ResponseData responseData = patientService.insert(patientEntity);
            Integer patientId = new Integer(responseData.getData().toString());
            // Re-reads the stored row so that the fields set below are applied to it.
            patientEntities = patientMapper.selectById(patientId);
        }
        // New and existing patients both get the request's profile fields, so a booking replaces
        // the stored name, phone, card and address details with what the request carried.
        patientEntities.setName(insertResevationDto.getPatientName());
        patientEntities.setPhone(insertResevationDto.getPhone());
        patientEntities.setSex(insertResevationDto.getSex());
        patientEntities.setCardType(insertResevationDto.getPatientCardType());
        patientEntities.setCardNo(insertResevationDto.getPatientCardNo());
        patientEntities.setAge(insertResevationDto.getAge());
        patientEntities.setRemark(insertResevationDto.getPatientRemark());
        patientEntities.setBirthday(insertResevationDto.getBirthday());
        patientEntities.setAddress(insertResevationDto.getAddress());
        patientEntities.setAddressDetail(insertResevationDto.getAddressDetail());

        patientMapper.updateById(patientEntities);


        //直接更新病患档案信息
        //定义一个唯一的key 作为消息key
        String uuid = UUIDUtils.getRandom(15, true);
        List<PatientEntity> patientList = new ArrayList<>();
        patientList.add(patientEntities);
        // The payload is a JSON array holding this one patient.
        String msg = JSONObject.toJSONString(patientList);
        // The send is asynchronous and the callback only logs, at info level for both success and
        // failure; a failed send leaves the booking unaffected.
        rocketMQProducer.asyncSendCallbackTimeoutLevel(patientTopic, "TAG3", msg, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
            }
            @Override
            public void onException(Throwable throwable) {
                logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
            }
        }, 5000, 1, uuid);

        return patientEntities;

    }


    @Override
    public ResponseData deleteById(Integer id) {
        // Success only when a row was actually deleted; an unknown id yields the error.
        if (reservationMapper.deleteById(id)>0) {
            return ResponseData.success();
        } else {
            return ResponseData.error("修改失败，请检查参数！");
        }
    }

    @Override
    public ResponseData updateById(ReservationEntity reservation) {
        // Cancellation stamps the cancel time and saves, skipping the time-slot check and the
        // timeout message that edits get.
        if (ReservationStatusEnum.CANCEL.getValue().equals( reservation.getStatus())){
            //取消预约
            reservation.setCancelTime(DateUtils.getCurrentDate());
            if (reservationMapper.updateById(reservation)>0) {
                return ResponseData.success("取消成功！");
            } else {
                return ResponseData.error("取消失败！");
            }
        }

        // Any other update must carry a time slot, because its end time is parsed below.
        if(Objects.isNull(reservation.getScheduleTimeDetail())||"".equals(reservation.getScheduleTimeDetail())){
            return ResponseData.error("请选择时间段！");
        }
        // A reservation marked as a broken promise is put back to the reserved status when it is
        // edited.
        if (ReservationStatusEnum.BREAK_PROMISE.getValue().equals(reservation.getStatus())){
            reservation.setStatus(ReservationStatusEnum.RESERVATION.getValue());
        }
        //修改预约
        if(reservationMapper.updateById(reservation)>0){
            //添加预约超时时间
            Date newEndDate = DateUtils.stringToFullDate(reservation.getScheduleDate() + " " + reservation.getScheduleTimeDetail().substring(reservation.getScheduleTimeDetail().indexOf("-")+1)+":00");
            long newDelayTime = DateUtils.differFrom(DateUtils.getCurrentDate(), DateUtils.afterOneHourToNowDate(newEndDate));
            // Queues another timeout message for the same id, with the delay worked out from the
            // new end time.
            RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(reservation.getId()), newDelayTime);
            return ResponseData.success();
        }else{
            return ResponseData.error("修改失败，请检查参数！");
        }
    }

    @Override
    public ResponseData<ReservationDetailVo> queryById(Integer id) {

        // Builds the detail view from four lookups: the reservation, its patient, its slot detail
        // and its outpatient type by type and tenant; a missing row at any step throws a
        // NullPointerException out of this method.
        ReservationDetailVo reservationDetailVo = new ReservationDetailVo();
        ReservationEntity reservation = reservationMapper.queryById(id);
        BeanUtils.copyProperties(reservation,reservationDetailVo);
        PatientEntity patientEntity = patientMapper.queryById(reservation.getPatientId());
        reservationDetailVo.setAddress(patientEntity.getAddress());
        reservationDetailVo.setAddressDetail(patientEntity.getAddressDetail());
        reservationDetailVo.setAge(patientEntity.getAge());
        ScheduleRecordDetailEntity scheduleRecordDetailEntity = scheduleRecordDetailMapper.selectById(reservation.getScheduleRecordDetailId());
        reservationDetailVo.setStartTime(scheduleRecordDetailEntity.getStartTime());
        reservationDetailVo.setEndTime(scheduleRecordDetailEntity.getEndTime());
        reservationDetailVo.setScheduleTimeRange(scheduleRecordDetailEntity.getScheduleTimeRange());
        OutpatientTypeEntity outpatientTypeEntity = outpatientTypeMapper.queryOutpatientTypeByType(reservation.getOutpatientType(), reservation.getTenantId());
        reservationDetailVo.setOutpatientTypeName(outpatientTypeEntity.getOutpatientTypeName());
        reservationDetailVo.setRegType(outpatientTypeEntity.getRegType());
        reservationDetailVo.setBirthday(patientEntity.getBirthday());
        reservationDetailVo.setSex(patientEntity.getSex());
        reservationDetailVo.setPatientRemark(patientEntity.getRemark());
        reservationDetailVo.setPatientCardType(patientEntity.getCardType());

        return ResponseData.success(reservationDetailVo);
    }

    @Override
    public ResponseData<PageResult<ReservationEntity>> queryReservation(QueryReservationDto queryReservationDto) {
        // PageHelper applies the page limit only to the next query on this thread, so nothing may
        // run between this call and the mapper query.
        PageHelper.startPage(queryReservationDto.getCurrent(),queryReservationDto.getSize());
        List<ReservationEntity> reservationList = reservationMapper.queryReservation(queryReservationDto);
        // Masks name and phone in place on the page's entities; the list object itself is kept, so
        // PageInfo below still reads its totals from it.
        for (ReservationEntity record:reservationList){
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            record.setPatientName(patientName);
            record.setPhone(phone);
        }
        PageInfo<ReservationEntity> pageInfo = new PageInfo<ReservationEntity>(reservationList);
        PageResult<ReservationEntity> pageResult = new PageResult<>(queryReservationDto.getCurrent(), queryReservationDto.getSize());
        // The long total is narrowed through its decimal text; a total beyond int range would
        // throw.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(reservationList);
        pageResult.setCurrent(queryReservationDto.getCurrent());
        pageResult.setSize(queryReservationDto.getSize());
        return ResponseData.success(pageResult);
    }

    @Override
    public ResponseData<Map<String,Object>> queryReservationCount(QueryReservationDto queryReservationDto) {

        // Overwrites both date bounds the caller may have set: scheduleDateStart becomes seven
        // days before today and scheduleDateStartWeek fourteen days before.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前日期
        // 得到日历
        Calendar instance = Calendar.getInstance();
        // 提前7天 通过这个计算同比
        instance.add(Calendar.DAY_OF_MONTH,-7);
        String format = sdf.format(instance.getTime());
        queryReservationDto.setScheduleDateStart(format);
        instance.add(Calendar.DAY_OF_MONTH,-7);
        format = sdf.format(instance.getTime());
        queryReservationDto.setScheduleDateStartWeek(format);
        Map<String,Object> data =reservationMapper.queryReservationCount(queryReservationDto);
        // The mapper's counts are read through their text form, so a missing key becomes "null"
        // and throws NumberFormatException.
        Integer c3 = Integer.valueOf(data.get("c3")+"");
        Integer c4 = Integer.valueOf(data.get("c4")+"");
        Integer c5 = Integer.valueOf(data.get("c5")+"");
        Integer c6 = Integer.valueOf(data.get("c6")+"");
        // c7 and c8 are percentage changes, c3 against c5 to one decimal and c4 against c6 to two.
        // Example: c3 12 and c5 10 give 1200 / 10 = 120.0, minus 100, so "20.0%"; c4 9 and c6 12
        // give 75.00 - 100, so "-25.00%". A zero on either side gives "0%".
        String c7 = c3==0||c5==0?"0%":new BigDecimal(c3*100).divide(new BigDecimal(c5),1,RoundingMode.HALF_UP).subtract(new BigDecimal(100))+"%";
        String c8 = c4==0||c6==0?"0%":new BigDecimal(c4*100).divide(new BigDecimal(c6),2,RoundingMode.HALF_UP).subtract(new BigDecimal(100))+"%";
        data.put("c7",c7);
        data.put("c8",c8);
        return ResponseData.success(data);
    }

    @Override
    public ResponseData<List<Map<String,Object>>> queryReservationCountByTime(QueryReservationDto queryReservationDto) throws ParseException {

        String scheduleDateStart=queryReservationDto.getScheduleDateStart();
        String scheduleDateEnd=queryReservationDto.getScheduleDateEnd();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();

        scheduleDateStart=scheduleDateStart==null||scheduleDateStart.equals("")? sdf.format(instance.getTime()):scheduleDateStart;
        scheduleDateEnd=scheduleDateEnd==null||scheduleDateEnd.equals("")? sdf.format(instance.getTime()):scheduleDateEnd;


        List<Map<String,Object>> maps= reservationMapper.queryReservationCountByTime(queryReservationDto);

        return ResponseData.success(maps);
    }

    @Override
    public ResponseData<List<ExcelReservation>> queryReservationCountExport(QueryReservationDto queryReservationDto) throws ParseException {
        String scheduleDateStart=queryReservationDto.getScheduleDateStart();
        String scheduleDateEnd=queryReservationDto.getScheduleDateEnd();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();

        // Null or empty bounds default to today's date.
        scheduleDateStart=scheduleDateStart==null||scheduleDateStart.equals("")? sdf.format(instance.getTime()):scheduleDateStart;
        scheduleDateEnd=scheduleDateEnd==null||scheduleDateEnd.equals("")? sdf.format(instance.getTime()):scheduleDateEnd;

        // Day bounds widen the range to whole days, so with both bounds blank the export covers
        // today from 00:00:00 to 23:59:59.
        queryReservationDto.setScheduleDateStart(scheduleDateStart+" 00:00:00");
        queryReservationDto.setScheduleDateEnd(scheduleDateEnd+" 23:59:59");
        List<ExcelReservation> excelReservations =reservationMapper.queryReservationCountExport(queryReservationDto);
        return ResponseData.success(excelReservations);
    }

    @Override
    public ResponseData<List<Map<String,Object>>> queryReservationCountByDept(QueryReservationDto queryReservationDto) {
        String scheduleDateStart = queryReservationDto.getScheduleDateStart();
        String scheduleDateEnd = queryReservationDto.getScheduleDateEnd();
        // Only non-null bounds are widened to whole days; a null bound is passed on as null.
        if (scheduleDateStart != null){
            queryReservationDto.setScheduleDateStart(scheduleDateStart+" 00:00:00");
        }
        if (scheduleDateEnd != null){
            queryReservationDto.setScheduleDateEnd(scheduleDateEnd+" 23:59:59");
        }

        List<Map<String,Object>> stringObjectMap = reservationMapper.queryReservationCountByDept(queryReservationDto);

        Integer sortType = queryReservationDto.getSortType();
        // A missing sort type means sorting by status1.
        sortType = (sortType == null) ? 0 : sortType;

        // 0 sorts rows by status1 and 1 by status2, both highest first; any other value throws
        // IllegalStateException. Counts are parsed from their text, so a missing key throws
        // NumberFormatException.
        switch (sortType){
            case 0:
                Collections.sort(stringObjectMap, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        Integer statusV1 = Integer.valueOf(o1.get("status1")+"");
                        Integer statusV2 = Integer.valueOf(o2.get("status1")+"");
                        return statusV2-statusV1;
                    }
                });
                break;
            case 1:
                Collections.sort(stringObjectMap, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        Integer statusV1 = Integer.valueOf(o1.get("status2")+"");
                        Integer statusV2 = Integer.valueOf(o2.get("status2")+"");
                        return statusV2-statusV1;
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + sortType);
        }
        return ResponseData.success(stringObjectMap);
    }

    @Override
    public ResponseData<List<Map<String, Object>>> queryReservationCountByReservationSource(QueryReservationDto queryReservationDto) {
        String scheduleDateStart = queryReservationDto.getScheduleDateStart();
        String scheduleDateEnd = queryReservationDto.getScheduleDateEnd();
        // Widens the bounds to whole days in the same way as queryReservationCountByDept.
        if (scheduleDateStart != null){
            queryReservationDto.setScheduleDateStart(scheduleDateStart+" 00:00:00");
        }
        if (scheduleDateEnd != null){
            queryReservationDto.setScheduleDateEnd(scheduleDateEnd+" 23:59:59");
        }
        List<Map<String,Object>> maps = reservationMapper.queryReservationCountByReservationSource(queryReservationDto);
        return ResponseData.success(maps);
    }

    @Override
    public List<ReservationVo> queryReservationList(ReservationDTO dto) {

        // Passes the DTO straight to the mapper and returns its list without a ResponseData
        // wrapper, unlike the other methods.
        return reservationMapper.queryReservationList(dto);
    }
}
