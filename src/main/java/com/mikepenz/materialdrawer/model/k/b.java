/*
 * Adds the accessor q(), which returns an a from materialdrawer.a, on top of h().
 */
package com.mikepenz.materialdrawer.model.k;

public interface b extends a {
    com.mikepenz.materialdrawer.a.a q();
}
