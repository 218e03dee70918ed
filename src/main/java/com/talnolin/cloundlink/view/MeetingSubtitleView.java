/*
 * A FrameLayout that shows live meeting subtitles from broadcast events in a list the user cannot
 * scroll, and fades itself in and out. show() sets subtitleShown and registers for the subtitle
 * event. Each event with non-empty text is posted to the UI thread, appended and scrolled into
 * view, and a 10-second hide timer is restarted. When a fade-out ends, the view goes GONE and
 * returns to normal mode, and the list is cleared if dismiss() was called. updateLayout resizes
 * the view for the normal, minimized and fullscreen modes and switches which controls are visible.
 */
package com.talnolin.cloundlink.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkSubtitleContentInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MeetingSubtitleView extends FrameLayout {
    /**
     * The same key is used to register, to unregister and to filter in onEvent.
     */
    private static final String EVT_MEETING_SUBTITLE_INFO = "com.talnolin.cloundlink.evt_meeting_subtitle_info";

    /**
     * Holds one of the MODE_ constants; the field starts at 0, which is MODE_NORMAL.
     */
    private int displayMode;
    private static class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public SubtitleViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * The level picks the header drawable's colour; it is a colour index from 0 to 3 chosen by
         * the adapter.
         */
        public void setHeaderLevel(int level) {
            itemView.findViewById(R.id.startHeader).getBackground().setLevel(level);
        }

        public void setText2(@IdRes int id, CharSequence text) {
            TextView textView = itemView.findViewById(id);
            textView.setText(text);
        }
    }

    /**
     * One animator serves both fade-in and fade-out; animatedAlpha keeps its last value and starts
     * at 0, matching setAlpha(0) in the constructor.
     */
    @NonNull
    private final ValueAnimator fadeAnimator;
    private float animatedAlpha;
    /**
     * True from show() until dismiss(); showSubtitle does nothing while it is false, and a
     * fade-out clears the list only when it is false.
     */
    private boolean subtitleShown;

    /**
     * Last known orientation; it picks the fullscreen height and lets onConfigurationChanged
     * detect a real change.
     */
    private int orientation;

    private static class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {
        private final List<TsdkSubtitleContentInfo> items = new ArrayList<>();
        /**
         * A speaker's colour is set once, at that speaker's first bind, as position % 4, and it
         * survives clear(); for example, a name first bound at position 6 gets level 2 from then
         * on.
         */
        private final Map<String, Integer> colorIndexes = new HashMap<>();

        public SubtitleAdapter() {

        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addInfo(TsdkSubtitleContentInfo info) {
            items.add(info);
            notifyItemInserted(items.size() - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull SubtitleViewHolder holder, int position) {
            TsdkSubtitleContentInfo info = items.get(position);
            holder.setText2(R.id.userName, info.getName());
            holder.setText2(R.id.content,  info.getText());
            if (!colorIndexes.containsKey(info.getName())) {
                colorIndexes.put(info.getName(), position % 4);
            }
            holder.setHeaderLevel(colorIndexes.get(info.getName()));
        }

        @NonNull
        @Override
        public SubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubtitleViewHolder(View.inflate(parent.getContext(), R.layout.item_meeting_subtitle, null));
        }
    }

    private RecyclerView recyclerView;
    private SubtitleAdapter adapter;
    private static final String[] eventKeys = {EVT_MEETING_SUBTITLE_INFO};

    /**
     * Kept in a field so that register and unregister receive the same listener instance.
     */
    private final BroadcastListener eventListener = MeetingSubtitleView.this::onEvent;

    /**
     * A single instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private final Runnable hideRunnable = this::hideSubtitle;

    /**
     * Only holds the target width and height for the current mode; applyLayoutParams copies them
     * into the view's real layout params. The starting 110dp matches normal mode.
     */
    private final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(110));

    public MeetingSubtitleView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The view starts GONE and fully transparent, so the first fade-in runs from alpha 0.
     */
    public MeetingSubtitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
        setVisibility(GONE);
        setAlpha(0.0f);
        fadeAnimator = new ValueAnimator();
        initAnimator();
    }

    /**
     * Leaving fullscreen always goes to normal mode, never to minimized.
     */
    private void setFullscreen(boolean fullscreen) {
        displayMode = fullscreen ? MODE_FULLSCREEN : MODE_NORMAL;
        updateLayout();
    }

    /**
     * Every accepted subtitle restarts the 10000 ms timer, so the view stays up until 10 seconds
     * after the last line arrives.
     */
    private void showSubtitle(TsdkSubtitleContentInfo info) {
        if (!subtitleShown) {
            return;
        }
        removeCallbacks(hideRunnable);
        animateVisibility(subtitleShown);
        if (adapter != null) {
            adapter.addInfo(info);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // subtitle_up is visible only in minimized mode, so this marks a line that arrived while
        // the content was hidden.
        if (findViewById(R.id.subtitle_up).getVisibility() == VISIBLE) {
            findViewById(R.id.msg_subtitle_new).setVisibility(VISIBLE);
        }
        postDelayed(hideRunnable, 10000);
    }

    private void animateVisibility(boolean show) {
        if (show) {
            // A running fade-out turns back into a fade-in; a fade-in that has only just started
            // (alpha still 0) goes on, as cancelling it at alpha 0 would hide the view.
            if (isShowing() && (!fadeAnimator.isRunning() || animatedAlpha == 0.0f)) {
                return;
            } else {
                setVisibility(View.VISIBLE);
            }
        } else if (!isShowing()) {
            // The view is already hidden, so no fade-out will run; the list is cleared here
            // instead of in onAnimationEnd.
            if (!subtitleShown && adapter != null) {
                adapter.clear();
            }
            return;
        }

        // Cancelling also fires onAnimationEnd, which hides the view only when animatedAlpha is
        // exactly 0.
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        // The new fade starts from the current alpha, so a reversal has no jump; for example, a
        // fade-out cut off at 0.4 becomes a fade-in from 0.4 to 1.
        fadeAnimator.setFloatValues(animatedAlpha, show ? 1 : 0);
        fadeAnimator.start();
    }

    private void updateLayout() {
        switch (displayMode) {
            case MODE_FULLSCREEN:
                layoutParams.width = LayoutParams.MATCH_PARENT;
                // Fullscreen is 330dp tall in portrait and 200dp in landscape; minimized is a 62dp
                // square.
                layoutParams.height = DisplayUtils.dp2px(orientation == Configuration.ORIENTATION_PORTRAIT ? 330 : 200);
                break;
            case MODE_MINIMIZED:
                layoutParams.width = DisplayUtils.dp2px(62);
                layoutParams.height = DisplayUtils.dp2px(62);
                break;
            default:
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = DisplayUtils.dp2px(110);
                break;
        }

        ((ImageButton)findViewById(R.id.subtitle_size)).setImageResource(displayMode == MODE_FULLSCREEN
                ? R.mipmap.ic_subtitle_fullscreen_close
                : R.mipmap.ic_subtitle_fullscreen_open
                );

        boolean isMinimized = displayMode == MODE_MINIMIZED;
        findViewById(R.id.subtitle_content).setVisibility(isMinimized ? View.GONE : View.VISIBLE);
        findViewById(R.id.subtitle_up).setVisibility(isMinimized ? View.VISIBLE : View.GONE);
        // Any mode change hides the new-message mark.
        findViewById(R.id.msg_subtitle_new).setVisibility(View.GONE);

        // This is skipped while the view has no layout params; the sizes stay in layoutParams
        // until a later call applies them.
        Optional.ofNullable(getLayoutParams()).ifPresent(this::applyLayoutParams);
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
    }

    private void initAnimator() {
        fadeAnimator.addUpdateListener(this::onFadeUpdate);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener acts only after a fade-out; a timed-out view keeps its lines, and a
                // dismissed one loses them.
                if (animatedAlpha == 0.0f) {
                    if (!subtitleShown && adapter!=null) {
                        adapter.clear();
                    }
                    setVisibility(GONE);
                    // The next appearance always starts in normal size.
                    restoreNormal();
                }
            }
        });
    }

    private void initView(Context context) {
        inflate(context, R.layout.meeting_subtitle_layout, this);

        findViewById(R.id.subtitle_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.subtitle_min).setOnClickListener(this::onMinClick);
        findViewById(R.id.subtitle_size).setOnClickListener(this::onSizeClick);
        findViewById(R.id.subtitle_up).setOnClickListener(this::onUpClick);

        adapter = new SubtitleAdapter();
        recyclerView = findViewById(R.id.subtitle_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Swallow all touches so the subtitle list cannot be scrolled by the user
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Recorded here so a later configuration change can be compared against it.
        orientation = getResources().getConfiguration().orientation;
    }

    private boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void onFadeUpdate(ValueAnimator animation) {
        float value = (float)animation.getAnimatedValue();
        // Each value is stored so that a later fade can start from wherever this one stopped.
        setAlpha(animatedAlpha = value);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onMinClick(View v) {
        setMinimized(true);
    }

    private void onSizeClick(View v) {
        setFullscreen(displayMode != MODE_FULLSCREEN);
    }

    private void onUpClick(View v) {
        setMinimized(false);
    }

    private void onEvent(String event, Object data) {
        // Events with empty text are dropped, so they neither add a blank row nor restart the hide
        // timer.
        if (!event.equals(EVT_MEETING_SUBTITLE_INFO) || !(data instanceof TsdkSubtitleContentInfo)
                || TextUtils.isEmpty(((TsdkSubtitleContentInfo)data).getText())) {
            return;
        }
        // post() runs the update on the view's UI thread, whatever thread delivers the event.
        post(() -> onSubtitleInfo(data));
    }

    private void onSubtitleInfo(Object data) {
        showSubtitle((TsdkSubtitleContentInfo)data);
    }

    /**
     * Called by the timer; subtitleShown stays true, so the lines are kept for the next
     * appearance.
     */
    private void hideSubtitle() {
        animateVisibility(false);
    }

    /**
     * Only width and height are copied into the parent's own params object, so its other fields
     * stay the same; setLayoutParams then requests a new layout.
     */
    private void applyLayoutParams(ViewGroup.LayoutParams layoutParamsTarget) {
        layoutParamsTarget.width = layoutParams.width;
        layoutParamsTarget.height = layoutParams.height;
        setLayoutParams(layoutParamsTarget);
    }

    /**
     * Un-minimizing returns to normal mode, not to fullscreen.
     */
    public void setMinimized(boolean minimized) {
        displayMode = minimized ? MODE_MINIMIZED : MODE_NORMAL;
        updateLayout();
    }

    public void restoreNormal() {
        displayMode = MODE_NORMAL;
        updateLayout();
    }

    /**
     * The view stays hidden until the first subtitle event arrives; it returns early only when it
     * is both visible and already enabled.
     */
    public void show() {
        if (isShowing() && subtitleShown) {
            return;
        }
        subtitleShown = true;
        BroadcastManager.getInstance().register(eventListener, eventKeys);
    }

    public void dismiss() {
        removeCallbacks(hideRunnable);
        // The flag is cleared before the fade, so the list is emptied now if the view is already
        // hidden, or when the fade-out ends.
        subtitleShown = false;
        animateVisibility(false);
        BroadcastManager.getInstance().unregister(eventListener, eventKeys);
    }

    public boolean isSubtitleEnabled() {
        return subtitleShown;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, and only a real change triggers a
        // relayout, so the fullscreen height follows rotation.
        newConfig = getResources().getConfiguration();
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // subtitleShown is left as it is; only the timer and the event registration are dropped.
        removeCallbacks(hideRunnable);
        BroadcastManager.getInstance().unregister(eventListener, eventKeys);
        super.onDetachedFromWindow();
    }

    public void setSubtitleEnable(boolean enabled) {
        // Only turning subtitles off while the view is visible does anything: it posts a fade-out
        // but leaves subtitleShown set, so later events show the view again.
        if (enabled || !isShowing()) {
            return;
        }
        removeCallbacks(hideRunnable);
        post(hideRunnable);
    }

    /**
     * MODE_NORMAL must be 0, because displayMode starts at that value.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_MINIMIZED = 1;
    private static final int MODE_FULLSCREEN = 2;

}
