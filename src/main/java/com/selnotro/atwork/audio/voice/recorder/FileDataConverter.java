/*
 * Copies the shared fields between FileData and MediaItem, treating every converted item as an
 * image, and records a file transfer message as recent file data keyed by its media id.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.text.TextUtils;

import com.velbevan.db.service.recent.RecentDbService;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileDataLoader;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

public class FileDataConverter {
    public static MediaItem toMediaItem(FileData src) {
    	// Always produces an ImageItem, and toFileData always sets File_Image, so these
    	// conversions carry no other file type.
    	MediaItem dest = new ImageItem();
        dest.isSelected = src.isSelect;
        dest.filePath = src.filePath;
        dest.thumbnailPath = src.thumbnailPath;
        dest.identifier = src.identifier;
        dest.size = src.size;
        dest.title = src.title;

        return dest;
    }

    public static FileData toFileData(MediaItem src) {
        FileData dest = new FileData();
        dest.isSelect = src.isSelected;
        dest.filePath = src.filePath;
        dest.title = src.title;
        dest.size = src.size;
        dest.identifier = src.identifier;
        dest.thumbnailPath = src.thumbnailPath;
        dest.fileType = FileData.FileType.File_Image;

        return dest;
    }
    
    public static void saveFileTransfer(final FileTransferChatMessage message) {
    	
    	FileData fileData;
    	// With no local path, the file data is built from the message's media id, type, size and
    	// name; otherwise it is read from the file at that path.
    	if (TextUtils.isEmpty(message.filePath)){
    		//表示文件尚未下载到本地，直接从message中获取其他信息
    		fileData = new FileData();
    		fileData.mediaId = message.mediaId;
    		fileData.fileType = message.fileType;
    		fileData.size = message.size;
    		fileData.title = message.name;
    	}else{
    		FileDataLoader.FileDataRequest fileDataRequest = new FileDataLoader.FileDataRequest(message.filePath);
    		fileData = fileDataRequest.toFileData(fileDataRequest);
    	}
    	
        // If loading from the path yields null, nothing is saved.
        if (null == fileData) {
            return ;
        }
        fileData.from = message.from;
        fileData.to = message.to;
        // Sender, receiver and media id are set in both branches before saving, and the media id
        // also serves as the save key.
        fileData.mediaId = message.mediaId;
        RecentDbService.getInstance().saveFileData(fileData, message.mediaId);
    }
}
