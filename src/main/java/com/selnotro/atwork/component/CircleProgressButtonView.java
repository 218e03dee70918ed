/*
 * Draws a round press-and-hold button: a grey ring, a white disc and, during a long press, a
 * progress arc on the ring. Touch-down posts a delayed message; if the finger is still down after
 * 500 ms, the handler reports a long-press start and grows the ring and shrinks the disc over 150
 * ms, after which a 0–360 degree sweep runs for the set duration. An earlier release is a click; a
 * later one restores the sizes and reports either a too-short hold or the press end, and a sweep
 * that completes while held ends the press itself. Touch handling and the callbacks share the
 * state flags.
 */
package com.selnotro.atwork.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnotro.atwork.R;

/**
 * 自定义的圆环进度条按钮
 * 功能：
 * 1.通过设置属性来设置按钮的时间时间及进度条中的一些参数，如时间，进度线的粗细，颜色
 * 2.实现按钮的长按事件和进度条的显示
 * 3.通过自定义控件监听事件来监听进度条的状态和结束状态
 */
public class CircleProgressButtonView extends View {

    private Paint ringPaint;           // 外圆环的画笔
    private Paint fillPaint;           // 内圆的画笔
    private Paint progressPaint;       // 进度条画笔

    private int viewWidth;
    private int viewHeight;
    private float outerRadius;         // 外圆环半径
    private float innerRadius;         // 内圆半径
    private float baseOuterRadius;    // 基准外圆半径
    private float baseInnerRadius;    // 基准内圆半径

    /**
     * Default only; initAttributes replaces it with the attribute value, or with 12 when the
     * attribute is missing.
     */
    private float strokeWidth = 18.0f; // 画笔的进度条线粗细
    private float sweepAngle;          // 进度条的扫描角度 (360.0f 表示完整的圆)

    /**
     * Both defaults are overwritten in initAttributes, where a missing min_time gives 0, not 3,
     * and a missing max_time gives 10.
     */
    private int durationSeconds = 10;        // 用户设置的进度条总时长/s 默认长度10s
    private int minDurationSeconds = 3;      // 最小时长 默认3s
    private int progressColor;               // 进度条颜色

    /**
     * pressed is true from touch-down until release, cancel or a completed sweep; showProgress
     * gates drawing of the arc; isProgressing becomes true once a sweep has run its full length,
     * so the release that follows does not report the end a second time.
     */
    private boolean pressed;           // 按钮是否被按下的标记
    private boolean showProgress;      // 是否显示进度条的标记
    private boolean isProgressing = false;     // 显示进度条正在进行的标记

    private ValueAnimator progressAnimator; // 进度条动画
    /**
     * Milliseconds separating a click from a long press, used both as the message delay and in the
     * release check.
     */
    private final long clickThreshold = 500;

    private long pressTime;            // 按下的时间
    private long releaseTime;          // 松开的时间

    public ClickListener clickListener;
    public LongClickListener longClickListener;
    
    /**
     * Bound to the main looper, so the long-press callback and the animations it starts run on the
     * UI thread.
     */
    private final Handler longPressHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (null != longClickListener) {
                    longClickListener.onLongPressStart();
                }

