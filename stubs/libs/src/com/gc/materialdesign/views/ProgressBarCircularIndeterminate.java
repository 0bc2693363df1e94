// Stand-in for ProgressBarCircularIndeterminate of the MaterialDesign view library
// (com.gc.materialdesign), which the registry does not serve. Written from the app's calls only:
// an indeterminate circular spinner usable from XML.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A platform indeterminate ProgressBar; a plain colour given as the background in XML colours the spinner instead. */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        if (getBackground() instanceof ColorDrawable) {
            int color = ((ColorDrawable) getBackground()).getColor();
            setBackground(null);
            setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }
}
