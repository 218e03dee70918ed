package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;

/** A contact's card: the user's name and signature. Opened with the user (DATA_USER). */
public class PersonalInfoActivity extends BaseActivity {

    public static final String DATA_USER = "DATA_USER";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(DATA_USER, user);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, User user) {
        return getIntent(context, user);
    }

    public static Intent createIntent(Context context, User user) {
        return getIntent(context, user);
    }

    public static Intent getPersonalIntent(Context context, User user) {
        return getIntent(context, user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        User user = getIntent().getParcelableExtra(DATA_USER);
        if (null == user) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(user.getShowName());
        ((TextView) findViewById(R.id.tv_info)).setText(user.getSignature());
    }
}
