/*
 * Shows a nine-page onboarding slideshow built on AppIntro, every page sharing one dark background
 * color. onCreate installs an insets listener so the library's bottom bar clears the navigation
 * bar, then adds the slides in display order and enables the skip and progress buttons. Pressing
 * skip or done lets the library handle the event first and then closes the activity, returning to
 * whatever started it. Slide changes are passed straight to the library.
 */
package com.dalvenex.android.intro;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.dalvenex.android.R;

public class Intro extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view with ID bottom gets a bottom margin equal to the navigation-bar inset, so the
        // controls sit above the system navigation; e.g. a 48px bar gives a 48px margin. Returning
        // insets unchanged leaves them available to other views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottom), (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // The cast requires the view's layout params to support margins, or a
            // ClassCastException is thrown when insets are applied.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.bottomMargin = systemInsets.bottom;
            v.setLayoutParams(mlp);
            return insets;
        });

        // The color is read once and passed to all nine slides, so every page has the same
        // background.
        int bgcolor = getResources().getColor(R.color.background_always_dark);

        // Slides appear in the order they are added; each takes a title, description, drawable and
        // background color.
        addSlide(AppIntroFragment.newInstance("Jetzt Neu:", "Erhalte Bonuspunkte und Prämien für Aktivität.\nPoste eigene Deals, Kommentare und hole dir dafür Prämien!", R.drawable.icon_splash_new, bgcolor));
        addSlide(AppIntroFragment.newInstance("Aktuelle Deals", "Mit der Mein-Deal-App hast du alle aktuellen Deals auf einem Blick.", R.drawable.intro_two, bgcolor));
        addSlide(AppIntroFragment.newInstance("Menü", "Über das Menü kannst du die verschiedenen Funktionen der App erreichen.", R.drawable.intro_three, bgcolor));
        addSlide(AppIntroFragment.newInstance("Deals", "Jeder Deal ist von unseren Redakteuren für dich recherchiert und brandaktuell.", R.drawable.intro_four, bgcolor));
        addSlide(AppIntroFragment.newInstance("Kategorien", "Stöbere nach den besten Deals und wähle die Kategorien für deine Dealübersicht.", R.drawable.intro_five, bgcolor));
        addSlide(AppIntroFragment.newInstance("Push-Filter", "Du hast die Möglichkeit deine Push-Nachrichten durch Kategorien und Schlüsselwörter filtern.", R.drawable.intro_six, bgcolor));
        addSlide(AppIntroFragment.newInstance("\uD83D\uDD25HOT: Preiswächter", "Überwache die Preise deiner favorisierten Produkte und erhalte eine Push-Nachricht sobald der Preis fällt.", R.drawable.intro_seven, bgcolor));
        addSlide(AppIntroFragment.newInstance("Gut für die Augen!", "In den Einstellungen findest du auch unseren tollen Dark Mode.", R.drawable.intro_nine, bgcolor));
        addSlide(AppIntroFragment.newInstance("Viel Spaß!", "Wir wünschen dir tolle Deals mit unserer App \uD83D\uDE00", R.drawable.intro_eight, bgcolor));

        // OPTIONAL METHODS
        showSkipButton(true);
        // Enables the library's next/done button, through which the user reaches onDonePressed on
        // the last slide.
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Calling finish after super lets the library do its own handling before the activity
        // closes.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
