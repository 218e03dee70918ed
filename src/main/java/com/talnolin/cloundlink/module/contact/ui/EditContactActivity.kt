/*
 * Provides a screen for editing a stored contact, which arrives as a serializable
 * TsdkLdapContactsInfo extra. initView reads that extra and looks up its row id through
 * ContactDao, fills the form, then attaches length-trimming watchers and the save handler. On
 * save, the inputs are checked in order and packed into ContentValues, and the terminal account is
 * checked against existing accounts. The row keyed by contactId is then updated. On success, the
 * edited contact is returned to the caller under the same extra key and the screen finishes.
 */
package com.talnolin.cloundlink.module.contact.ui

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter
import com.talnolin.cloundlink.modulev2.session.LoginStateManager as LoginMangerV2
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.contact.ContactDao
import com.talnolin.cloundlink.utils.contact.ContactNameUtils
import com.talnolin.common.utils.ToastUtils
import java.util.HashMap

class EditContactActivity : BaseMvpActivityV2<BasePresenter<*>>() {

    /**
     * Row id of the contact being edited. It stays -1 when the intent carries no
     * TsdkLdapContactsInfo, and every update is keyed by this value.
     */
    private var contactId = -1
    private var contactInfo: TsdkLdapContactsInfo? = null
    /**
     * Created on first lookup. It maps a view id to the view found for it, so repeated field reads
     * skip findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.edit_contact_activity

    override fun initComponent() {
    }

    /**
     * readIntentContact must run before fillFields, which reads contactInfo. The watchers are
     * bound only after filling, so prefilled text is not trimmed by them.
     */
    override fun initView() {
        val toolbar = findViewCached<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, true, getString(R.string.cloudLink_contacts_edit))
        
