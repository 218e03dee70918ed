/*
 * Stand-in for the component router library (not served): the route api method opens its page for
 * a result, under a random request code.
 */
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface RequestCodeAnno {
}
