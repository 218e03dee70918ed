/*
 * Connects the app to a mail module reached through the MailAccountController service and the
 * IMailRouter routes. It checks whether the user may see mail, lists the user's mail accounts,
 * opens the mail entry on a screen chosen from unread counts, and opens compose screens with
 * recipients or downloaded drive files attached. getK9Accounts is the hub: it keeps only the
 * controller's accounts that have a stored row for the logged-in user, and it registers a listener
 * that writes created or deleted accounts, contacts and appointments back to local storage.
 * openEmailEntry calls initMailSettings before reading accounts, and it clears stored unread
 * counts after routing. When the controller service is absent, calls made through it are skipped
 * and getK9Accounts returns an empty list.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velbevan.cache.EmployeeCache
import com.velbevan.db.service.dao.K9AccountDao
import com.velbevan.db.service.dao.K9ContactsDao
import com.velbevan.db.service.dao.SessionDb
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.app.repository.AppDataRepository
import com.selnotro.atwork.bing.service.EmailAccountManager
import com.selnotro.atwork.infrastructure.listener.AccountSetupListener
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LocalApp
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.atwork.infrastructure.model.email.K9Contacts
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.download.FileDownloadHelper
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.manager.AppointmentManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.dropbox.component.OrgSwitchDialogFragment
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.eim.android.k9master.api.IMailRouter
import com.selnotro.eim.android.k9master.api.MailAccountController
import com.selnotro.eim.android.k9master.api.model.FlagRouteData
import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.service.ServiceManager
import com.xiaojinzi.component.support.Action
import com.xiaojinzi.component.support.Consumer
import common.thread.pool.AppExecutors
import microsoft.exchange.webservices.data.core.service.item.Appointment

/** Holds the mail helpers that callers reach as EmailUtils.x. */
object EmailUtils {

/**
 * 通过邮件转发网盘文件
 */
fun sendDropboxFileByFragment(activity: Activity, fragment: Fragment, dropbox: Dropbox) {
    // An empty download URL shows a toast and stops. Image files get their own message.
    if (TextUtils.isEmpty(dropbox.downloadUrl)) {
        if (Dropbox.DropboxFileType.Image == dropbox.fileType) ToastUtil.showToastFormatted(R.string.image_not_exist_when_send_email)
        else ToastUtil.showToastMessage(activity.getString(R.string.file_not_exist_when_send_email))
        return
    }
    // Compose continues only inside this callback, so nothing opens until a local path is
    // delivered.
    FileDownloadManager.getInstance().getFilePath(dropbox.downloadUrl, false, object : FileDownloadHelper.FilePathCallback {
        override fun onFilePath(filePath: String) {
            val filePaths = arrayListOf<String>()
            filePaths.add(filePath)
            // The one path is wrapped in a list because the account chooser and compose calls take
            // a list.
            chooseAccountAndComposeByFragment(activity, fragment, filePaths)
        }

    })
}

/**
 * Same flow as sendDropboxFileByFragment, but when there are several accounts the chooser dialog
 * is shown on the given FragmentManager.
 */
fun sendDropboxFileByManager(activity: Activity, fragmentManager: androidx.fragment.app.FragmentManager, dropbox: Dropbox) {
    if (TextUtils.isEmpty(dropbox.downloadUrl)) {
        if (Dropbox.DropboxFileType.Image == dropbox.fileType) ToastUtil.showToastFormatted(R.string.image_not_exist_when_send_email)
        else ToastUtil.showToastMessage(activity.getString(R.string.file_not_exist_when_send_email))
        return
    }
    FileDownloadManager.getInstance().getFilePath(dropbox.downloadUrl, false, object : FileDownloadHelper.FilePathCallback {
        override fun onFilePath(filePath: String) {
            val filePaths = arrayListOf<String>()
            filePaths.add(filePath)
            chooseAccountAndComposeByManager(activity, fragmentManager, filePaths)
        }

    })
}

/**
 * Does nothing when no MailAccountController service is registered.
 */
fun checkMail(context: Context) {
    ServiceManager.get(MailAccountController::class.java)?.checkMail(context)
}

/**
 * Resets each account's unread count to 0 and stores it again. A null list returns at once and
 * null entries are skipped. The clear-unread broadcast is sent once per non-null account, so three
 * accounts send three broadcasts.
 */
fun markAccountsRead(context: Context, k9AccountList: List<K9Account?>?) {
    k9AccountList ?: return
    for (account in k9AccountList) {
        account?: continue
        account.unread = 0
        K9AccountDao.getInstance().insertAccount(account)
        context.sendBroadcast(Intent(BasicApplication.ACTION_CLEAR_EMAIL_UNREAD))
    }
}

/**
 * Builds a LocalApp with a fixed app id and the localized "my email" name.
 */
fun createLocalEmailApp(context: Context): LocalApp {
    val localEmailApp = LocalApp()
    localEmailApp.appId = "workplus_email_id"
    localEmailApp.appName = context.getString(R.string.my_email)
    return localEmailApp
}

/**
 * Once the account loads, clears unread on the session whose entry type is To_K9Email, if one
 * exists. An empty result does nothing.
 */
private fun openEmailSession(accountUuid: String, app: App) {
    EmailAccountManager.getInstance().queryAccount(accountUuid, object : EmailAccountManager.EmailAccountCallback {
        override fun onAccountLoaded(account: K9Account) {
            val session = SessionDb.getInstance().querySessionByEntryType(Session.EntryType.To_K9Email)
            if (session != null) {
                ChatSessionManager.getInstance().clearUnread(AppContextHolder.getContext(), session)
            }
        }

        override fun onAccountEmpty() {}
    })
}

/**
 * Checks run in this order: a missing employee or one with no positions gives false, and email
 * disabled for the domain gives false. No customization scopes gives true. Otherwise a scope entry
 * must match one of the user's positions.
 */
fun hasEmailPermission(context: Context): Boolean {
    val userId = LoginUserInfo.getInstance().getLoginUserId(context)
    val domainId = PersonalShareInfo.getInstance().getCurrentOrg(context)
    val employee = EmployeeCache.getInstance().getEmployeeByIds(domainId, userId)
    if (employee == null || employee.positions.isEmpty()) {
        return false
    }
    if (!DomainSettingsManager.getInstance().isEmailEnabled()) {
        return false
    }
    val scopeList = OrganizationSettingsManager.getInstance().getCustomizationScopes(domainId)
    if (ListUtils.isEmpty(scopeList)) {
        return true
    }
    // An entry with an empty scope list allows everyone, but only if no earlier entry has already
    // matched.
    for (s in scopeList!!) {
        if (ListUtils.isEmpty(s.scopes)) {
            return true
        }
        for (position in employee.positions) {
            for (scope in s.scopes!!) {
                // Example: position path "/org/dept/" and user "u1". The scope "/ORG/DEPT/U1"
                // matches here because case is ignored. The scope "/org/" matches on the next
                // test, where the containment check is case-sensitive.
                if (scope.equals(position.path + userId, ignoreCase = true)) {
                    return true
                } else if (position.path.contains(scope)) {
                    return true
                }
            }
        }
    }
    return false
}

/** The mail entry shows for a user whom hasEmailPermission lets in. */
@JvmStatic
fun isEmailEnabled(context: Context): Boolean = hasEmailPermission(context)

/**
 * True when getK9Accounts returns at least one matched account. This also re-registers the setup
 * listener as a side effect.
 */
fun hasEmailAccounts(context: Context): Boolean {
    return !ListUtils.isEmpty(getK9Accounts(context))
}

fun openEmailEntry(activity: Activity?, autoRoute: Boolean) {
    activity ?: return
    // Set first, before any logging or routing.
    EmailEntryState.isMailEntering = true
    BehaviorLogService.getInstance().logEmailClick()
    BehaviorLogService.getInstance().logEmailVisit()
    // Must run before getK9Accounts so the controller already has attachment paths and
    // organisation settings.
    initMailSettings(activity)
    val k9AccountList = getK9Accounts(activity)
    val intent = Intent()
    // Without auto-routing the accounts list opens and the method returns before markAccountsRead,
    // so stored unread counts are kept.
    if (!autoRoute) {
        routeAccountsList(activity, intent)
        return
    }
    var route = Route.ROUTE_ACCOUNTS_LIST
    var accountUuid: String = ""
    var messageId: String = ""
    var unreadMails = 0

    // Example: [A with 1 unread, B with 0] routes to A's latest message. [A alone with 5 unread]
    // routes to A's inbox. An empty list stays on the accounts list.
    for (i in k9AccountList.indices) {
        val k9Account = k9AccountList[i]
        val unread = k9Account.unread
        if (unread == 1) {
            route = Route.ROUTE_MESSAGE
            accountUuid = k9Account.accountuuid
            messageId = k9Account.latestemailid
        }
        if (unread > 1) {
            route = Route.ROUTE_MESSAGE_LIST
            accountUuid = k9Account.accountuuid
            messageId = k9Account.latestemailid
        }
        val nextUnreadTotal = unread + unreadMails
        // The total only grows from the second account on. So [A with 0, B with 3] first picks B's
        // inbox, then falls back to the accounts list with unreadMails equal to 3. Any later
        // account with unread mail forces the accounts list.
        if (nextUnreadTotal > unreadMails && i != 0) {
            route = Route.ROUTE_ACCOUNTS_LIST
            unreadMails = nextUnreadTotal
        }
    }
    // route always holds one of the three handled values, so the else branch is never reached.
    when (route) {
        Route.ROUTE_ACCOUNTS_LIST -> routeAccountsList(activity, intent)
        Route.ROUTE_MESSAGE -> routeMessage(activity, intent, accountUuid, messageId)
        Route.ROUTE_MESSAGE_LIST -> routeMessageList2(activity, intent, accountUuid)
        else -> {
        }
    }
    // All listed accounts are marked read after the screen has been routed.
    markAccountsRead(activity, k9AccountList)
}

/**
 * Always opens the accounts list because it passes false to openEmailEntry, so unread counts are
 * not reset there. It then clears unread on the session with this id, if one is found.
 */
@JvmStatic
fun openEmailSessionById(activity: Activity?, autoRoute: Boolean, sessionId: String?) {
    activity ?: return
    openEmailEntry(activity, false)
    val session = ChatSessionManager.getInstance().getSessionById(sessionId, null)
    if (session != null) {
        ChatSessionManager.getInstance().clearUnread(activity, session)
    }
}

/**
 * Opens mail account setup and hands over the attachment paths, which may be null. The slide-in
 * transition is applied after the start.
 */
private fun routeAccountSetup(activity: Activity, filePaths: ArrayList<String>?) {
    Router.withApi(IMailRouter::class.java)
            .routeAccountSetupBasics(activity, filePaths)
            .afterStartAction(Action { activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) } )
            .navigate()

}

