/*
 * Stand-in for the component router library (not served): a route api method that navigates at
 * once; forIntent: the opened page's result intent goes to the method's callback.
 */
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NavigateAnno {

    boolean forIntent() default false;
}
