/*
 * A horizontal row of four round, non-clickable checkboxes, spaced by transparent dividers, that
 * serve as indicators for a four-slot input. The constructor builds one shared unchecked ring and
 * one shared filled circle, and wraps them in a state list for each box. It then resets the
 * four-entry states array to -1. A listener can be stored through setOnPasswordInputListener.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class PasswordInputView extends LinearLayout {
    public interface OnPasswordInputListener {


    }

    /**
     * One slot per box, in the same order as the child checkboxes; resetStates sets each slot to
     * -1 at the end of construction.
     */
    private int [] states = new int [4];

    private OnPasswordInputListener listener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation (HORIZONTAL);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        ShapeDrawable dividerDrawable = new ShapeDrawable();
        dividerDrawable.setAlpha (0); //transparent
        // The width is 5% of the screen width in pixels, truncated: on a 1080 px wide screen this
        // gives (int) 54.0 = 54 px. Because only middle dividers are shown, there are three such
        // gaps between the four boxes.
        dividerDrawable.setIntrinsicWidth ((int) (metrics.widthPixels * 0.050)); //5% of width
        dividerDrawable.setIntrinsicHeight (1);
        setDividerDrawable (dividerDrawable);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // Each box is 14 dp square. At density 3.0 this is 42 px.
        int boxSize = dpToPx (metrics, 14);

        /*
        Create unchecked drawable
        */

        GradientDrawable uncheckedDrawable = new GradientDrawable ();
        uncheckedDrawable.setSize (boxSize, boxSize); //set size
        // A corner radius equal to the full side is more than half of it, so the square is drawn
        // as a circle.
        uncheckedDrawable.setCornerRadius (boxSize); //make it rounded
        uncheckedDrawable.setColor (Color.TRANSPARENT); //set transparent fill
        // The stroke width is 2 raw pixels, not dp, so the ring looks thinner on dense screens.
        uncheckedDrawable.setStroke (2, Color.DKGRAY); //set stroke
        //***************************************************************************

         /*
        Create checked drawable
        */

        GradientDrawable checkedDrawable = new GradientDrawable ();
        checkedDrawable.setSize (boxSize, boxSize); //set size
        checkedDrawable.setCornerRadius (boxSize); //make it rounded
        checkedDrawable.setColor (Color.DKGRAY);
        //***************************************************************************


        LinearLayout.LayoutParams boxLayoutParams = new LinearLayout.LayoutParams (
                boxSize,
                boxSize
        );

        //Create boxes
        for (int i = 0; i < 4; i ++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams (boxLayoutParams);
            // Because the boxes are not clickable, taps cannot toggle them; their checked state
            // must be changed from code.
            checkBox.setClickable (false);

            StateListDrawable listDrawable = new StateListDrawable ();
            // A StateListDrawable uses the first state set that matches. The empty set matches
            // every state, so it has to be added after the checked entry, or the checked circle
            // would never show.
            listDrawable.addState (new int[]{android.R.attr.state_checked} , checkedDrawable);
            listDrawable.addState (new int[]{}, uncheckedDrawable);

            // All four state lists point at the same two GradientDrawable instances.
            checkBox.setButtonDrawable (listDrawable);
            addView (checkBox);
        }

        resetStates ();
    }

    /*
    Converts dp value to px
    */
    private int dpToPx (DisplayMetrics metrics, float dp) {
        // applyDimension returns dp times density as a float, and the cast truncates it: 14 dp at
        // density 2.625 gives 36.75, which becomes 36.
        return (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private void resetStates () {
        for (int i = 0; i < states.length; i++) {
            states[i] = -1;

        }
    }


    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

}
