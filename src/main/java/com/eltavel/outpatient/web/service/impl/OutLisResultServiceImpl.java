/*
 * Pulls laboratory (LIS) result rows from a per-tenant front-end HTTP endpoint, stores them as one
 * header row plus detail rows per hisId, and forwards them to other services. A nightly scheduled
 * job and two request-driven lookups share the same flow. Each looks up the configured URL, posts
 * a FrontRequest, and accepts the body only when the reply code is "1". It then groups reply rows
 * by "hisid", inserts each header before its details, and passes the new rows to pushEtube, which
 * sends matching values to a research studio service. The nightly job first deletes previously
 * stored rows it is about to replace, and afterwards hands the new set to uploadLisResult
 * asynchronously for the Feign upload. getDateValue and changeToBigDecimal convert reply strings
 * into dates and whole numbers along the way.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.DataInput;
import com.eltavel.outpatient.api.dto.Group;
import com.eltavel.outpatient.api.dto.Indicator;
import com.eltavel.outpatient.api.dto.RequestDto;
import com.eltavel.outpatient.api.dto.lisResult.QueryLisResultDto;
import com.eltavel.outpatient.api.dto.lisResult.QueryTreatmentItemDto;
import com.eltavel.outpatient.api.dto.pay.Labinfo;
import com.eltavel.outpatient.api.dto.pay.LisIteminfo;
import com.eltavel.outpatient.api.dto.pay.LisRecordRequest;
import com.eltavel.outpatient.api.dto.pay.LisSampleinfo;
import com.eltavel.outpatient.api.enums.FrontMethodEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.front.FrontRequest;
import com.eltavel.outpatient.api.model.front.OutFrontConfig;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultDetailEntity;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.lisResult.OutListResultVo;
import com.eltavel.outpatient.api.vo.lisResult.QueryTreatmentItemVo;
import com.eltavel.outpatient.data.repository.OutFrontConfigMapper;
import com.eltavel.outpatient.data.repository.OutLisResultDetailMapper;
import com.eltavel.outpatient.data.repository.OutLisResultMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.service.ExpertStudioService;
import com.eltavel.outpatient.web.service.OutLisResultService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * LIS检验结果表 服务实现类
 * </p>
 *
 */
@Service
public class OutLisResultServiceImpl implements OutLisResultService {
    /**
     * Only the failure handler of the nightly job's asynchronous upload writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(OutLisResultServiceImpl.class);
    /**
     * Header table of stored results; it also runs the custom selects for treatment items and
     * result details.
     */
    @Resource
    private OutLisResultMapper outLisResultMapper;

    /**
     * Detail table; each detail row points to its header through lisResultId.
     */
    @Resource
    private OutLisResultDetailMapper outLisResultDetailMapper;

    /**
     * Looked up before every outgoing HTTP post; the interface URL it returns for a tenant and
     * FrontMethodEnum value is the post target.
     */
    @Resource
    private OutFrontConfigMapper outFrontConfigMapper;

    /**
     * Used only by uploadLisResult, once per stored header.
     */
    @Autowired
    private HsServiceFeign hsServiceFeign;

    /**
     * pushEtube uses it to find the patient's studio, read indicator groups and indicators, and
     * upload the matched values.
     */
    @Autowired
    private ExpertStudioService studioService; //研究室