                // Grows the ring by a third and shrinks the disc to 70 percent, e.g. 75 to 99.75
                // and 56.25 to 39.375 for a 200 px wide view.
                animateRadii(outerRadius, outerRadius * 1.33f, innerRadius, innerRadius * 0.7f);
            }
        }
    };

    public CircleProgressButtonView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgressButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    // 初始化属性
    private void initAttributes(Context context, AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, every value below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressButtonView);

        minDurationSeconds = typedArray.getInt(R.styleable.CircleProgressButtonView_min_time, 0);
        durationSeconds = typedArray.getInt(R.styleable.CircleProgressButtonView_max_time, 10);
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressButtonView_progress_stroke_width, 12);
        progressColor = typedArray.getColor(R.styleable.CircleProgressButtonView_progress_color, Color.parseColor("#6ABF66"));

        typedArray.recycle();

        initPaints();

        // Created once and reused for every press; e.g. a max_time of 10 gives 10000 ms for the
        // full 360 degrees.
        progressAnimator = ValueAnimator.ofFloat(0, 360);
        progressAnimator.setDuration(durationSeconds * 1000);
    }

    // 初始化Paint对象
    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFFFFF"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must run after progressColor is read from the attributes, which initAttributes ensures
        // by calling this afterwards.
        progressPaint.setColor(progressColor);
    }

    // 更新外圆环半径的方法
    private void updateOuterRadius(ValueAnimator animation) {
        outerRadius = (float) animation.getAnimatedValue();
        invalidate();
    }

    // 更新内圆半径的方法
    private void updateInnerRadius(ValueAnimator animation) {
        innerRadius = (float) animation.getAnimatedValue();
        invalidate();
    }

    // 更新进度条的扫描角度的方法
    private void updateSweepAngle(ValueAnimator animation) {
        sweepAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    // 动画函数
    private void animateRadii(float outerRadiusStart, float outerRadiusEnd, float innerRadiusStart, float innerRadiusEnd) {
        // 外圆环半径变化的动画
        ValueAnimator outerAnimator = ValueAnimator.ofFloat(outerRadiusStart, outerRadiusEnd);
        outerAnimator.setDuration(150); // 动画时间为 150 毫秒
        outerAnimator.addUpdateListener(animation -> updateOuterRadius(animation));

        // 内圆半径变化的动画
        ValueAnimator innerAnimator = ValueAnimator.ofFloat(innerRadiusStart, innerRadiusEnd);
        innerAnimator.setDuration(150); // 动画时间为 150 毫秒
        innerAnimator.addUpdateListener(animation -> updateInnerRadius(animation));

        // 同时开始两个动画
        outerAnimator.start();
        innerAnimator.start();

        // 添加一个监听器，在动画结束后更新 UI
        innerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showProgress = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the sweep only if the finger is still down, so the same method used to
                // shrink back on release, when pressed is false, never starts a new sweep.
                if (pressed){
                    showProgress = true;
                    isProgressing = false;
                    startProgressAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //进度条的360度动画
    private void startProgressAnimation() {
        // 进度条动画启动
        progressAnimator.removeAllUpdateListeners();
        // With the update listeners cleared above, removing these as well keeps callbacks from
        // earlier presses from piling up on the reused animator.
        progressAnimator.removeAllListeners();
        progressAnimator.start();

        // 监听动画更新，逐步改变进度条的角度
        progressAnimator.addUpdateListener(animation -> updateSweepAngle(animation));

        // 在动画结束时执行回调
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the animator, so this guard keeps a cancelled sweep, with
                // pressed already false, from reporting the end of a press.
                if (longClickListener != null && pressed) {
                    // 进度达到设定时长后执行的操作
                    pressed = false;
                    // Marks a full-length sweep, so the ACTION_UP that follows skips the too-short
                    // check and the second onLongPressEnd.
                    isProgressing = true;
                    longClickListener.onLongPressEnd();

                    // 还原原来的样式
                    animateRadii(outerRadius, baseOuterRadius, innerRadius, baseInnerRadius);

                    // 重置 sweepAngle
                    sweepAngle = 0f;
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制外圆环
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, outerRadius, ringPaint);

        // 绘制内圆
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, innerRadius, fillPaint);

        // 绘制进度条圆弧
        if (showProgress) {
            drawProgressArc(canvas);
        }
    }

    // 绘制进度圆弧的方法
    private void drawProgressArc(Canvas canvas) {
        // 设置画笔宽度和样式
        progressPaint.setStrokeWidth(strokeWidth);
        // The rectangle below is inset by half the stroke so the arc's stroke lies inside the
        // ring, e.g. an outer radius of 75 and a stroke of 12 give an arc radius of 69; the arc
        // starts at -90 degrees, which is 12 o'clock, and grows clockwise.
        progressPaint.setStyle(Paint.Style.STROKE);

        // 矩形的定义
        RectF rectF = new RectF(viewWidth / 2.0f - (outerRadius - strokeWidth / 2),
                viewHeight / 2.0f - (outerRadius - strokeWidth / 2),
                viewWidth / 2.0f + (outerRadius - strokeWidth / 2),
                viewHeight / 2.0f + (outerRadius - strokeWidth / 2));

        // 从顶部开始绘制圆弧
        canvas.drawArc(rectF, -90,  sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 记录视图的大小
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 计算半径
        outerRadius = (viewWidth / 2.0f) * 0.75f;         // 外圆环半径
        // The sizes above come straight from the specs rather than the measured dimensions; the
        // base radii are what the shrink-back animation returns to, e.g. a 200 px width gives 75
        // outer and 56.25 inner.
        baseOuterRadius = outerRadius;                    // 基准外圆半径
        innerRadius = outerRadius * 0.75f;                // 内圆半径
        baseInnerRadius = innerRadius;                    // 基准内圆半径
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                pressTime = System.currentTimeMillis();

                // 长按时间判断
                // 500ms内长按被定义为普通点击
                Message message = Message.obtain();
                message.what = 1;
                // Removed again on a quick release or a cancel, so only a hold of at least
                // clickThreshold delivers it.
                longPressHandler.sendMessageDelayed(message, clickThreshold);

                break;

            case MotionEvent.ACTION_UP:
                pressed = false;
                showProgress = false;
                releaseTime = System.currentTimeMillis();

                // 判断按下和抬起时间差来区分点击和长按
                if (releaseTime - pressTime < clickThreshold) {  //判断为普通点击事件
                    // E.g. a press at 0 ms released at 300 ms is a click; removing the pending
                    // message keeps the long press from firing afterwards.
                    longPressHandler.removeMessages(1);

                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }else{  //判断为长按事件

                    // 还原原来的样式
                    animateRadii(outerRadius, baseOuterRadius, innerRadius, baseInnerRadius);

                    // The shrink-back above runs with pressed already false, so its end does not
                    // start a new sweep.
                    if (progressAnimator != null) {
                        // 获取进度条动画当前进度的毫秒值
                        long currentMillis = progressAnimator.getCurrentPlayTime();
                        // 将毫秒值转换为秒
                        long currentSeconds = currentMillis / 1000;

                        // Seconds are truncated, e.g. 2999 ms gives 2, which is too short for a
                        // minimum of 3; isProgressing skips this check after a sweep that already
                        // ran to its end and reported.
                        if (currentSeconds < minDurationSeconds && !isProgressing) {

                            if (null != longClickListener) {
                                longClickListener.onHoldTooShort(minDurationSeconds);
                            }

                            // Stops the sweep; its end callback does nothing because pressed is
                            // false.
                            progressAnimator.cancel();
                            return true;
                        }
                    }

                    if (longClickListener != null && !isProgressing) {
                        longClickListener.onLongPressEnd();
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                showProgress = false;
                longPressHandler.removeMessages(1);
                // A hold shorter than the threshold has started nothing yet, so removing the
                // pending message is all it needs.
                if (System.currentTimeMillis() - pressTime >= clickThreshold) {
                    animateRadii(outerRadius, baseOuterRadius, innerRadius, baseInnerRadius);
                    progressAnimator.cancel();
                    if (longClickListener != null && !isProgressing) {
                        longClickListener.onLongPressEnd();
                    }
                }
                break;
        }
        return true;
    }

    //普通点击事件监听器
    public interface ClickListener{
        void onClick();
    }

    //长按事件监听器
    public interface LongClickListener{
        void onHoldTooShort(int timeMin);        //长按时间不达标调用: 返回最短时长
        void onLongPressStart();                 //长按时开始调用
        void onLongPressEnd();                   //长按的时候松开调用
    }

    //设置点击事件Listener
    public void setOnClickListener(ClickListener listener){
        this.clickListener = listener;
    }

    //设置长按事件Listener
    public void setOnLongClickListener(LongClickListener listener){
        this.longClickListener = listener;
    }

    // 设置进度动画时长（秒）
    public void setProgressAni(int time){
        // Converts seconds to milliseconds, e.g. 15 becomes 15000; durationSeconds itself is left
        // unchanged.
        progressAnimator.setDuration(time * 1000);
    }

    // 设置进度条颜色的方法
    public void setProgressColor(int color){
        // Changes the paint directly, so the next draw uses the new colour.
        progressPaint.setColor(color);
    }
}
