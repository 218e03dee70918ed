/*
 * Supplies one page of grid cells. The constructor copies the slice of the full list that belongs
 * to the given page, and each cell shows its item in the west or north slot according to its
 * direction. Tapping a cell whose action type is empty or "URL" and whose url is non-empty opens
 * WebViewActivity, in full screen when the display mode is FULL_SCREEN. When an item has an appId,
 * the cell registers an app model with NoticeManager and loads a light notice, which it saves and
 * shows on success.
 */
package com.selnotro.atwork.component.beeworks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.api.sdk.json.LightNoticeLoader;
import com.selnotro.atwork.support.beeworks.BeeWorksHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGrid;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppModel;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.common.component.LightNoticeItemView;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.notice.tab.NoticeManager;
import com.selnotro.atwork.settings.model.AppListModel;
import com.w6s.AppContextHolder;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

public class BeeWorksGridAdapter extends BaseAdapter {

	private List<BeeWorksGrid> gridItems;
	private Context context;
	/**
	 * Used when an AppModel is built in loadNotice, so setCategory must be called before cells are
	 * created.
	 */
	private String category;
	
	public BeeWorksGridAdapter(Context context, List<BeeWorksGrid> gridItems, int pageIndex, int colunmSize) {
		this.context = context;

		this.gridItems = new ArrayList<>();
		// For example, pageIndex 1 with colunmSize 8 gives start 8 and end 16. With 10 items, only
		// items 8 and 9 are copied, and a page past the end of the list gets no items.
		int start = pageIndex * colunmSize;
		int end = start + colunmSize;

		for(int i = start; i < gridItems.size() && i < end; i++){
			this.gridItems.add(gridItems.get(i));
		}
	}

	public void setCategory(String category){
		this.category = category;
	}
	
	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is created on every call and convertView is not reused, so each call also
		// registers the app model and requests its notice again.
		BeeWorksGridItem beeWorksGridItem = new BeeWorksGridItem(context);
        beeWorksGridItem.setItem(gridItems.get(position));
        
        View v = beeWorksGridItem;
        return v;
	}
	
	public class BeeWorksGridItem extends RelativeLayout {

		public View weContainer;
		public ImageView weImage;
		public TextView weName;
		
		public View nsContainer;
		public ImageView nsImage;
		public TextView nsName;
		
		private LightNoticeItemView weNotice;
		private LightNoticeItemView nsNotice;

		private BeeWorksGrid grid;
		
		public BeeWorksGridItem(Context context) {
			super(context);
			initViews(context);
		}
		
		private void initViews(Context context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.item_beeworks_grid, this);
			
			nsContainer = v.findViewById(R.id.item_NS);
			nsImage = (ImageView)v.findViewById(R.id.item_NS_image);
			nsName = (TextView)v.findViewById(R.id.item_NS_name);
			
			weContainer = v.findViewById(R.id.item_WE);
			weImage = (ImageView)v.findViewById(R.id.item_WE_image);
			weName = (TextView)v.findViewById(R.id.item_WE_name);

			nsNotice = (LightNoticeItemView) v.findViewById(R.id.notice_ns);
			weNotice = (LightNoticeItemView) v.findViewById(R.id.notice_we);
		}
		
		private void onItemClick(View v) {
			// Goes on only when actionType is empty or equals "URL" ignoring case; any other
			// action type leaves the tap with no effect.
			if(!"URL".equalsIgnoreCase(grid.actionType) && !TextUtils.isEmpty(grid.actionType)) {
				return;
			}
			
			if(TextUtils.isEmpty(grid.url)) {
				return;
			}
			
			// Full screen is chosen only for the display mode "FULL_SCREEN", ignoring case; any
			// other value, including null, opens the normal view.
			boolean isFullScreen = "FULL_SCREEN".equalsIgnoreCase(grid.displayMode);
			
			WebViewControlAction webViewControlAction = WebViewControlAction.create()
					.setUrl(grid.url)
					.setDescription(grid.title)
					.setFullScreen(isFullScreen);

			Intent intent = WebViewActivity.getIntent(context, webViewControlAction);
			context.startActivity(intent);
		}
		
		private void setClickListener() {
			if(grid == null) {
				return;
			}

			setOnClickListener(v -> onItemClick(v));

		}

		private void loadNotice(BeeWorksGrid grid, LightNoticeItemView notice) {
			if(!StringUtils.isEmpty(grid.appId)) {
                // The model's key is built from the class name, the title and the appId. For
                // example, title "Mail" with appId "42" gives "BeeWorksGridMail42".
                final AppModel appModel = AppListModel.createWithId(grid.appId, category, BeeWorksGrid.class.getSimpleName() + grid.title + grid.appId);
                NoticeManager.getInstance().addAppSubscriptions(appModel);
				LightNoticeLoader.loadLightNotice(appModel.getLightNoticeUrl(), LoginUserInfo.getInstance().getLoginUserId(context), AppContextHolder.getContext(), new LightNoticeLoader.Callback2() {
					@Override
					public void onSuccess(LightNoticeData lightNoticeData) {
                        NoticeManager.getInstance().saveAppNotice(appModel, lightNoticeData);
						// The notice is saved in NoticeManager before it is drawn on this cell. On
						// error, nothing is saved or shown.
						notice.showLightNotice(lightNoticeData);
					}

					@Override
					public void onError() {
					}

				});
			}
		}

		public void setItem(BeeWorksGrid grid) {
			this.grid = grid;	
			setClickListener();

			// Only WEST and NORTH make a slot visible and load its content. Any other direction
			// leaves both containers as the layout defines them.
			switch (grid.direction) {
			case WEST:
				weContainer.setVisibility(VISIBLE);
				BeeWorksHelper.getInstance().setTitle(weName, grid.title, grid.titleI18n);
				BeeWorksHelper.getInstance().loadIcon(weImage, grid.icon, 1);
				loadNotice(grid, weNotice);
				break;
			case NORTH:
				nsContainer.setVisibility(VISIBLE);
				BeeWorksHelper.getInstance().setTitle(nsName, grid.title, grid.titleI18n);
				BeeWorksHelper.getInstance().loadIcon(nsImage, grid.icon, 1);
				loadNotice(grid, nsNotice);
				break;
			default:
				break;
			}

		}
	}
}