/**
 * Opens the mail accounts screen with the slide-from-right transition.
 */
private fun routeAccountsList(activity: Activity, intent: Intent?) {
    Router.withApi(IMailRouter::class.java)
            .routeAccounts(activity)
            .afterStartAction(Action { activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) })
            .navigate()
}

/**
 * When the controller is present, a null activity, account or path list throws
 * NullPointerException at the !! checks. When it is absent, the arguments are not evaluated and
 * nothing happens.
 */
fun composeWithAttachments(activity: Activity?, selectedAccount: Any?, filePaths: List<String>?) {
    ServiceManager.get(MailAccountController::class.java)?.actionComposeWithAttachments(activity!!, selectedAccount!!, filePaths!!)
}

private fun routeMessage(activity: Activity, intent: Intent?, accountUuid: String, messageId: String) {
    // Builds a reference to the account's latest message, flagged SEEN, and routes with it through
    // routeMessageList.
    val messageReferenceRouteData = MessageReferenceRouteData(accountUuid, accountUuid, messageId, FlagRouteData.SEEN)

    Router.withApi(IMailRouter::class.java)
            .routeMessageList(activity, messageReferenceRouteData)
            .afterStartAction(Action { activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) })
            .navigate()

}

private fun routeMessageList2(activity: Activity, intent: Intent?, accountUuid: String) {

    // Opens the account's "INBOX" folder.
    Router.withApi(IMailRouter::class.java)
            .routeMessageList(activity, accountUuid, "INBOX")
            .afterStartAction(Action { activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) })
            .navigate()
}

