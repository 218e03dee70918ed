/*
 * Displays one album entry as a cover image, album name and image count, all filled in by
 * setImageAlbum from a FileItem. Views are inflated once by every constructor. If the album or its
 * media list is null, setImageAlbum leaves the current contents untouched. The cover is the first
 * non-null MediaItem in the list.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.feature.image.album.ImageAlbumItemTag;
import com.selnotro.atwork.infrastructure.model.file.FileItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageDisplayHelper;

import java.util.List;

/**
 * 图片相册
 */
public class ImageAlbumItem extends RelativeLayout {

    private static final String TAG = ImageAlbumItemTag.class.getSimpleName();

    /**
     * Kept so setImageAlbum can look up the count string resource.
     */
    private Context context;
    private ImageView albumImage;
    private TextView albumName;
    private TextView imageTotal;

    public ImageAlbumItem(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ImageAlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ImageAlbumItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image_album, this);
        albumImage = view.findViewById(R.id.album_image);
        albumName = view.findViewById(R.id.image_album_name);
        imageTotal = view.findViewById(R.id.image_total);
    }

    /**
     * 初始化相册数据<br/>
     * 
     * <p>
     * 显示相册封面
     * </p>
     * <p>
     * 显示相册名称
     * </p>
     * <p>
     * 显示相册图片数量
     * </p>
     */
    public void setImageAlbum(FileItem copyImageAlbum) {
        // Returning early leaves the previously shown cover, name and count in place rather than
        // clearing them.
        if (copyImageAlbum == null) {
            return;
        }

        List<MediaItem> mediaItemList = copyImageAlbum.getMediaItemList();
        if (mediaItemList == null) {
            return;
        }

        // The count includes null entries, so a list such as [null, a, b] shows 3 even though the
        // loop below skips the null.
        int total = mediaItemList.size();
        // The count is converted to a string before formatting; for example, 12 items passes "12"
        // into the total_page string.
        imageTotal.setText(String.format(context.getString(R.string.total_page),total + ""));
        albumName.setText(copyImageAlbum.getName());

        // Loads only the first non-null item as the cover and then stops. An empty list or a list
        // of only nulls sets no new cover image.
        for (MediaItem mediaItem : mediaItemList) {
            if (mediaItem == null) {
                continue;
            }
            ImageDisplayHelper.displayImage(mediaItem.filePath, albumImage, ImageDisplayHelper.buildOptions(true, false, true));
            break;
        }
    }
}
