/*
 * Maps a Dropbox file type to a localized display label, read through LoginUserLoader.getString.
 * Each known constant has its own string resource. Other, null and any constant not tested here
 * fall back to the "others" string. The checks call equals on each constant, so a null argument
 * passes through all of them without throwing.
 */
package com.selnotro.atwork.utils;

import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.oct.R;

public class DropboxFileTypeUtil {

    public static String getFileTypeLabel(Dropbox.DropboxFileType dropboxFileType) {
        if (Dropbox.DropboxFileType.Other.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.others);

        } else if (Dropbox.DropboxFileType.File.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.file_doc);

        } else if (Dropbox.DropboxFileType.Archive.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.archive);

        } else if (Dropbox.DropboxFileType.Image.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.image);

        } else if (Dropbox.DropboxFileType.Video.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.video2);

        } else if (Dropbox.DropboxFileType.Audio.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.audio2);
        } else if (Dropbox.DropboxFileType.Application.equals(dropboxFileType)) {
            return LoginUserLoader.getString(R.string.application);
        }

        // Reached for a null argument or a type with no branch above.
        return LoginUserLoader.getString(R.string.others);
    }
}
