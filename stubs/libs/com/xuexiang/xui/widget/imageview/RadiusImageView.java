// Stand-in for XUI RadiusImageView (not served): an ImageView that can be clipped to a circle.
package com.xuexiang.xui.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RadiusImageView extends ImageView {

    private boolean circle;
    private final Path clip = new Path();

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
