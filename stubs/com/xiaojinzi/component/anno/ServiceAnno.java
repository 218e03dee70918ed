package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the component router's service annotation (the router library is not served): marks
 * a class as the implementation of the interfaces named. The library generates the registration
 * from it; here the implementation is listed under META-INF/services/&lt;interface&gt; and
 * ServiceManager finds it there.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceAnno {

    Class<?>[] value();
}
