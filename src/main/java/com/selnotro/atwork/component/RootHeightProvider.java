/*
 * Declares one method through which an implementer reports a root height as an int.
 */
package com.selnotro.atwork.component;

public interface RootHeightProvider {

    int getRootHeight();
}
