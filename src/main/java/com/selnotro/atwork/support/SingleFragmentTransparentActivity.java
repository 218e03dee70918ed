package com.selnotro.atwork.support;

/**
 * A SingleFragmentActivity drawn over the screen that opened it (its manifest entry takes the
 * translucent theme): its fragment is a panel that closes on a tap outside.
 */
public abstract class SingleFragmentTransparentActivity extends SingleFragmentActivity {
}
