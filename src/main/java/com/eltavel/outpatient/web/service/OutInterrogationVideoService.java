/*
 * add is void and takes an OutInterrogationVideoDto; queryVideoList takes the same DTO as criteria
 * and returns a List of OutInterrogationVideoEntity.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.OutInterrogationVideoDto;
import com.eltavel.outpatient.api.model.OutInterrogationVideoEntity;

import java.util.List;

/**
 * @Description: 门诊问诊视频表(OutInterrogationVideo)
 */
public interface OutInterrogationVideoService {

     void add(OutInterrogationVideoDto outInterrogationVideoDto);


     List<OutInterrogationVideoEntity> queryVideoList(OutInterrogationVideoDto outInterrogationVideoDto);

}
