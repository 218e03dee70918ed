/*
 * Declares getName(), returning an f_2 from the materialdrawer.a package.
 */
package com.mikepenz.materialdrawer.model.k;

public interface h_2 {
    com.mikepenz.materialdrawer.a.f_2 getName();
}
