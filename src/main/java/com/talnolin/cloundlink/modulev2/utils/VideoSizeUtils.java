/*
 * Turns a conference bandwidth and a view count into a requested height, a 16:9 width and a
 * per-view bandwidth share. It does this for the main view, picture-in-picture, thumbnails and a
 * default size. Every width equals height / 0.5625: 90 gives 160, 180 gives 320, 360 gives 640 and
 * 720 gives 1280. Array order differs: gallery and pip return width, height, band, while thumbnail
 * and default return height, width, band.
 */
package com.talnolin.cloundlink.modulev2.utils;

import com.talnolin.cloundlink.utils.AppLogger;

/**
 * 根据会议带宽计算视频分辨率与带宽
 */
public class VideoSizeUtils {

    /**
     * 主视图（大画面）
     *
     * @param viewCount 分摊带宽的画面数
     * @param bandwidth 会议带宽
     * @return 宽、高、带宽
     */
    public static int[] getGalleryVideoSize2(int viewCount, int bandwidth, boolean mCFG_IS_VIDEOCONFERENCE) {
        // 180 remains when viewCount is 2 or more and bandwidth is 513 to 1500, or 512 or
        // less in video-conference mode.
        float minSize = 180f;
        if (bandwidth <= 0) {
            // Without bandwidth, 720 is split across the views, so 2 views give height 360.
            // viewCount must be non-zero because it also divides the band.
            minSize = 720.0f / viewCount;
            AppLogger.logParams("BandWidthUtils", "getGalleryVideoSize()", "meeting bandwidth is empty");
        } else {
            // A single view requests 360 up to a bandwidth of 1500 and 720 above it.
            if (viewCount == 1) {
                //近端
                if (bandwidth <= 1500) {
                    minSize = 360f;
                } else {
                    minSize = 720f;
                }
            } else {
                // Other counts: at 512 or less, only non-conference mode with 2 or more views
                // drops to 90. From 513 to 1500, only a count below 2 (zero or negative, since 1
                // is handled above) gets 360. Above 1500, 2 or more views get 360 and the rest get
                // 720.
                if (bandwidth <= 1500) {
                    if (bandwidth <= 512) {
                        if (viewCount >= 2 && !mCFG_IS_VIDEOCONFERENCE) {
                            minSize = 90f;
                        }
                    } else {
                        if (viewCount < 2) {
                            minSize = 360f;
                        }
                    }
                } else {
                    if (viewCount >= 2) {
                        minSize = 360f;
                    } else {
                        minSize = 720f;
                    }
                }
            }
        }
        int minHeight = (int) minSize;
        // Example: 3 views at 1000, not conference mode, keep 180. The width is 320 and the band
        // is 1000/3 + 0.5 = 333.8, truncated to 333, giving {320, 180, 333}.
        int minWidth = (int) (minSize / 0.5625f);
        int minBand = (int) (bandwidth * 1.0f / viewCount + 0.5f);
        return new int[]{minWidth, minHeight, minBand};
    }


    /**
     * 画中画(小画面)
     *
     * @param viewCount 分摊带宽的画面数
     * @param bandwidth 会议带宽
     * @return 宽、高、带宽
     */
    public static int[] getPipVideoSize2( int viewCount, int bandwidth) {
        // From 1 to 1500, 360 is requested whatever the view count; above 1500, 720 stays.
        // Example: 2 views at 1024 give {640, 360, 512}.
        float pipSize = 720;
        if (bandwidth <= 0) {
            pipSize = 720.0f / viewCount;
            AppLogger.logParams("BandWidthUtils", "getPipVideoSize()", "meeting bandwidth is empty");
        } else if (bandwidth <= 1500) {
            pipSize = 360f;
        }
        int minHeight = (int) pipSize;
        int minWidth = (int) (pipSize / 0.5625f);
        int minBand = (int) (bandwidth * 1.0f / viewCount + 0.5f);

        return new int[]{minWidth, minHeight, minBand};
    }

    /**
     * 获取缩略图
     *
     * @return 高、宽、带宽
     */
    public static int[] getThumbnailSize(int thumbSizeCount, boolean mCFG_IS_VIDEOCONFERENCE) {
        float size;
        // Conference mode gives {180, 320, n}, otherwise {90, 160, n}. For small non-negative
        // counts, n is thumbSizeCount itself, since rounding an integer changes nothing.
        if (mCFG_IS_VIDEOCONFERENCE) {
            size = 180;
        } else {
            size = 90;
        }
        int minHeight = (int) size;
        int minWidth = (int) (size / 0.5625f);
        int minBand = (int) (thumbSizeCount / 1.0f + 0.5f);
        return new int[]{minHeight, minWidth, minBand};
    }

    public static int[] getDefaultVideoSize(int thumbSizeCount){
        float size = 360;
        int minHeight = (int) size;
        int minWidth = 640;
        // The size is fixed at 360 by 640; only the third value depends on the argument.
        int minBand = (int) (thumbSizeCount / 1.0f + 0.5f);
        return new int[]{minHeight, minWidth, minBand};
    }
}
