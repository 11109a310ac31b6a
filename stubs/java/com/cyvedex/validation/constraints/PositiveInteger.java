// Stand-in for the maker's constraint: the string is an int in [min, max]; blank passes when
// regardBlankAsDefaultValue is true (the caller then supplies the default).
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
@Constraint(validatedBy = PositiveInteger.Validator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PositiveInteger {
    int min() default 1;

    int max() default Integer.MAX_VALUE;

    boolean regardBlankAsDefaultValue() default true;

    String message() default "必须为{min}~{max}之间的整数";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<PositiveInteger, String> {
        private int min;
        private int max;
        private boolean blankPasses;

        @Override
        public void initialize(PositiveInteger annotation) {
            min = annotation.min();
            max = annotation.max();
            blankPasses = annotation.regardBlankAsDefaultValue();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtils.isBlank(value)) {
                return blankPasses;
            }
            if (!value.matches("\\d{1,10}")) {
                return false;
            }
            long number = Long.parseLong(value);
            return number >= Math.max(min, 1) && number <= max;
        }
    }
}
