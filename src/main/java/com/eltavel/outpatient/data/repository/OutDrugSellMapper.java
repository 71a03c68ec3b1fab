/*
 * Serves drug sell reports and generation over OutDrugSellEntity: paged and export views,
 * per-tenant group lists, department and doctor lookups, and sell entities assembled from
 * GenerateDrugSellDto that insertList accepts unchanged.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.eltavel.outpatient.api.dto.drugSell.GenerateDrugSellDto;
import com.eltavel.outpatient.api.dto.drugSell.QueryDrugSellDto;
import com.eltavel.outpatient.api.model.drugSell.OutDrugSellEntity;
import com.eltavel.outpatient.api.vo.drugSell.ExportDrugSellVo;
import com.eltavel.outpatient.api.vo.drugSell.GroupVo;
import com.eltavel.outpatient.api.vo.drugSell.OutDrugSellVo;
import com.eltavel.outpatient.api.vo.drugSell.SysDeptVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutDrugSellMapper extends BaseMapper<OutDrugSellEntity> {

    /**
     * The IPage argument gives MyBatis-Plus the page and size, and filters reach the statement
     * under the name dto.
     */
    List<OutDrugSellVo> selectPageList(@Param("page") IPage<OutDrugSellVo> page, @Param("dto") QueryDrugSellDto dto);

    List<ExportDrugSellVo> selectExportList(QueryDrugSellDto dto);

    List<GroupVo> getManufacturerGroupList(Integer tenantId);

    List<GroupVo> selectDoctorGroupList(Integer tenantId);

    List<GroupVo> selectCustomerGroupList(Integer tenantId);

    /**
     * Single result for a department name within a tenant: null when none matches, an exception
     * when several do.
     */
    SysDeptVo selectDeptByName(@Param("deptName") String deptName, @Param("tenantId") Integer tenantId);

    /** 部门下的用户 id */
    List<Integer> selectDoctorListByDeptId(@Param("deptId") Integer deptId, @Param("tenantId") Integer tenantId);

    /** 按条件汇总生成药品销售数据 */
    List<OutDrugSellEntity> getDrugSellList(GenerateDrugSellDto dto);

    int insertList(@Param("list") List<OutDrugSellEntity> list);
}
