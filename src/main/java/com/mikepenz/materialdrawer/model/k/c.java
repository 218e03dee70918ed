/*
 * Declares getDescription(), returning an f_2 from the materialdrawer.a package.
 */
package com.mikepenz.materialdrawer.model.k;

public interface c {
    com.mikepenz.materialdrawer.a.f_2 getDescription();
}
