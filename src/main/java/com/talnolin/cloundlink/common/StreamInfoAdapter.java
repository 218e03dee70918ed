/*
 * Shows video stream statistics in a RecyclerView, one row per TsdkCallVideoStreamInfo.
 * setStreamInfos swaps in a new list and redraws every row. onBindViewHolder treats row 0 as the
 * locally sent stream and shows send-side figures. Every later row is a received stream, labelled
 * with the display name of the watched member whose decode SSRC matches, fetched from
 * ConferenceManager on each bind. StreamInfoHolder looks up its eight text views once per inflated
 * row, so binding only sets text.
 */
package com.talnolin.cloundlink.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkCallVideoStreamInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;

import java.util.ArrayList;
import java.util.List;

public class StreamInfoAdapter extends RecyclerView.Adapter<StreamInfoAdapter.StreamInfoHolder> {
    /**
     * Starts empty rather than null so getItemCount returns 0 before any data arrives;
     * setStreamInfos must likewise never be given null.
     */
    private List<TsdkCallVideoStreamInfo> streamInfos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return streamInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StreamInfoHolder holder, int position) {
        TsdkCallVideoStreamInfo tsdkCallVideoStreamInfo = streamInfos.get(position);
        List<Member> watchMembers = ConferenceManager.getInstance().getWatchMembers();
        // the first entry is the locally sent stream
        if (position == 0) {
            holder.typeName.setText(holder.itemView.getContext().getString(R.string.cloudLink_localSend));
            // When the encoder size is empty, every column shows a dash, so such a stream shows no
            // numeric figures at all, not even a zero bitrate.
            if (TextUtils.isEmpty(tsdkCallVideoStreamInfo.getEncoderSize())) {
                holder.encodeName.setText("-");
                holder.sendBitRate.setText("-");
                holder.encoderSize.setText("-");
                holder.frameRate.setText("-");
                holder.lossFraction.setText("-");
                holder.delay.setText("-");
                holder.jitter.setText("-");
            } else {
                holder.encodeName.setText(TextUtils.isEmpty(tsdkCallVideoStreamInfo.getEncodeName()) ? "-" : tsdkCallVideoStreamInfo.getEncodeName());
                // Numeric figures are shown in their plain String.valueOf form, with no unit or
                // formatting added.
                holder.sendBitRate.setText(String.valueOf(tsdkCallVideoStreamInfo.getSendBitRate()));
                holder.encoderSize.setText(TextUtils.isEmpty(tsdkCallVideoStreamInfo.getEncoderSize()) ? "-" : tsdkCallVideoStreamInfo.getEncoderSize());
                holder.frameRate.setText(String.valueOf(tsdkCallVideoStreamInfo.getSendFrameRate()));
                holder.lossFraction.setText(String.valueOf(tsdkCallVideoStreamInfo.getSendLossFraction()));
                holder.delay.setText(String.valueOf(tsdkCallVideoStreamInfo.getSendDelay()));
                holder.jitter.setText(String.valueOf(tsdkCallVideoStreamInfo.getSendJitter()));
            }
        } else {
            // A received stream is named by matching its decode SSRC. If several members match,
            // the last one wins. If none match, typeName is left empty.
            holder.typeName.setText("");
            for (Member watchMember : watchMembers) {
                if (watchMember.getDecodeSsrc() == tsdkCallVideoStreamInfo.getDecodeSsrc()) {
                    holder.typeName.setText(watchMember.getDisplayName());
                }
            }
            // Unlike the local row, empty decode strings show as blank rather than as a dash.
            holder.encodeName.setText(TextUtils.isEmpty(tsdkCallVideoStreamInfo.getDecodeName()) ? "" : tsdkCallVideoStreamInfo.getDecodeName());
            // The holder fields are named for the send side but hold the receive figures here, so
            // the same columns show bitrate, size, frame rate, loss, delay and jitter for either
            // direction.
            holder.sendBitRate.setText(String.valueOf(tsdkCallVideoStreamInfo.getRecvBitRate()));
            holder.encoderSize.setText(TextUtils.isEmpty(tsdkCallVideoStreamInfo.getDecoderSize()) ? "" : tsdkCallVideoStreamInfo.getDecoderSize());
            holder.frameRate.setText(String.valueOf(tsdkCallVideoStreamInfo.getRecvFrameRate()));
            holder.lossFraction.setText(String.valueOf(tsdkCallVideoStreamInfo.getRecvLossFraction()));
            holder.delay.setText(String.valueOf(tsdkCallVideoStreamInfo.getRecvDelay()));
            holder.jitter.setText(String.valueOf(tsdkCallVideoStreamInfo.getRecvJitter()));
        }
    }

    @NonNull
    @Override
    public StreamInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new StreamInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_info_item, parent, false));
    }

    public void setStreamInfos(List<TsdkCallVideoStreamInfo> streamInfos) {
        // Keeps the caller's list object rather than a copy and rebinds every row, so the list
        // passed in must hold the local stream at index 0.
        this.streamInfos = streamInfos;
        notifyDataSetChanged();
    }

    public static class StreamInfoHolder extends RecyclerView.ViewHolder {
        /**
         * Rows are recycled, so every bind must set all eight views, as both branches of
         * onBindViewHolder do, or text from an earlier stream would remain.
         */
        TextView typeName, encodeName, sendBitRate, encoderSize, frameRate, lossFraction, delay, jitter;

        public StreamInfoHolder(@NonNull View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.stream_info_type_name);
            encodeName = itemView.findViewById(R.id.text_0_3_2);
            sendBitRate = itemView.findViewById(R.id.text_5_3);
            encoderSize = itemView.findViewById(R.id.text_6_3);
            frameRate = itemView.findViewById(R.id.text_10_3);
            lossFraction = itemView.findViewById(R.id.text_7_3);
            delay = itemView.findViewById(R.id.text_8_3);
            jitter = itemView.findViewById(R.id.text_9_3);
        }
    }
}