/**
 * 选择账号
 */
private fun chooseAccountAndComposeByFragment(activity: Activity, fragment: androidx.fragment.app.Fragment, filePaths: ArrayList<String>) {
    // No accounts opens account setup with the paths. Several accounts opens a chooser on the
    // fragment's child manager, which composes and then dismisses itself. Exactly one account
    // composes at once.
    val k9Accounts: List<K9Account> = getK9Accounts(activity)
    if (k9Accounts.isEmpty()) {
        routeAccountSetup(activity, filePaths)
    } else {
        if (k9Accounts.size > 1) {
            val dialog = OrgSwitchDialogFragment()
            dialog.arguments = dialog.createArguments(k9Accounts)
            dialog.setListener(object : OrgSwitchDialogFragment.AccountSelectListener {
                override fun onAccountSelected(selectedAccount: Any?) {
                    composeWithAttachments(activity, selectedAccount, filePaths)
                    dialog.dismiss()
                }
            })
            dialog.show(fragment.childFragmentManager, "k9account_select")
            return
        }
        // If the controller is missing, the single-account case does nothing.
        ServiceManager.get(MailAccountController::class.java)?.let {
            val accountUUID = k9Accounts[0].accountuuid
            composeWithAttachments(activity, it.getAccount(activity, accountUUID), filePaths)
        }
    }
}

