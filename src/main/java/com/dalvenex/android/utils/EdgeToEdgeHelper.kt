/*
 * Makes an activity draw behind transparent system bars and then pushes a chosen content view back
 * inside them. The two public entry points fill in colour resources and call
 * enableEdgeToEdgeInternal. That method switches the window to edge-to-edge and installs an insets
 * listener on the content view. The listener sets the content's margins to the system bar insets
 * and, when asked, paints the root view with a layered background whose top and bottom strips
 * exactly cover the status and navigation bars. The toolbar and bottom helpers install their own
 * listeners, which turn status bar or navigation bar insets into padding instead of margins.
 */
package com.dalvenex.android.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dalvenex.android.R

/**
 * Will enable the edge to edge layout to the contentView Material Background will only be applied when setBackground
 * is set to true.
 */
object EdgeToEdgeHelper {
    /**
     * Colour resource defaults shared by both entry points; all three point at the same resource,
     * so without custom colours the bars and the body are painted alike.
     */
    @ColorRes private val statusBarColor = R.color.background_always_dark
    @ColorRes private val navigationBarColor = R.color.background_always_dark
    @ColorRes private val backgroundColor = R.color.background_always_dark

    @JvmStatic
    fun enableEdgeToEdge(
        activity: ComponentActivity,
        root: View,
        content: View,
        setBackground: Boolean = true
    ) {
        // When setBackground is false, no colour is ever resolved, because the listener skips the
        // background branch.
        enableEdgeToEdgeInternal(activity, root, content, setBackground, statusBarColor, navigationBarColor, backgroundColor)
    }

    @JvmStatic
    fun enableEdgeToEdgeWithCustomColors(
        activity: ComponentActivity,
        root: View,
        content: View,
        @ColorRes toolbarColor: Int = statusBarColor,
        @ColorRes navigationBarColor: Int = EdgeToEdgeHelper.navigationBarColor,
        @ColorRes backgroundColor: Int = EdgeToEdgeHelper.backgroundColor
    ) {
        // Always draws the background, so custom colours take effect; toolbarColor becomes the
        // colour of the status bar strip.
        enableEdgeToEdgeInternal(activity, root, content, true, toolbarColor, navigationBarColor, backgroundColor)
    }

    private fun enableEdgeToEdgeInternal(
        activity: ComponentActivity,
        root: View,
        content: View,
        drawBackground: Boolean,
        @ColorRes statusBarColor: Int = EdgeToEdgeHelper.statusBarColor,
        @ColorRes navigationBarColor: Int = EdgeToEdgeHelper.navigationBarColor,
        @ColorRes backgroundColor: Int = EdgeToEdgeHelper.backgroundColor
    ) {
        // Both bars become transparent with the dark style, so whatever the root background paints
        // under them shows through.
        activity.enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        // Runs on every insets dispatch, for example after rotation, so the margins and the
        // background are recomputed from the current bar sizes each time.
        ViewCompat.setOnApplyWindowInsetsListener(content) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            if (drawBackground) {
                // Create drawables for default background, status bar color, and navigation bar color
                val appearanceBackground = ShapeDrawable(RectShape()).apply {
                    paint.color = ContextCompat.getColor(activity, backgroundColor)
                }
                val statusBackground = ShapeDrawable(RectShape()).apply {
                    paint.color = ContextCompat.getColor(activity, statusBarColor)
                }
                val navigationBackground = ShapeDrawable(RectShape()).apply {
                    paint.color = ContextCompat.getColor(activity, navigationBarColor)
                }
                // Layer order is draw order: layer 0 fills the whole root, then layers 1 and 2 are
                // drawn over it as strips. With a top inset of 63 px and a bottom inset of 126 px,
                // the status colour covers the top 63 px and the navigation colour the bottom 126
                // px.
                val backgroundLayer = LayerDrawable(arrayOf(appearanceBackground, statusBackground, navigationBackground)).apply {
                    // Config top background
                    setLayerHeight(1, insets.top)
                    setLayerGravity(1, Gravity.TOP)

                    // Config bottom background
                    setLayerHeight(2, insets.bottom)
                    setLayerGravity(2, Gravity.BOTTOM)
                }
                root.background = backgroundLayer
            }
            // Requires the content view's layout params to be MarginLayoutParams; any other type
            // throws ClassCastException here.
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = insets.left
            params.rightMargin = insets.right
            params.topMargin = insets.top
            params.bottomMargin = insets.bottom
            // Reassigning the params makes the view request a new layout with the changed margins.
            v.layoutParams = params
            // Consuming the insets stops them from reaching the content's children, which already
            // sit inside the margins.
            WindowInsetsCompat.CONSUMED
        }
    }

    /** Applies status bar insets as padding to the toolbar and extends its action bar height by the top inset. */
    fun applySystemBarInsetsToToolbar(
        activity: Activity,
        v: View
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(v) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val typedValue = TypedValue()
            // The height is changed only when the theme resolves actionBarSize; otherwise the
            // toolbar keeps its height and just gets the padding. Example: 56 dp at density 3
            // gives 168 px, and a 72 px top inset makes 240 px, so the padded toolbar keeps its
            // full bar height below the status bar.
            if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                val toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
                val layoutParams = v.layoutParams
                layoutParams.height = toolbarHeight + insets.top
            }
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // Returned unconsumed, so other views still receive these insets.
            windowInsets
        }
    }

    /** Applies navigation bar insets as bottom padding to the given view. */
    fun applyNavigationBarInsetsToFragmentBottom(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, windowInsets ->
            val bottomNavInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // Only the bottom padding is replaced by the navigation bar inset; the other three
            // sides keep their current padding, and any earlier bottom padding is overwritten
            // rather than added to.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                bottomNavInsets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }
}
