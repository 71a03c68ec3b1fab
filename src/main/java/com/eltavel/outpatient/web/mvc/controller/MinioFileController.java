/*
 * Stores uploaded files in a MinIO bucket and keeps one metadata row per file, scoped to the
 * caller's tenant. Upload puts each file into the configured bucket, fetches its URL, saves a
 * MinioFileEntity, then returns the row id, URL and stored name. Delete looks the row up by stored
 * name and tenant, removes the object, then removes the row. The stored name returned by upload is
 * the key that delete expects.
 */
package com.eltavel.outpatient.web.mvc.controller;

import cn.hutool.core.io.FileUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.MinioResponseDTO;
import com.eltavel.outpatient.api.model.MinioFileEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.config.MinioConfig;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.mvc.utils.MinioClientUtils;
import com.eltavel.outpatient.web.service.MinioFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/***
* 文件处理
 */
@Api(tags = "文件处理模块")
@RestController
@CrossOrigin
@RequestMapping("/minioFile")
public class MinioFileController {

    private final static Logger log = LoggerFactory.getLogger(MinioFileController.class);

    @Resource
    private MinioClientUtils minioClientUtils;

    @Resource
    private MinioConfig minioConfig;

    @Autowired
    private MinioFileService minioFileService;

    @Autowired
    private CommonRequest commonRequest;

    /**
     * 上传文件或者图片
     */
    @PostMapping("/uploadFile")
    @ApiOperation("上传文件,支持批量上传")
    @ApiImplicitParam(name = "files", value = "文件对象", dataType = "File")
    public ResponseData<List<MinioResponseDTO>> uploadFile(@RequestParam("files") List<MultipartFile> files) {
        log.info(files.toString());
        Integer tenant = commonRequest.getTenant();
        if (CollectionUtils.isEmpty(files)) {
            return ResponseData.error("未选择文件！");
        }
        // Results collect only files whose row was saved. A file whose save returns false stays in
        // the bucket but is missing from the list.
        List<MinioResponseDTO> minioResponseDTOList = new ArrayList<>();
        for (MultipartFile file : files) {
            String originalFilename =file.getOriginalFilename();
            String extName = FileUtil.extName(originalFilename);
            log.info("文件拓展名:"+extName);
            long millSeconds = Instant.now().toEpochMilli();
            // Stored names are epoch milliseconds, then twelve random digits, then the original
            // extension. For example, millis 1000, digits 012345678901 and extension png give
            // 1000012345678901.png, which makes clashes between files in the same millisecond
            // unlikely.
            String minioFileName = millSeconds + RandomStringUtils.randomNumeric(12) + "." + extName;
            String contentType = file.getContentType();
            log.info("文件mime:{}", contentType);
            long size = file.getSize();
            log.info("文件大小："+size);
            try {
                String bucketName = minioConfig.getBucketName();
                // The object is uploaded and its URL fetched before the row is built, since the
                // row stores that URL.
                minioClientUtils.putObject(bucketName, file, minioFileName);
                String fileUrl = minioClientUtils.getObjectUrl(bucketName,minioFileName);
                MinioFileEntity minioFile = new MinioFileEntity();
                minioFile.setOriginalFileName(originalFilename);
                minioFile.setFileExtName(extName);
                minioFile.setFileName(minioFileName);
                minioFile.setFileSize(size);
                minioFile.setMime(contentType);
                minioFile.setTenantId(tenant);
                minioFile.setCreateTime(new Date());
                // The condition compares zero with zero, so isDelete is always false for new rows.
                minioFile.setIsDelete(NumberUtils.INTEGER_ZERO == 0 ? false : true);
                minioFile.setFileUrl(fileUrl);
                boolean insert = minioFileService.save(minioFile);
                if(insert){
                    MinioResponseDTO minioResponseDTO = new MinioResponseDTO();
                    minioResponseDTO.setFileId(minioFile.getId());
                    minioResponseDTO.setOriginalFileName(originalFilename);
                    minioResponseDTO.setFileUrl(fileUrl);
                    minioResponseDTO.setMinioFileName(minioFileName);
                    minioResponseDTOList.add(minioResponseDTO);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("上传文件出错:{}", e);
                // Any failure ends the loop and returns one error for the whole request. Files
                // handled in earlier iterations stay in the bucket and in the table.
                return ResponseData.error("上传文件出错");
            }
        }
        return ResponseData.success(minioResponseDTOList);
    }

    /**
     * 删除文件
     */
    @ApiOperation(value = "删除文件", notes = "删除文件")
    @RequestMapping(value = "/deleteMinioFile", method = RequestMethod.GET)
    public ResponseData<?>  deleteMinioFile(@RequestParam String minioFileName) {
        try {
            // The lookup is limited to the current tenant, so a name belonging to another tenant
            // is reported as missing. MyBatis-Plus getOne throws if more than one row matches, and
            // that lands in the catch below.
            String bucketName = minioConfig.getBucketName();
            //删除文件表中数据（只删本租户的文件）
            MinioFileEntity minioFile = minioFileService.getOne(new QueryWrapper<MinioFileEntity>().eq("file_name", minioFileName)
                    .eq("tenant_id", commonRequest.getTenant()));
            if (minioFile == null) {
                log.error("文件不存在数据库表中！");
                return ResponseData.error("文件不存在数据库表中！");
            }
            // The bucket object is removed before the row. If the removal throws, the row is kept
            // and the request reports failure.
            minioClientUtils.removeObject(bucketName, minioFileName);
            minioFileService.removeById(minioFile);
        } catch (Exception e) {
            // Neither the exception nor its message is logged or returned, only a generic failure
            // text.
            log.error("删除文件失败！");
            return ResponseData.error("删除文件失败！");
        }
        return ResponseData.success("删除文件成功");
    }
}
