/*
 * Backs a directory (LDAP) contact screen, which can save the contact to or remove it from the
 * local contacts of the logged-in account and can call it. toggleFavorite reads the account from
 * LoginStateManager on every use and checks for a saved "MailContact" row. If one exists it
 * deletes the contact's rows and resets the menu icon; otherwise it copies the directory fields
 * into a row and updates or inserts it. startCall uses the same three-way check as CallPresenter
 * and posts most call events to the UI thread. detachView clears the view so later updates are
 * skipped.
 */
package com.talnolin.cloundlink.contact.presenter

import android.content.ContentValues
import android.view.Menu
import androidx.core.content.ContextCompat
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.db.DatabaseHelper
import com.talnolin.cloundlink.ui.view.CallView
import com.talnolin.cloundlink.modulev2.session.LoginStateManager
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState
import com.talnolin.cloundlink.utils.AccountUtils
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.ThreadUtils
import com.talnolin.cloundlink.utils.callback.CallEventListener
import com.talnolin.cloundlink.utils.contact.ContactDao
import com.talnolin.cloundlink.utils.contact.ContactNameUtils

class LdapContactPresenter(
    private var view: CallView?
) {

    private val TAG: String = LdapContactPresenter::class.java.simpleName


    fun detachView() {
        this.view = null
    }

    fun getView(): CallView? {
        return view
    }

    /**
     * The menu passed in must contain R.id.collection, because the delete branch changes that
     * item's icon directly.
     */
    fun toggleFavorite(menu: Menu, ldapContactsInfo: TsdkLdapContactsInfo) {
        // The existence check matches ucAcc, the current account and add type "MailContact", but
        // the delete below filters only on uc_acc and add_user. It therefore removes that
        // account's rows for this ucAcc whatever their add_type.
        if (ContactDao.isContactExist(App.AppContext, ldapContactsInfo.ucAcc, LoginStateManager.getInstance().account, "MailContact")) {
            // 删除联系人
            val db = DatabaseHelper(App.AppContext, "cloundlink.db", null, 15)
            // The helper is opened for this one delete and closed right after it; the insert and
            // update paths go through ContactDao instead.
            val database = db.writableDatabase
            database.delete("LocalContacts", "uc_acc=? and add_user=?", arrayOf(ldapContactsInfo.ucAcc, LoginStateManager.getInstance().account))
            database.close()
            AppLogger.logParams(TAG, "favoriteContacts()", "delete contact info：{ucacc: ${ldapContactsInfo.ucAcc}, account: ${LoginStateManager.getInstance().account}}")
            // After a delete the icon is swapped to ic_collection_nor_24 here, and the view itself
            // is not called.
            val item = menu.findItem(R.id.collection)
            item.icon = ContextCompat.getDrawable(App.AppContext, R.drawable.ic_collection_nor_24)
        } else {
            // 添加联系人
            val values = ContentValues()
            values.put("name", ldapContactsInfo.name)
            values.put("phone", ldapContactsInfo.mobile)
            values.put("company", ldapContactsInfo.corpName)
            values.put("dept", ldapContactsInfo.deptName)
            values.put("mail", ldapContactsInfo.email)
            // first_name is derived from the full name by ContactNameUtils.getFirstName rather
            // than taken from the directory record.
            values.put("first_name", ContactNameUtils.getFirstName(ldapContactsInfo.name))
            values.put("add_user", LoginStateManager.getInstance().account)
            // Storing add_type "MailContact" is what makes the check at the top match next time,
            // so a second toggle deletes this row.
            values.put("add_type", "MailContact")
            values.put("user_name", ldapContactsInfo.userName)
            values.put("gender", ldapContactsInfo.gender)
            values.put("personal_id", ldapContactsInfo.vmrIdentityNumber)
            values.put("dept", ldapContactsInfo.deptName)
            values.put("uc_acc", ldapContactsInfo.ucAcc)
            values.put("attendeeType", ldapContactsInfo.attendeeType)
            values.put("fax", ldapContactsInfo.fax)
            values.put("officePhone", ldapContactsInfo.officePhone)
            values.put("terminalType", ldapContactsInfo.terminalType)
            values.put("tpSpeed", ldapContactsInfo.tpSpeed)
            values.put("webSite", ldapContactsInfo.webSite)
            AppLogger.logParams(TAG, "favoriteContacts()", "contact info：$values")
            // If a "LocalContact" row already exists for this ucAcc and account, it is overwritten
            // with these values, keyed only by ucAcc, instead of adding a second row.
            val res =
                if (ContactDao.isContactExist(App.AppContext, ldapContactsInfo.ucAcc, LoginStateManager.getInstance().account, "LocalContact")) {
                    ContactDao.updateContact(App.AppContext, values, ldapContactsInfo.ucAcc)
                } else {
                    values.put("uc_acc", ldapContactsInfo.ucAcc)
                    ContactDao.insertContact(App.AppContext, values)
                }
            // A positive result from either updateContact or insertContact rebuilds the menu
            // through setupMenu; a result of zero or less calls showCallControls instead.
            if (res > 0L) view?.setupMenu(menu) else view?.showCallControls()
        }
    }

    /**
     * Unlike CallPresenter.startCall, this path does not call MeetingState.setAllowMute and does
     * not log the call parameters before starting.
     */
    fun startCall(number: String, isVideo: Boolean, displayName: String) {
        if (!(number.isEmpty())) {
            if (MeetingState.getInstance().isAutoStartEnabled()) {
                ThreadUtils.runOnUiThread {
                    view?.dismissCall()
                }
                AccountUtils.startCall(
                    number,
                    isVideo,
                    displayName,
                    object : CallEventListener {
                        // onCallIncoming, onEvtCallConnected and onError post their view updates
                        // to the UI thread. onEvtCallEnded calls the view on the callback's own
                        // thread.
                        override fun onCallIncoming(call: TsdkCall) {
                            ThreadUtils.runOnUiThread {
                                view?.onCallChanged(call)
                                AppLogger.logParams(TAG, "onEvtCallStartResult()", call.callInfo.toString())
                            }
                        }

                        override fun onEvtCallConnected(call: TsdkCall) {
                            ThreadUtils.runOnUiThread {
                                view?.onEvtCallConnected(call)
                                AppLogger.logParams(TAG, "onEvtCallConnected()", call.callInfo.toString())
                            }
                        }

                        override fun onEvtCallEnded(call: TsdkCall) {
                            view?.onEvtCallEnded(call)
                            AppLogger.logParams(TAG, "onEvtCallEnded()", call.callInfo.toString())
                        }

                        override fun onError(code: Int, msg: String) {
                            ThreadUtils.runOnUiThread {
                                view?.showError(code, msg)
                            }
                            AppLogger.logParams(TAG, "onFailed()", "fail info :{resultCode: $code,msg: $msg}")
                        }
                    })
            } else {
                ThreadUtils.runOnUiThread {
                    view?.refreshCallState()
                }
            }
        } else {
            // number is empty
            ThreadUtils.runOnUiThread {
                view?.hideCallControls()
            }
            return
        }
    }

}
