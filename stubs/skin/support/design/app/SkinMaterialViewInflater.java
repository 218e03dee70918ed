// Stand-in for the Android-skin-support library's Material inflater. Its views are left to the next
// inflater (AppCompat's), so it makes none itself.
package skin.support.design.app;

import skin.support.app.b;

public class SkinMaterialViewInflater extends b {
}