    /**
     每天凌晨执行一次，使用cron表达式设置执行时间
     */
    @Override
    @Scheduled(cron = "0 30 2 * * ?")
    @Transactional(rollbackFor = BusinessException.class)
    public void timingGetLisResultList() {
        //获取当前日期
        LocalDate today = LocalDate.now();
        // The job always covers the whole previous calendar day in the JVM's default time zone,
        // whatever hour it actually runs.
        LocalDate yesterday = today.minusDays(1);
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The same yyyy-MM-dd string serves as start and end of the item query, and, with times
        // appended, as the bounds of the delete window.
        String yesterdayStr = yesterday.format(dateTimeFormatter);
        //获取昨日的诊疗项目
        QueryTreatmentItemDto itemDto = new QueryTreatmentItemDto();
        itemDto.setStartDate(yesterdayStr);
        itemDto.setEndDate(yesterdayStr);
        // Tenant is fixed to 1 throughout this job: item query, config lookup, delete filter and
        // every inserted row.
        itemDto.setTenantId(1);
        List<QueryTreatmentItemVo> list = outLisResultMapper.selectTreatmentItemList(itemDto);
        // An empty item list ends the job with nothing deleted, fetched or pushed.
        if (!list.isEmpty()) {
            // distinct compares whole item objects and the nonNull filter removes null list
            // elements, not null hisIds, so an item with a null hisId still contributes null to
            // the list.
            List<String> hisIds = list.stream().distinct().filter(Objects::nonNull).map(QueryTreatmentItemVo::getHisId).collect(Collectors.toList());

            // Lookup used to enrich reply rows with local patient data; Collectors.toMap throws
            // IllegalStateException if two items share a hisId, which aborts the job.
            Map<String, QueryTreatmentItemVo> listMap = list.stream().collect(Collectors.toMap(QueryTreatmentItemVo::getHisId, Function.identity()));
            if (!hisIds.isEmpty()) {
                QueryLisResultDto dto = new QueryLisResultDto();
                dto.setHisIds(hisIds);

                // The LIS_RESULT_BY_HISIDS method config is used so one post asks for all of
                // yesterday's hisIds at once.
                OutFrontConfig outFrontConfig = outFrontConfigMapper.queryByTenantId(1, FrontMethodEnum.LIS_RESULT_BY_HISIDS.getValue());
                FrontRequest frontRequest = new FrontRequest();
                frontRequest.setBody(dto);
                // Hutool posts the JSON text and returns the response body as a string; a network
                // failure throws out of the job before anything is deleted.
                String result = HttpUtil.post(outFrontConfig.getInterfaceUrl(), JSONObject.toJSONString(frontRequest));
                // 解析结果
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Only the code "1" counts as success; any other code skips deletion and
                // insertion, so stored rows stay as they were.
                String code = jsonObject.getString("code"); //返回码
                // Insertion-ordered map from new header to its own details, handed to pushEtube
                // and to the asynchronous upload.
                Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap = new LinkedHashMap<>();
                if ("1".equals(code)) {
                    // Inclusive bounds for the between condition below, covering the previous day
                    // on testTime.
                    String yesterStartDateTime = yesterdayStr + " 00:00:00";
                    String yesterEndDateTime = yesterdayStr + " 23:59:59";
                    //删除检验结果及明细表
                    LambdaQueryWrapper<OutLisResultEntity> queryWrapper = Wrappers.lambdaQuery();
                    // Selects the rows to replace: tenant 1 and either tested yesterday or
                    // carrying one of the fetched hisIds; the and(...) block parenthesizes the OR
                    // so the tenant filter applies to both branches.
                    queryWrapper.eq(OutLisResultEntity::getTenantId, 1);
                    //昨日的结果及本次取回的申请单以前存过的结果
                    queryWrapper.and(w -> w.between(OutLisResultEntity::getTestTime, yesterStartDateTime, yesterEndDateTime)
                            .or().in(OutLisResultEntity::getHisId, hisIds));
                    List<OutLisResultEntity> lisResultList = outLisResultMapper.selectList(queryWrapper);
                    List<Integer> lisResultIds = lisResultList.stream().distinct().map(OutLisResultEntity::getId).collect(Collectors.toList());
                    // Deleting before re-inserting keeps a rerun for the same day from duplicating
                    // rows; the deletes are skipped when nothing matched.
                    if (!lisResultIds.isEmpty()){
                        LambdaQueryWrapper<OutLisResultEntity> deleteWrapper = Wrappers.lambdaQuery();
                        deleteWrapper.in(OutLisResultEntity::getId, lisResultIds);
                        outLisResultMapper.delete(deleteWrapper);

                        // Details are removed by the same header ids; both deletes run inside this
                        // transaction, so a rollback restores both tables together.
                        LambdaQueryWrapper<OutLisResultDetailEntity> deleteDetailWrapper = Wrappers.lambdaQuery();
                        deleteDetailWrapper.in(OutLisResultDetailEntity::getLisResultId, lisResultIds);
                        outLisResultDetailMapper.delete(deleteDetailWrapper);
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                    // Groups reply rows by hisid in reply order; each group later becomes one
                    // header with one detail per row.
                    Map<String, List<JSONObject>> map = new LinkedHashMap<>(); // hisId Map
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // 获取每个 JSONObject
                        JSONObject object = jsonArray.getJSONObject(i);
                        String hisId = object.getString("hisid");
                        // Rows whose hisid is not among yesterday's items get no outpatientNo,
                        // deptId, doctorId, patientId or treatmentId, so fastjson's getters return
                        // null for those header fields.
                        Optional.ofNullable(listMap.get(hisId)).ifPresent(vo -> {
                            object.put("outpatientNo", vo.getOutpatientNo());
                            object.put("deptId", vo.getDeptId());
                            object.put("doctorId", vo.getDoctorId());
                            object.put("patientId", vo.getPatientId());
                            object.put("treatmentId", vo.getTreatmentItemId());
                        });
                        map.computeIfAbsent(hisId, k -> new ArrayList<>()).add(object);
                    }

                    List<OutLisResultDetailEntity> detailList = new ArrayList<>();
                    for (Map.Entry<String, List<JSONObject>> objectEntry : map.entrySet()) {
                        List<JSONObject> jsonObjects = objectEntry.getValue();
                        // Header fields come from the first row of the group only; header-level
                        // values in later rows of the same group are ignored.
                        OutLisResultEntity newLisResult = new OutLisResultEntity();
                        JSONObject detailObject = jsonObjects.get(0);
                        newLisResult.setTenantId(1);
                        newLisResult.setCreateId(1);
                        // Every nightly row gets creator id 1 and this fixed creator name.
                        newLisResult.setCreateName("凌晨2点半生成LIS检验结果");
                        newLisResult.setOutpatientNo(detailObject.getString("outpatientNo"));
                        newLisResult.setDeptId(detailObject.getInteger("deptId"));
                        newLisResult.setDeptName(detailObject.getString("department"));
                        newLisResult.setDoctorId(detailObject.getInteger("doctorId"));
                        newLisResult.setDoctorName(detailObject.getString("doctor"));
                        newLisResult.setPatientId(detailObject.getInteger("patientId"));
                        newLisResult.setItemId(detailObject.getInteger("treatmentId"));
                        newLisResult.setItemName(detailObject.getString("feename"));
                        newLisResult.setHisId(detailObject.getString("hisid"));
                        newLisResult.setSpecimenType(detailObject.getString("samplename"));
                        newLisResult.setOpter(detailObject.getString("opter"));
                        newLisResult.setAuditOpter(detailObject.getString("auditopter"));
                        newLisResult.setPrintOpter(detailObject.getString("printopter"));
                        // getDateValue yields null for a missing or empty value, but a present
                        // value in another format throws DateTimeParseException and aborts the
                        // whole job.
                        newLisResult.setSampleDate(getDateValue(detailObject,"sampledate"));
                        newLisResult.setTestTime(getDateValue(detailObject,"testtime"));
                        newLisResult.setAuditTime(getDateValue(detailObject,"audittime"));
                        newLisResult.setPrintTime(getDateValue(detailObject,"printtime"));
                        newLisResult.setVisitType(detailObject.getString("pattype"));
                        newLisResult.setBarcode(detailObject.getString("barcode"));
                        newLisResult.setBarcodeTime(getDateValue(detailObject,"barcodetime"));
                        // The insert must run before the details are built, because each detail
                        // reads the id that the insert leaves on newLisResult.
                        outLisResultMapper.insert(newLisResult);

                        List<OutLisResultDetailEntity> entryDetailList = new ArrayList<>();
                        for (JSONObject object : jsonObjects) {
                            OutLisResultDetailEntity detail = new OutLisResultDetailEntity();
                            detail.setLisResultId(newLisResult.getId());
                            detail.setTenantId(1);
                            detail.setCreateId(1);
                            detail.setCreateName("凌晨2点半生成LIS检验结果");
                            detail.setItemCode(object.getString("itemename"));
                            detail.setItemName(object.getString("itemcname"));
                            detail.setResult(object.getString("result"));
                            detail.setUnit(object.getString("unit"));
                            detail.setResultStatus(object.getString("state"));
                            detail.setReferrenceRange(object.getString("limit"));
                            entryDetailList.add(detail);
                        }
                        // Details from all groups are collected for a single insertList call,
                        // while uploadMap keeps each group's own list for per-result pushes.
                        detailList.addAll(entryDetailList);
                        uploadMap.put(newLisResult, entryDetailList);
                    }
                    // Every group has at least one row, so details are empty only when the reply
                    // body was empty; then nothing is inserted or pushed.
                    if (!detailList.isEmpty()) {
                        outLisResultDetailMapper.insertList(detailList);
                        // pushEtube runs synchronously inside the transaction; a runtime exception
                        // from it propagates and, under Spring's default rule, rolls back the
                        // deletes and inserts.
                        pushEtube(uploadMap);
                    }

                    // runAsync without an executor uses the common ForkJoinPool, so the upload
                    // runs on another thread apart from this transaction; its failure is only
                    // logged and never touches stored rows.
                    CompletableFuture.runAsync(() -> uploadLisResult(uploadMap)).exceptionally(e -> {
                        log.error("LIS检验结果上传失败", e);
                        return null;
                    });
                }
            }
        }
    }

