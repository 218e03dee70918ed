package com.selnotro.atwork.core.discussion.label;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;

/**
 * Shows a discussion's label: an organization's discussion with the internal icon (and its label,
 * if any), a plain one by its label alone; without either the label area is hidden. Also shows a
 * discussion feature (an entry of its template): its name, and its icon (a placeholder until the icon
 * url loads).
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

    public static void bindName(Context context, TextView view, DiscussionFeature feature) {
        view.setText(feature.getTitle());
    }

    /** The name in an editable field, as bindName shows it. */
    public static void bind(Context context, TextView view, DiscussionFeature feature) {
        bindName(context, view, feature);
    }

    public static void bindIcon(ImageView view, DiscussionFeature feature) {
        view.setImageResource(R.mipmap.fail_cover_square_size);
        if (!TextUtils.isEmpty(feature.getIcon())) {
            ImageLoader.displayImage(feature.getIcon(), view, ImageLoader.getDisplayOptions(R.mipmap.fail_cover_square_size));
        }
    }
}
