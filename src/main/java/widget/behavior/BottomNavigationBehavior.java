/*
 * Slides the attached view out of sight while nested content scrolls and back when scrolling
 * reverses, by animating its translationY over 200 ms. Only purely vertical nested scrolls are
 * accepted. Each animator is built on first use from the child's height at that moment, then
 * reused.
 */
package widget.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private ObjectAnimator showAnimator, hideAnimator;

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Axes must equal exactly the vertical flag.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Consumed is left untouched, so the scrolling view still receives the full dy.
        if(dy>0) {
            if(hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(child, "translationY", 0f, (float) child.getHeight());
                hideAnimator.setDuration(200);
            }
            if(!hideAnimator.isRunning()) {
                // Hiding starts only from the fully shown position, so an already hidden view is
                // not re-animated.
                if(child.getTranslationY() <= 0)
                hideAnimator.start();
            }
        } else if(dy<0){
            if(showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(child, "translationY", (float) child.getHeight(),0);
                showAnimator.setDuration(200);
            }
            if(!showAnimator.isRunning()) {
                // Showing starts only once the view sits at least its full height down.
                if (child.getTranslationY() >= child.getHeight())
                showAnimator.start();
            }

        }
    }
}
