/*
 * A GridView that can draw divider lines around its cells and that measures itself at its full
 * content height. dispatchDraw lets the children draw first, then derives the column count from
 * the first child's width and strokes borders over them. Only the constructor taking a boolean
 * turns dividers on, so instances built from XML draw none. onMeasure replaces the height spec
 * with a very large AT_MOST limit, so every row is measured.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.selnotro.atwork.oct.R;

/**
 * 自定义gridView:添加了网格分割线
 *
 */
public class AtWorkGridView extends GridView {

  private boolean dividersEnabled;

  public AtWorkGridView(Context context, boolean dividersEnabled) {
    super(context);
    this.dividersEnabled = dividersEnabled;
  }

  public AtWorkGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AtWorkGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // 总列数
    final int columnCount;
    View localView = getChildAt(0);
    // 没有子view或子view尚无宽度时无法计算列数
    if (localView == null || localView.getWidth() == 0) {
      return;
    }
    // Integer division, e.g. a 400 px grid with 100 px cells gives 4 columns; the zero-width check
    // above keeps this from dividing by zero.
    columnCount = getWidth() / localView.getWidth();
    // 获取子view的总数
    int childCount = getChildCount();
    System.out.println("子view的总数childCount==" + childCount);
    Paint localPaint;// 画笔

    localPaint = new Paint();

    localPaint.setStyle(Paint.Style.STROKE);
    localPaint.setColor(getContext().getResources().getColor(R.color.skin_common_divider0));

    if (!dividersEnabled) {
      return;
    }

    // The first row gets top edges and the first column gets left edges; every cell gets its right
    // and bottom edges, since all three branches below draw the same two lines. With 4 columns and
    // 6 cells, cells 0 to 3 get tops and cells 0 and 4 get left edges.
    for (int i = 0; i < childCount; i++) {
      View cellView = getChildAt(i);

      // 绘制子view的顶部边线
      if (i < columnCount) {
        canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getRight(), cellView.getTop(),
            localPaint);
      }
      // 绘制子view左边的边线
      if (i % columnCount == 0) {
        canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getLeft(), cellView.getBottom(),
            localPaint);
      }
      // 可以知道1、2、3、4一行的话,只需要知道4代表1、2、3肯定满了
      // 只要能够整除刚好4个就加上最后一条竖线（就是绘制最后一列的右边线）
      if ((i + 1) % columnCount == 0) {

        // 绘制子view的底部边线
        canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
            cellView.getBottom(), localPaint);
        // 绘制子view右边的边线
        canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
            cellView.getBottom(), localPaint);
      } else if ((i + 1) > childCount - (childCount % columnCount)) {

        // 绘制子view右边的边线
        canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
            cellView.getBottom(), localPaint);
        // 绘制子view的底部边线
        canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
            cellView.getBottom(), localPaint);
      } else {

        // 绘制子view右边的边线
        canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
            cellView.getBottom(), localPaint);
        // 绘制子view的底部边线
        canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
            cellView.getBottom(), localPaint);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold; with AT_MOST
    // the grid takes the height of all its rows instead of scrolling itself.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}
