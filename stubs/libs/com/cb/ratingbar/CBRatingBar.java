// Stand-in for CBRatingBar (not served): five stars filled to a progress of 0-100 (20 per star), set in code or by the starProgress attribute; a touch picks 1-5 stars.
package com.cb.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CBRatingBar extends View {

    public interface OnStarTouchListener {
        void onStarTouch(int touchCount);
    }

    private static final int STARS = 5;
    private float starProgress;
    private boolean canTouch;
    private OnStarTouchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public CBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CBRatingBar);
        setStarProgress(a.getFloat(R.styleable.CBRatingBar_starProgress, 0f));
        a.recycle();
    }

    public CBRatingBar setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        return this;
    }

    public CBRatingBar setOnStarTouchListener(OnStarTouchListener listener) {
        this.listener = listener;
        return this;
    }

    public float getStarProgress() {
        return starProgress;
    }

    public void setStarProgress(float starProgress) {
        this.starProgress = Math.max(0f, Math.min(100f, starProgress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (20 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(resolveSize(height * STARS, widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || getWidth() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int count = Math.max(1, Math.min(STARS, (int) Math.ceil(event.getX() * STARS / getWidth())));
            setStarProgress(count * 100f / STARS);
            if (listener != null) listener.onStarTouch(count);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        float filled = starProgress / 100f * STARS;
        for (int i = 0; i < STARS; i++) {
            star.reset();
            float cx = size * i + size / 2, cy = getHeight() / 2f, r = size * 0.45f;
            for (int p = 0; p < 10; p++) {
                double a = Math.PI / 5 * p - Math.PI / 2;
                float pr = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (pr * Math.cos(a)), y = cy + (float) (pr * Math.sin(a));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(i < filled ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
        }
    }
}
