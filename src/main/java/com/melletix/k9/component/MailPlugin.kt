/*
 * Implements MailAccountController on top of the K9 mail classes, and is annotated with
 * @ServiceAnno for that interface. Accounts cross the interface as Any. Each method narrows them
 * to Account, and then either skips the work for other objects or casts and throws. Accounts are
 * looked up through Preferences using the caller's context. MessagingController instances are
 * fetched with AppContextHolder's context instead.
 */
package com.melletix.k9.component

import android.app.Activity
import android.app.Application
import android.content.Context

import com.selnotro.atwork.infrastructure.listener.AccountSetupListener
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.eim.android.k9master.api.MailAccountController
import com.melletix.k9.Account
import com.melletix.k9.K9
import com.melletix.k9.Preferences
import com.melletix.k9.activity.Accounts
import com.melletix.k9.activity.MessageCompose
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.search.a
import com.melletix.k9.service.MailService
import com.melletix.k9.service.PollService
import com.melletix.k9.service.PushService
import com.w6s.AppContextHolder
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(MailAccountController::class)
class MailPlugin : MailAccountController {

    /**
     * Mail is checked first and folders are listed second, both for the same default account.
     */
    override fun checkMail(context: Context) {
        // With no default account, no check runs.
        val currentAccount = Preferences.getPreferences(context).getDefaultAccount() ?: return
        MessagingController.getInstance(AppContextHolder.getContext()).checkMail(context, currentAccount, true, true, null)
        MessagingController.getInstance(AppContextHolder.getContext()).listFolders(currentAccount, true, null)
    }

    /**
     * Pairs each account's UUID with the account, in the order Preferences returns them; with no
     * accounts the array is empty.
     */
    override fun getAccounts(context: Context): Array<Pair<String, Any>> {
        val preferences = Preferences.getPreferences(context)
        return preferences.accounts
            .map { it.getUuid() to it }
            .toTypedArray()
    }

    override fun getAccount(context: Context, uuid: String): Any? {
        return Preferences.getPreferences(context).getAccount(uuid)
    }


    override fun deleteAccount(context: Context, account: Any) {
        // Objects that are not an Account are ignored without error.
        if (account !is Account) return

        Preferences.getPreferences(context)
            .deleteAccount(account)
    }

    /**
     * The callback runs only when a.b returns non-null; otherwise result is never called.
     * UnreadStatsListener forwards the unread count it receives to result.
     */
    override fun getSearchAccountUnreadStatsSynchronous(context: Context, result: (Int) -> Unit) {
        a.b(context)?.let {
            MessagingController.getInstance(AppContextHolder.getContext()).getSearchAccountStatsSynchronous(it, UnreadStatsListener(result))
        }
    }

    /**
     * account must be an Account; any other type makes the cast throw ClassCastException before
     * MessageCompose.T is reached.
     */
    override fun actionComposeWithAttachments(context: Context, account: Any, attachmentPaths: List<String>) {
        MessageCompose.T(context, account as Account, attachmentPaths)
    }

    /**
     * Both getters return null when account is not an Account.
     */
    override fun getAccountEmail(account: Any) = (account as? Account)?.getEmail()

    override fun getAccountName(account : Any) = (account as? Account)?.getName()

    override fun accountSetupIncomingIsOpening(): Boolean {
        return AccountSetupIncoming.b
    }

    override fun accountSetupOutgoingIsOpening(): Boolean {
        return AccountSetupIncoming.b
    }

    override fun sendPendingMessagesSynchronous(context: Context) {
        // Nothing is sent when there is no default account.
        val account = Preferences.getPreferences(context).getDefaultAccount() ?: return
        MessagingController.getInstance(AppContextHolder.getContext()).sendPendingMessagesSynchronous(account)
    }

    override fun setOrgEmailSettings(emailSettings: Map<String, OrganizationSettings>) {
        K9.U0(emailSettings)
    }

    override fun messagingControllerCancelAll() {
        MessagingController.cancelAll()
    }

    override fun startService(context: Context) {
        PushService.i(context)
        MailService.n(context, null)
        PollService.i(context)
    }

    override fun setupK9mail(listener: AccountSetupListener, accountList: ArrayList<Any>, user: User) {
        // Each element is cast while being copied into a new ArrayList<Account>, so a single
        // non-Account element throws ClassCastException and Accounts.R is never called.
        Accounts.R(listener, accountList.mapTo(ArrayList<Account>()) { it as Account }, user)
    }

    override fun actionEditIncomingSettings(context: Activity, account: Any, first: Boolean, second: Boolean) {
        (account as? Account)?.let {
            AccountSetupIncoming.f(context, it, first, second)
        }
    }

    override fun setMailAttachmentPath(context: Context, MainActivity: String, LockActivity: String, packageName: String) {
        K9.f = false
        // The cast requires AppContextHolder's context to be the Application itself, while the
        // attachment path below is read through the caller's context.
        K9.q(AppContextHolder.getContext() as Application)
            .e0(MainActivity, LockActivity, packageName)
        K9.j0(AppStorageConfig.getInstance().getMailAttachmentPath(context))
    }
}
