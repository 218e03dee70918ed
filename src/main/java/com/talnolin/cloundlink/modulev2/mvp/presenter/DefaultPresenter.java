/*
 * A presenter declared with the raw BasePresenter type, adding nothing.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

public class DefaultPresenter extends BasePresenter {}
