package com.selnotro.atwork.core.discussion.label;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * Shows a discussion's label: an organization's discussion with the internal icon (and its label,
 * if any), a plain one by its label alone; without either the label area is hidden.
 */
public class DiscussionFeatureBinder {

    public static void bind(Discussion discussion, DiscussionLabelBinder binder, @Nullable View.OnClickListener onLabelClick) {
        boolean internal = discussion.isInternal();
        if (!internal && TextUtils.isEmpty(discussion.label)) {
            binder.hide();
            return;
        }
        binder.show(discussion.label, internal, onLabelClick);
    }
}
