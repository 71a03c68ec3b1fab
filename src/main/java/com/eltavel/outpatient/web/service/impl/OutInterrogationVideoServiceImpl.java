/*
 * Stores and lists consultation video records by passing the request object straight to the video
 * mapper, with no checks or changes here.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.OutInterrogationVideoDto;
import com.eltavel.outpatient.api.model.OutInterrogationVideoEntity;
import com.eltavel.outpatient.data.repository.OutInterrogationVideoMapper;
import com.eltavel.outpatient.web.service.OutInterrogationVideoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * 问诊视频记录
 */
@Service
public class OutInterrogationVideoServiceImpl implements OutInterrogationVideoService {

    private static final Logger log = LoggerFactory.getLogger(OutInterrogationVideoServiceImpl.class);

    @Autowired
    private OutInterrogationVideoMapper outInterrogationVideoMapper;

    @Override
    public void add(OutInterrogationVideoDto dto) {
        // The request object itself serves as the insert parameters.
        outInterrogationVideoMapper.add(dto);
    }

    @Override
    public List<OutInterrogationVideoEntity> queryVideoList(OutInterrogationVideoDto dto) {
        // Filtering is left entirely to the mapper, which receives the same object.
        return outInterrogationVideoMapper.queryVideoList(dto);
    }
}
