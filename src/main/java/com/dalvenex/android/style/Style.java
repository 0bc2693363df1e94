/*
 * Reports whether the device counts as a tablet; the constructor also opens the private "meindeal"
 * preferences file that Settings uses.
 */
package com.dalvenex.android.style;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvenex.android.R;

public class Style {

    private Context ctx;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    public Style(Context ctx) {
        this.ctx = ctx;
        sharedpreferences = ctx.getSharedPreferences("meindeal", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public Boolean isTablet(){
        // The flag comes from a boolean resource, so Android picks its value per configuration
        // qualifier.
        return ctx.getResources().getBoolean(R.bool.isTabletOwn);
    }
}
