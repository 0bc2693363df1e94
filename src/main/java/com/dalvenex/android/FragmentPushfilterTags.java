/*
 * Lets the user keep a list of tag strings, each shown as a clickable view in a LinearLayout.
 * tagList is the state the parent uploads; each view stores its text via setTag so a click can
 * remove the matching entry. Adding or removing a tag posts EventUpdatePushfilter so the parent
 * sends the whole list, while filling from the server through addTags posts nothing.
 */
package com.dalvenex.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUpdatePushfilter;
import com.dalvenex.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentPushfilterTags extends Fragment {
    private LinearLayout tagContainer;
    private TextView add;
    private EditText addInput;
    /**
     * Public so the parent can read and null-check it; created in onViewCreated.
     */
    public List<String> tagList;

    private Utils utils;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View viewRoot = inflater.inflate(R.layout.fragment_pushfilter_tags, container, false);
        BusProvider.getInstance().register(this);

        utils = new Utils(getActivity());


        add = (TextView) viewRoot.findViewById(R.id.pushfilter_add_tag);
        addInput = (EditText) viewRoot.findViewById(R.id.pushfilter_add_input);
        tagContainer = (LinearLayout) viewRoot.findViewById(R.id.pushfilter_tag_container);

        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created fresh each time the view is built, so it starts empty until addTags or user
        // input fills it.
        tagList = new ArrayList<String>();

        MaterialRippleLayout.on(add)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();


        addInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action, such as Done on the keyboard, runs the same path as tapping
                // add; returning true consumes the action.
                add.performClick();

                return true;

            }

        });
        add.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                utils.hideKeyboard(add);

                // Rejects only empty input; the text is not trimmed, so whitespace-only input is
                // accepted.
                if (addInput.getText().toString().length() > 0) {

                    // An exact, case-sensitive check, so "Foo" and "foo" can both be added.
                    if (tagList.contains(addInput.getText().toString())) {

                        utils.showToast("Der Tag ist schon vorhanden...");
                    } else {

                        // The list is updated before the event is posted, so the parent sends the
                        // new tag.
                        tagList.add(addInput.getText().toString());
                        addTag(addInput.getText().toString());
                        addInput.setText("");

                        BusProvider.getInstance().post(new EventUpdatePushfilter());
                    }

                } else {

                    utils.showToast("Deine Eingabe scheint zu kurz...");

                }

            }
        });



    }


    /**
     * A null argument leaves everything unchanged; otherwise the list contents are replaced,
     * sorted, and a view is added for each entry.
     */
    public void addTags(List<String> tags) {

        if (tags != null) {

            tagList.clear();
            tagList.addAll(tags);

            // Example: [b, A, c] becomes [A, b, c].
            Collections.sort(tagList, new Comparator<String>() {
                public int compare(String first, String second) {
                    // Ascending order, ignoring case
                    return first.compareToIgnoreCase(second);
                }
            });

            for (int i = 0; i < tagList.size(); i++) {

                this.addTag(tagList.get(i));
            }

        }

    }

    private void addTag(String tag) {

        try {

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Falls back to the activity's inflater service when the context-based lookup gives
            // null.
            if (null == layoutInflater) {
                layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            View tagView = layoutInflater.inflate(R.layout.entry_tag, null);
            TextView tagName = (TextView) tagView.findViewById(R.id.tag_name);

            tagName.setText(tag);

            // Stores the displayed text on the view, so removal matches by that text.
            tagView.setTag(tagName.getText().toString());
            tagView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {


                    String value = (String) v.getTag();

                    removeTag(v, value);


                }
            });

            tagContainer.addView(tagView);

        } catch (Exception e) {

        }


    }

    /**
     * Removes the clicked view, then the first list entry with the same text. An update is posted
     * only if an entry was actually removed.
     */
    private void removeTag(View view, String tag) {

        tagContainer.removeView(view);
        for (int i = 0; i < tagList.size(); i++) {
            // equals is case-sensitive and only the first match is removed; the duplicate check on
            // add keeps matches unique for user-added tags.
            if (tagList.get(i).equals(tag)) {
                tagList.remove(i);
                BusProvider.getInstance().post(new EventUpdatePushfilter());

                break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }


}
