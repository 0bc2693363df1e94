// Stand-in for the MaterialTabs library (it.neokree.materialtabs), which the registry does not
// serve. Written from the app's calls only: a horizontal strip of equal-width tabs with an
// indicator under the selected one, usable from XML.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int selected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            boolean found = context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            setBackgroundColor(found ? value.data : Color.DKGRAY);
        }
        indicator.setColor(Color.WHITE);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    /** Appends the tab; the first tab added becomes the selected one. Tapping a tab reports to its listener. */
    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.view.setOnClickListener(v -> onTabClicked(tab));
        if (selected < 0) selected = 0;
        refresh();
    }

    /** Moves the selection without calling any listener (the caller already knows). */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) return;
        selected = position;
        refresh();
    }

    private void onTabClicked(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.listener != null) tab.listener.onTabReselected(tab);
            return;
        }
        MaterialTab old = selected >= 0 ? tabs.get(selected) : null;
        selected = tab.position;
        refresh();
        if (old != null && old.listener != null) old.listener.onTabUnselected(old);
        if (tab.listener != null) tab.listener.onTabSelected(tab);
    }

    private void refresh() {
        for (MaterialTab t : tabs) t.view.setAlpha(t.position == selected ? 1f : 0.6f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected < 0 || selected >= tabs.size()) return;
        View v = tabs.get(selected).view;
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(v.getLeft(), getHeight() - height, v.getRight(), getHeight(), indicator);
    }
}
