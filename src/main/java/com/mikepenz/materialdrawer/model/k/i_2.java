/*
 * Declares a single parameterless method, d(), that returns a boolean.
 */
package com.mikepenz.materialdrawer.model.k;

public interface i_2 {
    boolean d();
}
