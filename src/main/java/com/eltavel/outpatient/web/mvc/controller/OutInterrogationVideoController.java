/*
 * Handles online-consultation video records under /outInterrogationVideo. It passes the request
 * DTO straight to OutInterrogationVideoService, either to add a record or to list videos by
 * outpatient number. Unlike the other controllers here, it reads no tenant or user from
 * CommonRequest and runs no validation. The DTO therefore reaches the service as the client sent
 * it.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.OutInterrogationVideoDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.service.OutInterrogationVideoService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *  线上诊断 视频图片
 */
@RestController
@RequestMapping("/outInterrogationVideo")
public class OutInterrogationVideoController {

    @Autowired
    private OutInterrogationVideoService outInterrogationVideoService;

    /**
     * 新增
     *
     * @param interrogationVideoDto
     * @return
     */
    @ApiOperation(value = "新增视频", httpMethod = "POST", notes = "新增视频")
    @PostMapping(value = "/add")
    public ResponseData add(@RequestBody OutInterrogationVideoDto interrogationVideoDto) {
        // Nothing from the service call is used here. Success is reported whenever the call does
        // not throw.
        outInterrogationVideoService.add(interrogationVideoDto);
        return ResponseData.success();
    }

    /**
     * 根据门诊号查询视频列表
     *
     * @param interrogationVideoDto
     * @return
     */
    @UserOptLogger(operation = "根据门诊号查询视频列表")
    @ApiOperation(value = "根据门诊号查询视频列表", httpMethod = "POST", notes = "根据门诊号查询视频列表")
    @PostMapping(value = "/queryVideoList")
    public ResponseData queryVideoList(@RequestBody OutInterrogationVideoDto interrogationVideoDto) {
        // The list returned by the service is wrapped directly as the success payload, with no
        // empty or null handling here.
        return ResponseData.success(outInterrogationVideoService.queryVideoList(interrogationVideoDto));
    }

}
