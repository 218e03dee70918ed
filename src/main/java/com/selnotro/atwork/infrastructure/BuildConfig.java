package com.selnotro.atwork.infrastructure;

/** Build constants of the infrastructure module. */
public final class BuildConfig {

    /** The ABIs the app is assembled for when the assemble config names none. */
    public static final String[] DEFAULT_ASSEMBLE_ABI = {"arm64-v8a", "armeabi-v7a"};
}