        readIntentContact()
        fillFields()
        bindListeners()
    }

    override fun initData() {
    }

    /**
     * No presenter is used; the screen calls ContactDao directly.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    private fun bindListeners() {
        findViewCached<EditText>(R.id.add_contact_terminal).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            
            // The watcher detaches itself before setText and reattaches afterwards, because
            // setText would fire afterTextChanged again and recurse.
            override fun afterTextChanged(s: Editable) {
                var selectionStart = findViewCached<EditText>(R.id.add_contact_terminal).selectionStart
                var selectionEnd = findViewCached<EditText>(R.id.add_contact_terminal).selectionEnd
                findViewCached<EditText>(R.id.add_contact_terminal).removeTextChangedListener(this)
                if (!TextUtils.isEmpty(s.toString())) {
                    // Remove characters before the cursor until the text fits the limit
                    while (CommonUtils2.calculateLength(s.toString()) > 255 && selectionStart > 0) {
                        // Each pass deletes the character just before the cursor. For example,
                        // with the cursor at 10, the bounds become 9, then 9..10 is deleted. This
                        // repeats until calculateLength is at most 255 or the cursor reaches 0, so
                        // text with the cursor at the start is left as is.
                        selectionStart--
                        s.delete(selectionStart, selectionEnd)
                        selectionEnd--
                    }
                }
                // Restoring the selection at the reduced start leaves the cursor where the
                // deletions ended.
                findViewCached<EditText>(R.id.add_contact_terminal).setText(s)
                findViewCached<EditText>(R.id.add_contact_terminal).setSelection(selectionStart)
                findViewCached<EditText>(R.id.add_contact_terminal).addTextChangedListener(this)
            }
        })
        
        findViewCached<EditText>(R.id.add_contact_dept).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable) {
                var selectionStart = findViewCached<EditText>(R.id.add_contact_dept).selectionStart
                var selectionEnd = findViewCached<EditText>(R.id.add_contact_dept).selectionEnd
                findViewCached<EditText>(R.id.add_contact_dept).removeTextChangedListener(this)
                if (!TextUtils.isEmpty(s.toString())) {
                    // Same trimming as the terminal field, with a limit of 256 for the department.
                    while (CommonUtils2.calculateLength(s.toString()) > 256 && selectionStart > 0) {
                        selectionStart--
                        s.delete(selectionStart, selectionEnd)
                        selectionEnd--
                    }
                }
                findViewCached<EditText>(R.id.add_contact_dept).setText(s)
                findViewCached<EditText>(R.id.add_contact_dept).setSelection(selectionStart)
                findViewCached<EditText>(R.id.add_contact_dept).addTextChangedListener(this)
            }
        })
        
        // Saving only happens inside validateInput, after every check passes.
        findViewCached<Button>(R.id.save_contact_button).setOnClickListener {
            validateInput()
        }
    }

    @Suppress("DEPRECATION")
    private fun readIntentContact() {
        // This key is the same one finishWithResult uses for the returned contact.
        val serializable = intent.getSerializableExtra("ldapContact")
        if (serializable is TsdkLdapContactsInfo) {
            contactInfo = serializable
            // The row id is found by the contact's ucAcc, so it depends on that account being
            // stored.
            contactId = ContactDao.getContactId(this, serializable.ucAcc)
            Log.d("TAG", "initDate: $contactId")
        }
    }

    private fun fillFields() {
        // Without a contact extra, every field stays empty.
        contactInfo?.let { info ->
            findViewCached<EditText>(R.id.add_contact_name).setText(info.name)
            findViewCached<EditText>(R.id.add_contact_dept).setText(info.deptName)
            findViewCached<EditText>(R.id.add_contact_terminal).setText(info.ucAcc)
            findViewCached<EditText>(R.id.add_mobile_number).setText(info.mobile)
            findViewCached<EditText>(R.id.add_contact_mail).setText(info.email)
            findViewCached<EditText>(R.id.add_contact_personal_id).setText(info.vmrIdentityNumber)
        }
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops. For example, an
     * empty name returns before the terminal is looked at. Mobile, department and personal id are
     * not checked.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(findViewCached<EditText>(R.id.add_contact_name).text)) {
            ToastUtils.showToast(getString(R.string.cloudLink_contacts_nameEmpty))
            return false
        }
        if (CommonUtils2.calculateLength(findViewCached<EditText>(R.id.add_contact_name).text.toString()) > 128) {
            ToastUtils.showToast(getString(R.string.cloudLink_contacts_nameToLong))
            return false
        }
        if (TextUtils.isEmpty(findViewCached<EditText>(R.id.add_contact_terminal).text)) {
            ToastUtils.showToast(getString(R.string.cloudLink_contacts_terminalEmpty))
            return false
        }
        if (findViewCached<EditText>(R.id.add_contact_terminal).text.length > 255) {
            ToastUtils.showToast(getString(R.string.cloudLink_TerminalLength))
            return false
        }
        
        // Email validation
        val emailInput = findViewCached<EditText>(R.id.add_contact_mail).text.toString()
        val emailRegEx = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
        val emailPattern = Regex(emailRegEx)
        if (emailInput.isNotEmpty() && !emailPattern.matches(emailInput)) {
            ToastUtils.showToast(getString(R.string.cloudLink_emailError))
            return false
        }
        
        saveContact()
        return true
    }

    private fun saveContact() {
        val values = ContentValues()
        values.put("name", findViewCached<EditText>(R.id.add_contact_name).text?.toString())
        values.put("phone", findViewCached<EditText>(R.id.add_mobile_number).text?.toString())
        values.put("dept", findViewCached<EditText>(R.id.add_contact_dept).text?.toString())
        values.put("mail", findViewCached<EditText>(R.id.add_contact_mail).text?.toString())
        values.put("first_name", ContactNameUtils.getFirstName(findViewCached<EditText>(R.id.add_contact_name).text?.toString()))
        // The owner is the logged-in account, while gender and add_type are written as fixed
        // values.
        values.put("add_user", LoginMangerV2.getInstance().account)
        values.put("gender", "6")
        values.put("add_type", "LocalContact")
        values.put("personal_id", findViewCached<EditText>(R.id.add_contact_personal_id).text?.toString())
        values.put("uc_acc", findViewCached<EditText>(R.id.add_contact_terminal).text?.toString())

        // Collected before the branch so the duplicate check below can use it.
        val accountList = ContactDao.getAllAccounts(this)
        val isAccountExist = accountList.contains(findViewCached<EditText>(R.id.add_contact_terminal).text?.toString())

        // If the entered terminal resolves to this same row, the account is unchanged and the
        // update proceeds. Otherwise, the entered account must not already belong to another
        // contact.
        if (ContactDao.getContactId(this, findViewCached<EditText>(R.id.add_contact_terminal).text?.toString()) == contactId) {
            updateContact(values)
        } else {
            if (isAccountExist) {
                ToastUtils.showToast(resources.getString(R.string.cloudLink_hasThisMenber))
            } else {
                updateContact(values)
            }
        }
    }

    private fun updateContact(values: ContentValues) {
        // The update targets contactId as a string, and a count above zero means a row was
        // changed.
        val result = ContactDao.update(this, values, contactId.toString())
        if (result > 0L) {
            // The result is set and finish is called before the success toast is shown.
            finishWithResult()
            ToastUtils.showToast(getString(R.string.cloudLink_saveSuccess))
        } else {
            AppLogger.logWithLocation("修改失败")
            ToastUtils.showToast(getString(R.string.cloudLink_saveFail))
        }
    }

    private fun finishWithResult() {
        AppLogger.logWithLocation("修改成功")
        // A fresh object is filled from the form, so values of the incoming contactInfo that are
        // not on the form are not returned.
        val ldapInfo = TsdkLdapContactsInfo()
        val intent = Intent()

        ldapInfo.name = findViewCached<EditText>(R.id.add_contact_name).text?.toString()
        ldapInfo.ucAcc = findViewCached<EditText>(R.id.add_contact_terminal).text?.toString()
        ldapInfo.mobile = findViewCached<EditText>(R.id.add_mobile_number).text?.toString()
        ldapInfo.deptName = findViewCached<EditText>(R.id.add_contact_dept).text?.toString()
        ldapInfo.email = findViewCached<EditText>(R.id.add_contact_mail).text?.toString()
        ldapInfo.vmrIdentityNumber = findViewCached<EditText>(R.id.add_contact_personal_id).text?.toString()
        intent.putExtra("ldapContact", ldapInfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
