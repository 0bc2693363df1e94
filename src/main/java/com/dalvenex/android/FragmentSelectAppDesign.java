/*
 * Shows a bottom sheet with three design options (light, dark and follow-system) and keeps the
 * chosen one as an int in a private SharedPreferences file. onViewCreated reads the stored value,
 * highlights the matching option and applies it as AppCompat's default night mode. A tap only
 * writes the new value. The change listener registered there sees the write, then re-highlights,
 * applies the mode through updateDesignMode and closes the sheet. The listener lives from
 * onViewCreated to onDestroyView, and updateDesignMode calls updateOption once per option so that
 * exactly one card looks selected.
 */
package com.dalvenex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalvenex.android.utils.Constants;

/**
 * Fragment shown to select the app design mode.
 */
public class FragmentSelectAppDesign extends BottomSheetDialogFragment {

    /**
     * Picks which card, label and image updateOption restyles, with one value per option row of
     * the layout.
     */
    private enum Option {
        LIGHT,
        DARK,
        SYSTEM_SETTINGS,
    }

    // components
    private SharedPreferences preferences = null;
    /**
     * Design mode read from preferences when the view is created, and -1 until then. The listener
     * compares new values against it, and nothing updates it afterwards.
     */
    private int currentDesignMode = -1;
    /** Kept here because SharedPreferences holds its change listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener designModeListener = null;

    /**
     * Views of the three option rows, filled in onViewCreated. Each row has a card, a label and an
     * image that is visible only while the row is selected.
     */
    private CardView optionLight = null;
    private TextView textViewOptionLight = null;
    private ImageView imageViewOptionLight = null;
    private CardView optionDark = null;
    private TextView textViewOptionDark = null;
    private ImageView imageViewOptionDark = null;
    private CardView optionSystemSettings = null;
    private TextView textViewOptionSystemSettings = null;
    private ImageView imageViewOptionSystemSettings = null;

