// Stand-in for the image-slider library's SliderView (com.smarteist:autoimageslider, not on Maven Central): a swipe pager with a dot indicator.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private boolean indicatorVisible = true;

    public interface OnSliderPageListener {
        void onSliderPageChanged(int position);
    }

    /**
     * Offers no auto-cycling or scroll animations, which the library's SliderView has. Pages move
     * only by swipe or setCurrentPagePosition.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pager.setAdapter(adapter);
    }

    public void setCurrentPageListener(final OnSliderPageListener listener) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onSliderPageChanged(position);
                invalidate();
            }
        });
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position, false);
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorEnabled(boolean enabled) {
        setIndicatorVisibility(enabled);
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (!indicatorVisible || count < 2) {
            return;
        }
        float r = 3 * getResources().getDisplayMetrics().density, gap = 4 * r;
        float x = (getWidth() - gap * (count - 1)) / 2f, y = getHeight() - gap;
        for (int i = 0; i < count; i++) {
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            canvas.drawCircle(x + i * gap, y, r, dot);
        }
    }
}
