package com.selnotro.atwork.modules.app.fragment;

import androidx.fragment.app.Fragment;

/** The workbench's app list; here only what the app downloader reads and sets. */
public class AppFragment extends Fragment {

    /** Whether a bundle being downloaded opens once it is done (the user tapped it). */
    public static boolean openAfterDownload;
}
