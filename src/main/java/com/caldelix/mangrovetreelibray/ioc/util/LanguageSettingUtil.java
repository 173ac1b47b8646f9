/*
 * Holds the language codes zh for Chinese and en for English as constants.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

public class LanguageSettingUtil {

    /**
     * 中文
     */
    public static final String CHINESE = "zh";
    /**
     * 英文
     */
    public static final String ENGLISH = "en";
}
