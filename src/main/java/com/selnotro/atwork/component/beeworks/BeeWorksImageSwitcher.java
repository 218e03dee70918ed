/*
 * Shows a banner of images in a view pager that can advance on its own. setImages builds one view
 * per image, sized from a ratio when one is configured, and installs the pager adapter. When there
 * is more than one image and a positive interval, it schedules a repeating task on a shared
 * executor. Each tick posts a message to a Handler, which moves the pager forward on the handler's
 * thread and wraps to the first page without animation. Dragging pauses the advance until
 * scrolling goes idle, and the task is cancelled on detach and scheduled again on attach.
 */
package com.selnotro.atwork.component.beeworks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.component.viewPager.WrapContentHeightViewPager;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksImageInfo;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BeeWorksImageSwitcher extends FrameLayout {
	
	/**
	 * Created with the default Handler constructor, so it is bound to the looper of the thread
	 * that builds this view. Pager changes therefore run there, not on the scheduler thread.
	 */
	private SwitchHandler switchHandler = new SwitchHandler();
	
	private int currentIndex = 0;
	
	/**
	 * Static, so every switcher shares this one-thread scheduler.
	 */
	private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	private Context context;
	private CircleIndicator indicator;
	private WrapContentHeightViewPager viewPager;
	private TextView categoryName;
	private List<BeeWorksImageView> imageViews;
	private ImagePagerAdapter imagePagerAdapter;
	private ScheduledFuture scheduledTask;
	/**
	 * Kept so onAttachedToWindow can schedule the task again with the same interval.
	 */
	private long switchIntervalMs = 0;
	
	public BeeWorksImageSwitcher(Context context) {
		super(context);
		
		this.context = context;
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_beeworks_iamge_switch , this);
		
		viewPager = (WrapContentHeightViewPager)v.findViewById(R.id.beeworks_image_switcher);
		indicator = (CircleIndicator)v.findViewById(R.id.beeworks_image_switcher_indicator);
		categoryName = (TextView)v.findViewById(R.id.app_category_name);
	}
	
	public void setImages(List<BeeWorksImageInfo> imageList, BeeWorksLayoutConfig layoutConfig) {
		
		imageViews = null;
		imageViews = new ArrayList<>();
		
		int height = 0;
		boolean isFixRatio = false;
		// The height follows the screen width and the ratio. For example, width 1080 with
		// widthRatio 16 and heightRatio 9 gives 1080 × 9 / 16 = 607 pixels, using integer
		// division.
		if(layoutConfig.widthRatio > 0 || layoutConfig.heightRatio > 0){
			isFixRatio = true;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			height = wm
					.getDefaultDisplay().getWidth()
					* layoutConfig.heightRatio
					/ layoutConfig.widthRatio;
		}
		
		for(BeeWorksImageInfo imageInfo : imageList) {
			BeeWorksImageView imageView = new BeeWorksImageView(context);
			
			if(isFixRatio){
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				imageView.setLayoutParams(layoutParams);
			}
			imageView.setImage(imageInfo);
			imageViews.add(imageView);
		}
		
		imagePagerAdapter = new ImagePagerAdapter(imageViews);
		viewPager.setAdapter(imagePagerAdapter);
		
		// Cancels the earlier task so that repeated setImages calls do not stack timers. Passing
		// false lets a run already in progress finish.
		if(scheduledTask != null) {
			scheduledTask.cancel(false);
			scheduledTask = null;
		}
		// Converts seconds to milliseconds; for example, 3 becomes 3000.
		switchIntervalMs = layoutConfig.switchInterval * 1000;
		if(imageViews.size() > 1) {
			if(layoutConfig.switchInterval > 0){
				// The first tick comes 400 ms after scheduling, then one tick every interval.
				scheduledTask = scheduler.scheduleAtFixedRate(switchRunnable, 400, layoutConfig.switchInterval * 1000, TimeUnit.MILLISECONDS);
			}

			indicator.setViewPager(viewPager);
		}
		
		// Replaces any listener set by an earlier setImages call.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Only the idle and dragging states change the flag, so it keeps its value
						// while settling.
						switchHandler.paused = false;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						switchHandler.paused = true;
						break;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex in step with manual swipes, so the next auto-advance
				// continues from the page the user chose.
				currentIndex = position;
			}
		});
	}
	
	public BeeWorksImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initViews(context);
	}

	public BeeWorksImageSwitcher(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
		
		initViews(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Schedules again only when no task is running, more than one image is loaded and the
		// interval is positive.
		if(scheduledTask == null && imageViews != null && imageViews.size() > 1 && switchIntervalMs > 0) {
			scheduledTask = scheduler.scheduleAtFixedRate(switchRunnable, 400, switchIntervalMs, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(scheduledTask != null) {
			scheduledTask.cancel(false);
			scheduledTask = null;
		}
		// Drops any switch message already queued, so no page change runs after detach.
		switchHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	class SwitchHandler extends Handler {

		boolean paused = false;

		void sendSwitch(Message message) {
			// Clearing the queue first means at most one switch message is ever pending.
			removeCallbacksAndMessages(null);
			sendMessage(message);
		}

		@Override
		public void handleMessage(Message msg) {
			// A tick that arrives while paused is dropped rather than delayed.
			if (paused) {
				return;
			}

			// On the last page the index wraps around. For example, with 3 pages and currentIndex
			// 2, it becomes -1, arg1 becomes 0, and the pager jumps to page 0 without animation;
			// on any other page it animates to the next one.
			if(currentIndex == imagePagerAdapter.getCount() - 1){
				currentIndex = -1;
			}
			msg.arg1 = currentIndex + 1;

			if (msg.arg1 != 0) {
				viewPager.setCurrentItem(msg.arg1);
			} else {
				viewPager.setCurrentItem(msg.arg1, false);
			}
		}
	}
	
	private Runnable switchRunnable = new Runnable() {

		@Override
		public void run() {
			
			// Runs on the scheduler thread; the handler delivers the message to its own thread.
			Message message = new Message();
			switchHandler.sendSwitch(message);
		}
	};
}
