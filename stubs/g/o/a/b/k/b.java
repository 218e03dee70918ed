// Stand-in: the shortened name of Universal Image Loader's RoundedBitmapDisplayer; hands on to the served library.
package g.o.a.b.k;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b extends RoundedBitmapDisplayer {
    public b(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
