/*
 * Renders a list of IndexedText language options with one highlighted entry and reports taps to a
 * listener by list position. The highlight is tracked by text in a single field. A tap updates
 * that field and redraws every row, and setSelectedItem lets the owner seed it.
 */
package com.talnolin.cloundlink.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.IndexedText;
import com.talnolin.cloundlink.utils.Constant;

import java.util.Optional;

/**
 * 语言选择框adapter
 */
public class LanguageSelectAdapter
  extends a<IndexedText, c> {

  public LanguageSelectAdapter() {
    super(R.layout.item_language_select);
  }

  /**
   * 已选中的item
   */
  private IndexedText selected = Constant.languageOptions[0];
  private OnItemSelectListener listener;

  /**
   * The listener hears every tap, including a tap on the entry that is already selected. Only a
   * change of text moves the highlight and triggers the full redraw.
   */
  private void onItemClick(IndexedText data, View view) {
    Optional
      .ofNullable(listener)
      .ifPresent(listener -> dispatchSelection(data, listener));
    if (TextUtils.equals(data.getText(), selected.getText())) {
      return;
    }
    selected = data;

    notifyDataSetChanged();
  }

  /**
   * 返回选中index回调
   */
  private void dispatchSelection(
    IndexedText data,
    OnItemSelectListener listener) {
    // indexOf matches with equals against the adapter's data, so an item not in that list is
    // reported as -1.
    listener.onItemSelected(getData().indexOf(data));
  }

  @Override
  protected void B(
    @NonNull c holder,
    IndexedText item) {
    holder.setText(R.id.title, item.getText());
    // Selection is matched by text, so a different IndexedText instance with the same text still
    // shows as selected.
    holder.itemView.setSelected(TextUtils.equals(item.getText(), selected.getText()));
    holder.itemView.setOnClickListener(v -> onItemClick(item, v));
  }

  /**
   * 设置选中回调
   */
  public void setOnItemSelectListener(OnItemSelectListener listener) {
    this.listener = listener;
  }

  public void setSelectedItem(IndexedText selectedItem) {
    this.selected = selectedItem;
  }

  public interface OnItemSelectListener {
    void onItemSelected(int index);
  }
}
