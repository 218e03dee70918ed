/*
 * Searches one chat's stored messages for the typed text and lists the hits, each row opening the
 * chat at that message. Every edit of the search box calls search(), which records the word in key
 * and starts a load; the callback shows its hits only if key still holds that word. show() is the
 * one place that refills the adapter's list and decides whether the empty label is visible.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored messages of one chat (the "INTENT_SESSION_ID" argument) for the typed words:
 * each message whose text holds them shows with its sender, and tapping one opens the chat at it.
 */
public class SearchChatContentFragment extends Fragment {

    /**
     * Backing list of the adapter; only show() changes it, replacing its whole content each time.
     */
    private final List<ChatPostMessage> results = new ArrayList<>();

    private String sessionId;

    /**
     * The word of the latest search; hits for any older word are thrown away.
     */
    private String key = "";

    private TextView emptyView;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_session, parent, false);
            // Reuses the chat list row, hiding its unread badge, which a search hit does not use.
            row.findViewById(R.id.chat_session_unread).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The title is the sender's name when set, else the from field; the body is the
            // message's searchable text.
            ChatPostMessage message = results.get(position);
            ((TextView) holder.itemView.findViewById(R.id.chat_session_title)).setText(TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName);
            ((TextView) holder.itemView.findViewById(R.id.chat_session_last_message)).setText(message.getSearchAbleString());
            // Opens the chat at this message, found by its delivery id.
            holder.itemView.setOnClickListener(v -> startActivity(ChatDetailActivity.createIntent(requireContext(), sessionId, message.deliveryId)));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_chat_content, container, false);
        sessionId = requireArguments().getString("INTENT_SESSION_ID");
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.chat_search);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        emptyView = view.findViewById(R.id.search_chat_content_empty);
        RecyclerView resultsView = view.findViewById(R.id.search_chat_content_results);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultsView.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.search_chat_content_key)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit with the trimmed text, so a box holding only spaces
                // counts as an empty key and clears the list.
                search(s.toString().trim());
            }
        });
        return view;
    }

    /** The messages holding the key, the latest first; an empty key shows none. */
    private void search(String word) {
        // Set before the load starts, so a slower callback for an earlier word sees a different
        // key and is skipped.
        key = word;
        // An empty key needs no load; show() then hides both the rows and the empty label.
        if (TextUtils.isEmpty(word)) {
            show(new ArrayList<>());
            return;
        }
        ChatMessageManager.getInstance().loadMessagesByKeyword(requireContext(), sessionId, null, word, 0, (all, shown) -> {
            // Typing "ab" then "abc" starts two loads; if the "ab" result arrives last, key is
            // "abc" and it is ignored.
            if (word.equals(key)) {
                // Copies the callback's shown list before reversing, so the list it handed over is
                // left in its order.
                List<ChatPostMessage> latestFirst = new ArrayList<>(shown);
                java.util.Collections.reverse(latestFirst);
                show(latestFirst);
            }
        });
    }

    private void show(List<ChatPostMessage> found) {
        results.clear();
        results.addAll(found);
        adapter.notifyDataSetChanged();
        // The empty label shows only for a real word with no hits, not while the box is empty.
        emptyView.setVisibility(found.isEmpty() && !TextUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
    }
}
