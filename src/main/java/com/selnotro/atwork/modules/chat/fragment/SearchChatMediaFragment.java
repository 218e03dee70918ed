package com.selnotro.atwork.modules.chat.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The images and videos of one chat (the "INTENT_SESSION_ID" argument), the latest first, each as
 * its thumbnail; tapping one opens the chat at it.
 */
public class SearchChatMediaFragment extends Fragment {

    private final List<ChatPostMessage> medias = new ArrayList<>();

    private String sessionId;

    private TextView emptyView;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_chat_media, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatPostMessage message = medias.get(position);
            ImageView cover = holder.itemView.findViewById(R.id.search_chat_media_cover);
            byte[] thumbnails = message instanceof ImageChatMessage ? ((ImageChatMessage) message).thumbnails : ((MicroVideoChatMessage) message).thumbnails;
            String mediaId = message instanceof ImageChatMessage ? ((ImageChatMessage) message).thumbnailMediaId : ((MicroVideoChatMessage) message).thumbnailMediaId;
            if (null != thumbnails && 0 < thumbnails.length) {
                cover.setImageBitmap(BitmapFactory.decodeByteArray(thumbnails, 0, thumbnails.length));
            } else {
                ImageLoader.displayThumbnail(mediaId, cover, ImageLoader.getPlaceholder());
            }
            holder.itemView.findViewById(R.id.search_chat_media_video).setVisibility(message instanceof MicroVideoChatMessage ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> startActivity(ChatDetailActivity.createIntent(requireContext(), sessionId, message.deliveryId)));
        }

        @Override
        public int getItemCount() {
            return medias.size();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_chat_media, container, false);
        sessionId = requireArguments().getString("INTENT_SESSION_ID");
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.chat_search_media);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        emptyView = view.findViewById(R.id.search_chat_media_empty);
        RecyclerView grid = view.findViewById(R.id.search_chat_media_list);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(adapter);
        ChatMessageManager.getInstance().loadMessagesByFlag(requireContext(), BodyType.Image.name(), BodyType.Image.name(), sessionId, (tag, images) ->
                ChatMessageManager.getInstance().loadMessagesByFlag(requireContext(), BodyType.Video.name(), BodyType.Video.name(), sessionId, (videoTag, videos) -> {
                    if (!isAdded()) {
                        return;
                    }
                    medias.clear();
                    medias.addAll(images);
                    medias.addAll(videos);
                    medias.sort((a, b) -> Long.compare(b.deliveryTime, a.deliveryTime));
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
                }));
        return view;
    }
}
