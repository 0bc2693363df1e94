package com.dalvenex.android.utils

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class SnackBarHelper {
    companion object {
        /**
         * Snackbar.make walks up from root to a CoordinatorLayout or the window's content view to
         * attach the bar, so root only needs to be inside that hierarchy.
         */
        private fun getSnackBarInstance(root: CoordinatorLayout, text: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
            return Snackbar.make(root, text, duration)
        }

        /**
         * Same as above for ConstraintLayout roots; only the parameter type differs.
         */
        private fun getSnackBarInstance(root: ConstraintLayout, text: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
            return Snackbar.make(root, text, duration)
        }

        /**
         * Shows a snack bar with the given text and duration.
         * @param root CoordinatorLayout to show the snack bar
         * @param text Text to show
         * @param duration Duration of the snack bar, default is Snackbar.LENGTH_LONG.
         */
        fun show(root: CoordinatorLayout, text: String, duration: Int = Snackbar.LENGTH_LONG) {
            // Duration takes LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a custom time in
            // milliseconds.
            getSnackBarInstance(root, text, duration).show()
        }

        /**
         * Shows a snack bar with the given text and duration and action.
         * @param root CoordinatorLayout to show the snack bar
         * @param text Text to show
         * @param actionLabel Label of the action button
         * @param action OnClickListener of the action button
         * @param duration Duration of the snack bar, default is Snackbar.LENGTH_LONG.
         */
        fun showWithAction(root: CoordinatorLayout, text: String, actionLabel: String, action: View.OnClickListener, duration: Int = Snackbar.LENGTH_LONG) {
            getSnackBarInstance(root, text, duration).apply {
                // Clicking the action also dismisses the snack bar.
                setAction(actionLabel, action)
                show()
            }
        }

        /**
         * Shows a snack bar with the given text and duration and action.
         * @param root ConstraintLayout to show the snack bar
         * @param text Text to show
         * @param actionLabel Label of the action button
         * @param action OnClickListener of the action button
         * @param duration Duration of the snack bar, default is Snackbar.LENGTH_LONG.
         */
        fun showWithAction(root: ConstraintLayout, text: String, actionLabel: String, action: View.OnClickListener, duration: Int = Snackbar.LENGTH_LONG) {
            getSnackBarInstance(root, text, duration).apply {
                setAction(actionLabel, action)
                show()
            }
        }
    }
}
