package com.selnotro.atwork.support;

import androidx.fragment.app.Fragment;

/** A pager page that shows one session; its key names the session, so the page keeps its place when the list moves. */
public abstract class SessionFragment extends Fragment {

    public String key;
}
