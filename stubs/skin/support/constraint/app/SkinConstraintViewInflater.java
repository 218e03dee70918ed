// Stand-in for the Android-skin-support library's ConstraintLayout inflater. Its views are left to the next
// inflater (AppCompat's), so it makes none itself.
package skin.support.constraint.app;

import skin.support.app.b;

public class SkinConstraintViewInflater extends b {
}
