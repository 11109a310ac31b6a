// Stand-in for WeChat's text security check, no network: a text fails when it contains a word of a local list.
package com.cyvedex.wx.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Documented
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = SecureContent.Check.class)
public @interface SecureContent {

    String message() default "内容含有违法违规信息";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Check implements ConstraintValidator<SecureContent, String> {

        private static final String[] WORDS = {"赌博", "博彩", "色情", "毒品", "枪支", "代开发票", "诈骗"};

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (value == null) {
                return true;
            }
            String text = value.replaceAll("\\s", "");
            for (String word : WORDS) {
                if (text.contains(word)) {
                    return false;
                }
            }
            return true;
        }
    }
}
