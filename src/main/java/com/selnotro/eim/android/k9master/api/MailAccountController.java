/*
 * Declares the contract through which the rest of the app drives mail accounts: setup, sending,
 * checking, deletion, settings screens and unread counts. Accounts are passed and returned as
 * plain Object, so callers hold them opaquely and each implementation must cast them back to its
 * own account type.
 */
package com.selnotro.eim.android.k9master.api;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.listener.AccountSetupListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MailAccountController {

    void setupK9mail(AccountSetupListener accountSetupListener, ArrayList<Object> accountList, User currentUser);

    boolean accountSetupIncomingIsOpening();

    boolean accountSetupOutgoingIsOpening();

    void actionComposeWithAttachments(Context pCtx, Object account, List<String> attachPaths);

    void checkMail(Context context);

    void deleteAccount(Context pCtx, Object account);

    void startService(Context pCtx);

    void setOrgEmailSettings(Map<String, ? extends OrganizationSettings> orgEmailSettingMap);

    void actionEditIncomingSettings(Activity activity, Object account, boolean isEdit, boolean goSetup);

    Object getAccount(Context context, String currentUserId);

    /**
     * Returns an array of pairs, each joining a String with an account object; what the String
     * holds is left to the implementation.
     */
    Pair<String, Object>[] getAccounts(Context context);

    String getAccountEmail(final Object account);

    void sendPendingMessagesSynchronous(Context context);

    String getAccountName(Object account);

    void messagingControllerCancelAll();

    /**
     * The unread count arrives through the Kotlin callback rather than as a return value.
     */
    void getSearchAccountUnreadStatsSynchronous(Context context, Function1<? super Integer, Unit> accountUnreadStatsCallback);

    void setMailAttachmentPath(Context context, String accId, String mimeType, String path);
}
