/*
 * Keeps its own copy of the sessions, refilled wholesale by setSessions, and binds each one to an
 * item_chat_session row through the three text views of SessionHolder. Row taps go to the listener
 * given at construction.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list of the main screen's Messages tab: one row a session, with its name, its last
 * message and how many messages are unread; tapping a row hands its session on.
 */
public class ChatSessionListAdapter extends RecyclerView.Adapter<ChatSessionListAdapter.SessionHolder> {

    public interface OnSessionClickListener {
        void onSessionClick(Session session);
    }

    /**
     * A copy, so later changes to the list passed to setSessions show only after the next
     * setSessions.
     */
    private final List<Session> sessions = new ArrayList<>();

    private final OnSessionClickListener listener;

    public ChatSessionListAdapter(OnSessionClickListener listener) {
        this.listener = listener;
    }

    public void setSessions(List<Session> list) {
        sessions.clear();
        sessions.addAll(list);
        // The whole list is redrawn, since no per-row change is worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        Session session = sessions.get(position);
        // Shows the first non-empty of name, title and identifier: with name "" and title "Team",
        // the row shows "Team".
        holder.titleView.setText(TextUtils.isEmpty(session.name) ? TextUtils.isEmpty(session.title) ? session.identifier : session.title : session.name);
        holder.lastMessageView.setText(session.lastMessageText);
        int unread = session.getUnreadCount();
        holder.unreadView.setText(String.valueOf(unread));
        // The count is always written, but the badge shows only above zero.
        holder.unreadView.setVisibility(0 < unread ? View.VISIBLE : View.GONE);
        // Set on each bind, so a recycled row hands on the session it shows now, not the one it
        // was made for.
        holder.itemView.setOnClickListener(v -> listener.onSessionClick(session));
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    /**
     * Looks its three views up once, when the row is inflated.
     */
    static class SessionHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView lastMessageView;
        final TextView unreadView;

        SessionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.chat_session_title);
            lastMessageView = itemView.findViewById(R.id.chat_session_last_message);
            unreadView = itemView.findViewById(R.id.chat_session_unread);
        }
    }
}
