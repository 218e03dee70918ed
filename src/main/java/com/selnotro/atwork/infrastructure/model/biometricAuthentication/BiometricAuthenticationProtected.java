package com.selnotro.atwork.infrastructure.model.biometricAuthentication;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A screen that the biometric lock can protect: the item it falls under and the commands it guards. */
public interface BiometricAuthenticationProtected {

    /** Whether the command waits for the lock; a screen that returns false runs it unguarded. */
    boolean commandProtected(Function2<? super String, ? super Boolean, Unit> commandFunc);

    BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag();

    BiometricAuthenticationProtectItemType[] getBiometricAuthenticationProtectTags();
}
