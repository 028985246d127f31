/*
 * Runs as a start command under Robolectric. It brings MainActivity to the resumed state, prints
 * its lifecycle state, then walks the content view tree depth first. For each visible view it
 * prints the class name, plus the quoted text for a TextView, indented two spaces per level.
 */
package com.dalsarix.beardcamlive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. Robolectric builds MainActivity, brings it to
 * resumed, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity: " + activity.getLifecycle().getCurrentState());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children, even children that
        // are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
