// Stand-in for the maker's "throw if" guards; every failure is a WegoException carrying the full message.
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.RestStatus;

import java.util.Comparator;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang3.StringUtils;

public class Shift {
    private static volatile ValidatorFactory validatorFactory;

    public static void throwsIfInvalid(boolean failIf, String message) {
        if (failIf) {
            throw new WegoException(message);
        }
    }

    public static void throwsIfInvalid(boolean failIf, RestStatus status) {
        if (failIf) {
            throw new WegoException(status);
        }
    }

    /** Runs Bean Validation on the bean and throws with the first violation's message. */
    public static void throwsIfInvalid(Object bean) {
        throwsIfNull(bean, "参数不能为空");
        Set<ConstraintViolation<Object>> violations = validatorFactory().getValidator().validate(bean);
        violations.stream()
                .min(Comparator.comparing((ConstraintViolation<Object> v) -> v.getPropertyPath().toString()))
                .ifPresent(v -> {
                    throw new WegoException(v.getMessage());
                });
    }

    public static void throwsIfBlank(String value, String message) {
        throwsIfInvalid(StringUtils.isBlank(value), message);
    }

    public static void throwsIfNull(Object value, String message) {
        throwsIfInvalid(value == null, message);
    }

    private static ValidatorFactory validatorFactory() {
        if (validatorFactory == null) {
            synchronized (Shift.class) {
                if (validatorFactory == null) {
                    validatorFactory = Validation.buildDefaultValidatorFactory();
                }
            }
        }
        return validatorFactory;
    }
}