    /**
    lis检验结果上传
    */
    private void uploadLisResult(Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap) {
        // SimpleDateFormat is not thread-safe, so each call builds its own; dates are sent as day
        // only, without time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // One Feign request per header in uploadMap order; an exception from one request stops the
        // remaining ones.
        for (Map.Entry<OutLisResultEntity, List<OutLisResultDetailEntity>> entry : uploadMap.entrySet()) {
            OutLisResultEntity lisResult = entry.getKey();
            List<OutLisResultDetailEntity> detailList = entry.getValue();
            LisRecordRequest request = new LisRecordRequest();
            Labinfo labinfo = new Labinfo();
            // String.valueOf on a null Integer gives the text "null", which is what gets sent for
            // headers whose hisid matched no local item.
            labinfo.setAppy_dept_code(String.valueOf(lisResult.getDeptId()));
            // The treatment item id fills the application number, report number and exam item
            // codes, and below the sample number too, so all parts of the record share that one
            // value.
            labinfo.setAppy_no(String.valueOf(lisResult.getItemId()));
            labinfo.setRpotc_no(String.valueOf(lisResult.getItemId()));
            labinfo.setBilg_dr_codg(String.valueOf(lisResult.getDoctorId()));
            labinfo.setBilg_dr_name(lisResult.getDoctorName());
            labinfo.setExam_item_code(String.valueOf(lisResult.getItemId()));
            labinfo.setExam_item_name(lisResult.getItemName());
            labinfo.setInhosp_exam_item_code(String.valueOf(lisResult.getItemId()));
            labinfo.setInhosp_exam_item_name(lisResult.getItemName());
            labinfo.setMdtrt_id(lisResult.getOutpatientNo());
            labinfo.setMdtrt_sn(lisResult.getOutpatientNo());
            labinfo.setPsn_no(String.valueOf(lisResult.getPatientId()));
            labinfo.setRpot_doc(lisResult.getAuditOpter()); //审核检查医生
            // A null testTime stays null instead of being formatted.
            String testDateStr = lisResult.getTestTime() == null ? null : dateFormat.format(lisResult.getTestTime());
            labinfo.setRpt_date(testDateStr);    // 报告日期
            labinfo.setVali_flag("1");
            request.setLabinfo(labinfo);

            List<LisSampleinfo> lisSampleinfoList = new ArrayList<>();
            // Exactly one sample entry per record, built from the header's sample date and
            // specimen type.
            LisSampleinfo lisSampleinfo = new LisSampleinfo();
            lisSampleinfo.setAppy_no(String.valueOf(lisResult.getItemId()));
            lisSampleinfo.setRpotc_no(String.valueOf(lisResult.getItemId()));
            lisSampleinfo.setSpcm_no(String.valueOf(lisResult.getItemId()));
            String sampleDateStr = lisResult.getSampleDate() == null ? null : dateFormat.format(lisResult.getSampleDate());
            lisSampleinfo.setSapl_date(sampleDateStr);    // 采样日期
            lisSampleinfo.setSpcm_name(lisResult.getSpecimenType());
            lisSampleinfoList.add(lisSampleinfo);
            request.setSampleinfo(lisSampleinfoList);

            // With an empty detail list the item info is left unset on the request.
            if (!detailList.isEmpty()){
                List<LisIteminfo> lisIteminfoList = new ArrayList<>();
                for (OutLisResultDetailEntity outLisResultDetailEntity : detailList) {
                    LisIteminfo lisIteminfo = new LisIteminfo();
                    lisIteminfo.setAppy_no(String.valueOf(lisResult.getItemId()));
                    lisIteminfo.setRpotc_no(String.valueOf(lisResult.getItemId()));
                    lisIteminfo.setExam_item_detl_code(outLisResultDetailEntity.getItemCode());
                    lisIteminfo.setExam_item_detl_name(outLisResultDetailEntity.getItemName());
                    lisIteminfo.setExam_rslt_abn(outLisResultDetailEntity.getResultStatus());
                    // The same status string fills both the abnormal flag and the description
                    // field.
                    lisIteminfo.setExam_rslt_dicm(outLisResultDetailEntity.getResultStatus());
                    // Numeric results are truncated to whole numbers and non-numeric ones become
                    // null.
                    lisIteminfo.setExam_rslt_val(changeToBigDecimal(outLisResultDetailEntity.getResult()));
                    lisIteminfo.setRef_val(outLisResultDetailEntity.getReferrenceRange());
                    lisIteminfoList.add(lisIteminfo);
                }
                request.setIteminfo(lisIteminfoList);
            }

            // Uploads are always sent for tenant 1.
            request.setTenantId(1);
            hsServiceFeign.lisRecord(request);
        }
    }

