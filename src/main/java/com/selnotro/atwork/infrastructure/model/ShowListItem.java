/*
 * Contract for a selectable list entry: its titles, info, avatar, domain, id and status, plus a
 * checked flag. It extends Parcelable so entries can travel in a Parcel.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcelable;

public interface ShowListItem extends Parcelable {

    String getTitle();

    String getTitlePinyin();

    String getTitleI18n(Context context);

    String getParticipantTitle();

    String getInfo();

    String getAvatar();

    String getDomainId();

    String getId();

    String getStatus();

    void select(boolean checked);

    boolean isSelect();

}
