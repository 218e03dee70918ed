// Stand-in for the Android-skin-support library (shortened name of SkinCompatSupportable).
package skin.support.widget;

public interface g_2 extends SkinCompatSupportable {
}
