/*
 * Spring-style property editor that turns form text into a java.util.Date, picking the pattern
 * from the trimmed text's length.
 */
package com.mellerex.khala.core.controller.utils;

import com.mellerex.khala.common.utils.type.StringUtils;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @ClassName: DateEditor
 * @Description: 表单日期字段转换，支持yyyy-MM-dd与yyyy-MM-dd HH:mm:ss，空值转为null
 */
public class DateEditor extends PropertyEditorSupport {

    private static final String DATE = "yyyy-MM-dd";

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void setAsText(String text) {
        // Null, empty or whitespace-only text binds as null and does not raise an error.
        if (StringUtils.isBlank(text)) {
            setValue(null);
            return;
        }
        // The text is trimmed first, so padding cannot push a plain date past the ten-character
        // length check.
        text = text.trim();
        try {
            // A text of 10 characters or fewer uses yyyy-MM-dd; anything longer, such as a
            // 19-character date-time, uses yyyy-MM-dd HH:mm:ss. A new formatter is made on each
            // call because SimpleDateFormat instances must not be shared across threads.
            setValue(new SimpleDateFormat(text.length() > DATE.length() ? DATE_TIME : DATE).parse(text));
        } catch (ParseException e) {
            // IllegalArgumentException is the exception PropertyEditor.setAsText uses for badly
            // formed text.
            throw new IllegalArgumentException("Could not parse date: " + text, e);
        }
    }
}
