/*
 * Inflates an internal-member row and fills it from a DocRoleNode: a round avatar, the name, an
 * organisation path and an optional role tag. Its delete icon reports the node id to the
 * MemberActionListener given at construction. The listener stays fixed for the life of the view,
 * while setData can be called again to bind the row to another node.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.resp.RoleViewsResp.DocRoleNode
import com.prirator.docops.toSafeFileName
import com.prirator.fragment.listener.MemberActionListener
import com.prirator.remote.VolumeApi

/**
 * 内部成员编辑 item
 *
 * @ClassName AddMemberInternalItemView
 */
class AddMemberInternalItemView : LinearLayout {

    /**
     * Receives removeMember calls from the delete icon; it is assigned before the layout is
     * inflated and is never replaced.
     */
    val listener: MemberActionListener

    private lateinit var avatarView: ImageView

    private lateinit var nameView: TextView

    private lateinit var pathView: TextView

    private lateinit var deleteView: ImageView

    private lateinit var extendView: TextView

    constructor(
        context: Context,
        listener: MemberActionListener
    ) : super(context) {
        this.listener = listener

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val requireView = layoutInflater.inflate(R.layout.view_add_internal_member_item, this)

        bindViews(requireView)

    }

    private fun bindViews(view: View) {

        this.avatarView = view.findViewById(R.id.iv_member_avatar)
        this.nameView = view.findViewById(R.id.tv_member_name)
        this.pathView = view.findViewById(R.id.iv_member_path)
        this.deleteView = view.findViewById(R.id.iv_delete_member)
        this.extendView = view.findViewById(R.id.tv_member_extend)
    }

    fun setData(node: DocRoleNode) {

        // Nodes whose type is "org", in any letter case, fall back to the organisation icon; every
        // other type uses the person icon.
        val defaultPhoto = if ("org".equals(node.type, true)) {

            R.mipmap.icon_default_org

        } else {

            R.mipmap.icon_default_photo
        }

        // The same default image serves as the placeholder while loading, the image on load error
        // and the fallback when the URL is null, and the loaded image is cropped to a circle.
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
            .into(avatarView)

        nameView.text = node.name

        // 如果是用户, 就需要在 positions 中取出主部门等信息
        var fullPath = ""

        // For an employee, the first entry of positions is used, with its job title appended
        // directly when present; for example, path "Sales/East" and title "Lead" give
        // "Sales/EastLead". Other node types, and employees with no positions, use the node's own
        // full name path.
        if ("employee".equals(node.type, true) && !ListUtils.isEmpty(node.positions)) {

            fullPath = node.positions[0].fullNamePath

            if (!TextUtils.isEmpty(node.positions[0].jobTitle)) {

                fullPath += node.positions[0].jobTitle

            }

        } else {

            fullPath = node.getFullNamePath()

        }

        pathView.text = toSafeFileName(fullPath)

        if (node.isExtended) {
            extendView.text = context.getString(R.string.doc_role_extension)

        }

        // This check runs after the extension case, so a node that is both extended and system
        // shows the default-role label.
        if (node.isSystem) {
            extendView.text = context.getString(R.string.doc_role_default)
        }




        deleteView.setOnClickListener(object: OnClickListener{
            override fun onClick(v: View?) {

                // The handler captures the node passed to this setData call, and each call
                // installs a new handler, so the id reported comes from the most recent call.
                listener.removeMember(node.id)

            }

        })

    }

}