/**
 * Same choice as chooseAccountAndComposeByFragment, with the dialog shown on the given manager.
 */
private fun chooseAccountAndComposeByManager(activity: Activity, manager: androidx.fragment.app.FragmentManager, filePaths: ArrayList<String>) {
    val k9Accounts: List<K9Account> = getK9Accounts(activity)
    if (k9Accounts.isEmpty()) {
        routeAccountSetup(activity, filePaths)
    } else {
        if (k9Accounts.size > 1) {
            val dialog = OrgSwitchDialogFragment()
            dialog.arguments = dialog.createArguments(k9Accounts)
            dialog.setListener(object : OrgSwitchDialogFragment.AccountSelectListener {
                override fun onAccountSelected(selectedAccount: Any?) {
                    composeWithAttachments(activity, selectedAccount, filePaths)
                    dialog.dismiss()
                }
            })
            dialog.show(manager, "k9account_select")
            return
        }

        ServiceManager.get(MailAccountController::class.java)?.let {
            val accountUUID = k9Accounts[0].accountuuid
            composeWithAttachments(activity, it.getAccount(activity, accountUUID), filePaths)
        }
    }

}

/**
 * A null context throws at the !! check. Null recipients pass through as null. The intent action
 * is set to ACTION_SEND before navigating.
 */
fun composeEmail(context: Context?, writeEmailRequest: WriteEmailRequest) {
    val recipients: Array<String>? = writeEmailRequest.recipients?.toTypedArray()
    Router.withApi(IMailRouter::class.java)
            .routeMessageCompose(context!!, recipients, writeEmailRequest.attachments)
            .intentConsumer(Consumer<Intent> { intent -> intent.action = Intent.ACTION_SEND })
            .navigate()
}

/**
 * Like composeEmail, but with recipients only and no attachments.
 */
fun composeEmailTo(context: Context, toList: List<String>) {
    val recipients: Array<String> = toList.toTypedArray()
    Router.withApi(IMailRouter::class.java)
            .routeMessageCompose(context, recipients)
            .intentConsumer(Consumer<Intent> { intent -> intent.action = Intent.ACTION_SEND })
            .navigate()
}

/**
 * Sends on the background executor so the caller's thread is not blocked. It uses the application
 * context, not the passed one.
 */
fun sendPendingEmails(context: Context) {
    object : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            ServiceManager.get(MailAccountController::class.java)?.sendPendingMessagesSynchronous(AppContextHolder.getContext())
            return null
        }
    }.executeOnExecutor(AppExecutors.getBackgroundExecutor())
}

/**
 * Gives the controller the class names of MainActivity and GestureCodeLockActivity and the package
 * name. The organisation sync then runs even if the controller is missing, and in that case does
 * nothing.
 */
fun initMailSettings(context: Context) {
    ServiceManager.get(MailAccountController::class.java)?.let {
        val mainActivityName = MainActivity::class.java.name
        val gestureCodeLockActivityName = GestureCodeLockActivity::class.java.name
        val packageName = AppInfoUtil.getPackageName(context)

        it.setMailAttachmentPath(context, mainActivityName, gestureCodeLockActivityName, packageName)
    }

    syncOrgEmailSettings()
}

/**
 * Skipped when the organisation settings are null or no controller is registered.
 */
fun syncOrgEmailSettings() {
    val settings = OrganizationSettingsManager.getInstance().organizationSettings
    settings?.let {
        ServiceManager.get(MailAccountController::class.java)?.setOrgEmailSettings(settings)
    }
}

