/*
 * Shows the fields of an invoice, read from a string array in the fragment's arguments, beneath a
 * title bar with a back button. onCreate reads the array, initViews binds the views, and
 * onViewCreated fills them in and wires the back button. The view fields are nullable and used
 * with safe calls, so if initViews has not bound them, populating and wiring silently do nothing.
 * Back navigation finishes the host activity kept from onAttach.
 */
package com.selnotro.atwork.invoice.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.qrcode.activity.QrInvoiceActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class InvoiceDetailFragment : BaseFragment() {
    private var backButton: ImageView? = null
    private var activity: Activity? = null
    private var titleView: TextView? = null
    private var typeView: TextView? = null
    private var codeView: TextView? = null
    private var numberView: TextView? = null
    private var amountView: TextView? = null
    private var dateView: TextView? = null
    private var validCodeLayout: View? = null
    private var validCodeView: TextView? = null
    private var invoiceArgs: Array<String>? = null
    /**
     * Returns true to mark the back event as consumed; before onAttach runs, activity is null and
     * nothing is finished.
     */
    override fun handleBack(): Boolean {
        activity?.finish()
        return true
    }

    fun populateInvoice() {
        // Index 1 holds the type code: "04" and "01" get their own strings, while any other value,
        // including a null array, falls back to invoice_type_10. A non-null array needs at least
        // seven entries, because get throws on a shorter one.
        when (invoiceArgs?.get(1)) {
            "04" -> typeView?.text = getString(R.string.invoice_type_04)
            "01" -> typeView?.text = getString(R.string.invoice_type_01)
            else -> typeView?.text = getString(R.string.invoice_type_10)
        }
        codeView?.text = invoiceArgs?.get(2)
        numberView?.text = invoiceArgs?.get(3)
        amountView?.text = invoiceArgs?.get(4)
        val date = invoiceArgs?.get(5)
        // Index 5 must hold at least eight characters, or substring throws; "12345678" is shown as
        // "1234.56.78".
        dateView?.text = (date?.substring(0, 4) + "." + date?.subSequence(4, 6) + "."
                + date?.subSequence(6, 8))
        val validCode = invoiceArgs?.get(6)
        // Null or empty in index 6 hides the whole valid-code row rather than showing a blank
        // value.
        validCodeLayout?.visibility = if (TextUtils.isEmpty(validCode)) View.GONE else View.VISIBLE
        validCodeView?.text = validCode
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        invoiceArgs = arguments?.getStringArray(QrInvoiceActivity.InvoiceExtras.extraKey())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invoice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateInvoice()
        registerListener()
    }

    fun registerListener() {
        backButton?.setOnClickListener { handleBack() }
    }

    override fun initViews(view: View?) {
        // The title bar id comes from a different R class than the other ids; if the layout lacks
        // it, the title and back button stay unbound.
        val titleBarView = view?.findViewById<View>(com.megvii.meglive_sdk.R.id.title_bar)
        titleView = titleBarView?.findViewById<TextView>(R.id.title_bar_common_title)
        titleView?.text = getString(R.string.invoice_helper)
        backButton = titleBarView?.findViewById<ImageView>(R.id.title_bar_common_back)
        typeView = view?.findViewById<TextView>(R.id.invoice_type_text)
        codeView = view?.findViewById<TextView>(R.id.tv_invoice_code)
        numberView = view?.findViewById<TextView>(R.id.tv_invoice_num)
        amountView = view?.findViewById<TextView>(R.id.tv_invoice_coast)
        dateView = view?.findViewById<TextView>(R.id.tv_invoice_date)
        validCodeLayout = view?.findViewById<View>(R.id.invoice_valid_code_layout)
        validCodeView = view?.findViewById<TextView>(R.id.tv_invoice_valid_code)
    }

}
