// Stand-in for the maker's static ApplicationContext access. As a BeanFactoryPostProcessor it is created
// before ordinary beans, so static code (e.g. SessionUtil's initialisers) can look beans up at any time.
package com.cyvedex.web.util;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.stereotype.Component;

@Component
public class SpringUtil implements ApplicationContextAware, BeanFactoryPostProcessor, PriorityOrdered {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }

    public static <T> T getBean(Class<T> type) {
        return context().getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context().getBean(name, type);
    }

    /** Every bean of the type, in @Order order. */
    public static <T> List<T> getBeans(Class<T> type) {
        return context().getBeanProvider(type).orderedStream().collect(Collectors.toList());
    }

    private static ApplicationContext context() {
        if (context == null) {
            throw new IllegalStateException("The Spring context is not ready yet");
        }
        return context;
    }
}
