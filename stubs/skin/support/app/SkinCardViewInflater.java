// Stand-in for the Android-skin-support library's CardView inflater. Its views are left to the next
// inflater (AppCompat's), so it makes none itself.
package skin.support.app;

import skin.support.app.b;

public class SkinCardViewInflater extends b {
}
