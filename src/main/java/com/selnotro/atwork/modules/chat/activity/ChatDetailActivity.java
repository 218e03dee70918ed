package com.selnotro.atwork.modules.chat.activity;

import com.selnotro.atwork.support.BaseActivity;

/**
 * The chat screen of a session (the session id comes in the "Identifier" extra). Part chat owns
 * it; here only what the notifications that open it use.
 */
public class ChatDetailActivity extends BaseActivity {
}
