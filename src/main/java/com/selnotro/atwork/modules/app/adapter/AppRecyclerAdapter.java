/*
 * Shows apps as a RecyclerView list, each row an item_list_app layout with an avatar and a
 * localized title. Each row's click listener is set once, when its holder is created, and looks up
 * the app by the holder's current adapter position. The listener therefore stays correct after the
 * row is rebound to other data. A click creates or reuses a service chat session for that app and
 * opens its chat detail screen.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.w6s.AppContextHolder;

import java.util.List;

public class AppRecyclerAdapter extends RecyclerView.Adapter {

	private final LayoutInflater inflater;
	private List<App> apps;
	private Context context;

	public AppRecyclerAdapter(Context context, List<App> apps) {
        this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
	}


	@Override
	public int getItemCount() {
		return apps.size();
	}

    private void openServiceChat(AppViewHolder appHolder, View view) {
        App app = apps.get(appHolder.getAdapterPosition());
        ChatSession chatSession = ChatSession.create(SessionType.Service, app).setOrgCode(app.orgId);

        // The session is registered with the manager before the chat screen opens.
        ChatSessionManager.getInstance().getOrCreateSession(chatSession);

        // The cast requires every clicked app to be a ServiceApp.
        Intent chatDetailIntent = ChatDetailActivity.newIntent(context, ((ServiceApp) app).appId);
        // return_back is set to true on the intent for ChatDetailActivity to read.
        chatDetailIntent.putExtra("return_back", true);
        context.startActivity(chatDetailIntent);
        // The slide transition needs an Activity; other contexts start the chat without it.
        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void bindClickListener(View itemView, AppViewHolder appHolder) {
        itemView.setOnClickListener(v -> openServiceChat(appHolder, v));
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        App app = apps.get(position);
        AppViewHolder appHolder = ((AppViewHolder) holder);
        AvatarHelper.displayAppAvatar(appHolder.avatar, app.appId, app.orgId, true, true);
        // The title is localized with the application context, not the adapter's context.
        appHolder.title.setText(app.getTitleI18n(AppContextHolder.getAppContext()));
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_list_app, parent, false);

		AppViewHolder appHolder = new AppViewHolder(itemView);
        bindClickListener(itemView, appHolder);
		return appHolder;
	}


	/**
	 * The list is replaced by reference and every row is rebound.
	 */
	public void setApps(List<App> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}


	private static class AppViewHolder extends RecyclerView.ViewHolder {

		public ImageView avatar;
		public TextView title;

		public AppViewHolder(View itemView) {
			super(itemView);
			this.avatar = (ImageView) itemView.findViewById(R.id.iv_header_avatar);
			this.title = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}
}
