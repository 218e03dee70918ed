/*
 * Builds one document row for a list. The constructor inflates the row layout and caches its child
 * views, so setDocData can be called any number of times afterwards. Each setDocData call sets
 * visibility, icons, name, expiry row and path from a DocShower, then builds a one-line
 * description through getDocDescription. getDocDescription chooses the share variant or the
 * general variant, and both append into one StringBuilder. Clicks on the flag and on the more icon
 * go to the listener together with the document bound last.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.w6s.AppContext
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.docops.formatDate
import com.prirator.docops.formatExpireTime
import com.prirator.docops.formatRemotePath
import com.prirator.docops.getDistPath
import com.prirator.docops.isDocRestricted
import com.prirator.fragment.listener.DocItemListener
import com.prirator.model.DocShower
import fileicons.DocFileIcons
import java.io.File

/**
 * docItemParams stays fixed for the life of the row and steers display mode, item type, source
 * type and path display on every bind. If listener is null, clicks do nothing.
 */
class CommonDocItemView(context: Context,

                        var listener: DocItemListener?, val docItemParams: DocItemParams) : RelativeLayout(context) {

    private lateinit var viewSelectMode:View
    private lateinit var cbSelectIcon:CheckBox
    private lateinit var cbFlagIcon:CheckBox
    private lateinit var ivDocType: ImageView
    private lateinit var ivSharedIndicator: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocDesc: TextView
    private lateinit var viewOverdue: View
    private lateinit var tvOverdueDate: TextView
    private lateinit var tvDocPath: TextView
    private lateinit var tvShareMember: TextView


    init {
        // Passing this as root attaches the inflated layout as children of this RelativeLayout,
        // and inflate then returns the root itself. initView therefore searches this row.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_docs_item, this)
        initView(view)
    }

    /**
     * 文件详细说明
     */
    private fun appendDocDescription(docShower: DocShower, sb: StringBuilder) {
        // An inaccessible document gets only the not-authorized-or-deleted text. Because of the
        // early return, the downloaded icon on tvDocDesc is not touched in this case.
        if (!docShower.isAccessible()) {
            sb.append(context.getString(R.string.doc_not_auth_or_deleted))
            return
        }

        // The local copy path is the user's doc dir for the document's dist path followed by
        // "<docId>_<docName>". For example, id 12 and name a.pdf give fileDir + "12_a.pdf". No
        // separator is inserted between fileDir and the id.
        val fileDir =
            AppStorageConfig.getInstance().getUserDocDir(LoginUserInfo.getInstance().getLoginUserUserName(AppContext.getContext()), docShower.getDistPath())
        val filePath = "$fileDir${docShower.getDocId()}_${docShower.getDocName()}"

        val file = File(filePath)
        val fileExists = file.exists()
        // The downloaded icon appears only when the local file exists and is at least the reported
        // size. A shorter local file shows no icon.
        if (fileExists && file.length() >= docShower.getDocSize()) {
            val drawable = ContextCompat.getDrawable(context, R.mipmap.icon_doc_downloaded)
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            // Clearing the drawable keeps a row that is bound again from keeping an earlier
            // document's downloaded icon.
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // Only the type "file" gets a size prefix. The result reads "<size> · <updater>
        // <yyyy-MM-dd HH:mm> <label>", and the size part is absent for other types.
        if ("file" == docShower.getDocType()) {
            sb.append(FileUtil.formatFileSize(docShower.getDocSize()))
            sb.append(" · ")
        }
        sb.append(docShower.getUpdaterName())
        sb.append(" ")
        sb.append(formatDate(docShower.getModifyTime(), "yyyy-MM-dd HH:mm"))
        sb.append(" ")
        // The update label is used only when modify time is strictly after create time. Equal
        // times count as creation.
        sb.append(context.getString(if (docShower.getModifyTime() > docShower.getCreateTime()) R.string.doc_update else R.string.doc_create))

    }

    /**
     * The share variant always makes the share editor line visible. Its description holds the
     * size, then download counts that depend on whether the share has expired.
     */
    private fun appendDocShareDescription(docShower: DocShower, sb: StringBuilder) {
        tvShareMember.visibility = View.VISIBLE
        tvShareMember.text = context.getString(R.string.doc_share_editor) + " " + docShower.getShareEditor().name

        val sizeStr = FileUtil.formatFileSize(docShower.getDocSize())
        // The size and its trailing space are skipped when the formatter returns empty text.
        if (!TextUtils.isEmpty(sizeStr)) {
            sb.append(sizeStr)
            sb.append(" ")
        }

        // Expiry is judged against the offset-adjusted current time. An expire time at or before
        // now shows only the total count, appended without a space. For example, an expired share
        // with 5 downloads reads "<size> <total label>5".
        if (docShower.getExpireTime() - DateTimeUtil.getCurrentTimeWithOffset() <= 0) {
            sb.append(context.getString(R.string.doc_total_downloads))
            sb.append(docShower.getDownloadCount())
        } else {
            // A remaining count of -1 leaves out the remaining label. The total count still
            // follows after a space.
            if (docShower.getRestDownloadTimes() != -1) {
                sb.append(context.getString(R.string.doc_download_rest_times))
                sb.append(docShower.getRestDownloadTimes())
            }

            sb.append(" ")
            sb.append(context.getString(R.string.doc_total_downloads))
            sb.append(docShower.getDownloadCount())
        }

    }

    /**
     * docShower is declared nullable but is force-unwrapped in both branches, so callers must pass
     * a non-null document.
     */
    private fun getDocDescription(docShower: DocShower?): String {
        val sb = StringBuilder()
        // The share text is used only for an exact, case-sensitive match on "Share". Any other
        // value uses the general description.
        if (docItemParams.getFromType() == "Share") {
            appendDocShareDescription(docShower!!, sb)
        } else {
            appendDocDescription(docShower!!, sb)
        }
        return sb.toString()
    }

    /**
     * 初始化视图
     */
    private fun initView(view: View?) {
        // The !! throws if inflation returned null. The ids are looked up in the view_docs_item
        // layout.
        viewSelectMode = view!!.findViewById(R.id.fl_select_mode_layout)
        cbSelectIcon = view.findViewById(R.id.ck_docs_select)
        cbFlagIcon = view.findViewById(R.id.ck_docs_flag)
        ivDocType = view.findViewById(R.id.iv_docs_type)
        ivSharedIndicator = view.findViewById(R.id.iv_docs_shared_indicate)
        ivMore = view.findViewById(R.id.iv_docs_more)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocDesc = view.findViewById(R.id.tv_desc)
        viewOverdue = view.findViewById(R.id.fl_doc_other_tip_layout)
        tvOverdueDate = view.findViewById(R.id.tv_overdue_tip)
        tvDocPath = view.findViewById(R.id.tv_docs_path)
        tvShareMember = view.findViewById(R.id.tv_share_member)
    }

    /**
     * 绑定元素点击事件
     * @param currentDoc 当前文档
     */
    private fun bindOnClickListener(currentDoc: DocShower) {
        // Each bind replaces both click listeners. The callbacks therefore always report the
        // document from the latest setDocData call.
        cbFlagIcon.setOnClickListener {
            listener?.onDocItemClick(currentDoc)
        }
        ivMore.setOnClickListener {
            listener?.onDocItemMoreClick(currentDoc,docItemParams)
        }
    }

    /**
     * Each call rewrites the visibility of the select container, flag, more icon, select checkbox,
     * shared indicator and expiry views, so a reused row carries none of them over. The select
     * container shows in select mode, in display mode 4, or for favorites. The flag shows only for
     * favorites outside select mode.
     */
    fun setDocData(shower: DocShower, selectMode: Boolean, checked: Boolean) {
        // 选择模式
        viewSelectMode.visibility = if (selectMode || docItemParams.getDisplayMode() == 4 || "favorite" == shower.getFlag()) View.VISIBLE else View.GONE
        // 收藏红旗
        cbFlagIcon.visibility = if (!selectMode && "favorite" == shower.getFlag()) View.VISIBLE else View.GONE
        // 更多
        ivMore.visibility = if (!selectMode && docItemParams.getDisplayMode() == 0 && (isDocRestricted(shower.getAuthority()) || !shower.getDocType().equals("directory", true))) {
            // The more icon is visible only outside select mode, in display mode 0, and when the
            // document is restricted or is not a directory (compared case-insensitively).
            // Otherwise it becomes INVISIBLE and keeps its space. The expiry block below can
            // override this.
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // 文档设置过期时间更多按钮
        if ("DocType" == docItemParams.getItemType()) {
            // Rows whose item type is "DocType" show the set-expiry image on the more icon.
            ivMore.setImageResource(R.mipmap.icon_doc_set_overdue)
        }

        // 文件图标
        if (shower.getDocType().equals("file", true)) {
            ivDocType.setImageResource(DocFileIcons.getIconRes(shower.getFileExtension()))
        }

        // 文件夹图标
        if (shower.getDocType().equals("directory", true)) {
            ivDocType.setImageResource(R.mipmap.icon_doc_folder)
            // A directory shows its checkbox only in select mode. Any other type also shows it in
            // display mode 4 outside select mode.
            cbSelectIcon.visibility = if (selectMode) View.VISIBLE else View.GONE
        } else {
            cbSelectIcon.visibility = if (!selectMode && docItemParams.getDisplayMode() != 4) View.GONE else View.VISIBLE
        }

        ivSharedIndicator.visibility = View.GONE

        // 文件名称
        tvDocName.text = StringUtils.ellipsizeMiddle(shower.getDocName(), 35, 8, 8, 8)

        // 过期时间
        if (shower.getExpireTime() < 9999999999999L) {
            // An expire time below 9999999999999L shows the expiry row and forces the more icon
            // visible, overriding the rule set above.
            viewOverdue.visibility = View.VISIBLE
            tvOverdueDate.visibility = View.VISIBLE
            ivMore.visibility = View.VISIBLE
            val overdueDate = formatExpireTime(shower.getExpireTime())
            tvOverdueDate.text = overdueDate
            // The expired state is detected by comparing formatExpireTime's output with the
            // doc_file_expires_tips string, so the two must match exactly. When they match, the
            // date turns red, the name uses the secondary text color, and "DocType" rows hide the
            // more icon.
            if (context.getString(R.string.doc_file_expires_tips) == overdueDate) {
                if ("DocType" == docItemParams.getItemType()) {
                    ivMore.visibility = View.INVISIBLE
                }
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text))
            } else {
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text))
            }
        } else {
            viewOverdue.visibility = View.GONE
            tvOverdueDate.visibility = View.GONE
            // Without an expiry row, the name color is reset to primary. This undoes the secondary
            // color left by an earlier bind of an expired document.
            tvDocName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text))
        }
        // 显示文档在仓库中的路径
        if(docItemParams.isShowPath()){
            tvDocPath.visibility = View.VISIBLE
            tvDocPath.text = formatRemotePath(shower.getPath())
        }

        // The description is built after all visibility changes. For non-share rows it also sets
        // or clears the downloaded icon.
        tvDocDesc.text = getDocDescription(shower)
        // The checked state is applied even when the checkbox is hidden.
        cbSelectIcon.isChecked = checked
        bindOnClickListener(shower)
    }

}
