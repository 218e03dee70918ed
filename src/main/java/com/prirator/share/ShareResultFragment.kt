/*
 * Shows the result of sharing a document. The file name, link and password come from the fragment
 * arguments and go into text views, and every share action sends those three values as one text
 * block. onViewCreated calls initViews, initData and bindClickListeners in that order. initData
 * writes into the views that initViews binds, and getShareText reads the displayed text back when
 * a tap happens. Chat and third-party taps go to a ShareActionListener set through setListener,
 * while copying goes straight to the system clipboard.
 */
package com.prirator.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContextHolder
import com.prirator.R
import com.prirator.docops.showToast
import com.prirator.ui.BaseDocFragment
import com.prirator.fragment.listener.ShareActionListener

class ShareResultFragment : BaseDocFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvFileName: TextView
    private lateinit var tvSharLink: TextView
    private lateinit var tvPassword: TextView
    private lateinit var ivShare : ImageView
    private lateinit var ivShareSession : ImageView
    private lateinit var ivShareLink : ImageView
    private lateinit var llShareLink: LinearLayout
    private lateinit var llShareSession: LinearLayout
    private lateinit var viewShare: ImageView

    /**
     * Calls go through safe calls, so chat and third-party taps do nothing until setListener has
     * run.
     */
    private var listener: ShareActionListener? = null

    fun setListener(listener: ShareActionListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.fragment_doc_share_result

    /**
     * The order matters: calling initData before initViews would touch lateinit views that are not
     * yet assigned and throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        bindClickListeners()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_file)
        tvFileName = view.findViewById(R.id.tv_share_file_name)
        tvSharLink = view.findViewById(R.id.tv_share_file_url)
        tvPassword = view.findViewById(R.id.tv_share_file_password)
        ivShare = view.findViewById(R.id.iv_share)
        ivShareSession = view.findViewById(R.id.iv_share_session)
        ivShareLink = view.findViewById(R.id.iv_share_link)
        llShareLink = view.findViewById(R.id.ll_share_link)
        viewShare = view.findViewById(R.id.view_share)
        llShareSession = view.findViewById(R.id.ll_share_session)
        setRoundCorners(ivShareSession, 4f)
        val skin = SkinResources
        ivShareLink.setColorFilter(
            skin.getColor(
                context!!,
                R.color.skin_common_background0
            )
        )
        ivShare.setColorFilter(skin.getColor(context!!, R.color.white))
        viewShare.setColorFilter(skin.getColor(context!!, R.color.skin_secondary))

        // Third-party (WeChat / QQ) sharing is hidden on such devices or when disabled in the configuration
        if (DeviceUtil.isPad(context) || !BeeWorks.getInstance().config.shareConfig.thirdPartyShare.enabled) {
            view.findViewById<TextView>(R.id.tv_share_wx).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_share_qq).visibility = View.GONE
        }
    }

    /**
     * The view's own outline is replaced by a rounded rectangle, and clipping is turned on so
     * content outside the corners is cut off. The radius is passed unchanged to
     * ShareOutlineProvider.
     */
    fun setRoundCorners(imageView: View, radius: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.outlineProvider = ShareOutlineProvider(radius)
        }
        imageView.clipToOutline = true
    }

    /**
     * The outline is built from the view's current width and height each time it is requested, so
     * it follows size changes after layout. A null view leaves the outline empty.
     */
    class ShareOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline) {
            view?.let {
                outline.setRoundRect(0, 0, it.width, it.height, com.scwang.smartrefresh.layout.c.b.b(radius).toFloat())
            }
        }
    }

    /**
     * The fragment must have an arguments bundle, or the !! throws. Each key is optional, and a
     * missing key keeps that view's layout text, which then also shows up in getShareText. A
     * non-null value must be a String, or the cast throws.
     */
    private fun initData() {
        if(arguments!!["INTENT_DOC_SHARE_NAME"] != null)
            tvFileName.text = arguments!!["INTENT_DOC_SHARE_NAME"] as String
        if(arguments!!["INTENT_DOC_SHARE_LINK"] != null)
        tvSharLink.text = arguments!!["INTENT_DOC_SHARE_LINK"] as String
        if(arguments!!["INTENT_DOC_SHARE_PASSWORD"] != null)
        tvPassword.text = arguments!!["INTENT_DOC_SHARE_PASSWORD"] as String
    }

    private fun bindClickListeners() {
        // Back finishes the whole hosting activity, not only this fragment.
        ivBack.setOnClickListener{
          activity?.finish()
        }
        llShareSession.setOnClickListener {
            listener?.shareToChat(getShareText())
        }
        requireView().findViewById<TextView>(R.id.tv_share_wx).setOnClickListener {
            listener?.shareToWeChat(getShareText())
        }
        requireView().findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
            listener?.shareToQQ(getShareText())
        }
        // The copy action puts the full share text on the clipboard, not just the link, and then
        // shows a confirmation toast.
        requireView().findViewById<LinearLayout>(R.id.ll_share_link).setOnClickListener {
            val clipboard = AppContextHolder.getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("newPlainTextLabel", getShareText())
            clipboard.setPrimaryClip(clip)
            showToast(getString(R.string.doc_copy_success))
        }
    }

    /**
     * Each line is a label string followed by the current text and "\n". For example, name
     * "a.pdf", link "L" and an empty password give three lines, and the last holds only the
     * password label.
     */
    private fun getShareText(): String {
        return (getString(R.string.doc_share_file_name) + tvFileName.text.toString() + "\n" +
                getString(R.string.doc_share_file_url) + tvSharLink.text.toString() + "\n" +
                getString(R.string.doc_share_flie_password) + tvPassword.text.toString() + "\n")
    }
}
