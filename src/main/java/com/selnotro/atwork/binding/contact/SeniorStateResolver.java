/*
 * Returns a cached Boolean for a contact when one is held; otherwise it derives one from the
 * contact's employee record and senior-user status, with null meaning no employee record was
 * found.
 */
package com.selnotro.atwork.binding.contact;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.model.CachedSeniorState;

public class SeniorStateResolver {

    @Nullable
    public static Boolean resolveSeniorState(Context context, @NonNull CachedSeniorState cachedSeniorState, String userId) {
        // A non-null cached value skips every lookup. The derived value is returned but not
        // written back to cachedSeniorState, so each call with an empty cache repeats the lookups.
        Boolean result = cachedSeniorState.cachedResult;
        if (result == null) {
            final String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
            final Employee otherEmp = EmployeeManager.getInstance().findEmployee(context, loginUserId, userId);

            if (otherEmp == null) {
                result = null;
            } else if (otherEmp.senior) {
                result = false;
            } else if (AccountManager.getInstance().isSeniorUser(context, userId)) {
                // For a senior user the result equals allowOverride: true only when the override
                // is set.
                if (cachedSeniorState.allowOverride) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        }
        return result;
    }
}
