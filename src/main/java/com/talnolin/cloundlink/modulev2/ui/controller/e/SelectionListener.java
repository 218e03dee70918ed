package com.talnolin.cloundlink.modulev2.ui.controller.e;

/**
 * Single-method callback; onSelected receives the chosen value as an int.
 */
public interface SelectionListener {

    /**
     * 选择后回调
     * @param speed 选中的值
     */
    void onSelected(int speed);
}
