/* Stand-in for the time picker library's (PickerView) shortened names, which no registry serves: the date chosen. */
package com.velbevan.pickerview.d;

/** The same listener under the second name the callers use. */
public interface e_2 extends e {
}
