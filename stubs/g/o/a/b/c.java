// Stand-in: the shortened name of Universal Image Loader's DisplayImageOptions (com.nostra13.universalimageloader.core)
// and its builder; hands on to the served universal-image-loader.
package g.o.a.b;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c {

    public final DisplayImageOptions options;

    c(DisplayImageOptions options) {
        this.options = options;
    }

    /** getImageForEmptyUri(Resources): the image shown for no url. */
    public android.graphics.drawable.Drawable A(android.content.res.Resources resources) {
        return options.getImageForEmptyUri(resources);
    }

    public static class b {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public b w(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public b v(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public b y(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** showImageForEmptyUri(Drawable) */
        public b F(Drawable drawable) {
            builder.showImageForEmptyUri(drawable);
            return this;
        }

        /** showImageForEmptyUri(int) */
        public b E(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** showImageOnLoading */
        public b C(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** showImageOnFail */
        public b D(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        /** displayer */
        public b z(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** build */
        public c u() {
            return new c(builder.build());
        }
    }
}
