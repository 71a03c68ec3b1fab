/*
 * Turns any exception escaping a controller into a ResponseData whose data is Boolean.FALSE, and
 * saves a record of it through OutExceptionService. Before handlers run, getBodyInfo copies the
 * request body into a request attribute. handleException picks a branch by exception type and
 * chooses the code and text for the client. It then calls one of two assemblyObject overloads,
 * which add tenant, user, URI, method and remote user from the current request before saving.
 * Business, validation, null-pointer and data-access exceptions each have their own branch, and
 * anything else falls through to a generic one.
 */
package com.eltavel.outpatient.web.mvc.exception;

import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.config.exceptionConfig.ContentCachingRequestWrapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutExceptionService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常处理
 */

@ControllerAdvice
public class ExceptionAdvice {

    /**
     *generate日志
     */
    public static Logger logger = LoggerFactory.getLogger(ExceptionAdvice.class);

    private  static  final String              METHOD_GET          = "GET";

    private  static  final String              METHOD_POST         = "POST";

    /**
     * Request attribute key under which getBodyInfo stores the body text.
     */
    private  static  final String              ATTRIBUTE_BODY      = "requestBodyMessage";
    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutExceptionService outExceptionService;

    /**
     * Spring injects a proxy bound to the current thread's request, so this singleton advice
     * always reads the request being handled.
     */
    @Autowired
    private HttpServletRequest request;

    /**
     * Runs before each handler in this advice's scope and stores the body as text, decoded with
     * the request's own character encoding.
     */
    @ModelAttribute
    public void getBodyInfo(HttpServletRequest request){
        // Any failure is swallowed, including a request that is not the custom wrapper, so the
        // attribute is simply left unset and the handler still runs.
        try{
                ContentCachingRequestWrapper requestWrapper = null;
                if(request instanceof HttpServletRequest){
                //强转自定义的request
                requestWrapper = (ContentCachingRequestWrapper)request;
            }
            String body=IOUtils.toString(requestWrapper.getBody(),request.getCharacterEncoding());
            request.setAttribute(ATTRIBUTE_BODY,body);
        }catch (Exception ignored) {
        }
    }
    /**
     * 统一异常处理
     * @return
     */
    @ResponseBody
    @ExceptionHandler(Exception.class)
    public ResponseData handleException( Exception e) {
        // Only the generic branch at the end fills this dto; the typed branches build their own
        // inside the three-argument assemblyObject.
        OutExceptionSaveDto dto =new OutExceptionSaveDto();
        //1.输出异常日志
        logger.error("系统异常信息：",e);
        e.printStackTrace();
        ResponseData responseData=new ResponseData();
        //3.判断异常
        //3.1.如果是业务异常 返回业务异常的错误码和错误消息
        if (e instanceof BusinessException){
            BusinessException be =(BusinessException) e;
            // The stored record uses the RUN_TIME_EXCEPTION code, while the client gets the
            // exception's own error code and message.
            assemblyObject(ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCode(), ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCodeName(),e.getMessage());
            return ResponseData.error(be.getErrorCode(),e.getMessage()).data(Boolean.FALSE);
        }
        //3.2.若数据校验异常，返回校验框架提供的异常信息
        if (e instanceof MethodArgumentNotValidException){
            MethodArgumentNotValidException me =(MethodArgumentNotValidException) e;
            // getFieldError gives the first field error. Its default message becomes the client
            // message, e.g. "手机号必填" for a blank phone in AliSmsSendAuthCodeReqPhoneVO, while the
            // full exception text goes to the record.
            FieldError field = me.getFieldError();
            me.printStackTrace();

            assemblyObject(ResponseData.ResponseEnum.BAD_REQUEST.getCode(), ResponseData.ResponseEnum.BAD_REQUEST.getCodeName(),me.getMessage());
            return ResponseData.error(ResponseData.ResponseEnum.BAD_REQUEST.getCode(),field.getDefaultMessage()).data(Boolean.FALSE);
        }
        //3.3.空指针异常统一处理
        if (e instanceof NullPointerException){
                // Builds a client-visible trace of frames whose class name contains
                // ".outpatient.", one line per frame with class, method and line number; the
                // record keeps only the plain message.
                StringBuilder builder = new StringBuilder();
                NullPointerException ne =(NullPointerException) e;
                builder.append("【出现空指针异常】").append("【MESSAGE:").append(ne.getMessage()).append("】");
                for (StackTraceElement stack : ne.getStackTrace()) {
                    if (stack.getClassName().contains(".outpatient.")) {
                        builder.append("【").append(stack.getClassName()).append("文件:").append(stack.getMethodName()).append("方法:").append(stack.getLineNumber()).append("行】").append("\n");
                    }
                }
                assemblyObject(ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCode(), ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCodeName(),ne.getMessage());
                ne.printStackTrace();
                return ResponseData.error(ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCode(),builder.toString()).data(Boolean.FALSE);
        }
        //数据库异常：明细只记入异常表，不返回前端
        if (e instanceof DataAccessException){
            // Here frames are kept when the class name contains ".sys.", unlike the ".outpatient."
            // filter used for null pointers.
            StringBuilder builder = new StringBuilder();
            DataAccessException de =(DataAccessException) e;
            builder.append("【MESSAGE:").append(de.getMessage()).append("】");
            for (StackTraceElement stack : de.getStackTrace()) {
                if (stack.getClassName().contains(".sys.")) {
                    builder.append("【").append(stack.getClassName()).append("文件:").append(stack.getMethodName()).append("方法:").append(stack.getLineNumber()).append("行】").append("\n");
                }
            }
            de.printStackTrace();
            assemblyObject(ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCode(), ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCodeName(),builder.toString());
            return ResponseData.error(ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCode(),ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCodeName()).data(Boolean.FALSE);
        }
        // Fallback for every other type, e.g. RunDisplayException: the record gets the
        // RUN_TIME_EXCEPTION code and the message, and the client gets the message with data
        // FALSE. No code is set on responseData here.
        dto.setCode(ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCode());
        dto.setMessage(e.getMessage());
        //3.4.无法预知的异常 返回异常错误消息
        responseData.setMsg(e.getMessage());
        responseData.setData(Boolean.FALSE);
        assemblyObject(dto);
        return responseData ;
    }

    //组装异常信息
    private void assemblyObject( String code, String message ,String detailMessage) {
        OutExceptionSaveDto dto =new OutExceptionSaveDto();
        // Tenant and user come from headers through CommonRequest and are null when a header is
        // absent. A null user id stays null instead of becoming the text "null".
        dto.setTenantId(commonRequest.getTenant());
        Integer userId = commonRequest.getUserId();
        dto.setCreateId(userId == null ? null : userId.toString());
        dto.setCode(code);
        dto.setMessage(message);
        dto.setDetailMessage(detailMessage);
        dto.setUrl(request.getRequestURI());
        dto.setMethod(request.getMethod());
        dto.setRemoteUser(request.getRemoteUser());
        outExceptionService.outExceptionSave(dto);
    }

    //组装异常信息
    private  void assemblyObject(OutExceptionSaveDto dto)
    {
        // Adds the same context as the three-argument overload to a dto whose code and message the
        // caller has already set.
        dto.setTenantId(commonRequest.getTenant());
        Integer userId = commonRequest.getUserId();
        dto.setCreateId(userId == null ? null : userId.toString());
        dto.setUrl(request.getRequestURI());
        dto.setMethod(request.getMethod());
        dto.setRemoteUser(request.getRemoteUser());
        outExceptionService.outExceptionSave(dto);
    }

}
