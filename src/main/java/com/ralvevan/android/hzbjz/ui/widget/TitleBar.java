package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

/**
 * Title bar with left, center and right areas. A tap anywhere on the bar is assigned to one area
 * by its x position and then reported to the click listener.
 */
public class TitleBar extends RelativeLayout {
    public enum TitleBarArea { LEFT, CENTER, RIGHT }

    public interface OnTitleBarClickListener {
        /**
         * Called when a tap stays within TAP_SLOP. This class ignores the returned boolean.
         */
        boolean onClick(TitleBarArea area);
    }

    private OnTitleBarClickListener clickListener;

    /**
     * This is static, so each TitleBar that is constructed overwrites it with the value from its
     * own resources.
     */
    private static int maxButtonWidth;
    /**
     * Largest movement, in pixels on each axis, between down and up that still counts as a tap.
     */
    private static final float TAP_SLOP = 5.0f;

    private Context context;
    private Resources resources;

    private View rootView;

    private LinearLayout leftContainer;
    private TextView leftText;
    private ImageView leftImage;

    private LinearLayout rightContainer;
    private TextView rightText;
    private ImageView rightImage;

    private LinearLayout centerContainer;
    private TextView centerText;
    private TextView centerSubText;
    private ImageView centerImage;

    private TextView unreadLeft;
    private TextView unreadRight;

    private boolean enabled = true;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.resources = context.getResources();

        maxButtonWidth = resources.getDimensionPixelSize(R.dimen.title_bar_button_max_width);

        // The numeric indices below are positions within the R.styleable.TitleBar array.
        // Reordering that styleable changes which attribute each index reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, R.style.DefaultTheme_HzbTitleBar);
        int centerTitleAppearance = a.getResourceId(7,
                R.style.DefaultTheme_TextAppearance_HzbTitleBar_CenterText);
        int centerSubTitleAppearance = a.getResourceId(8,
                R.style.DefaultTheme_TextAppearance_HzbTitleBar_CenterTextSub);
        int leftTitleAppearance = a.getResourceId(9,
                R.style.DefaultTheme_TextAppearance_HzbTitleBar_LeftText);
        int rightTitleAppearance = a.getResourceId(10,
                R.style.DefaultTheme_TextAppearance_HzbTitleBar_RightText);

        String leftTitle = a.getString(3);
        String rightTitle = a.getString(5);
        String centerTitle = a.getString(0);
        String subTitle = a.getString(1);

        Drawable leftImageDrawable = a.getDrawable(4);
        Drawable rightImageDrawable = a.getDrawable(6);
        Drawable centerImageDrawable = a.getDrawable(2);
        enabled = a.getBoolean(11, true);

        // Every value must be read before this call, because the TypedArray cannot be used after
        // recycle.
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children to the bar, so rootView is
        // the bar itself.
        rootView = inflater.inflate(R.layout.view_title_bar, this);

        leftContainer = (LinearLayout) rootView.findViewById(R.id.title_bar_left_container);
        leftText = (TextView) rootView.findViewById(R.id.title_bar_left_text);
        leftImage = (ImageView) rootView.findViewById(R.id.title_bar_left_image);

        rightContainer = (LinearLayout) rootView.findViewById(R.id.title_bar_right_container);
        rightText = (TextView) rootView.findViewById(R.id.title_bar_right_text);
        rightImage = (ImageView) rootView.findViewById(R.id.title_bar_right_image);

        centerContainer = (LinearLayout) rootView.findViewById(R.id.title_bar_center_container);
        centerText = (TextView) rootView.findViewById(R.id.title_bar_center_text);
        centerSubText = (TextView) rootView.findViewById(R.id.title_bar_center_text_sub);
        centerImage = (ImageView) rootView.findViewById(R.id.title_bar_center_image);

        unreadLeft = (TextView) rootView.findViewById(R.id.unread_left);
        unreadRight = (TextView) rootView.findViewById(R.id.unread_right);

        setLeftTextAppearance(leftTitleAppearance);
        setRightTextAppearance(rightTitleAppearance);
        setCenterTextAppearance(centerTitleAppearance);
        setCenterSubTextAppearance(centerSubTitleAppearance);

        // These calls pass resize=false, because widths are computed once by refreshWidths at the
        // end of construction.
        updateSide(leftText, leftTitle, leftImage, leftImageDrawable, false);
        updateSide(rightText, rightTitle, rightImage, rightImageDrawable, false);
        updateSide(centerText, centerTitle, centerImage, centerImageDrawable, false);
        setSubTitle(subTitle);

        // Takes layout_width and layout_height from attrs.
        setLayoutParams(new android.view.ViewGroup.LayoutParams(context, attrs));

