/*
 * Three alert dialog display modes: titled classic, progress bar, and title-less simple.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

public enum W6sAtworkAlertDialog$Type {
    CLASSIC,               //标准的三个部分显示,即title,content,buttons
    PROGRESS,              //标准的进度条式的弹出框
    SIMPLE,                //简单的只有提示内容，没有title
}
