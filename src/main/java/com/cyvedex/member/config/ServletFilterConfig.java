package com.cyvedex.member.config;

import com.cyvedex.member.filter.CropOAuthFilter;
import com.cyvedex.member.filter.MemberLoginFilter;
import com.cyvedex.member.filter.MemberPositiveLoginFilter;
import com.cyvedex.member.filter.MemberWechatOAuthFilter;
import com.cyvedex.member.filter.WechatOAuthFilter;
import com.cyvedex.member.filter.WegoExceptionFilter;

import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the servlet filters of filter/, outermost first: the exception filter wraps all the others.
 */
@Configuration
public class ServletFilterConfig {
    @Value("${server.domain}")
    private String domain;
    @Value("${server.context:}")
    private String context;

    @Bean
    public WegoExceptionFilter wegoExceptionFilter() {
        return new WegoExceptionFilter();
    }

    @Bean
    public CropOAuthFilter cropOAuthFilter() {
        return new CropOAuthFilter();
    }

    @Bean
    public WechatOAuthFilter wechatOAuthFilter() {
        return new WechatOAuthFilter() {
            protected String getDomain() { return domain; }
            protected String getContext() { return context; }
            protected Set<String> determineIgnoreUriSet() { return null; }
        };
    }

    @Bean
    public MemberPositiveLoginFilter memberPositiveLoginFilter() {
        return new MemberPositiveLoginFilter();
    }

    @Bean
    public MemberWechatOAuthFilter memberWechatOAuthFilter() {
        return new MemberWechatOAuthFilter() {
            protected Set<String> determineTargetUri(FilterConfig filterConfig) { return null; }
        };
    }

    @Bean
    public MemberLoginFilter memberLoginFilter() {
        return new MemberLoginFilter() {
            public Set<String> determineTargetUri(FilterConfig filterConfig) { return null; }
        };
    }

    @Bean
    public FilterRegistrationBean<WegoExceptionFilter> wegoExceptionFilterRegistration(WegoExceptionFilter filter) {
        return register(filter, 1);
    }

    @Bean
    public FilterRegistrationBean<CropOAuthFilter> cropOAuthFilterRegistration(CropOAuthFilter filter) {
        return register(filter, 2);
    }

    @Bean
    public FilterRegistrationBean<WechatOAuthFilter> wechatOAuthFilterRegistration(WechatOAuthFilter filter) {
        return register(filter, 3);
    }

    @Bean
    public FilterRegistrationBean<MemberPositiveLoginFilter> memberPositiveLoginFilterRegistration(MemberPositiveLoginFilter filter) {
        return register(filter, 4);
    }

    @Bean
    public FilterRegistrationBean<MemberWechatOAuthFilter> memberWechatOAuthFilterRegistration(MemberWechatOAuthFilter filter) {
        return register(filter, 5);
    }

    @Bean
    public FilterRegistrationBean<MemberLoginFilter> memberLoginFilterRegistration(MemberLoginFilter filter) {
        return register(filter, 6);
    }

    private static <T extends Filter> FilterRegistrationBean<T> register(T filter, int order) {
        FilterRegistrationBean<T> registration = new FilterRegistrationBean<>(filter);
        registration.addUrlPatterns("/*");
        registration.setOrder(order);
        return registration;
    }
}
