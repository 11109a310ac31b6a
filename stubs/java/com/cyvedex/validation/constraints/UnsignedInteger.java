// Stand-in for the maker's constraint: the string is an int >= 0; blank passes when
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
@Constraint(validatedBy = UnsignedInteger.Validator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UnsignedInteger {
    boolean regardBlankAsDefaultValue() default true;

    String message() default "必须为非负整数";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<UnsignedInteger, String> {
        private boolean blankPasses;

        @Override
        public void initialize(UnsignedInteger annotation) {
            blankPasses = annotation.regardBlankAsDefaultValue();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtils.isBlank(value)) {
                return blankPasses;
            }
            return value.matches("\\d{1,10}") && Long.parseLong(value) <= Integer.MAX_VALUE;
        }
    }
}
