/*
 * Stand-in for the component router library (not served): marks an interface whose routes the
 * library implements in a generated <Name>RouterApiGenerated class.
 */
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterApiAnno {
}
