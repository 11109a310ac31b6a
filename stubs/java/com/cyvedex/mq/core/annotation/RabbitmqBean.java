// Stand-in for the maker's @Bean that exists only when mq.provider=rabbitmq.
package com.cyvedex.mq.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Bean
@ConditionalOnProperty(name = "mq.provider", havingValue = "rabbitmq")
public @interface RabbitmqBean {
}