        // Must come after inflation and content setup, because it measures the containers with
        // their current content.
        refreshWidths();
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hzbTitleBarStyle);
    }

    /**
     * Touch boundaries in pixels: x below leftLimit is LEFT, x above rightLimit is RIGHT, and
     * anything else is CENTER.
     */
    private int leftLimit;
    private int rightLimit;

    /**
     * Gives both sides the same width: the wider side, clamped to maxButtonWidth. The center is
     * inset by that width on both sides so it stays centered. Example: left 120, right 80, max
     * 160, screen 1080 gives both sides 120, center margins 120, leftLimit 120 and rightLimit 960.
     */
    private void refreshWidths() {
        DisplayMetrics dm = resources.getDisplayMetrics();
        int w = dm.widthPixels;

        // A spec of 0 is UNSPECIFIED, so the containers report their natural content width.
        measure(0, 0);
        int possibleWidth = Math.max(leftContainer.getMeasuredWidth(), rightContainer.getMeasuredWidth());
        possibleWidth = Math.min(possibleWidth, maxButtonWidth);

        leftLimit = possibleWidth;
        // Measured against the screen width, so the limits match the bar only when it spans the
        // full display width.
        rightLimit = w - possibleWidth;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerContainer.getLayoutParams();
        lp.setMargins(possibleWidth, 0, possibleWidth, 0);
        centerContainer.setLayoutParams(lp);

        setLeftContainerWidth(possibleWidth);
        setRightContainerWidth(possibleWidth);
    }

    private void setLeftContainerWidth(int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
        lp.width = width;
        leftContainer.setLayoutParams(lp);

        // Places the badge's right edge at the container's right edge. Example: width 120 with a
        // 30 px badge gives a margin of 90.
        lp = (RelativeLayout.LayoutParams) unreadLeft.getLayoutParams();
        lp.leftMargin = width - lp.width;
        unreadLeft.setLayoutParams(lp);
    }

    private void setRightContainerWidth(int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
        lp.width = width;
        rightContainer.setLayoutParams(lp);
    }

    /**
     * Back to WRAP_CONTENT so the next measure sees the content width, not the previous fixed
     * width. Without this, sides could never shrink.
     */
    private void resetWidths() {
        setLeftContainerWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setRightContainerWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置标题样式
     * @param appearance 样式
     */
    @SuppressWarnings("deprecation")
    private void setCenterTextAppearance(@StyleRes int appearance) {
        centerText.setTextAppearance(context, appearance);
    }

    /**
     * 设置副标题样式
     * @param appearance 样式
     */
    @SuppressWarnings("deprecation")
    private void setCenterSubTextAppearance(@StyleRes int appearance) {
        centerSubText.setTextAppearance(context, appearance);
    }

    /**
     * 设置左侧标题样式
     * @param appearance 样式
     */
    @SuppressWarnings("deprecation")
    private void setLeftTextAppearance(@StyleRes int appearance) {
        leftText.setTextAppearance(context, appearance);
    }

    /**
     * 设置右侧标题样式
     * @param appearance 样式
     */
    @SuppressWarnings("deprecation")
    private void setRightTextAppearance(@StyleRes int appearance) {
        rightText.setTextAppearance(context, appearance);
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setTitleBarOnClickListener(OnTitleBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The area is chosen at ACTION_DOWN, and the tap is reported for it even if the finger lifts
     * over another area.
     */
    private TitleBarArea pressedArea;
    private float downX, downY;

    /**
     * 触碰事件处理
     * @param event 触碰事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Down, up and cancel return true, so the bar keeps receiving the rest of the gesture.
        boolean ret = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                this.pressedArea = pressArea((int) downX, true);

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Unpresses using the down position, so the same container that was pressed gets
                // released.
                pressArea((int) downX, false);

                float upX = event.getX();
                float upY = event.getY();

                // Counts as a tap only if both axes stay within TAP_SLOP. Example: down (100,20)
                // and up (104,23) is a tap; up (107,20) is not.
                if (clickListener != null && Math.abs(upX - downX) <= TAP_SLOP && Math.abs(upY - downY) <= TAP_SLOP) {
                    clickListener.onClick(this.pressedArea);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                ret = true;
                pressArea((int) downX, false);

                break;

            default:
                ret = super.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * 按压区域
     * @param x x轴
     * @param pressed 是否按压
     * @return TitleBarArea
     */
    private TitleBarArea pressArea(int x, boolean pressed) {
        TitleBarArea area;

        if (x < leftLimit) {
            leftContainer.setPressed(pressed);
            area = TitleBarArea.LEFT;

        } else if (x > rightLimit) {
            rightContainer.setPressed(pressed);
            area = TitleBarArea.RIGHT;

        } else {
            centerContainer.setPressed(pressed);
            area = TitleBarArea.CENTER;
        }

        return area;
    }

    /**
     * 设置左侧图标
     * @param drawableResId 图标Id资源
     */
    public void setLeftImageResource(@DrawableRes int drawableResId) {
        // An id of 0 or less gives a null drawable. Since the text is also null, updateSide then
        // hides both views on this side.
        Drawable drawable = drawableResId > 0 ? resources.getDrawable(drawableResId) : null;
        updateSide(leftText, null, this.leftImage, drawable, true);
    }

    /**
     * 设置左侧图标
     * @param drawable 图标
     */
    public void setLeftImageDrawable(Drawable drawable) {
        updateSide(leftText, null, this.leftImage, drawable, true);
    }

    /**
     * 设置左侧文字
     * @param resId 资源id
     */
    public void setLeftText(@StringRes int resId) {
        String text = resId > 0 ? resources.getString(resId) : null;
        // Passing a null drawable means the text replaces any image on this side. Resizing
        // recomputes both side widths.
        updateSide(leftText, text, this.leftImage, null, true);
    }

    /**
     * 设置左侧文字
     * @param text 文字
     */
    public void setLeftText(CharSequence text) {
        updateSide(leftText, text, this.leftImage, null, true);
    }

    /**
     * 设置右侧图标
     * @param drawableResId 图标Id资源
     */
    public void setRightImageResource(@DrawableRes int drawableResId) {
        Drawable drawable = drawableResId > 0 ? resources.getDrawable(drawableResId) : null;
        updateSide(rightText, null, this.rightImage, drawable, true);
    }

    /**
     * 设置右侧图标
     * @param drawable 图标
     */
    public void setRightImageDrawable(Drawable drawable) {
        updateSide(rightText, null, this.rightImage, drawable, true);
    }

    /**
     * 设置右侧文字
     * @param resId 资源id
     */
    public void setRightText(@StringRes int resId) {
        String text = resId > 0 ? resources.getString(resId) : null;
        updateSide(rightText, text, this.rightImage, null, true);
    }

    /**
     * 设置右侧文字
     * @param text 文字
     */
    public void setRightText(CharSequence text) {
        updateSide(rightText, text, this.rightImage, null, true);
    }

    /**
     * 设置中间图标
     * @param drawableResId 图标Id资源
     */
    public void setCenterImageResource(@DrawableRes int drawableResId) {
        Drawable drawable = drawableResId > 0 ? resources.getDrawable(drawableResId) : null;
        // Center updates never resize, because the center is not part of the side-width
        // calculation.
        updateSide(centerText, null, centerImage, drawable, false);
    }

    /**
     * 设置中间图标
     * @param drawable 图标
     */
    public void setCenterImageDrawable(Drawable drawable) {
        updateSide(centerText, null, centerImage, drawable, false);
    }

    /**
     * 设置标题
     * @param resId 资源Id
     */
    public void setCenterText(@StringRes int resId) {
        String text = resId > 0 ? resources.getString(resId) : null;
        updateSide(centerText, text, centerImage, null, false);
    }

    /**
     * 设置标题
     * @param text 文字
     */
    public void setCenterText(CharSequence text) {
        updateSide(centerText, text, centerImage, null, false);
    }

    /**
     * 设置副标题
     * @param resId 资源Id
     */
    public void setSubTitle(@StringRes int resId) {
        String subTitle = resId > 0 ? resources.getString(resId) : null;
        setSubTitle(subTitle);
    }

    /**
     * 设置副标题
     * @param text 文字
     */
    public void setSubTitle(CharSequence text) {
        // Null or empty hides the subtitle with GONE so it takes no space. The old text stays in
        // the view.
        if (! TextUtils.isEmpty(text)) {
            centerSubText.setVisibility(View.VISIBLE);
            centerSubText.setText(text);

        } else {
            centerSubText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新某个区域
     * @param textView 文字
     * @param text 文字
     * @param imageView 图形
     * @param drawable 图标
     * @param resize 是否重新计算宽度
     */
    private void updateSide(TextView textView, CharSequence text, ImageView imageView, Drawable drawable, boolean resize) {
        // The drawable wins over the text. With neither present, both views are GONE.
        if (drawable != null) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);

        } else if (! TextUtils.isEmpty(text)) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);

        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        // Widths are reset before re-measuring. Otherwise the old fixed width would be measured
        // again.
        if (resize) {
            resetWidths();
            refreshWidths();
        }
    }

    /**
     * 设置控件居中的视图
     * @param view 视图
     */
    public void setCenterView(View view) {
        // Hides the built-in center views. Each call adds another child, and earlier ones are not
        // removed.
        centerSubText.setVisibility(GONE);
        centerText.setVisibility(GONE);
        centerImage.setVisibility(GONE);

        centerContainer.addView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置左侧未读数
     * @param unreadCount 未读数
     */
    public void setUnreadLeft(int unreadCount) {
        // Acts only while this side shows an image or text; otherwise the badge keeps its
        // visibility. Only visibility changes, and the count is never displayed.
        boolean leftHighlighted = (leftImage.getVisibility() == View.VISIBLE || leftText.getVisibility() == View.VISIBLE);

        if (leftHighlighted) {
            if (unreadCount <= 0) {
                unreadLeft.setVisibility(View.GONE);

            } else {
                unreadLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右侧未读数
     * @param unreadCount 未读数
     */
    public void setUnreadRight(int unreadCount) {
        // Same rule as the left side: ignored while the right side shows neither image nor text.
        boolean rightHighlighted = (rightImage.getVisibility() == View.VISIBLE || rightText.getVisibility() == View.VISIBLE);

        if (rightHighlighted) {
            if (unreadCount <= 0) {
                unreadRight.setVisibility(View.GONE);

            } else {
                unreadRight.setVisibility(View.VISIBLE);
            }
        }
    }
}
