/*
 * Checks that ExceptionUtils.createException throws only when its condition argument is true. It
 * also checks that the thrown BusinessException carries exactly the given error code and message.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eltavel.outpatient.api.exception.BusinessException;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ExceptionUtilsTest {

    /**
     * The logger is passed to createException; nothing here asserts on what gets logged.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionUtilsTest.class);

    @Test
    void throwsOnlyWhenConditionHolds() {
        assertDoesNotThrow(() -> ExceptionUtils.createException(LOG, false, "500", "不应抛出"));
        BusinessException e = assertThrows(BusinessException.class,
                () -> ExceptionUtils.createException(LOG, true, "500", "该处方不存在！"));
        assertEquals("500", e.getErrorCode());
        assertEquals("该处方不存在！", e.getMessage());
    }
}
