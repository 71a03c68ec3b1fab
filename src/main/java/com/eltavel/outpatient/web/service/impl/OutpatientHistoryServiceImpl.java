/*
 * Copies doctor-visit records into the outpatient history table and pages through them. Both
 * methods scope rows to the tenant returned by commonRequest: the import stamps it on each new
 * row, and the search always filters by it whatever the DTO holds. Persistence goes through the
 * baseMapper inherited from MyBatis-Plus ServiceImpl, which is bound to OutpatientHistoryMapper.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.eltavel.outpatient.api.dto.history.OutpatientHistoryDto;
import com.eltavel.outpatient.api.model.history.OutpatientHistoryEntity;
import com.eltavel.outpatient.api.sdkModel.OrdSeeDoctorRecordEntity;
import com.eltavel.outpatient.data.repository.OutpatientHistoryMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutpatientHistoryService;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 门诊历史记录表(OutpatientHistory)表服务实现类
 */
@Service
@AllArgsConstructor
public class OutpatientHistoryServiceImpl extends ServiceImpl<OutpatientHistoryMapper, OutpatientHistoryEntity> implements OutpatientHistoryService {

    /**
     * Injected through the Lombok-generated constructor; it supplies the tenant for both writes
     * and reads.
     */
    private final CommonRequest commonRequest;

    @Override
    public void timingInsertRecord(List<OrdSeeDoctorRecordEntity> list) {
        // Each record becomes one insert, run one at a time, and an empty list writes nothing.
        list.forEach(
                info -> {
                    // A fresh entity is built for each record, and coded source values are
                    // translated. A null total cost becomes the string 0, otherwise it becomes its
                    // String.valueOf text. Status 0 gives 有效, and anything else, null included,
                    // gives 无效. Marriage 1 gives 已婚, otherwise 未婚. Allergy flag 1 gives 是,
                    // otherwise 否. Comparing from the literal side keeps null codes from throwing.
                    OutpatientHistoryEntity history = new OutpatientHistoryEntity();
                    // 门诊号
                    history.setMedicalRecordNo(info.getCardNo());
                    // 患者名称
                    history.setName(info.getPatientName());
                    // 手机号
                    history.setPhone(info.getTel());
                    // 性别
                    history.setSexName(info.getSexName());
                    // 年龄
                    history.setAge(info.getAge());
                    // 身份证
                    history.setIdCard(info.getIdenNo());
                    // 就诊科室
                    history.setVisitDepartment(info.getSeeDeptNm());
                    // 就诊医师
                    history.setVisitPhysician(info.getSeeDoctNm());
                    // 就诊时间
                    history.setVisitTime(info.getSeeDate());
                    // 消费金额
                    history.setSpendAmount(Objects.isNull(info.getTotCost()) ? "0" : String.valueOf(info.getTotCost()));
                    // 诊断代码1
                    history.setDiagnosCodeOne(info.getDiagCode1());
                    // 诊断名称1
                    history.setDiagnosNameOne(info.getDiagName1());
                    // 处置意见
                    history.setDispose(info.getTreatment());
                    // 状态名称 0 有效 其他无效
                    history.setStatusName("0".equals(info.getStatus()) ? "有效" : "无效");
                    // 个人险种参保编码
                    history.setPersonInsuranceCode(info.getMcardNo());
                    // 职业
                    history.setCareer(info.getProfName());
                    // 诊断代码2
                    history.setDiagnosCodeTwo(info.getDiagCode2());
                    // 诊断名称2
                    history.setDiagnosNameTwo(info.getDiagName2());
                    // 主诉
                    history.setComplaints(info.getHostTell());
                    // 现病史
                    history.setPresentHistory(info.getCurrentIllness());
                    // 既往史
                    history.setPastHistory(info.getAnamnesis());
                    // 过敏史
                    history.setAllergyHistory(info.getAllergen());
                    // 体格检查
                    history.setPhysical(info.getCheckBody());
                    // 婚哺乳史
                    history.setMarriageHistory(
                            "1".equals(info.getMarri()) ? "已婚" : "未婚");
                    // 住所地址
                    history.setAddress(info.getHomeAdd());
                    // 采史人(联系人)
                    history.setNarrator(info.getTellOwnerName());
                    // 有无过敏 1 是 其他否
                    history.setAllergy("1".equals(info.getAllergenFlag()) ? "是" : "否");
                    // 备注
                    history.setRemarks(info.getRemark());
                    // The tenant is read for each record from commonRequest rather than from the
                    // source record.
                    history.setTenantId(commonRequest.getTenant());

                    // No duplicate check is made, so importing the same records twice stores them
                    // twice.
                    baseMapper.insert(history);
                }
        );
    }

    @Override
    public IPage<OutpatientHistoryEntity> pageList(Page<OutpatientHistoryEntity> page, OutpatientHistoryDto dto) {
        // Conditions accumulate on this wrapper and are ANDed together.
        LambdaQueryWrapper<OutpatientHistoryEntity> qw = Wrappers.lambdaQuery();

        // isNotEmpty skips the filter only for null or empty text, so a blank string of spaces
        // still filters. The term matches name, phone or ID card anywhere in the value; for
        // example, 138 finds any phone containing 138. Wrapping the ORs in and() puts them in
        // parentheses so they cannot bypass the tenant condition.
        if (StrUtil.isNotEmpty(dto.getSearch())) {
            qw.and(wrapper -> wrapper
                    // 姓名
                    .like(OutpatientHistoryEntity::getName, dto.getSearch()).or()
                    // 手机号
                    .like(OutpatientHistoryEntity::getPhone, dto.getSearch()).or()
                    // 身份证号
                    .like(OutpatientHistoryEntity::getIdCard, dto.getSearch())
            );
        }
        // The physician filter is also a partial match and is applied only when given.
        if (StrUtil.isNotEmpty(dto.getVisitPhysician())) {
            qw.and(wrapper -> wrapper
                    // 就诊医师
                    .like(OutpatientHistoryEntity::getVisitPhysician, dto.getVisitPhysician())
            );
        }
        // The tenant comes from commonRequest, not the DTO, and the newest visits come first.
        qw
                .eq(OutpatientHistoryEntity::getTenantId, commonRequest.getTenant())
                .orderByDesc(OutpatientHistoryEntity::getVisitTime)
                ;
        // selectPage fills the passed Page with this page's records and returns it.
        return baseMapper.selectPage(page, qw);
    }

}
