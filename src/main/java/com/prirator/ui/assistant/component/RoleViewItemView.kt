/*
 * Inflates a visibility-scope row into this RelativeLayout and fills it from a DocRoleNode: avatar
 * or logo, name, organisation path, localized role name, an inherited or default tag, and delete
 * and reset-role icons. The acl given to the constructor and the fromSubCatalog flag given to
 * setData together decide whether the two icons appear. Clicks on the icons go to the optional
 * DocRoleActionListener as onDelete and onSelectRoleRequest, carrying the bound node.
 */
package com.prirator.ui.assistant.component

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.resp.RoleViewsResp.DocRoleNode
import com.prirator.docops.isFlag0x8000Set
import com.prirator.docops.toSafeFileName
import com.prirator.fragment.listener.DocRoleActionListener
import com.prirator.model.RoleId
import com.prirator.remote.VolumeApi

/**
 * 可见范围 item 视图
 *
 * @ClassName RoleViewItemView
 */
class RoleViewItemView : RelativeLayout {

    /**
     * May be null; both click handlers use a safe call, so clicks then have no effect.
     */
    val listener: DocRoleActionListener?

    val acl: Int

    private lateinit var avatarView: ImageView

    private lateinit var usernameView: TextView

    private lateinit var deptNameView: TextView

    private lateinit var roleExtendView: TextView

    private lateinit var roleNameView: TextView

    private lateinit var deleteNodeView: ImageView

    private lateinit var resetRoleView: ImageView

    constructor(
        context: Context,
        acl: Int ,
        listener: DocRoleActionListener?
    ) : super(context) {

        // Both values are stored before the layout is inflated and stay fixed; setData reads acl
        // to decide whether the icons show.
        this.acl = acl
        this.listener = listener

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val requireView = layoutInflater.inflate(R.layout.view_role_view_item, this)

        bindViews(requireView)

    }


    private fun bindViews(view: View) {

        this.avatarView = view.findViewById(R.id.iv_avatar)
        this.usernameView = view.findViewById(R.id.tv_username)
        this.deptNameView = view.findViewById(R.id.tv_dept_name)
        this.roleExtendView = view.findViewById(R.id.tv_role_extend)
        this.roleNameView = view.findViewById(R.id.tv_role_name)
        this.deleteNodeView = view.findViewById(R.id.iv_delete_node)
        this.resetRoleView = view.findViewById(R.id.iv_reset_doc_role)

    }


    /**
     * 设置数据
     * @param docRoles List<RoleId> 权限数据
     * @param fromSubCatalog Boolean 是否来源于子目录
     * @param node DocRoleNode 节点数据
     */
    @SuppressLint("CheckResult")
    fun setData(docRoles: List<RoleId>, node: DocRoleNode, fromSubCatalog: Boolean) {

        val defaultPhoto = if ("org".equals(node.type, true)) {

            R.mipmap.icon_default_org

        } else {

            R.mipmap.icon_default_photo

        }

        // The default icon serves as the placeholder, the error image and the null-URL fallback
        // for both the avatar request and the logo request.
        val apply = RequestOptions()
            .circleCrop()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(defaultPhoto)
            .error(defaultPhoto)
            .placeholder(defaultPhoto)

        val avatarPath = VolumeApi.getInstance().getMediaDownloadUrl(node.avatar)

        Glide
            .with(context)
            .load(avatarPath)
            .apply(apply)
            .into(avatarView);

        // 判断 logo
        if (!TextUtils.isEmpty(node.logo)) {

            // When the node has a logo, a second request targets the same avatarView. Glide clears
            // the earlier request for that target, so the logo takes the avatar's place.
            val logoPath = VolumeApi.getInstance().getMediaDownloadUrl(node.logo)

            Glide
                .with(context)
                .load(logoPath)
                .apply(apply)
                .into(avatarView)

        }

        usernameView.text = node.name

        // 如果是用户, 就需要在 positions 中取出主部门等信息
        var fullPath = ""


        // An employee with positions shows the first position's path with its job title appended
        // directly. Every other case uses the node's own path, and a null path becomes an empty
        // string.
        if ("employee".equals(node.type, true) && !ListUtils.isEmpty(node.positions)) {

            fullPath = node.positions[0].fullNamePath

            if (!TextUtils.isEmpty(node.positions[0].jobTitle)) {

                fullPath += node.positions[0].jobTitle

            }

        } else {

            fullPath = node.getFullNamePath() ?: ""

        }

        // 添加安全路径
        deptNameView.text = toSafeFileName(fullPath)

        roleNameView.text = node.getNameI18n(context)

        // Cleared on every call so that a tag set by an earlier setData on this view does not
        // stay.
        roleExtendView.text = ""

        var showDeleteNode = true

        // Inherited and system entries get a tag and lose both icons only when the row comes from
        // a sub-catalog; at the top level they keep the icons. The system case runs second, so a
        // node that is both shows the default tag.
        if (node.isExtended && fromSubCatalog) {
            roleExtendView.text = context.getString(R.string.doc_role_extension)

            showDeleteNode = false
        }

        if (node.isSystem && fromSubCatalog) {
            roleExtendView.text = context.getString(R.string.doc_role_default)

            showDeleteNode = false

        }

        // The icon shows only when three things hold: acl has the flag tested by isFlag0x8000Set,
        // the node's roleProperty is not "owner" in any letter case, and no sub-catalog tag was
        // applied. For example, an owner node gets no icon even when the flag is set.
        deleteNodeView.visibility = if (acl.isFlag0x8000Set() && !"owner".equals(node.roleProperty, true) && showDeleteNode) {

            View.VISIBLE

        } else {

            View.GONE

        }

        deleteNodeView.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {

                listener?.onDelete(node)

            }
        })


        // Uses the same condition as the delete icon, so the two icons always appear and hide
        // together.
        resetRoleView.visibility = if (acl.isFlag0x8000Set() && !"owner".equals(node.roleProperty, true) && showDeleteNode) {
            View.VISIBLE
        } else {
            View.GONE
        }

        resetRoleView.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {

                listener?.onSelectRoleRequest(node)

            }
        })

    }


}
