package com.selnotro.atwork.modules.chat.component.chat.viewholder;

/**
 * Holder 的基本标记接口
 */
public interface ViewHolderBase {

}
