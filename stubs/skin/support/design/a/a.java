// Stand-in for the Android-skin-support library's Material inflater (shortened name skin.support.design.a.a).
package skin.support.design.a;

import skin.support.design.app.SkinMaterialViewInflater;

public class a extends SkinMaterialViewInflater {
}
