// Stand-in for the maker's publishing annotation: the method's returned list is sent as one message to
// exchange/routingKey (see MessagePublisherAspect).
package com.cyvedex.mq.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessagePublisher {
    String exchange();

    String routingKey();
}
