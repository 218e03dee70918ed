/*
 * Combines j_2, h_2, g_2, i_2 and c into one interface and adds no members.
 */
package com.mikepenz.materialdrawer.model.k;

import com.mikepenz.fastadapter.j_2;

public interface f_2 extends j_2, h_2, g_2, i_2, c {}
