// Stand-in for the Android-skin-support library: a view that re-applies the skin to itself.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
