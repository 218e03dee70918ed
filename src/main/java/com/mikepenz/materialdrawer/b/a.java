/*
 * Declares a boolean query a() and an action b(), both without parameters.
 */
package com.mikepenz.materialdrawer.b;

public interface a {

    boolean a();

    void b();

}
