/*
 * Draws tab-strip decorations over a horizontal row of child tab views: a coloured indicator under
 * the selected child, a full-width underline along the bottom, and vertical dividers between
 * neighbouring children. The constructor reads sizes, alphas and colours from the theme and styled
 * attributes, falling back to density-scaled defaults. Callers move the indicator through
 * setScrollPosition, and each setter invalidates so that onDraw repaints. Indicator and divider
 * colours come from a custom TabColorizer when one is set, and otherwise from the built-in
 * SimpleTabColorizer.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;

class SlidingTabLayout extends LinearLayout {


    /**
     * Sizes below are in dp and become pixels when multiplied by the display density; alphas are
     * 0-255 values stored as bytes.
     */
    private static final byte DEFAULT_UNDERLINE_ALPHA = (byte) 0x26;
    private static final int DEFAULT_UNDERLINE_HEIGHT = 2;

    private static final float DEFAULT_DIVIDER_HEIGHT_FRACTION = 0.5f;
    private static final byte DEFAULT_DIVIDER_ALPHA = (byte) 0x20;
    private static final int DEFAULT_DIVIDER_WIDTH = 1;

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_INDICATOR_HEIGHT = 8;

    private static final int DEFAULT_TAB_TEXT_SIZE = 16;

    /**
     * Pixel height of the indicator bar drawn below the selected tab.
     */
    private final int indicatorThickness;

    private final SimpleTabColorizer defaultColorizer;
    private final Paint indicatorPaint;
    private final Paint underlinePaint;
    private final Paint dividerPaint;
    private final int underlineThickness;
    private final float dividerHeightFraction;
    private final int underlineColor;
    /**
     * Tab text size in pixels, which onDraw uses to work out how far above the bottom edge the
     * indicator starts.
     */
    private final int tabViewHeight;

    /**
     * When non-null, this replaces defaultColorizer for indicator and divider colours; the two
     * colour setters reset it to null.
     */
    private SlidingTabs.TabColorizer customColorizer;

    /**
     * Index of the tab the indicator starts from, plus how far (0 to 1) it has moved toward the
     * next tab; setScrollPosition sets both.
     */
    private int selectedPosition;
    private float selectionOffset;


    SlidingTabLayout(Context context) {
        this(context, null);
    }

    SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SlidingTabLayoutStyle);
    }


    /**
     * defStyleAttr is not passed to the LinearLayout superclass; it is used only, together with
     * DefaultSlidingTabStyle, when reading the SlidingTabLayout attributes.
     */
    SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // A ViewGroup skips onDraw by default when it has no background, so without this the
        // indicator, underline and dividers would never be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        Resources.Theme theme = context.getTheme();


        TypedValue outValue = new TypedValue();
        // The theme's foreground colour supplies the RGB of both the underline and the default
        // dividers; only their alpha comes from attributes.
        theme.resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int colorForeground = outValue.data;

        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                R.styleable.SlidingTabLayout,
                defStyleAttr,
                R.style.DefaultSlidingTabStyle
        );


        //初始化默认参数
        byte underlineAlpha = DEFAULT_UNDERLINE_ALPHA;
        // These defaults are in pixels; at density 2.0 the underline is 4 px, the indicator 16 px,
        // the divider 2 px and the text 32 px.
        int underlineThickness = (int) (DEFAULT_UNDERLINE_HEIGHT * density);
        int indicatorColor = DEFAULT_INDICATOR_COLOR;
        int indicatorHeight = (int) (DEFAULT_INDICATOR_HEIGHT * density);
        byte dividerAlpha = DEFAULT_DIVIDER_ALPHA;
        float dividerHeightFraction = DEFAULT_DIVIDER_HEIGHT_FRACTION;
        int dividerThickness = (int) (DEFAULT_DIVIDER_WIDTH * density);
        int tabTextSize = (int) (DEFAULT_TAB_TEXT_SIZE * density);

        if (a != null) {

            int alpha = a.getInt(R.styleable.SlidingTabLayout_stl_underlineAlpha, this.DEFAULT_UNDERLINE_ALPHA);
            // Values above 0x7F are masked to 8 bits and then cast, so 200 is stored as the byte
            // -56, whose low eight bits still hold 200.
            underlineAlpha = (byte) ((alpha > 0x7F ? alpha & 0xFF : alpha));

            underlineThickness = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_stl_underlineThickness,
                    (int) (this.DEFAULT_UNDERLINE_HEIGHT * density));

            indicatorColor = a.getColor(R.styleable.SlidingTabLayout_stl_indicatorColor, DEFAULT_INDICATOR_COLOR);
            indicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_stl_indicatorThickness,
                    (int) (DEFAULT_INDICATOR_HEIGHT * density));

            alpha = a.getInt(R.styleable.SlidingTabLayout_stl_dividerAlpha, DEFAULT_DIVIDER_ALPHA);
            dividerAlpha = (byte) ((alpha > 0x7F ? alpha & 0xFF : alpha));

            dividerThickness = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_stl_dividerWidth,
                    (int) (DEFAULT_DIVIDER_WIDTH * density));
            // This is a fraction of the layout height, not a dimension; onDraw clamps it to the
            // range 0..1.
            dividerHeightFraction = a.getFloat(R.styleable.SlidingTabLayout_stl_dividerHeight, DEFAULT_DIVIDER_HEIGHT_FRACTION);

            // The tab text size comes from the text appearance's textSize and keeps the
            // density-scaled default if that attribute is absent.
            int textAppearanceId = a.getResourceId(R.styleable.SlidingTabLayout_stl_tabTextAppearance, R.style.TextAppearance_SlidingTab);
            if (textAppearanceId != 0) {
                TypedArray textAppearance = context.obtainStyledAttributes(textAppearanceId, new int[]{android.R.attr.textSize});
                if (textAppearance != null) {
                    tabTextSize = textAppearance.getDimensionPixelSize(0, tabTextSize);
                    textAppearance.recycle();
                }
            }


            // The array is recycled only after every attribute, including the text appearance id,
            // has been read from it.
            a.recycle();
        }


        // Only the text size stands in for the tab height, so the padding of the tab views plays
        // no part in placing the indicator.
        tabViewHeight = tabTextSize;

        underlineColor = withAlpha(colorForeground, underlineAlpha);

        defaultColorizer = new SimpleTabColorizer();
        // With a one-element array, every tab position gets the same indicator colour through the
        // modulo lookup.
        defaultColorizer.setIndicatorColors(indicatorColor);
        defaultColorizer.setDividerColors(withAlpha(colorForeground, dividerAlpha));


        this.underlineThickness = underlineThickness;
        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);

        indicatorThickness = indicatorHeight;
        indicatorPaint = new Paint();

        this.dividerHeightFraction = dividerHeightFraction;
        dividerPaint = new Paint();
        // Only the stroke width is fixed here; onDraw sets the colour of each divider just before
        // drawing it.
        dividerPaint.setStrokeWidth(dividerThickness);

        setGravity(Gravity.CENTER);


    }


    void setCustomTabColorizer(SlidingTabs.TabColorizer tabColorizer) {
        customColorizer = tabColorizer;
        invalidate();
    }

    /**
     * At least one colour is needed, because getIndicatorColor takes the position modulo the array
     * length, which throws ArithmeticException on an empty array.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }


    /**
     * position is the left tab of the current scroll and positionOffset is the fraction moved
     * toward position + 1; halfway from tab 2 to tab 3 is (2, 0.5).
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        // Example: a height of 96 and a tabViewHeight of 32 give paddingTop (64 / 2) / 2 = 16 and
        // indicatorTop 80, so a 16 px indicator spans 80 to 96.
        final int paddingTop = ((height - tabViewHeight) / 2) / 2;
        final int indicatorTop = height - paddingTop;
        final int tabCount = getChildCount();

        // The fraction is clamped to 0..1 before scaling, so 0.5 of a 96 px height gives 48 px
        // dividers.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);

        final SlidingTabs.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        if (tabCount > 0) {

            // selectedPosition must be below the child count; otherwise getChildAt returns null
            // and reading its bounds throws.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation runs only while scrolling toward an existing next tab; on the last
            // tab, or at offset 0, the indicator sits exactly under the selected tab.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so the colour shifts
                    // fully to nextColor as the offset reaches 1.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Both edges are interpolated linearly: with the selected tab at 0..100, the next
                // at 100..220 and offset 0.25, left is 25 and right is 0.25*220 + 0.75*100 = 130.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, indicatorTop, right, indicatorTop + indicatorThickness, indicatorPaint);
        }

        // Draw the underline
        canvas.drawRect(0, height - underlineThickness, getWidth(), height, underlinePaint);

        // Draw the dividers
        final int dividerTop = (height - dividerHeightPx) / 2;

        // One divider is drawn at the right edge of each child except the last and centred
        // vertically, so n tabs get n - 1 dividers.
        for (int i = 0; i < tabCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerTop + dividerHeightPx, dividerPaint);
        }
    }


    /**
     * set color with alpha
     */
    private static int withAlpha(int color, byte alpha) {
        // Keeps the RGB of color and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }


    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is a weighted average truncated to int, so red 255 and 0 at ratio 0.5 gives
        // 127; Color.rgb makes the result fully opaque and drops any input alpha.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    /**
     * Cycles through the given colour arrays by position; with three indicator colours, position 4
     * uses index 4 % 3 = 1.
     */
    private static class SimpleTabColorizer implements SlidingTabs.TabColorizer {

        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }


}
