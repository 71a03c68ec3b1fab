/*
 * Stores and lists video records attached to a patient visit, scoped by tenant. The paging methods
 * set the page on PageHelper, run one MyBatis-Plus lambda query with the newest creation time
 * first, and wrap the result in a PageInfo. add turns one request into one row per video URL, and
 * del removes a single row by tenant and id.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutVisitVideoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutVisitVideoMapper;
import com.eltavel.outpatient.web.service.OutVisitVideoService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OutVisitVideoServiceImpl implements OutVisitVideoService {

    @Autowired
    private OutVisitVideoMapper outVisitVideoMapper;

    @Override
    public ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientId(OutVisitVideoEntity entity) {
        // Missing paging values fall back to page 1 with 10 rows; for example, current null and
        // size 20 gives the first 20 records.
        Integer current = (entity.getCurrent() == null) ? 1 : entity.getCurrent();
        Integer size = (entity.getSize() == null) ? 10 : entity.getSize();
        // PageHelper pages only the next query run on this thread, so nothing may execute between
        // this call and selectList.
        PageHelper.startPage(current, size);
        List<OutVisitVideoEntity> list = outVisitVideoMapper.selectList(Wrappers.<OutVisitVideoEntity>lambdaQuery()
                .eq(OutVisitVideoEntity::getTenantId, entity.getTenantId())
                .eq(OutVisitVideoEntity::getPatientId, entity.getPatientId())
                .orderByDesc(OutVisitVideoEntity::getCreateTime));
        PageInfo<OutVisitVideoEntity> pageInfo = new PageInfo<>(list);
        return ResponseData.success(pageInfo);
    }

    @Override
    public ResponseData<PageInfo<OutVisitVideoEntity>> pageListByPatientIdAndVisitTime(OutVisitVideoEntity entity) {
        Integer current = (entity.getCurrent() == null) ? 1 : entity.getCurrent();
        Integer size = (entity.getSize() == null) ? 10 : entity.getSize();
        PageHelper.startPage(current, size);
        // This is the same filter as pageListByPatientId plus an exact match on visit time, and
        // the visit-time condition is added even when that value is null.
        List<OutVisitVideoEntity> list = outVisitVideoMapper.selectList(Wrappers.<OutVisitVideoEntity>lambdaQuery()
                .eq(OutVisitVideoEntity::getTenantId, entity.getTenantId())
                .eq(OutVisitVideoEntity::getPatientId, entity.getPatientId())
                .eq(OutVisitVideoEntity::getVisitTime, entity.getVisitTime())
                .orderByDesc(OutVisitVideoEntity::getCreateTime));
        PageInfo<OutVisitVideoEntity> pageInfo = new PageInfo<>(list);
        return ResponseData.success(pageInfo);
    }

    @Override
    public ResponseData add(OutVisitVideoEntity entity) {
        List<String> videoNameList = entity.getVideoNameList();
        // The name and image lists are optional, but they are read by the same index as the URL
        // list, so when present they must be at least as long as it.
        boolean hasVideoNames = videoNameList != null && videoNameList.size() > 0;
        List<String> videoUrlList = entity.getVideoUrlList();
        List<String> imgUrlList = entity.getImgUrlList();
        boolean hasImgUrls = imgUrlList != null && imgUrlList.size() > 0;
        // 保存时间为当前
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every row written by one call shares this creation time.
        String format = simpleDateFormat.format(new Date());
        entity.setCreateTime(format);
        int count = 0;
        // The single entity is reused: each pass overwrites its URL, and its name and image when
        // given, before inserting, so any field not overwritten carries over to every row.
        for (int i = 0; i < videoUrlList.size(); i++) {
            if (hasVideoNames) {
                String name = videoNameList.get(i);
                entity.setVideoName(name);
            }
            if (hasImgUrls) {
                String imgUrl = imgUrlList.get(i);
                entity.setImgUrl(imgUrl);
            }
            String url = videoUrlList.get(i);
            entity.setVideoUrl(url);
            count = count + outVisitVideoMapper.insert(entity);
        }
        // insert returns the affected-row count, so three URLs inserted once each give 3, and any
        // shortfall reports failure. An empty URL list gives 0 against 0 and succeeds without
        // inserting.
        if (count != videoUrlList.size()) {
            return ResponseData.error("添加失败");
        }
        return ResponseData.success();
    }

    @Override
    public ResponseData del(OutVisitVideoEntity entity) {
        outVisitVideoMapper.delete(Wrappers.<OutVisitVideoEntity>lambdaQuery()
                .eq(OutVisitVideoEntity::getTenantId, entity.getTenantId())
                .eq(OutVisitVideoEntity::getId, entity.getId()));
        // Success is returned whether or not a row matched.
        return ResponseData.success();
    }
}
