package com.selnotro.atwork.infrastructure.beeworks;

/**
 * The navigation bar settings of a BeeWorks tab (H5TabConfig's "navigation" object). No code reads
 * its keys yet, so Gson fills no fields.
 */
public class BeeWorksNavigation {
}
