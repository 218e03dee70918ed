/*
 * Holds one bing search hit, either a bing in bingMessage or a reply in chatMessage, and answers
 * the list's display calls from whichever one is set. Most getters go through message(), which
 * prefers bingMessage, so the bing wins when both are set. The title, pinyin, i18n and participant
 * calls all return the same text from getContent. Both messages and the selection flag go into the
 * parcel as Serializable values, and the Parcel constructor reads them back in the same order.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;

/**
 * A bing search hit: a bing, or a reply in a bing room (chatMessage, whose `to` is the bing). It
 * shows its text, its sender and time, and opens its bing.
 */
public class SearchBingItem implements ShowListItem {

    public BingPostMessage bingMessage;

    public ChatPostMessage chatMessage;

    private boolean selected;

    public SearchBingItem() {
    }

    protected SearchBingItem(Parcel in) {
        bingMessage = (BingPostMessage) in.readSerializable();
        chatMessage = (ChatPostMessage) in.readSerializable();
        // selected comes back from the 1 or 0 that writeToParcel stores.
        selected = 1 == in.readInt();
    }

    public void setBingPostMessage(BingPostMessage bingMessage) {
        this.bingMessage = bingMessage;
    }

    public void setChatPostMessage(ChatPostMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * With neither field set, this returns null and every getter that uses it throws a
     * NullPointerException.
     */
    private ChatPostMessage message() {
        return null != bingMessage ? bingMessage : chatMessage;
    }

    /** The bing it belongs to. */
    public String getBingId() {
        // A reply carries its bing's id in to, so both kinds of hit give the id of the bing they
        // belong to.
        return null != bingMessage ? bingMessage.mBingId : chatMessage.to;
    }

    public long getTime() {
        return message().deliveryTime;
    }

    /** Newest first. */
    public long getSortKey() {
        // Negating the time makes an ascending sort put the newest first: times 200 and 100 give
        // keys -200 and -100, so the hit at 200 comes first.
        return -getTime();
    }

    /** Its text: a text bing's content, or the reply's searchable text. */
    public String getContent() {
        // A text bing gives mContent directly; any other bing or a reply falls back to its
        // searchable string.
        if (bingMessage instanceof BingTextMessage) {
            return ((BingTextMessage) bingMessage).mContent;
        }
        return message().getSearchAbleString();
    }

    @Override
    public String getTitle() {
        return getContent();
    }

    @Override
    public String getTitlePinyin() {
        return getContent();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getContent();
    }

    @Override
    public String getParticipantTitle() {
        return getContent();
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return message().mMyAvatar;
    }

    /** The sender's domain. */
    @Override
    public String getDomainId() {
        return message().mFromDomain;
    }

    /** The sender. */
    @Override
    public String getId() {
        return message().from;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(bingMessage);
        dest.writeSerializable(chatMessage);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<SearchBingItem> CREATOR = new Creator<SearchBingItem>() {
        @Override
        public SearchBingItem createFromParcel(Parcel in) {
            return new SearchBingItem(in);
        }

        @Override
        public SearchBingItem[] newArray(int size) {
            return new SearchBingItem[size];
        }
    };
}
