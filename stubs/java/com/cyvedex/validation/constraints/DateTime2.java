// Stand-in for the maker's constraint: blank passes, otherwise the string is a "yyyy-MM-dd HH:mm" time
// (the format DateUtil.checkYYYYMMDDHHMM accepts).
package com.cyvedex.validation.constraints;

import com.cyvedex.exception.WegoException;
import com.cyvedex.util.DateUtil;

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
@Constraint(validatedBy = DateTime2.Validator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateTime2 {
    String message() default "时间格式不正确，应为yyyy-MM-dd HH:mm";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<DateTime2, String> {

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtils.isBlank(value)) {
                return true;
            }
            try {
                DateUtil.checkYYYYMMDDHHMM(value, "");
                return true;
            } catch (WegoException e) {
                return false;
            }
        }
    }
}
