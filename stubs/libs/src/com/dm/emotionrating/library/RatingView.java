// Stand-in for RatingView of the emotion rating library (com.dm.emotionrating), which the registry
// does not serve. Written from the app's calls only: pick a rating from 1 to 5.
package com.dm.emotionrating.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of five faces, sad to happy; tapping face n sets the rating to n and highlights it. 0 means none picked yet. */
public class RatingView extends LinearLayout {
    private static final String[] FACES = {"\uD83D\uDE20", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04"};
    private int rating;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < FACES.length; i++) {
            final int value = i + 1;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            face.setGravity(Gravity.CENTER);
            face.setContentDescription(value + " von 5");
            face.setOnClickListener(v -> setRating(value));
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    /** Values outside 1..5 are clamped into it. */
    public void setRating(int rating) {
        this.rating = Math.max(1, Math.min(FACES.length, rating));
        refresh();
    }

    public int getCurrentRating() {
        return rating;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = i + 1 == rating;
            getChildAt(i).setAlpha(on ? 1f : 0.4f);
            getChildAt(i).setScaleX(on ? 1.25f : 1f);
            getChildAt(i).setScaleY(on ? 1.25f : 1f);
            getChildAt(i).setSelected(on);
        }
    }
}
