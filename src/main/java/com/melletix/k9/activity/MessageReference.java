/*
 * Carries a message's account, folder and uid, plus an optional flag, through Intents as a
 * Parcelable. writeToParcel writes the four values as strings in a fixed order, and CREATOR reads
 * them back in that same order. Reordering either side would therefore mix up the fields.
 */
package com.melletix.k9.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.mail.Flag;

/** Names one message: its account, folder and uid, with a flag to set on it. */
public class MessageReference implements Parcelable {
    public String accountUuid;
    public String folderName;
    public String uid;
    public Flag flag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountUuid);
        dest.writeString(folderName);
        dest.writeString(uid);
        // The flag travels by its enum name, for example "SEEN". Null stays null, so the reader
        // can tell "no flag" apart from a flag.
        dest.writeString(flag == null ? null : flag.name());
    }

    public static final Creator<MessageReference> CREATOR = new Creator<MessageReference>() {
        @Override
        public MessageReference createFromParcel(Parcel source) {
            MessageReference reference = new MessageReference();
            reference.accountUuid = source.readString();
            reference.folderName = source.readString();
            reference.uid = source.readString();
            String flag = source.readString();
            // valueOf needs the name of a current Flag constant; a name it does not know throws
            // IllegalArgumentException.
            reference.flag = flag == null ? null : Flag.valueOf(flag);
            return reference;
        }

        @Override
        public MessageReference[] newArray(int size) {
            return new MessageReference[size];
        }
    };
}
