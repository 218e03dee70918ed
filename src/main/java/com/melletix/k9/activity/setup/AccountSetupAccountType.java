/*
 * Lets the user choose the incoming server type for an account being set up, then rewrites the
 * account's URIs to match and hands off to the next setup screen. Each use* method keeps the user
 * info, host and port of the current URI but swaps in a new scheme. It then starts the following
 * screen and finishes this one. The account, the default flag and the attachment paths are read
 * from the launch intent in onCreate and shared by every use* method. onCreate can skip the choice
 * when EmailSettingsHelper already reports a known setup status. Back or the home button deletes
 * the half-made account and returns to basic setup.
 */
package com.melletix.k9.activity.setup;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.Notifier;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.helper.EmailSettingsHelper;

import java.net.URI;
import java.util.ArrayList;

public class AccountSetupAccountType extends K9Activity implements
		View.OnClickListener {
	private Account mAccount;
	private boolean mMakeDefault;
	private ArrayList<String> mAttachmentPaths;

	/**
	 * The account travels as its UUID, and the extra keys must match those onCreate reads.
	 * Launched this way, mAttachmentPaths ends up null.
	 */
	public static void start(Context context, Account account,
			boolean makeDefault) {
		Intent i = new Intent(context, AccountSetupAccountType.class);
		i.putExtra("account", account.getUuid());
		i.putExtra("makeDefault", makeDefault);
		context.startActivity(i);
	}

	/**
	 * Same as start, but also passes attachment paths, which are forwarded unchanged to the next
	 * setup screen.
	 */
	public static void startWithAttachments(Context context, Account account,
			boolean makeDefault, ArrayList<String> attachment_path) {
		Intent i = new Intent(context, AccountSetupAccountType.class);
		i.putExtra("account", account.getUuid());
		i.putExtra("makeDefault", makeDefault);
		i.putStringArrayListExtra("ATTACHMENT_PATH", attachment_path);
		context.startActivity(i);
	}

	/**
	 * On failure the activity stays open, so the user can pick a type again.
	 */
	private void showUriError(Exception e) {
		Log.e("k9", "Failure", e);
		String errorString = getString(R.string.account_setup_bad_uri,
				e.getMessage());
		Notifier.showMessage(getApplication(), errorString);
	}

	private void useEwsProtocol() {
		try {
			URI oldURI = new URI(mAccount.getStoreUri());
			URI uri = new URI("exchangeEws", oldURI.getUserInfo(),
					oldURI.getHost(), oldURI.getPort(), null, null, null);
			mAccount.setStoreUri(uri.toString());
			// Only the store URI is changed here; the transport URI is kept. mMakeDefault is not
			// passed to the EWS screen.
			AccountEwsSetup.launch(this, mAccount, mAttachmentPaths);
			finish();
		} catch (Exception e) {
			showUriError(e);
		}
	}

	private void useImapSsl() {
		try {
			URI oldUri = new URI(mAccount.getStoreUri());

			URI newImapUri = new URI("imap+ssl+", oldUri.getUserInfo(),
					oldUri.getHost(), oldUri.getPort(), null, null, null);
			mAccount.setStoreUri(newImapUri.toString());

			// The store URI is already set on the account at this point. If parsing the transport
			// URI throws, the new store scheme remains.
			URI oldSmtpUri = new URI(mAccount.getTransportUri());

			URI newSmtpUri = new URI("smtp+tls+", oldSmtpUri.getUserInfo(),
					oldSmtpUri.getHost(), oldSmtpUri.getPort(), null, null, null);

			mAccount.setTransportUri(newSmtpUri.toString());

			AccountSetupIncoming.start(this, mAccount, mMakeDefault,
					mAttachmentPaths);
			// Finishing here keeps Back on the next screen from returning to this chooser.
			finish();
		} catch (Exception e) {
			showUriError(e);
		}
	}

	private void usePop3Ssl() {
		try {
			URI oldUri = new URI(mAccount.getStoreUri());

			URI newUri = new URI("pop3+ssl+", oldUri.getUserInfo(),
					oldUri.getHost(), oldUri.getPort(), null, null, null);
			mAccount.setStoreUri(newUri.toString());

			URI oldTransUri = new URI(mAccount.getTransportUri());

			URI newtransUri = new URI("smtp+tls+", oldTransUri.getUserInfo(),
					oldTransUri.getHost(), oldTransUri.getPort(), null, null,
					null);

			mAccount.setTransportUri(newtransUri.toString());

			AccountSetupIncoming.start(this, mAccount, mMakeDefault,
					mAttachmentPaths);
			finish();
		} catch (Exception e) {
			showUriError(e);
		}
	}

	private void useWebdavSsl() {
		try {
			URI oldURI = new URI(mAccount.getStoreUri());
			URI uri = new URI("webdav+ssl+", oldURI.getUserInfo(),
					oldURI.getHost(), oldURI.getPort(), null, null, null);
			// WebDAV leaves the transport URI untouched, unlike the IMAP and POP3 paths.
			mAccount.setStoreUri(uri.toString());
			AccountSetupIncoming.start(this, mAccount, mMakeDefault,
					mAttachmentPaths);
			finish();
		} catch (Exception e) {
			showUriError(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving here abandons the setup, so the partly created account is removed before basic
		// setup restarts.
		if (mAccount != null)
			Preferences.getPreferences(this).deleteAccount(mAccount);
		AccountSetupBasics.start(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Views whose ids match none of the four buttons are ignored.
		int id = v.getId();
		if (id == R.id.pop) {
			usePop3Ssl();
			return;
		}
		if (id == R.id.imap) {
			useImapSsl();
			return;
		}
		if (id == R.id.webdav) {
			useWebdavSsl();
			return;
		}
		if (id == R.id.exchange_ews) {
			useEwsProtocol();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_account_type);

		findViewById(R.id.pop).setOnClickListener(this);
		findViewById(R.id.imap).setOnClickListener(this);
		findViewById(R.id.webdav).setOnClickListener(this);
		findViewById(R.id.exchange_ews).setOnClickListener(this);
		String accountUuid = getIntent().getStringExtra("account");
		// The account is looked up by the UUID given in start or startWithAttachments.
		mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
		mMakeDefault = getIntent().getBooleanExtra("makeDefault", false);
		mAttachmentPaths = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
		
		ActionBar bar = getActionBar();
		if(bar != null){
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setDisplayShowHomeEnabled(true);
			bar.setHomeButtonEnabled(true);
			bar.setIcon(getResources().getDrawable(R.drawable.navigation));
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));
		}
		
		//actionBar title text color
		//获得ActionBar标题的id  
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id","android");  
		//获得ActionBar标题文字控件  
		TextView abTitle = (TextView)findViewById(titleId);  
		//判断这个控件不为空  
		if(abTitle != null){  
			//设置标题文字颜色
			abTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		}  
		
		// 1 = IMAP, 2 = POP3, 3 = Exchange EWS
		int status = EmailSettingsHelper.getSetupStatus(this, mAccount);
		// Statuses 1, 2 and 3 pick the type automatically and finish on success. Any other value
		// leaves the chooser on screen.
		if (status == 1) {
			useImapSsl();
		} else if (status == 2) {

			usePop3Ssl();
		} else if (status == 3) {

			useEwsProtocol();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			// The home button goes through onBackPressed, so it also deletes the account and
			// reopens basic setup.
			case android.R.id.home:
				onBackPressed();
				return true;
				
		}

		return super.onOptionsItemSelected(item);
	}
}
