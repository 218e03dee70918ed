package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ShowNameHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A bing's receivers split by whether they confirmed it: two tabs with their counts, the list of
 * the chosen one. Opened by BingReadUnreadActivity with the bing's id ("bing_id") and the tab
 * to show first ("read_or_unread").
 */
public class BingReadUnreadFragment extends BaseFragment {

    public enum ReadOrUnread {
        Read, Unread
    }

    private TextView readTab;
    private TextView unreadTab;
    private final List<BingMember> readMembers = new ArrayList<>();
    private final List<BingMember> unreadMembers = new ArrayList<>();
    private final List<BingMember> shown = new ArrayList<>();
    private final MemberAdapter adapter = new MemberAdapter();
    private ReadOrUnread current = ReadOrUnread.Unread;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bing_read_unread, container, false);
        readTab = view.findViewById(R.id.tv_read);
        unreadTab = view.findViewById(R.id.tv_unread);
        RecyclerView list = view.findViewById(R.id.rv_contact_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        readTab.setOnClickListener(v -> show(ReadOrUnread.Read));
        unreadTab.setOnClickListener(v -> show(ReadOrUnread.Unread));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object tab = requireActivity().getIntent().getSerializableExtra("read_or_unread");
        if (tab instanceof ReadOrUnread) {
            current = (ReadOrUnread) tab;
        }
        String bingId = requireActivity().getIntent().getStringExtra("bing_id");
        BingRoomManager.getInstance().loadRoom(getActivity(), bingId, this::onRoomLoaded);
    }

    private void onRoomLoaded(BingRoom room) {
        readMembers.clear();
        unreadMembers.clear();
        if (null != room) {
            for (BingMember member : room.mMembers) {
                (room.confirmedIds.contains(member.getId()) ? readMembers : unreadMembers).add(member);
            }
        }
        if (!isAdded()) {
            return;
        }
        readTab.setText(getString(R.string.bing_read_label, readMembers.size()));
        unreadTab.setText(getString(R.string.bing_unread_label, unreadMembers.size()));
        show(current);
    }

    private void show(ReadOrUnread tab) {
        current = tab;
        readTab.setSelected(ReadOrUnread.Read == tab);
        unreadTab.setSelected(ReadOrUnread.Unread == tab);
        shown.clear();
        shown.addAll(ReadOrUnread.Read == tab ? readMembers : unreadMembers);
        adapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_common_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
            BingMember member = shown.get(position);
            AvatarHelper.displayUserAvatar(holder.avatar, member.getId(), member.getDomainId(), true, true);
            ShowNameHelper.setShowName(MessageBuilder.newBuilder().setTextView(holder.name)
                    .setUserId(member.getId()).setDomainId(member.getDomainId()));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }

    private static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_title);
            itemView.findViewById(R.id.iv_select).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_info).setVisibility(View.GONE);
        }
    }
}
