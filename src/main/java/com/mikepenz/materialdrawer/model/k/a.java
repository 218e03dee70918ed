/*
 * Declares one accessor, h(), returning an f_2 from materialdrawer.a.
 */
package com.mikepenz.materialdrawer.model.k;

public interface a {
    com.mikepenz.materialdrawer.a.f_2 h();
}
