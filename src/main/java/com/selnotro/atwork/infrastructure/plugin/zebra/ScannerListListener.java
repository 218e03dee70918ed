package com.selnotro.atwork.infrastructure.plugin.zebra;

/** Receives the scanners the zebra plug-in found. */
public interface ScannerListListener {

}
