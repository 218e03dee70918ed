/*
 * Lists the sessions behind one collect entry. onCreate reads the CollectType from the hosting
 * activity's intent; onCreateView uses it to pick the title and builds the adapter, whose click
 * opens ChatDetailActivity for the session's identifier. onResume filters ChatSessionManager's
 * display sessions again each time the screen returns, so changes made inside a chat show on
 * coming back, then orders them and hands them to the adapter.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.CollectType;
import com.selnotro.atwork.modules.chat.adapter.ChatSessionListAdapter;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions gathered behind one entry (the activity's "DATA_COLLECT_TYPE"): the group chats for the
 * discussion helper, the sessions of apps other than light apps (the announcing ones) for the app
 * announcements; the latest first, each opening its chat.
 */
public class SessionsCollectFragment extends Fragment {

    private CollectType collectType;

    private ChatSessionListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity's intent rather than the fragment's arguments; if the extra is
        // absent this is null, and both the title and the filter fall to the discussion case.
        collectType = (CollectType) requireActivity().getIntent().getSerializableExtra("DATA_COLLECT_TYPE");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sessions_collect, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(
                CollectType.APP_ANNOUNCE == collectType ? R.string.announce_app : R.string.discussion_helper);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        RecyclerView sessionsView = view.findViewById(R.id.sessions_collect_list);
        sessionsView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The click handler opens the chat by the session's identifier, with this fragment's
        // context.
        adapter = new ChatSessionListAdapter(session -> startActivity(ChatDetailActivity.createIntent(requireContext(), session.identifier)));
        sessionsView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume instead of being kept, so it always mirrors the manager's
        // current sessions.
        List<Session> collected = new ArrayList<>();
        // With APP_ANNOUNCE, app sessions are kept unless their type is LightApp; any other value,
        // null included, keeps only Discussion sessions.
        for (Session session : ChatSessionManager.getInstance().getSessionsForDisplay()) {
            if (CollectType.APP_ANNOUNCE == collectType ? session.isAppSession() && SessionType.LightApp != session.type
                    : SessionType.Discussion == session.type) {
                collected.add(session);
            }
        }
        // The filtered list is ordered by ChatSessionManager before the adapter receives it.
        ChatSessionManager.getInstance().sortSessions(collected);
        adapter.setSessions(collected);
    }
}
