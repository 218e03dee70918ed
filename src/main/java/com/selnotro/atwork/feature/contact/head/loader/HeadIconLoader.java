package com.selnotro.atwork.feature.contact.head.loader;

import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.oct.R;

/**
 * The head of a contact that can't be shown as usual: a user the server doesn't hold (no id), or a
 * user chat without one. Such a head gets the fixed "not available" icon (and the name line what is
 * known), and the callers skip their avatar lookup. Each method tells whether it put that head up.
 */
public class HeadIconLoader {

    public static boolean tryShowUserHead(ImageView avatar, TextView title, User user) {
        if (null == user || user.isValid()) {
            return false;
        }
        avatar.setImageResource(R.mipmap.avatar_not_initialize);
        if (null != title) {
            title.setText(user.getShowName());
        }
        return true;
    }

    public static boolean loadRestrictedIcon(ImageView avatar, TextView title, User user) {
        return tryShowUserHead(avatar, title, user);
    }

    public static boolean tryShowSessionHead(ImageView avatar, TextView title, Session session) {
        if (null == session || SessionType.User != session.type || (null != session.identifier && !session.identifier.isEmpty())) {
            return false;
        }
        avatar.setImageResource(R.mipmap.avatar_not_initialize);
        if (null != title) {
            title.setText(session.name);
        }
        return true;
    }

    public static boolean handleIcon(ImageView avatar, TextView title, Session session) {
        return tryShowSessionHead(avatar, title, session);
    }
}