    /**
     * Converts a result string to a whole number by dropping the fraction toward zero: "12.9"
     * gives 12, "-3.7" gives -3 and "1E+2" gives 100, while "positive" or " 5" with a leading
     * space throw inside and give null.
     */
    public BigDecimal changeToBigDecimal(String result) {
        // Null and empty input return null without trying to parse.
        if (StrUtil.isEmpty(result)) {
            return null;
        }
        try {
            // 使用 BigDecimal 的构造函数将字符串转换为 BigDecimal
            BigDecimal bigDecimal = new BigDecimal(result);
            // 设置小数点位数为 0，直接省略小数部分（舍弃小数）
            bigDecimal = bigDecimal.setScale(0, RoundingMode.DOWN);
            // Scale 0 with RoundingMode.DOWN removes every fractional digit without rounding up.
            return bigDecimal;
        } catch (Exception e) {
            // 如果转换失败（非数字字符串），返回 null
            return null;
        }
    }

    /**
     * 根据hisId查询lis检验检查结果
     *
     * @param queryLisResultDto
     * @return
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public OutLisResultEntity selectListResultList(QueryLisResultDto queryLisResultDto) {
        // Local lookup first; selectOne expects at most one header for this tenant and hisId.
        LambdaQueryWrapper<OutLisResultEntity> lisResultQuery = Wrappers.lambdaQuery();
        // A null tenantId drops the tenant condition, so a header from any tenant with this hisId
        // matches.
        lisResultQuery.eq(queryLisResultDto.getTenantId() != null, OutLisResultEntity::getTenantId, queryLisResultDto.getTenantId());
        lisResultQuery.eq(OutLisResultEntity::getHisId, queryLisResultDto.getHisId());
        OutLisResultEntity outLisResultEntity = outLisResultMapper.selectOne(lisResultQuery);
        //若已存在本地，则用本地查询结果，若不存在则查询前置机
        if (outLisResultEntity == null) {
            // Uses the single-result LIS_RESULT config of the caller's tenant and posts the whole
            // DTO as the body.
            OutFrontConfig outFrontConfig = outFrontConfigMapper.queryByTenantId(queryLisResultDto.getTenantId(), FrontMethodEnum.LIS_RESULT.getValue());
            FrontRequest frontRequest = new FrontRequest();
            frontRequest.setBody(queryLisResultDto);
            String result = HttpUtil.post(outFrontConfig.getInterfaceUrl(), JSONObject.toJSONString(frontRequest));
            // 解析结果
            JSONObject jsonObject = JSONObject.parseObject(result);
            String code = jsonObject.getString("code"); //返回码
            // A code other than "1" returns null with nothing stored.
            if ("1".equals(code)) {
                Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap = new LinkedHashMap<>();
                JSONArray jsonArray = jsonObject.getJSONArray("body");
                List<OutLisResultDetailEntity> detailList = new ArrayList<>();
                // One header covers the whole reply, whatever hisid values the rows carry.
                OutLisResultEntity newLisResult = new OutLisResultEntity();
                int count = 0;
                for (Object json : jsonArray) {
                    JSONObject detailObject = (JSONObject) json;
                    // The count guard inserts the header once, from the first row, before any
                    // detail reads its id.
                    if (count == 0) {
                        // Identity fields come from the caller's DTO rather than from the reply;
                        // only the laboratory fields below come from the first row.
                        newLisResult.setTenantId(queryLisResultDto.getTenantId());
                        newLisResult.setOutpatientNo(queryLisResultDto.getOutpatientNo());
                        newLisResult.setDeptId(queryLisResultDto.getDeptId());
                        newLisResult.setDeptName(queryLisResultDto.getDeptName());
                        newLisResult.setDoctorId(queryLisResultDto.getDoctorId());
                        newLisResult.setDoctorName(queryLisResultDto.getDoctorName());
                        newLisResult.setPatientId(queryLisResultDto.getPatientId());
                        newLisResult.setItemId(queryLisResultDto.getTreatmentItemId());
                        newLisResult.setItemName(queryLisResultDto.getTreatmentItemName());
                        newLisResult.setHisId(queryLisResultDto.getHisId());
                        newLisResult.setCreateId(queryLisResultDto.getCreateId());
                        newLisResult.setCreateName(queryLisResultDto.getCreateName());
                        newLisResult.setSpecimenType(detailObject.getString("samplename"));
                        newLisResult.setOpter(detailObject.getString("opter"));
                        newLisResult.setAuditOpter(detailObject.getString("auditopter"));
                        newLisResult.setPrintOpter(detailObject.getString("printopter"));
                        newLisResult.setSampleDate(getDateValue(detailObject,"sampledate"));
                        newLisResult.setTestTime(getDateValue(detailObject,"testtime"));
                        newLisResult.setAuditTime(getDateValue(detailObject,"audittime"));
                        newLisResult.setPrintTime(getDateValue(detailObject,"printtime"));
                        newLisResult.setVisitType( detailObject.getString("pattype"));
                        newLisResult.setBarcode(detailObject.getString("barcode"));
                        newLisResult.setBarcodeTime(getDateValue(detailObject,"barcodetime"));
                        outLisResultMapper.insert(newLisResult);
                    }
                    count++;
                    OutLisResultDetailEntity detail = new OutLisResultDetailEntity();
                    // Every detail gets the id assigned by the single header insert.
                    detail.setLisResultId(newLisResult.getId());
                    detail.setTenantId(queryLisResultDto.getTenantId());
                    detail.setCreateId(queryLisResultDto.getCreateId());
                    detail.setCreateName(queryLisResultDto.getCreateName());
                    detail.setItemCode(detailObject.getString("itemename"));
                    detail.setItemName(detailObject.getString("itemcname"));
                    detail.setResult(detailObject.getString("result"));
                    detail.setUnit(detailObject.getString("unit"));
                    detail.setResultStatus(detailObject.getString("state"));
                    detail.setReferrenceRange(detailObject.getString("limit"));
                    detailList.add(detail);
                }
                // A successful reply with an empty body inserts nothing and falls through to
                // return null.
                if (!detailList.isEmpty()) {
                    outLisResultDetailMapper.insertList(detailList);
                    uploadMap.put(newLisResult, detailList);
                    // Here pushEtube runs in the caller's thread inside the transaction, and this
                    // path never calls uploadLisResult.
                    pushEtube(uploadMap);
                    // The returned header carries its details, the same shape the local branch
                    // returns.
                    newLisResult.setDetailList(detailList);
                    return newLisResult;
                }
            }
            return null;
        }else {
            // The local branch loads the stored details by header id, with the same optional
            // tenant condition.
            LambdaQueryWrapper<OutLisResultDetailEntity> detailQuery = Wrappers.lambdaQuery();
            detailQuery.eq(queryLisResultDto.getTenantId() != null, OutLisResultDetailEntity::getTenantId, queryLisResultDto.getTenantId());
            detailQuery.eq(OutLisResultDetailEntity::getLisResultId, outLisResultEntity.getId());
            List<OutLisResultDetailEntity> outLisResultDetailEntityList = outLisResultDetailMapper.selectList(detailQuery);
            outLisResultEntity.setDetailList(outLisResultDetailEntityList);
        }
        return outLisResultEntity;
    }

    /**
     * 把带T,Z,+8时区的去掉，转化为时间类型
     *
     * @param jsonObject
     * @param name
     * @return
     */
    private Date getDateValue(JSONObject jsonObject,String name) {
        // The value must hold date, time with milliseconds and an offset written without a colon,
        // such as +0800; a value with +08:00 or without milliseconds throws
        // DateTimeParseException.
        String dateStr = jsonObject.getString(name);
        if (StrUtil.isEmpty(dateStr)){
            // Missing or empty values map to null so optional timestamps don't fail.
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // The parsed offset is kept, so the resulting Date marks the same instant however the JVM
        // zone is set.
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(dateStr, formatter);
        // 转换为Date对象
        return Date.from(zonedDateTime.toInstant());
    }


    /**
     * 查询门诊id下lis检查或检验诊疗项目
     *
     * @param dto
     * @return
     */
    @Override
    public Map<String, List<QueryTreatmentItemVo>> getOutLisTreatmentItemList(QueryTreatmentItemDto dto) {
        List<QueryTreatmentItemVo> list = outLisResultMapper.selectNotRefundList(dto);
        // 按支付时间分组
        Map<String, List<QueryTreatmentItemVo>> map = list.stream().collect(Collectors.groupingBy(QueryTreatmentItemVo::getPaymentTime, TreeMap::new, Collectors.toList()));

        // An empty item list returns the empty map without any further query.
        if (!list.isEmpty()) {
            List<String> hisIds = list.stream().distinct().filter(Objects::nonNull).map(QueryTreatmentItemVo::getHisId).collect(Collectors.toList());

            LambdaQueryWrapper<OutLisResultEntity> queryWrapper = Wrappers.lambdaQuery();
            // A null tenantId drops the tenant filter.
            queryWrapper.eq(dto.getTenantId() != null, OutLisResultEntity::getTenantId, dto.getTenantId());
            queryWrapper.in(OutLisResultEntity::getHisId, hisIds);
            List<OutLisResultEntity> resultList = outLisResultMapper.selectList(queryWrapper);
            // toMap throws IllegalStateException if two stored headers share a hisId.
            Map<String, OutLisResultEntity> resultMap = resultList.stream().collect(Collectors.toMap(OutLisResultEntity::getHisId, Function.identity()));
            // Only the counts are compared: 3 items with 3 stored headers only set flags with no
            // HTTP call, while 3 items with 1 stored header trigger a fetch for all 3 hisIds.
            if (list.size() == resultList.size()) {
                // 标记已有检验结果的项目
                for (Map.Entry<String, List<QueryTreatmentItemVo>> stringListEntry : map.entrySet()) {
                    List<QueryTreatmentItemVo> queryList = stringListEntry.getValue();
                    for (QueryTreatmentItemVo queryTreatmentItemVo : queryList) {
                        // Flags are set only for items whose hisId has a stored header.
                        if (resultMap.get(queryTreatmentItemVo.getHisId()) !=null) {
                            queryTreatmentItemVo.setResultFlag("1");
                        }
                    }
                }
            }else {
                QueryLisResultDto lisResultDto = new QueryLisResultDto();
                lisResultDto.setHisIds(hisIds);
                // The multi-hisId config is looked up for the caller's tenant.
                OutFrontConfig outFrontConfig = outFrontConfigMapper.queryByTenantId(dto.getTenantId(), FrontMethodEnum.LIS_RESULT_BY_HISIDS.getValue());
                FrontRequest frontRequest = new FrontRequest();
                frontRequest.setBody(lisResultDto);
                String result = HttpUtil.post(outFrontConfig.getInterfaceUrl(), JSONObject.toJSONString(frontRequest));
                // 解析结果
                JSONObject jsonObject = JSONObject.parseObject(result);
                String code = jsonObject.getString("code"); //返回码
                // A code other than "1", or an empty body below, returns the map with no flags
                // set, even for items already stored.
                if ("1".equals(code)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                    Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap= new LinkedHashMap<>();
                    if (!jsonArray.isEmpty()){
                        // Same duplicate-hisId rule as the stored-header map; enrichment mirrors
                        // the nightly job.
                        Map<String, QueryTreatmentItemVo> listMap = list.stream().collect(Collectors.toMap(QueryTreatmentItemVo::getHisId, Function.identity()));

                        Map<String, List<JSONObject>> objectMap = new LinkedHashMap<>(); // hisId Map
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // 获取每个 JSONObject
                            JSONObject object = jsonArray.getJSONObject(i);
                            String hisid = object.getString("hisid");
                            // Rows whose hisid matches no item keep null patient and doctor ids.
                            Optional.ofNullable(listMap.get(hisid)).ifPresent(vo -> {
                                object.put("outpatientNo", vo.getOutpatientNo());
                                object.put("deptId", vo.getDeptId());
                                object.put("doctorId", vo.getDoctorId());
                                object.put("patientId", vo.getPatientId());
                                object.put("treatmentId", vo.getTreatmentItemId());
                            });
                            objectMap.computeIfAbsent(hisid, k-> new ArrayList<>()).add(object);
                        }
                        List<OutLisResultDetailEntity> detailList = new ArrayList<>();
                        for (Map.Entry<String, List<JSONObject>> objectEntry : objectMap.entrySet()) {
                            String hisId = objectEntry.getKey();
                            List<JSONObject> jsonObjects = objectEntry.getValue();
                            OutLisResultEntity newLisResult = new OutLisResultEntity();
                            // hisIds that already have a stored header are skipped, so only
                            // missing results get new rows and an existing header is never
                            // refreshed.
                            if (resultMap.get(hisId)==null){
                                JSONObject detailObject = jsonObjects.get(0);
                                newLisResult.setTenantId(dto.getTenantId());
                                // Creator fields come from the requesting user, not from a fixed
                                // value.
                                newLisResult.setCreateId(dto.getUserId());
                                newLisResult.setCreateName(dto.getUserName());
                                newLisResult.setOutpatientNo(detailObject.getString("outpatientNo"));
                                newLisResult.setDeptId(detailObject.getInteger("deptId"));
                                newLisResult.setDeptName(detailObject.getString("department"));
                                newLisResult.setDoctorId(detailObject.getInteger("doctorId"));
                                newLisResult.setDoctorName(detailObject.getString("doctor"));
                                newLisResult.setPatientId(detailObject.getInteger("patientId"));
                                newLisResult.setItemId(detailObject.getInteger("treatmentId"));
                                newLisResult.setItemName(detailObject.getString("feename"));
                                newLisResult.setHisId(detailObject.getString("hisid"));
                                newLisResult.setSpecimenType(detailObject.getString("samplename"));
                                newLisResult.setOpter(detailObject.getString("opter"));
                                newLisResult.setAuditOpter(detailObject.getString("auditopter"));
                                newLisResult.setPrintOpter(detailObject.getString("printopter"));
                                newLisResult.setSampleDate(getDateValue(detailObject,"sampledate"));
                                newLisResult.setTestTime(getDateValue(detailObject,"testtime"));
                                newLisResult.setAuditTime(getDateValue(detailObject,"audittime"));
                                newLisResult.setPrintTime(getDateValue(detailObject,"printtime"));
                                newLisResult.setVisitType( detailObject.getString("pattype"));
                                newLisResult.setBarcode(detailObject.getString("barcode"));
                                newLisResult.setBarcodeTime(getDateValue(detailObject,"barcodetime"));
                                // The insert precedes the detail loop so each detail can read the
                                // new header id.
                                outLisResultMapper.insert(newLisResult);
                                List<OutLisResultDetailEntity> entryDetailList = new ArrayList<>();
                                for (JSONObject object : jsonObjects) {
                                    OutLisResultDetailEntity detail = new OutLisResultDetailEntity();
                                    detail.setLisResultId(newLisResult.getId());
                                    detail.setTenantId(dto.getTenantId());
                                    detail.setCreateId(dto.getUserId());
                                    detail.setCreateName(dto.getUserName());
                                    detail.setItemCode(object.getString("itemename"));
                                    detail.setItemName(object.getString("itemcname"));
                                    detail.setResult(object.getString("result"));
                                    detail.setUnit(object.getString("unit"));
                                    detail.setResultStatus(object.getString("state"));
                                    detail.setReferrenceRange(object.getString("limit"));
                                    entryDetailList.add(detail);
                                }
                                detailList.addAll(entryDetailList);
                                uploadMap.put(newLisResult, entryDetailList);
                            }
                        }
                        // Only newly created groups are inserted and pushed to the studio.
                        if (!detailList.isEmpty()){
                            outLisResultDetailMapper.insertList(detailList);
                            pushEtube(uploadMap);
                        }
                        // 标记已有检验结果的项目
                        for (Map.Entry<String, List<QueryTreatmentItemVo>> stringListEntry : map.entrySet()) {
                            List<QueryTreatmentItemVo> queryList = stringListEntry.getValue();
                            for (QueryTreatmentItemVo queryTreatmentItemVo : queryList) {
                                // An item is flagged when the reply had rows for its hisId or a
                                // header was already stored, so a stored item absent from the
                                // reply still gets the flag.
                                if (objectMap.get(queryTreatmentItemVo.getHisId()) != null || resultMap.get(queryTreatmentItemVo.getHisId()) != null) {
                                    queryTreatmentItemVo.setResultFlag("1");
                                }
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 推送id为18的检验结果到研究室
     */
    @Override
    public void test() {
        // Reads one fixed header and its details and sends them through pushEtube alone, with no
        // HTTP fetch and no Feign upload.
        OutLisResultEntity entity = outLisResultMapper.selectById(18);
        List<OutLisResultDetailEntity> detailList = outLisResultDetailMapper.selectList(Wrappers.<OutLisResultDetailEntity>lambdaQuery().eq(OutLisResultDetailEntity::getLisResultId, 18));
        // A plain HashMap is enough for a single entry.
        Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap = new HashMap<>();
        uploadMap.put(entity,detailList);
        pushEtube(uploadMap);
    }

    @Override
    public List<OutListResultVo> queryOutListResultDetails(QueryTreatmentItemDto dto) {
        // Passes the query straight to the mapper.
        return outLisResultMapper.queryOutListResultDetails(dto);
    }

    private void pushEtube(Map<OutLisResultEntity, List<OutLisResultDetailEntity>> uploadMap) {
        for (Map.Entry<OutLisResultEntity, List<OutLisResultDetailEntity>> entry : uploadMap.entrySet()) {
            OutLisResultEntity key = entry.getKey();
            List<OutLisResultDetailEntity> value = entry.getValue();
            // The studio is looked up per entry from the header's patient id, so each result may
            // go to a different studio.
            Integer patientId = key.getPatientId();
            // Each entry gets its own RequestDto; within the entry its groupCode and groupList are
            // overwritten as the loops run.
            RequestDto requestDto = studioService.getByPatientId(patientId);  //根据检验对应门诊查询研究室
            String studioCode = requestDto.getStudioCode();
            // The studio user name is taken from the doctor code returned with the studio.
            requestDto.setCreateBy(requestDto.getDoctorCode());//给研究室用户名赋值
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //格式转化
            // The test time, with seconds, becomes the upload time of every group for this entry;
            // a null testTime stays null.
            String timeStr = key.getTestTime() == null ? null : format.format(key.getTestTime());
            // A blank studio code means no studio calls for this entry.
            if (StringUtil.isNotBlank(studioCode)) {
                ResponseData indicatorGroupRsp = studioService.queryIndicatorGroup(requestDto);
                String code = indicatorGroupRsp.getCode();
                // Only "200" counts as success; a null code throws NullPointerException here.
                if (code.equals("200")) { //查询指标成功
                    // The data is turned into text and reparsed as a JSON array, and each element
                    // must carry groupCode, since toString on a missing key throws.
                    JSONArray groupArray = JSONArray.parseArray(indicatorGroupRsp.getData() + "");
                    List<Group> groupList = new ArrayList<>();
                    for (int t = 0; t < groupArray.size(); t++) {
                        JSONObject groupJSON = (JSONObject) groupArray.get(t);
                        String groupCode = groupJSON.get("groupCode").toString();
                        // groupCode is set on the shared request before each indicator query
                        // because queryIndicatorInfo reads it from there.
                        requestDto.setGroupCode(groupCode);
                        ResponseData indicatorInfoRsp = studioService.queryIndicatorInfo(requestDto);
                        String rspCode = indicatorInfoRsp.getCode();
                        // A group whose indicator query does not return "200" is skipped without
                        // error.
                        if ("200".equals(rspCode)) {
                            Group group = new Group();
                            group.setUploadTime(timeStr);
                            group.setGroupCode(groupCode);
                            List<Indicator> indicatorList = new ArrayList<>();
                            JSONArray indicatorInfos = JSONArray.parseArray(indicatorInfoRsp.getData() + "");
                            for (int j = 0; j < indicatorInfos.size(); j++) {
                                boolean isPut = false;
                                JSONObject indicatorInfo = (JSONObject) indicatorInfos.get(j);
                                // All four fields are read with toString, so an indicator missing
                                // any of them throws NullPointerException.
                                String indicatorName = indicatorInfo.get("indicatorName").toString();
                                String indicatorType = indicatorInfo.get("indicatorType").toString();
                                String indicatorCode = indicatorInfo.get("indicatorCode").toString();
                                String inputType = indicatorInfo.get("inputType").toString();
                                Indicator indicator = new Indicator();
                                indicator.setIndicatorCode(indicatorCode);
                                indicator.setIndicatorType(indicatorType);
                                List<DataInput> dataInputList = new ArrayList<>();
                                // At most one value per indicator: the scan stops at the first
                                // detail whose item name equals the indicator name and that yields
                                // a value.
                                for (OutLisResultDetailEntity outLisResultDetailEntity : value) {
                                    String itemName = outLisResultDetailEntity.getItemName();
                                    // A detail with a null item name throws NullPointerException
                                    // here.
                                    if (!itemName.equals(indicatorName)) {
                                        continue;
                                    }
                                    String detailResult = outLisResultDetailEntity.getResult();
                                    DataInput dataInput = new DataInput();
                                    dataInput.setName(itemName);
                                    // For input type "3" the result must equal an option name: a
                                    // result "A" with an option named "A" whose optionsCode is "2"
                                    // gives value "A" and valueCode "2". With no match nothing is
                                    // added, and the scan continues with later details of the same
                                    // name.
                                    if (inputType.equals("3")) {
                                        JSONObject optionsRule1 = (JSONObject) indicatorInfo.get("optionsRule");
                                        JSONArray inputOptions = (JSONArray) optionsRule1.get("inputOptions");
                                        for (int l = 0; l < inputOptions.size(); l++) {
                                            JSONObject inputOption = (JSONObject) inputOptions.get(l);
                                            String optionsName = inputOption.get("optionsName").toString();
                                            if (optionsName.equals(detailResult)) {
                                                String optionsCode = inputOption.get("optionsCode").toString();
                                                dataInput.setValue(detailResult);
                                                dataInput.setValueCode(optionsCode);
                                                dataInputList.add(dataInput);
                                                isPut = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Other input types take the raw result string as is, even
                                        // when it is null.
                                        dataInput.setValue(detailResult);
                                        dataInputList.add(dataInput);
                                        isPut = true;
                                    }
                                    if (isPut) {
                                        break;
                                    }

                                }
                                // Indicators that found no value are left out of the group.
                                if (isPut) {
                                    indicator.setDataInput(dataInputList);
                                    indicatorList.add(indicator);
                                }
                            }
                            // Groups with no matched indicator are dropped.
                            if (indicatorList.size() > 0) {
                                group.setIndicatorList(indicatorList);
                                groupList.add(group);
                            }
                        }
                    }
                    // One upload per entry carrying all matched groups; nothing is sent when no
                    // group matched.
                    if (groupList.size() > 0) {
                        requestDto.setGroupList(groupList);
                        studioService.insertPatientIndicatorUpload(requestDto);
                    }
                }
            }
        }
    }
}
