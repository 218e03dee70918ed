package com.selnotro.atwork.modules.dropbox.fragment;

import androidx.fragment.app.Fragment;

/**
 * The user's cloud disk screen. The app's files use only its sort modes (DropboxList):
 * by modification time, with a month header above each month's files, or by name.
 */
public class UserDropboxFragment extends Fragment {

    public enum SortedMode {
        Time, Name
    }
}
