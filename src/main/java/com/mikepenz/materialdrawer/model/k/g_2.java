/*
 * Declares getIcon(), returning an e_2 from the materialdrawer.a package.
 */
package com.mikepenz.materialdrawer.model.k;

public interface g_2 {
    com.mikepenz.materialdrawer.a.e_2 getIcon();
}
