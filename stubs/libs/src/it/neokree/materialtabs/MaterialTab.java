// Stand-in for the MaterialTabs library (it.neokree.materialtabs), which the registry does not
// serve. Written from the app's calls only: one tab of a MaterialTabHost, made by newTab().
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {
    final TextView view;
    MaterialTabListener listener;
    int position = -1;

    MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setAllCaps(true);
        view.setSingleLine(true);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    /** Index in the host, counted in the order the tabs were added; -1 before addTab. */
    public int getPosition() {
        return position;
    }
}
