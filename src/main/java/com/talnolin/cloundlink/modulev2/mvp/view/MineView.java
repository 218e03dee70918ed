package com.talnolin.cloundlink.modulev2.mvp.view;

public interface MineView {
}
