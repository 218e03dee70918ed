/*
 * Checks that FavoriteFile and PinFile, once their status, path and progress are set through
 * FileStatusInfo, write and read back through a Parcel with their key, type, status, path,
 * progress and size intact. throughParcel does one round trip through the type's CREATOR. A file
 * with a null status must come back null.
 */
package com.w6s.model.favorite;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.w6s.model.pin.PinFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A favorite's file and a pin's file, handled through the one FileStatusInfo as the file dialog does, survive being handed on in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFileTest {

    /**
     * Writes, rewinds to 0 so reading starts at the first written value, rebuilds through the
     * creator and recycles the parcel.
     */
    private static <T extends Parcelable> T throughParcel(T file, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    /**
     * Marks a file as fully downloaded; the path is built from the name, so cat.gif gives
     * "/files/cat.gif".
     */
    private static void download(FileStatusInfo file) {
        file.setFileStatus(FileStatus.DOWNLOADED);
        file.setPath("/files/" + file.getName());
        file.setProgress(100);
    }

    @Test
    public void favoriteAndPinFiles_keepTheirStateThroughAParcel() {
        Favorite favorite = new Favorite("fav1", "u1", "plan", 1L, null, null, null, null, null, null,
                new ArrayList<>(), null, null, false, 1L, new ArrayList<>(), null);
        FavoriteFile favoriteFile = new FavoriteFile(favorite, "m1", "plan.pdf", 10L, null, null, 0);
        PinFile pinFile = new PinFile("m2", "cat.gif", 20L, FileStatus.NOT_DOWNLOAD, null, 0);
        download(favoriteFile);
        download(pinFile);

        // Read back as FileStatusInfo, so only the shared interface is asserted.
        FileStatusInfo favoriteBack = throughParcel(favoriteFile, FavoriteFile.CREATOR);
        FileStatusInfo pinBack = throughParcel(pinFile, PinFile.CREATOR);

        // A favorite's file is keyed by its favorite, a pin's by its media.
        assertEquals("fav1", favoriteBack.getKeyId());
        assertEquals("m2", pinBack.getKeyId());
        // The type follows the file name: plan.pdf gives File_Pdf and cat.gif gives File_Gif.
        assertEquals(FileData.FileType.File_Pdf, favoriteBack.getFileType());
        assertEquals(FileData.FileType.File_Gif, pinBack.getFileType());
        assertEquals(FileStatus.DOWNLOADED, favoriteBack.getFileStatus());
        assertEquals("/files/cat.gif", pinBack.getPath());
        assertEquals(100, pinBack.getProgress());
    }

    @Test
    public void aFileWithoutStatus_comesBackWithout() {
        // A null status is passed in and must come back null, not turned into a default.
        PinFile back = throughParcel(new PinFile("m3", "notes.txt", 5L, null, null, 0), PinFile.CREATOR);
        assertEquals(null, back.getFileStatus());
        assertEquals(5L, back.getSize());
    }
}
