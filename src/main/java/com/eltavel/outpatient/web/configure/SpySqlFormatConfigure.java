/*
 * Implements the p6spy message formatting strategy. For each statement it logs the execution time,
 * the full SQL and the elapsed milliseconds through SLF4J at info level, then returns an empty
 * string to p6spy as the message text.
 */
package com.eltavel.outpatient.web.configure;

import com.p6spy.engine.spy.appender.MessageFormattingStrategy;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpySqlFormatConfigure implements MessageFormattingStrategy {

    private final static Logger log = LoggerFactory.getLogger(SpySqlFormatConfigure.class);


    private final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());


    @Override
    public String formatMessage(int connectionId, String now, long elapsed, String category, String prepared, String sql, String url) {
        // The now argument is parsed as epoch milliseconds and formatted in the system default
        // zone. This happens even when info logging is off, and a non-numeric value throws
        // NumberFormatException.
        String date = dateFormat.format(Instant.ofEpochMilli(Long.parseLong(now)));
        if (log.isInfoEnabled()) {
            log.info("执行时间： {}", date);
            log.info("完整sql： {}", sql);
            log.info("耗时：{} 毫秒", elapsed);
        }
        return "";
    }

}
