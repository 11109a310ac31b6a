// Stand-in for the maker's constraint: the string is required (not blank) and min <= length <= max.
package com.cyvedex.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.apache.commons.lang3.StringUtils;

@Documented
@Constraint(validatedBy = NotBlankAndLength.Validator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlankAndLength {
    int min() default 1;

    int max() default 32;

    String message() default "不能为空且长度必须在{min}~{max}字符之间";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotBlankAndLength, String> {
        private int min;
        private int max;

        @Override
        public void initialize(NotBlankAndLength annotation) {
            min = annotation.min();
            max = annotation.max();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            return StringUtils.isNotBlank(value) && value.length() >= min && value.length() <= max;
        }
    }
}
