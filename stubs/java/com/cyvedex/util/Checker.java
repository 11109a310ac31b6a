// Stand-in for the maker's request guards: each check names the failing case and stops the request
// with a WegoException; "label" arguments name the field and the message is built here.
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class Checker {

    public static void checkCondition(boolean failIf, String message) {
        if (failIf) {
            throw new WegoException(message);
        }
    }

    public static void checkBlank(String value, String label) {
        checkCondition(StringUtils.isBlank(value), label + "不能为空");
    }

    public static void checkNull(Object value, String label) {
        checkCondition(value == null, label + "不能为空");
    }

    public static void checkBlankAndLength(String value, String label, int maxLength) {
        checkBlank(value, label);
        checkCondition(value.length() > maxLength, label + "长度不能超过" + maxLength + "个字符");
    }

    /** Null passes; a value below zero fails. */
    public static void checkUnsignedInteger(Integer value, String label) {
        checkCondition(value != null && value < 0, label + "必须为非负整数");
    }

    public static void checkPositiveInteger(Integer value, String label) {
        checkCondition(value == null || value <= 0, label + "必须为正整数");
    }

    public static int checkStringIsUnsignedInteger(String value, String label) {
        boolean valid = value != null && value.matches("\\d{1,10}") && Long.parseLong(value) <= Integer.MAX_VALUE;
        checkCondition(!valid, label + "必须为非负整数");
        return Integer.parseInt(value);
    }

    public static void checkMobilePhoneNumber(String mobile) {
        checkCondition(!Validator.isMobile(mobile), "手机号码格式不正确");
    }

    public static <T> void checkInRange(T value, T[] range, String message) {
        checkCondition(value == null || range == null || !Arrays.asList(range).contains(value), message);
    }

    public static <T> void checkParameterInRange(T value, T[] range, String message) {
        checkInRange(value, range, message);
    }

    public static boolean listIsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean listNotEmpty(Collection<?> collection) {
        return !listIsEmpty(collection);
    }
}
