/*
 * Manages which outpatient types a doctor is bound to for registration fees, with one row per
 * visit flag (first tumor, first chronic, repeat). Reads join the doctor's rows with active
 * outpatient types (status "1") through a map keyed by type id, either to build labelled fee
 * options or to fill the per-flag type ids on paged doctor records. Writes go through
 * setCommonList, which turns the dto's three optional type ids into entities. Updating deletes the
 * doctor's rows before inserting, and deleting is refused while the doctor has schedule records
 * from today on. Every query drops its tenant condition when the tenant id is null, instead of
 * matching against null.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.doctorRegFee.InsertDoctorRegFeeDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryByDoctorIdDto;
import com.eltavel.outpatient.api.dto.doctorRegFee.QueryDoctorRegFeeDto;
import com.eltavel.outpatient.api.enums.DoctorOutpatientTypeEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.doctorRegFee.OutDoctorRegfeeEntity;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordEntity;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.vo.doctorRegFee.DoctorRegFeeVo;
import com.eltavel.outpatient.api.vo.schedule.OutpatientTypeVo;
import com.eltavel.outpatient.data.repository.OutDoctorRegFeeMapper;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.ScheduleRecordMapper;
import com.eltavel.outpatient.web.service.OutDoctorRegFeeService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OutDoctorRegFeeServiceImpl implements OutDoctorRegFeeService {

	private static final Logger log = LoggerFactory.getLogger(OutDoctorRegFeeServiceImpl.class);
	private Logger logger = LoggerFactory.getLogger(OutDoctorRegFeeServiceImpl.class);
	@Resource
	private OutDoctorRegFeeMapper outDoctorRegFeeMapper;
	@Resource
	private ScheduleRecordMapper scheduleRecordMapper ;
	@Resource
	private OutpatientTypeMapper outpatientTypeMapper;

	@Override
	public List<OutpatientTypeVo> selectListByDoctorId(QueryByDoctorIdDto dto) {
		Integer tenantId = dto.getTenantId();
		Integer doctorId = dto.getDoctorId();

		List<OutpatientTypeVo> typeList = new ArrayList<>();

		// Selects only this doctor's bindings, scoped to the tenant when one is given.
		LambdaQueryWrapper<OutDoctorRegfeeEntity> regFeeQueryWrapper = new LambdaQueryWrapper<OutDoctorRegfeeEntity>()
				.eq(tenantId != null, OutDoctorRegfeeEntity::getTenantId, tenantId)
				.eq(OutDoctorRegfeeEntity::getDoctorId, doctorId);
		List<OutDoctorRegfeeEntity> regFeeList = outDoctorRegFeeMapper.selectList(regFeeQueryWrapper);
		// With no bindings both type lookups are skipped, and the result holds only the free entry
		// appended at the end.
		if(!regFeeList.isEmpty()){
			List<Integer> outpatientTypeIds = regFeeList.stream()
					.map(OutDoctorRegfeeEntity::getOutpatientTypeId).distinct()
					.collect(Collectors.toList());
			// Inactive types (status other than "1") are left out here, so bindings that point to
			// them produce no option below.
			LambdaQueryWrapper<OutpatientTypeEntity> typeQueryWrapper = new LambdaQueryWrapper<OutpatientTypeEntity>()
					.eq(tenantId != null, OutpatientTypeEntity::getTenantId, tenantId)
					.eq(OutpatientTypeEntity::getStatus, "1")
					.in(OutpatientTypeEntity::getId, outpatientTypeIds);
			List<OutpatientTypeEntity> outpatientTypeList = outpatientTypeMapper.selectList(typeQueryWrapper);

			// Type ids come from the type table's key column; Collectors.toMap would throw
			// IllegalStateException on a duplicate id.
			Map<Integer, OutpatientTypeEntity> typeMap = outpatientTypeList.stream().collect(Collectors.toMap(OutpatientTypeEntity::getId, Function.identity()));
			// Options follow the order of the binding rows, and a binding whose visit flag matches
			// none of the three enum values adds nothing.
			for (OutDoctorRegfeeEntity regFee : regFeeList) {
				OutpatientTypeEntity typeEntity = typeMap.get(regFee.getOutpatientTypeId());
				if(typeEntity != null){
					OutpatientTypeVo outpatientTypeVo = new OutpatientTypeVo();
					// The fee shown is the outpatient type's own fee, not a value stored on the
					// binding row.
					BigDecimal doctorRegFee = typeEntity.getRegFee();
					outpatientTypeVo.setRegFee(doctorRegFee);

					outpatientTypeVo.setOutpatientType(typeEntity.getOutpatientType());

					if (DoctorOutpatientTypeEnum.FIRST_TUMOR.getValue().equals(regFee.getVisitFlag())) {
						// Trailing zeros are stripped for display: a fee of 15.00 gives "15" and
						// 12.50 gives "12.5", so the name reads label + type name + "（ 15 元）".
						String outpatientTypeName = DoctorOutpatientTypeEnum.FIRST_TUMOR.getLabel() + typeEntity.getOutpatientTypeName() + "（ " + doctorRegFee.stripTrailingZeros().toPlainString() + " 元）";
						outpatientTypeVo.setOutpatientTypeName(outpatientTypeName);
						typeList.add(outpatientTypeVo);
					} else if (DoctorOutpatientTypeEnum.FIRST_CHRONIC.getValue().equals(regFee.getVisitFlag())) {
						String outpatientTypeName = DoctorOutpatientTypeEnum.FIRST_CHRONIC.getLabel() + typeEntity.getOutpatientTypeName() + "（ " + doctorRegFee.stripTrailingZeros().toPlainString() + " 元）";
						outpatientTypeVo.setOutpatientTypeName(outpatientTypeName);
						typeList.add(outpatientTypeVo);
					} else if (DoctorOutpatientTypeEnum.REPEAT_FLAG.getValue().equals(regFee.getVisitFlag())) {
						// Only the repeat label is wrapped in full-width brackets before the type
						// name, unlike the two first-visit labels.
						String outpatientTypeName = "（" + DoctorOutpatientTypeEnum.REPEAT_FLAG.getLabel() + "）" + typeEntity.getOutpatientTypeName() + "（ " + doctorRegFee.stripTrailingZeros().toPlainString() + " 元）";
						outpatientTypeVo.setOutpatientTypeName(outpatientTypeName);
						typeList.add(outpatientTypeVo);
					}
				}
			}
		}
		//始终追加免费门诊
		OutpatientTypeVo typeVo = new OutpatientTypeVo();
		// The free entry uses a fixed type code and a zero fee, whatever the tenant or doctor.
		typeVo.setRegFee(BigDecimal.ZERO);
		typeVo.setOutpatientType("316680");
		typeVo.setOutpatientTypeName("免费门诊（0元）");
		typeList.add(typeVo);
		return typeList;
	}

	@Override
	public Page<DoctorRegFeeVo> selectPageList(QueryDoctorRegFeeDto dto) {
		Integer tenantId = dto.getTenantId();
		Page<DoctorRegFeeVo> page = new Page<>(dto.getCurrent().intValue(), dto.getSize().intValue());

		// Loads every binding of the tenant into memory; these supply both the doctor filter for
		// the page query and the type ids used to fill each record.
		LambdaQueryWrapper<OutDoctorRegfeeEntity> queryWrapper = new LambdaQueryWrapper<OutDoctorRegfeeEntity>()
				.eq(tenantId != null, OutDoctorRegfeeEntity::getTenantId, tenantId);
		List<OutDoctorRegfeeEntity> doctorRegFeeList = outDoctorRegFeeMapper.selectList(queryWrapper);
		// With no bindings the page query is skipped, and the page comes back with the requested
		// current and size but no records set.
		if(!doctorRegFeeList.isEmpty()){
			List<Integer> doctorIds = doctorRegFeeList.stream()
					.map(OutDoctorRegfeeEntity::getDoctorId).filter(Objects::nonNull).distinct()
					.collect(Collectors.toList());
			// The collected doctor ids are written back into the dto that the mapper's page query
			// receives.
			dto.setDoctorIds(doctorIds);
			List<DoctorRegFeeVo> list = outDoctorRegFeeMapper.selectPageList(page, dto);

			//查询所有分类  回显数据
			List<Integer> outpatientTypeIds = doctorRegFeeList.stream()
					.map(OutDoctorRegfeeEntity::getOutpatientTypeId).filter(Objects::nonNull).distinct()
					.collect(Collectors.toList());
			LambdaQueryWrapper<OutpatientTypeEntity> outpatientTypeQueryWrapper = new LambdaQueryWrapper<OutpatientTypeEntity>()
					.eq(tenantId != null, OutpatientTypeEntity::getTenantId, tenantId)
					.in(OutpatientTypeEntity::getId, outpatientTypeIds)
					.eq(OutpatientTypeEntity::getStatus, "1");
			List<OutpatientTypeEntity> outpatientTypeList = outpatientTypeMapper.selectList(outpatientTypeQueryWrapper);

			Map<Integer, OutpatientTypeEntity> typeMap = outpatientTypeList.stream().collect(Collectors.toMap(OutpatientTypeEntity::getId, Function.identity()));
			// Attaches each binding's type entity in memory; bindings whose type is inactive or
			// absent keep a null type and are skipped when filling records.
			doctorRegFeeList.forEach(item -> Optional.ofNullable(typeMap.get(item.getOutpatientTypeId())).ifPresent(item::setOutpatientType));
			// Groups bindings by doctor id so each page record, looked up by its own id, finds its
			// rows.
			Map<Integer, List<OutDoctorRegfeeEntity>> regfeeMap = doctorRegFeeList.stream().collect(Collectors.groupingBy(OutDoctorRegfeeEntity::getDoctorId));

			// For each record the type id goes into the field for the binding's flag; if one
			// doctor has two rows with the same flag, the later row's id wins.
			for (DoctorRegFeeVo vo : list) {
				List<OutDoctorRegfeeEntity> regFeeList = regfeeMap.get(vo.getId());
				if(!regFeeList.isEmpty()){
					for (OutDoctorRegfeeEntity regfee : regFeeList) {
						OutpatientTypeEntity typeEntity = regfee.getOutpatientType();
						if(typeEntity != null){
							String visitFlag = regfee.getVisitFlag();
							Integer outpatientTypeId = typeEntity.getId();
							if(DoctorOutpatientTypeEnum.FIRST_TUMOR.getValue().equals(visitFlag)){
								vo.setFirstTumorId(outpatientTypeId);
							}else if(DoctorOutpatientTypeEnum.FIRST_CHRONIC.getValue().equals(visitFlag)){
								vo.setFirstChronicId(outpatientTypeId);
							}else if(DoctorOutpatientTypeEnum.REPEAT_FLAG.getValue().equals(visitFlag)){
								vo.setRepeatId(outpatientTypeId);
							}
						}
					}
				}
			}
			page.setRecords(list);
		}
		return page;
	}

	@Override
	public void deleteRelation(InsertDoctorRegFeeDto dto) {
		Integer tenantId = dto.getTenantId();
		Integer doctorId = dto.getDoctorId();
		// Today is formatted as yyyy-MM-dd and compared with ge, so schedules dated today or later
		// block the delete while past ones do not.
		LocalDate today = LocalDate.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		String todayStr = today.format(formatter);
		//查询当前排班信息表 是否有医生的排班信息
		LambdaQueryWrapper<ScheduleRecordEntity> queryWrapper = new LambdaQueryWrapper<ScheduleRecordEntity>()
				.eq(tenantId != null, ScheduleRecordEntity::getTenantId, tenantId)
				.eq(ScheduleRecordEntity::getDoctorId, doctorId)
				.ge(ScheduleRecordEntity::getScheduleDate,todayStr);
		List<ScheduleRecordEntity> scheduleRecordList = scheduleRecordMapper.selectList(queryWrapper);
		// The delete below is reached only if this ExceptionUtils call returns.
		if(!scheduleRecordList.isEmpty()){
			ExceptionUtils.createException(logger,true,"500","当前医生存在排班信息，删除失败！");
		}

		LambdaQueryWrapper<OutDoctorRegfeeEntity> deleteWrapper = new LambdaQueryWrapper<OutDoctorRegfeeEntity>()
				.eq(tenantId != null, OutDoctorRegfeeEntity::getTenantId, tenantId)
				.eq(OutDoctorRegfeeEntity::getDoctorId, doctorId);
		// Removes all of the doctor's bindings, for every visit flag at once.
		outDoctorRegFeeMapper.delete(deleteWrapper);
	}

	/**
	 * Replaces the doctor's bindings: old rows are deleted first, then rows built from the dto are
	 * inserted. The transaction rolls back on BusinessException and, by Spring's default, on
	 * unchecked exceptions, so a failure after the delete also undoes it.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void updateRelation(InsertDoctorRegFeeDto dto) {
		Integer tenantId = dto.getTenantId();

		LambdaQueryWrapper<OutDoctorRegfeeEntity> deleteWrapper = new LambdaQueryWrapper<OutDoctorRegfeeEntity>()
				.eq(tenantId != null, OutDoctorRegfeeEntity::getTenantId,tenantId)
				.eq(OutDoctorRegfeeEntity::getDoctorId, dto.getDoctorId());
		outDoctorRegFeeMapper.delete(deleteWrapper);

		List<OutDoctorRegfeeEntity> list = setCommonList(dto);
		// An empty list means none of the three type ids was set in the dto.
		if(list.isEmpty()){
			ExceptionUtils.createException(logger,true,"500","至少需要选择一项门诊类型！");
		}
		outDoctorRegFeeMapper.insertList(list);
	}

	/**
	 * Adds bindings without removing any, so calling it for a doctor who already has rows keeps
	 * the old rows next to the new ones.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void insertRelation(InsertDoctorRegFeeDto dto) {
		List<OutDoctorRegfeeEntity> list = setCommonList(dto);
		if(list.isEmpty()){
			ExceptionUtils.createException(logger,true,"500","至少需要选择一项门诊类型！");
		}
		outDoctorRegFeeMapper.insertList(list);
	}


	/***
	 * 公共设置列表
	 */
	private List<OutDoctorRegfeeEntity> setCommonList(InsertDoctorRegFeeDto dto) {
		// Builds at most three rows in the fixed order tumor, chronic, repeat, one per non-null
		// id; for example firstTumorId 5 and repeatId 9 give two rows flagged FIRST_TUMOR and
		// REPEAT_FLAG, with chronic skipped.
		List<OutDoctorRegfeeEntity> list = new ArrayList<>();
		Integer firstTumorId = dto.getFirstTumorId();
		if(firstTumorId != null) {
			list.add(setCommon(dto, firstTumorId, DoctorOutpatientTypeEnum.FIRST_TUMOR.getValue()));
		}

		Integer firstChronicId = dto.getFirstChronicId();
		if(firstChronicId != null) {
			list.add(setCommon(dto, firstChronicId, DoctorOutpatientTypeEnum.FIRST_CHRONIC.getValue()));
		}

		Integer repeatId = dto.getRepeatId();
		if(repeatId != null) {
			list.add(setCommon(dto, repeatId, DoctorOutpatientTypeEnum.REPEAT_FLAG.getValue()));
		}
		return list;
	}

	/**
	 * 公共设值
	 * @param dto 入参
	 * @param outpatientTypeId 门诊ID
	 * @param visitFlag 标签
	 */
	private OutDoctorRegfeeEntity setCommon(InsertDoctorRegFeeDto dto, Integer outpatientTypeId, String visitFlag) {
		// Doctor, tenant and operator come from the same dto for each row, so rows from one call
		// differ only in type id and visit flag; the operator is recorded as the creator.
		OutDoctorRegfeeEntity outDoctorRegfee = new OutDoctorRegfeeEntity();
		outDoctorRegfee.setDoctorId(dto.getDoctorId());
		outDoctorRegfee.setOutpatientTypeId(outpatientTypeId);
		outDoctorRegfee.setVisitFlag(visitFlag);
		outDoctorRegfee.setTenantId(dto.getTenantId());
		outDoctorRegfee.setCreateId(dto.getOperatorId());
		outDoctorRegfee.setCreateName(dto.getOperatorName());
		return outDoctorRegfee;
	}
}