    /**
     * onCreate().
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before the dialog is built, for the bottom sheet dialog to
        // use it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    /**
     * Creates the view of the screen.
     *
     * @param inflater           The layout inflater.
     * @param container          The view group container.
     * @param savedInstanceState The saved instance state Bundle.
     * @return The created view of the screen.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_app_design, container, false);
    }

    /**
     * onViewCreated().
     *
     * @param view               The view.
     * @param savedInstanceState The saved instance state Bundle.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // context
        Context context = getContext();
        // Without a context nothing is set up, so preferences stays null and onDestroyView skips
        // unregistering.
        if (null == context) {
            return;
        }

        // retrieve the shared preferences
        this.preferences = context.getSharedPreferences(Constants.KEY_APP_DESIGN_PREFERENCES,
                Context.MODE_PRIVATE);

        // retrieve the components
        this.optionLight = view.findViewById(R.id.optionDesignLight);
        this.textViewOptionLight = view.findViewById(R.id.optionDesignLightTextView);
        this.imageViewOptionLight = view.findViewById(R.id.optionDesignLightImageView);
        this.optionDark = view.findViewById(R.id.optionDesignDark);
        this.textViewOptionDark = view.findViewById(R.id.optionDesignDarkTextView);
        this.imageViewOptionDark = view.findViewById(R.id.optionDesignDarkImageView);
        this.optionSystemSettings = view.findViewById(R.id.optionDesignSystemSettings);
        this.textViewOptionSystemSettings = view.findViewById(R.id.optionDesignSystemSettingsTextView);
        this.imageViewOptionSystemSettings = view.findViewById(R.id.optionDesignSystemSettingsImageView);

        // display the current selection
        this.currentDesignMode = this.preferences.getInt(
                Constants.KEY_DESIGN_MODE, Constants.DESIGN_MODE_SYSTEM_SETTINGS);
        // Highlights the stored option and reapplies its night mode. An absent key counts as
        // following the system.
        this.updateDesignMode(this.currentDesignMode);

        // listen to preferences changes
        this.designModeListener = (sharedPreferences, key) -> {
            // Writes to other keys in the same preferences file are ignored.
            if (key.equalsIgnoreCase(Constants.KEY_DESIGN_MODE)) {
                int designMode = sharedPreferences.getInt(
                        Constants.KEY_DESIGN_MODE, Constants.DESIGN_MODE_SYSTEM_SETTINGS);
                // A value equal to the one read at open changes nothing and leaves the sheet open.
                // A different value is shown and applied, and then the sheet closes.
                if (designMode != FragmentSelectAppDesign.this.currentDesignMode) {
                    FragmentSelectAppDesign.this.updateDesignMode(designMode);
                    FragmentSelectAppDesign.this.dismiss();
                }
            }
        };
        // Registered after the initial highlight, so only writes made from this point on reach it.
        this.preferences.registerOnSharedPreferenceChangeListener(this.designModeListener);

        // listen to user events
        optionLight.setOnClickListener(v -> preferences.edit().putInt(
                Constants.KEY_DESIGN_MODE,
                AppCompatDelegate.MODE_NIGHT_NO).apply());
        // Like the light option above, each tap only writes the preference. apply() notifies
        // registered listeners on the main thread, so the restyle, the night mode change and the
        // dismiss all come from the listener.
        optionDark.setOnClickListener(v -> preferences.edit().putInt(
                Constants.KEY_DESIGN_MODE,
                AppCompatDelegate.MODE_NIGHT_YES).apply());
        // a stored value of 0 means following the system settings
        optionSystemSettings.setOnClickListener(v -> preferences.edit().putInt(
                Constants.KEY_DESIGN_MODE, Constants.DESIGN_MODE_SYSTEM_SETTINGS).apply());
    }

    /**
     * onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // stop listening, so a later change reaches no dismissed sheet
        if (null != this.preferences) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this.designModeListener);
        }
    }

    /**
     * Updates the app design mode.
     */
    private void updateDesignMode(int designMode) {
        // Maps a stored mode to the highlighted card and to AppCompat's global night mode. A value
        // that matches none of the three cases passes through the switch untouched: no card
        // changes and the night mode stays as it was.
        switch (designMode) {
            case AppCompatDelegate.MODE_NIGHT_NO: {
                this.updateOption(Option.LIGHT, true);
                this.updateOption(Option.DARK, false);
                this.updateOption(Option.SYSTEM_SETTINGS, false);

                // setDefaultNightMode is process-wide, so it affects every AppCompat activity and
                // not just this sheet.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            }
            case AppCompatDelegate.MODE_NIGHT_YES: {
                this.updateOption(Option.LIGHT, false);
                this.updateOption(Option.DARK, true);
                this.updateOption(Option.SYSTEM_SETTINGS, false);

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            }
            // This constant must differ from both MODE_NIGHT values, or the switch does not
            // compile. It is translated to MODE_NIGHT_FOLLOW_SYSTEM below.
            case Constants.DESIGN_MODE_SYSTEM_SETTINGS: {
                // system settings
                this.updateOption(Option.LIGHT, false);
                this.updateOption(Option.DARK, false);
                this.updateOption(Option.SYSTEM_SETTINGS, true);

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            }
        }
    }

    /**
     * Updates the current design option.
     *
     * @param option   The option to update.
     * @param selected Whether to select the option or not.
     */
    private void updateOption(@NonNull Option option, boolean selected) {
        // context
        Context context = this.getContext();
        // Called before a context is attached, the option is left as it is.
        if (null == context) {
            return;
        }

        CardView optionCard = null;
        TextView optionText = null;
        ImageView optionImage = null;
        // The switch covers every Option value, so the three locals are always set before they are
        // used below.
        switch (option) {
            case LIGHT: {
                optionCard = this.optionLight;
                optionText = this.textViewOptionLight;
                optionImage = this.imageViewOptionLight;
                break;
            }
            case DARK: {
                optionCard = this.optionDark;
                optionText = this.textViewOptionDark;
                optionImage = this.imageViewOptionDark;
                break;
            }
            case SYSTEM_SETTINGS: {
                optionCard = this.optionSystemSettings;
                optionText = this.textViewOptionSystemSettings;
                optionImage = this.imageViewOptionSystemSettings;
                break;
            }
        }

        // Selected styling shows the check image, makes the label bold in the main color and tints
        // the card. Example: updateDesignMode(MODE_NIGHT_YES) calls this with DARK set to true,
        // and with LIGHT and SYSTEM_SETTINGS set to false.
        if (selected) {
            optionImage.setVisibility(View.VISIBLE);
            optionText.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            optionText.setTypeface(Typeface.DEFAULT_BOLD);
            optionCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bg_main_color_light));
        }
        // Unselected styling resets every property the selected branch sets, so a card can switch
        // state in either direction any number of times.
        if (!selected) {
            optionImage.setVisibility(View.GONE);
            optionText.setTextColor(ContextCompat.getColor(context, R.color.font));
            optionText.setTypeface(Typeface.DEFAULT);
            optionCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.background_light));
        }
    }
}
