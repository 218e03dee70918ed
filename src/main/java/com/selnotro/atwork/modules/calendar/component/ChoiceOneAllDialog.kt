/*
 * Shows a two-option sheet with caller-given texts and reports the choice through ChoiceListener:
 * true for the first option and false for the second, closing the dialog after either. Tapping the
 * outer item layout or cancel closes the dialog without any callback. onCreateView stores the
 * views and only then binds texts and listeners.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

class ChoiceOneAllDialog(
    private val choiceOneText: String,
    private val choiceAllText: String,
) : BaseCommonPopDialogFragment() {

    private var viewCache: HashMap<Any, Any>? = null
    
    private lateinit var choiceOneView: TextView
    private lateinit var choiceAllView: TextView
    private lateinit var cancelView: TextView
    private lateinit var itemLayout: RelativeLayout
    /**
     * lateinit with no default, so setListener must be called before either option is tapped.
     * Otherwise the click throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: ChoiceListener
    
    interface ChoiceListener {
        fun onChoiceSelected(choiceOne: Boolean)
    }
    
    private fun bindTexts() {
        choiceOneView.text = choiceOneText
        choiceAllView.text = choiceAllText
    }
    
    private fun registerListener() {
        // A tap on the rlItem layout itself dismisses, acting like a second cancel.
        itemLayout.setOnClickListener { dismiss() }
        
        choiceOneView.setOnClickListener {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            listener.onChoiceSelected(true)
            dismiss()
        }
        
        choiceAllView.setOnClickListener {
            listener.onChoiceSelected(false)
            dismiss()
        }
        
        cancelView.setOnClickListener { dismiss() }
    }
    
    fun setListener(listener: ChoiceListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_choice_one_all_pop, null).apply {
            choiceOneView = findViewById(R.id.tvChoiceOne)
            choiceAllView = findViewById(R.id.tvChoiceAll)
            cancelView = findViewById(R.id.tvCancel)
            itemLayout = findViewById(R.id.rlItem)
        }
        
        bindTexts()
        registerListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        val window = dialog?.window
        // Unlike the dialog itself, a null window is not tolerated here and throws at the non-null
        // assertion.
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun setupWindow(view: View) {
        val dialog = dialog
        StatusBarUtil.applyToWindow(dialog?.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
