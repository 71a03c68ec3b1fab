/*
 * Servlet filter that runs once per request and passes the request on down the chain wrapped in
 * ContentCachingRequestWrapper, so later code can read the body more than once.
 */
package com.eltavel.outpatient.web.mvc.config.exceptionConfig;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 将每个请求包装为 ContentCachingRequestWrapper
 */
@Component
public class ContentCachingFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // The wrapper reads the whole body when it is built, so a read failure surfaces here as
        // IOException before any handler runs.
        chain.doFilter(new ContentCachingRequestWrapper(request), response);
    }
}
