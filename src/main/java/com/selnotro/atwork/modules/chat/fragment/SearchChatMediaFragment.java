/*
 * Shows one chat's images and videos grouped by month. onCreateView reads the session id from the
 * arguments, wires the title bar and list, then requests image messages and, inside that callback,
 * video messages, so both results are in hand before they are merged. The merged list is sorted
 * newest first, and fillTimeLine rebuilds the shared timeLine that the adapter was built over, so
 * the adapter only needs a change notice. The empty view shows when neither load returned
 * anything.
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

import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.file.VideoItem;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.modules.chat.adapter.SearchChatMediasAdapter;
import com.selnotro.atwork.modules.chat.data.SearchMediasTimeLineList;
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The images and videos of one chat (the "INTENT_SESSION_ID" argument) through SearchChatMediasAdapter:
 * the latest month first, each month's header over a grid of its media; tapping one opens it in the viewer.
 */
public class SearchChatMediaFragment extends Fragment {

    /**
     * This same instance is handed to the adapter below, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private final SearchMediasTimeLineList<SearchMessageItemData> timeLine = new SearchMediasTimeLineList<>();

    private final SearchChatMediasAdapter adapter = new SearchChatMediasAdapter(timeLine);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_chat_media, container, false);
        String sessionId = requireArguments().getString("INTENT_SESSION_ID");
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.chat_search_media);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        View emptyView = view.findViewById(R.id.search_chat_media_empty);
        RecyclerView list = view.findViewById(R.id.search_chat_media_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The video request is made only from inside this image callback, which is what lets the
        // merge below see both lists at once.
        ChatMessageManager.getInstance().loadMessagesByFlag(requireContext(), BodyType.Image.name(), BodyType.Image.name(), sessionId, (tag, images) -> {
                // The fragment may have been detached while loading, and requireContext throws
                // when it is not attached, so a late result is dropped.
                if (!isAdded()) {
                    return;
                }
                ChatMessageManager.getInstance().loadMessagesByFlag(requireContext(), BodyType.Video.name(), BodyType.Video.name(), sessionId, (videoTag, videos) -> {
                    if (!isAdded()) {
                        return;
                    }
                    // The image list is copied, so addAll does not change the list the callback
                    // handed over.
                    List<ChatPostMessage> medias = new ArrayList<>(images);
                    medias.addAll(videos);
                    // Comparing b before a gives descending delivery time, so times 300, 100 and
                    // 200 come out as 300, 200, 100; since fillTimeLine adds a month's rows when
                    // it first meets that month, the latest month's rows also come first.
                    medias.sort((a, b) -> Long.compare(b.deliveryTime, a.deliveryTime));
                    fillTimeLine(medias);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
                });
        });
        return view;
    }

    /** A month's header, then the row holding that month's media (in mediaMap under the month), for each month. */
    private void fillTimeLine(List<ChatPostMessage> medias) {
        timeLine.clear();
        timeLine.getMediaMap().clear();
        for (ChatPostMessage message : medias) {
            // Messages delivered in the same calendar month share this key, which groups them
            // under one header.
            String month = DateTimeUtil.formatDate(message.deliveryTime, "yyyy-MM");
            List<MediaItem> items = timeLine.getMediaMap().get(month);
            // The first message of a month creates its item list in the map and appends two rows,
            // the header (true) and then the grid row (false) that reads that month's items from
            // the map; later messages of the month only add to the list.
            if (null == items) {
                items = new ArrayList<>();
                timeLine.getMediaMap().put(month, items);
                timeLine.add(new SearchMessageItemData(month, true));
                timeLine.add(new SearchMessageItemData(month, false));
            }
            // Only MicroVideoChatMessage becomes a VideoItem; every other message type becomes an
            // ImageItem.
            MediaItem item = message instanceof MicroVideoChatMessage ? new VideoItem() : new ImageItem();
            // The duration is multiplied by 1000 in long arithmetic, so 15 becomes 15000.
            if (item instanceof VideoItem) {
                ((VideoItem) item).duration = ((MicroVideoChatMessage) message).duration * 1000L;
            }
            item.identifier = message.deliveryId;
            item.message = message;
            items.add(item);
        }
    }
}
