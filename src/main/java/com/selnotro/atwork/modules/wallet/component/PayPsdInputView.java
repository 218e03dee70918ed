/*
 * Draws a fixed-length PIN entry field over an EditText. The real text is never painted. Each
 * typed character shows as a dot centred in one of maxLength equal cells, framed either by a
 * rounded box with dividers and a highlight on the next cell, or by short underlines. XML
 * attributes are read first, then the paints are built from them, and a length filter caps input
 * at maxLength. onSizeChanged computes the cell geometry that every draw method reads.
 * onTextChanged updates the filled count and the next-cell index, and when the field is full it
 * notifies the done listener first and then the compare listener.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

public class PayPsdInputView extends EditText {
    /**
     * Paints are built once in initPaints from the colour fields, so changing a colour field
     * afterwards does not recolour them.
     */
    private Paint dotPaint, linePaint, borderPaint, dividerPaint;
    private int dotColor = Color.BLACK;
    /**
     * 字符串长度
     */
    private int circleRadius = 10, filledCount = 0, viewHeight, viewWidth, maxLength = 6;
    /**
     * Set in onSizeChanged: a width of 600 with 6 cells gives cellHalfWidth 50, so dot centres
     * land at 50, 150, 250 and so on.
     */
    private float cellHalfWidth, centerY, lastCellX;
    /**
     * 横线颜色
     */
    private int lineColor = Color.GRAY;
    /**
     * 边框宽度
     */
    private int borderColor = Color.GRAY, borderWidth = 1, boxColor = Color.GRAY, cellWidth, underlineLength;
    private Context context;
    private RectF boxRect = new RectF();
    private RectF cellRect = new RectF();

    private int inputStyle = 0;
    private static final int INPUT_STYLE_BOX = 0, INPUT_STYLE_UNDERLINE = 1;

    private int cornerRadius = 0;
    private int strokeColor = Color.WHITE;

    // --- 密码比较相关字段 ---
    private String comparePassword = null;
    private OnComparePasswordListener compareListener;

    /**
     * Index just past the most recent edit, used as the cell to highlight in box style.
     */
    private int lastChangeEnd = 0;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // readAttributes must run before initPaints and setFilters, because both read the values
        // it fills in.
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // Caps typed or pasted input at maxLength characters, which keeps filledCount within the
        // cell count.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 初始化画笔
     *
     * @param strokeWidth 画笔宽度
     * @param style       画笔样式
     * @param color       画笔颜色
     * @return 画笔
     */
    private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        linePaint = createPaint(2, Paint.Style.FILL, lineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, boxColor);
        // Dividers take their width from the borderWidth attribute, while the outer box stroke is
        // fixed at 3.
        dividerPaint = createPaint(borderWidth, Paint.Style.FILL, boxColor);
    }

    /**
     * 读取XML属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        maxLength = tArray.getInt(5, maxLength);
        dotColor = tArray.getColor(1, dotColor);
        lineColor = tArray.getColor(0, lineColor);
        circleRadius = tArray.getDimensionPixelOffset(7, circleRadius);
        borderWidth = tArray.getDimensionPixelSize(3, borderWidth);
        boxColor = tArray.getColor(2, boxColor);
        inputStyle = tArray.getInt(6, inputStyle);
        cornerRadius = tArray.getDimensionPixelOffset(8, cornerRadius);
        strokeColor = tArray.getColor(4, strokeColor);
        tArray.recycle();
    }

    /**
     * 绘制密码圆点
     */
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < filledCount; i++) {
            // The centre of cell i is an odd multiple of cellHalfWidth: i = 2 with cellHalfWidth
            // 50 gives 250.
            float cx = cellHalfWidth + i * 2 * cellHalfWidth;
            canvas.drawCircle(cx, centerY, circleRadius, dotPaint);
        }
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, borderPaint);
        // Draws maxLength - 1 vertical dividers at multiples of the integer cellWidth; any
        // remainder left by the width division falls into the last cell.
        for (int i = 1; i < maxLength; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, viewHeight, dividerPaint);
        }
    }

    /**
     * 绘制下划线输入风格
     */
    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            float cx = cellHalfWidth + i * 2 * cellHalfWidth;
            lastCellX = cx;
            // Underlines sit on the bottom edge, each underlineLength wide around its cell centre:
            // with width 600 and 6 cells that is 75, and integer halving gives 37, so the third
            // cell's line runs from 213 to 287.
            canvas.drawLine(cx - underlineLength / 2, viewHeight, cx + underlineLength / 2, viewHeight, linePaint);
        }
    }

    /**
     * 绘制聚焦框
     * 根据当前输入的位置绘制对应的聚焦框
     */
    private void drawFocusBox(Canvas canvas, int index) {
        // Color.WHITE equals -1 as an int, so with the default stroke colour no focus box is drawn
        // unless the XML sets another colour.
        if (-1 == strokeColor) return;
        // 通过 index 映射到对应的格子
        if (index > maxLength - 1) {
            return;
        }
        cellRect.set(index * cellWidth, 0, (index + 1) * cellWidth, viewHeight);
        canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, createPaint(3, Paint.Style.STROKE, strokeColor));
    }

    /**
     * 获取密码文本（去除首尾空格）
     *
     * @return 密码字符串
     */
    public String getPasswordString() {
        // The trimmed value can be shorter than filledCount when the text has leading or trailing
        // spaces.
        return getText().toString().trim();
    }

    /**
     * 重写ondraw方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own characters are never painted and only
        // the dots stand for them; any style other than box or underline draws dots alone.
        if (inputStyle == INPUT_STYLE_BOX) {
            drawBorder(canvas);
            drawFocusBox(canvas, lastChangeEnd);
        } else if (inputStyle == INPUT_STYLE_UNDERLINE) {
            drawUnderlines(canvas);
        }
        drawDots(canvas);
    }

    /**
     * 光标不可点击到其他位置
     * @param selStart 开始位置
     * @param selEnd 结束位置
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is pushed back to the end so input always goes into the last cell; a
        // ranged selection is left as is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    /**
     * 界面重绘
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Integer division: a width of 605 with 6 cells still gives cellWidth 100.
        cellWidth = w / maxLength;
        cellHalfWidth = w / maxLength / 2;
        centerY = h / 2;
        // Dividing by maxLength + 2 makes each underline shorter than its cell, which leaves gaps
        // between them.
        underlineLength = w / (maxLength + 2);
        boxRect.set(0, 0, w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // Typing the third character gives start 2 and count 1, so the result is 3 and the fourth
        // cell is highlighted; deleting it gives start 2 and count 0, so the emptied third cell is
        // highlighted.
        lastChangeEnd = start + count;
        filledCount = text.toString().length();

        // Fires on every text change that leaves the field full, passing the trimmed text.
        if (null != inputDoneListener && filledCount == maxLength) {
            LogUtil.info("input pay   ->   password input done");
            inputDoneListener.onPasswordInputDone(getPasswordString());
        }
        // 密码比较逻辑
        if (comparePassword != null && filledCount == maxLength) {
            if (TextUtils.equals(comparePassword, getPasswordString())) {
                compareListener.onPasswordMatched(getPasswordString());
            } else {
                compareListener.onPasswordMismatch();
            }
        }
        invalidate();
    }

    /**
     * Passing null as pwd turns comparison off.
     */
    public void setComparePassword(String pwd, OnComparePasswordListener listener) {
        this.comparePassword = pwd;
        this.compareListener = listener;
    }

    // --- 密码比较监听器 ---
    public interface OnComparePasswordListener {
        void onPasswordMatched(String input);
        void onPasswordMismatch();
    }

    /**
     * 设置密码输入完成的监听器
     * 当用户完成密码输入时，将通过该监听器通知外部进行相应的处理
     */
    public void setOnPasswordInputDoneListener(OnPasswordInputDoneListener listener) {
        this.inputDoneListener = listener;
    }

    /**
     * 监听密码输入完成的接口
     * 该接口定义了当密码输入完成时调用的回调方法，供外部实现具体的处理逻辑
     */
    public interface OnPasswordInputDoneListener {
        /**
         * 密码输入完成的回调方法
         * 当密码输入完成时被调用，将密码作为参数传递给外部处理
         */
        void onPasswordInputDone(String password);
    }

    private OnPasswordInputDoneListener inputDoneListener;
}
