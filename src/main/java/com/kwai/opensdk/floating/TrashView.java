/*
 * Trash target shown while the floating button is dragged, built from a layout with a close icon
 * and a tip text. It caches the close icon's on-screen position after each layout change.
 * FloatingButton tests the finger against that rectangle to highlight the target during a drag and
 * to delete the button on release.
 */
package com.kwai.opensdk.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.common.util.ResourceUtil;

public class TrashView extends RelativeLayout {
    ImageView closeIcon;
    TextView tipText;
    /**
     * Screen x and y of the close icon, both zero until the first layout.
     */
    int[] location = new int[2];
    public TrashView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        int layoutId = ResourceUtil.getLayoutId(context, "view_kwai_float");
        LayoutInflater.from(context).inflate(layoutId, this, true);
        closeIcon = (ImageView) ResourceUtil.findViewInView(context, this, "close_iv");
        tipText = (TextView) ResourceUtil.findViewInView(context, this, "tip_tv");
        
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                closeIcon.getLocationOnScreen(location);
            }
        });
    }

    public void updateHighlight(float x, float y) {
        // 当拖拽的点和关闭按钮位于同一位置时，高亮垃圾桶图标和提示文字
        if (x >= location[0] && x <= location[0] + closeIcon.getWidth() && y >= location[1] && y <= location[1] + closeIcon.getHeight()) {
            closeIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "skd_trash_press"));
            tipText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            closeIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "skd_trash"));
            tipText.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Same rectangle as updateHighlight, so the release is judged by what was highlighted.
     */
    public boolean isInside(float x, float y) {
        return x >= location[0] && x <= location[0] + closeIcon.getWidth() && y >= location[1] && y <= location[1] + closeIcon.getHeight();
    }
}
