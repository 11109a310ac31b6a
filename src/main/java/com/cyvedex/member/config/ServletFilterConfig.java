/*
 * Registers six servlet filters on every URL, ordered 1 to 6. Each bean method builds one filter
 * and hands it to register, which injects the filter's dependencies and wraps it in a
 * FilterRegistrationBean. Some filters are anonymous subclasses that override hooks. The WeChat
 * OAuth filter's hooks read the domain and context fields of this config when they are called.
 */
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the servlet filters of filter/, outermost first: the exception filter wraps all the others.
 */
@Configuration
public class ServletFilterConfig {
    /**
     * No default is given here, so the server.domain property has to be set for this field to be
     * filled.
     */
    @Value("${server.domain}")
    private String domain;
    /**
     * Falls back to an empty string when server.context is not set.
     */
    @Value("${server.context:}")
    private String context;

    /**
     * Lets register fill the dependencies of filters made with new, which Spring would not
     * otherwise process.
     */
    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Bean
    public FilterRegistrationBean<WegoExceptionFilter> wegoExceptionFilter() {
        return register(new WegoExceptionFilter(), 1);
    }

    @Bean
    public FilterRegistrationBean<CropOAuthFilter> cropOAuthFilter() {
        return register(new CropOAuthFilter(), 2);
    }

    @Bean
    public FilterRegistrationBean<WechatOAuthFilter> wechatOAuthFilter() {
        // The overrides return the injected domain and context of this config, and null as the
        // ignore set.
        return register(new WechatOAuthFilter() {
            protected String getDomain() { return domain; }
            protected String getContext() { return context; }
            protected Set<String> determineIgnoreUriSet() { return null; }
        }, 3);
    }

    @Bean
    public FilterRegistrationBean<MemberPositiveLoginFilter> memberPositiveLoginFilter() {
        return register(new MemberPositiveLoginFilter(), 4);
    }

    @Bean
    public FilterRegistrationBean<MemberWechatOAuthFilter> memberWechatOAuthFilter() {
        // The target URI set is overridden to return null.
        return register(new MemberWechatOAuthFilter() {
            protected Set<String> determineTargetUri(FilterConfig filterConfig) { return null; }
        }, 5);
    }

    @Bean
    public FilterRegistrationBean<MemberLoginFilter> memberLoginFilter() {
        // Overridden as public; like the filter above, it returns null as its target URI set.
        return register(new MemberLoginFilter() {
            public Set<String> determineTargetUri(FilterConfig filterConfig) { return null; }
        }, 6);
    }

    /** The filters' own @Autowired fields are filled here, as for any bean. */
    private <T extends Filter> FilterRegistrationBean<T> register(T filter, int order) {
        // Fills the filter's @Autowired fields before the filter is registered, so they are set by
        // the time the container starts the filter.
        beanFactory.autowireBean(filter);
        FilterRegistrationBean<T> registration = new FilterRegistrationBean<>(filter);
        // Matches every path, so only the order values decide which filter runs inside which.
        registration.addUrlPatterns("/*");
        registration.setOrder(order);
        return registration;
    }
}
