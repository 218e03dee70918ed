/*
 * Binds conference participants into rows. Each row shows a colored initial avatar, the name with
 * a self marker and the first keyword match colored, mic, camera and raised-hand icons, and a
 * chairman or broadcast label. Members with LEAVED status get a hang-up icon and hide camera, hand
 * and label; all other members derive each icon from their own flags. Keyword, hideDepart and
 * filterList are set from outside and take effect on the next bind. Row clicks go through
 * SafeClickListener to the MemberClickListener, with the position read at click time.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.listeners.SafeClickListener;
import com.talnolin.cloundlink.utils.constant.ConfConstant;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

import java.util.List;

public class MeetingMemberAdapter extends a<Member, c> {

    private final Context context;
    private String keyword;
    private boolean hideDepart;
    private MemberClickListener itemClickListener = null;
    private List<String> filterList;
    /**
     * Set once at construction; when true, a pending talk request also shows the raised-hand icon.
     */
    private boolean talkRequestEnabled;

    public MeetingMemberAdapter(int itemResId, Context context, boolean talkRequestEnabled) {
        super(itemResId);
        this.context = context;
        keyword = "";
        this.talkRequestEnabled = talkRequestEnabled;
    }

    private void loadImage(ImageView mImageView, int resId) {
        // The same resource serves as placeholder and error image, so the icon shows while loading
        // and if loading fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(resId)
                .placeholder(resId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(resId).apply(options).into(mImageView);
    }

    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }

    @Override
    protected void B(@NonNull c holder, Member member) {
        char displayName = ContactNameUtils.getSortName(member.getDisplayName()).charAt(0);
        int offset = holder.getLayoutPosition() % 4;
        StringBuffer stringBuffer = new StringBuffer();
        // The level is the sort initial's char code times 10 plus position mod 4, and the string
        // round trip keeps the value. For example, 'B' (66) at position 5 gives 661.
        int num = displayName * 10 + offset;
        int numLevel = Integer.parseInt(stringBuffer.append(num).toString());
        holder.getView(R.id.profile_image).getBackground().setLevel(numLevel);

        StringBuffer sb = new StringBuffer();
        sb.append(member.getDisplayName());
        if (member.isSelf()) {
            sb.append(context.getString(R.string.cloudLink_meeting_participantsSelf));
        }
        // Matching runs on the name plus the self suffix and is case-sensitive; only the first
        // occurrence is colored. For "Anna" with keyword "nn", index 1 and end 3 color the middle
        // two letters.
        if (!TextUtils.isEmpty(keyword) && sb.toString().contains(keyword)) {
            Spannable spannable = new SpannableString(sb.toString());
            int index = sb.toString().indexOf(keyword);
            int end = index + keyword.length();
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.meeting_search_conf)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_num, spannable);
        } else {
            holder.setText(R.id.tv_num, sb.toString());
        }

        // For a participant who left, the label ends up hidden with its color set to red, the
        // camera and hand icons are hidden, and the mic slot shows the hang-up icon.
        if (member.getStatus() == ConfConstant.ParticipantStatus.LEAVED) {
            holder.getView(R.id.tv_depart).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_depart, "");
            holder.setTextColor(R.id.tv_depart, Color.RED);
            holder.setGone(R.id.iv_camera, true);
            holder.setGone(R.id.iv_hand_up, true);
            holder.getView(R.id.tv_depart).setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.getView(R.id.iv_mic);
            loadImage(imageView, R.drawable.hangup);
        } else {
            holder.setTextColor(R.id.tv_depart, context.getResources().getColor(R.color.basicSetupText, null));

            // Audio-only members hide the camera icon; all others show it in gray.
            if (member.getIsAudio()) {
                holder.setGone(R.id.iv_camera, true);
            } else {
                holder.setGone(R.id.iv_camera, false);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_camera);
                loadImage(imageView, R.drawable.ic_camera_gray_24dp);
            }


            if (member.isMute()) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_mic);
                loadImage(imageView, R.drawable.ic_mic_close_gray);
            } else {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_mic);
                loadImage(imageView, R.drawable.ic_mic_gray);
            }

            // Without talk requests enabled, only a raised hand shows the icon; a pending talk
            // request alone keeps it hidden.
            if (talkRequestEnabled) {
                holder.setGone(R.id.iv_hand_up, !(member.isHandUp() || member.isReqTalk()));
            } else {
                holder.setGone(R.id.iv_hand_up, !member.isHandUp());
            }

            // The label holds the chairman text, the broadcast text, or both joined by " | ".
            StringBuffer depart = new StringBuffer();
            if (member.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                depart.append(context.getResources().getString(R.string.cloudLink_meeting_chairman));
            }
            if (member.isBroadcastSelf()) {
                if (TextUtils.isEmpty(depart.toString())) {
                    depart.append(context.getResources().getString(R.string.cloudLink_meeting_brocast));
                } else {
                    depart.append(" | ");
                    depart.append(context.getResources().getString(R.string.cloudLink_meeting_brocast));
                }
            }

            // This clearing only matters when the label is then hidden, since the branch below
            // sets the text whenever it shows the label.
            if (filterList == null || filterList.isEmpty() || hideDepart) {
                holder.setText(R.id.tv_depart, "");
            }


            if (hideDepart || TextUtils.isEmpty(depart.toString())) {
                holder.getView(R.id.tv_depart).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_depart).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_depart, depart.toString());
            }
        }

        // A new listener is set on every bind so a click reports the member currently bound.
        // getAdapterPosition is read at click time, so it reflects any moves since binding.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, member, holder.getAdapterPosition());
                }
            }
        });

    }


    public void setHideDepart(boolean hideDepart) {
        this.hideDepart = hideDepart;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItemClickListener(MemberClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface MemberClickListener {
        void onItemClick(View view, Member member, int position);
    }

}