/**
 * Pairs each controller account (first is the uuid, second is the controller's account object)
 * with the first stored row for the login user that has a non-empty identifier and the same uuid.
 * Example: controller [(u1, a1), (u2, a2)] with a stored row only for u2 returns [u2] and passes
 * [a2] to setupK9mail. Output follows the controller's order, and unmatched accounts are dropped.
 */
fun getK9Accounts(context: Context): List<K9Account> {
    ServiceManager.get(MailAccountController::class.java)?.let {
        val user = UserManager.getInstance().findUserById(AppContextHolder.getContext(), LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()), AtworkConfig.DOMAIN_ID)
        // Without a user record in the configured domain, the method returns empty before the
        // listener is registered.
        user ?: return ArrayList()

        val accountList = it.getAccounts(context)
        val allEmailAccounts = ArrayList<Any>()
        val k9Accounts = ArrayList<K9Account>()

        if (accountList != null && accountList.isNotEmpty()) {
            // Stored rows are selected by using the login user id as the identifier.
            val accountListLocal = K9AccountDao.getInstance().queryAccountsByIdentifier(LoginUserInfo.getInstance().getLoginUserId(context))
            for (i in accountList.indices) {
                for (account in accountListLocal) {
                    val identifier = account.identifier
                    val accountuuid = account.accountuuid
                    val unread = account.unread
                    val latestemailid = account.latestemailid

                    if (!TextUtils.isEmpty(identifier) && (accountList[i] != null && accountList[i]!!.first == accountuuid)) {
                        allEmailAccounts.add(accountList[i]!!.second)
                        val k9Account = K9Account()
                        k9Account.accountuuid = accountuuid
                        k9Account.identifier = identifier
                        k9Account.latestemailid = latestemailid
                        k9Account.unread = unread
                        k9Accounts.add(k9Account)
                        // Stops at the first matching row, so each controller account adds at most
                        // one entry.
                        break
                    }
                }
            }
        }

        // Runs on every call once the user exists, even when nothing matched. It passes the
        // matched controller objects and the user.
        it.setupK9mail(object : AccountSetupListener {
            // Stores the new uuid under the login user id, so later calls can match it.
            override fun onAccountCreated(accountUUID: String) {
                val k9Account = K9Account()
                k9Account.accountuuid = accountUUID
                k9Account.identifier = LoginUserInfo.getInstance().getLoginUserId(context)
                K9AccountDao.getInstance().saveAccount(k9Account)
            }

            // Appointments sync on the serial executor, so batches run one after another. The
            // calendar name adds "_iWork" to the account name, so "work" becomes "work_iWork".
            override fun onAppointmentsReceived(accountName: String, accountType: String, appointmentList: List<Appointment>) {
                if (ListUtils.isEmpty(appointmentList)) {
                    return
                }
                object : AsyncTask<Void?, Void?, Void?>() {
                    override fun doInBackground(vararg params: Void?): Void? {
                        AppointmentManager.syncAppointments(context, StringBuilder(accountName).append("_iWork").toString(), "LOCAL", appointmentList)
                        return null
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
            }

            override fun onContactsReceived(contactsList: List<K9Contacts>) {
                if (contactsList.isEmpty()) {
                    return
                }
                K9ContactsDao.getInstance().saveContacts(contactsList)
            }

            // Clears the mail session's unread count only when the app loads as non-null.
            override fun onAccountOpened(accountUUID: String) {
                AppDataRepository.getInstance().loadApp(object : AppDataRepository.AppLoadCallback {
                    override fun onAppLoaded(app: App?) {
                        app ?: return

                        openEmailSession(accountUUID, app)
                    }
                })

            }

            // Removing the row drops this account from later getK9Accounts results.
            override fun onAccountDeleted(accountUUID: String) {
                K9AccountDao.getInstance().deleteAccount(accountUUID)
            }

            // Contact search is answered from the local contacts table by mailbox id and filter.
            override fun queryContacts(mailBoxId: String, filter: CharSequence): Cursor {
                val cursor = K9ContactsDao.getInstance().searchContacts(mailBoxId, filter)
                return cursor
            }

        }, allEmailAccounts, user)
        return k9Accounts
    } ?: run {
        return arrayListOf()
    }
}
}
