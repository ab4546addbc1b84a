package com.midano.km2rm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midano.km2rm.library.DatabaseHandler;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers to go through the screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Runs the activity that the intent names through its start-up. */
    static Activity start(Intent intent) {
        try {
            // The intent must name its component. An implicit intent fails here.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume, so any redirect in
            // onCreate has already run.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Activity start(Class<?> activity, String key, int value) {
        return start(new Intent(context, activity).putExtra(key, value));
    }

    /** Follows the last screen that the activity started. */
    static Activity next(Activity from) {
        // Taking the intent removes it from the queue. A second call on the same activity sees the
        // next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return start(intent);
    }

    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    static Activity menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list that the dialog shown last holds. */
    static ListView dialogList() {
        // This works only when the dialog's view is a ListView set through setView.
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** Presses a button (OUI, NON) of the dialog shown last. */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Button clicks reach their listener through the main looper, so the looper is drained
        // before results are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, with the row's own view as the screen shows it. */
    static void pick(ListView list, int position) {
        // The id equals the position, since SimpleAdapter gives positions as ids.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A row of the list as the screen draws it. */
    static View row(ListView list, int position) {
        // A new view is built on each call, so changes made to it do not reach the screen.
        return list.getAdapter().getView(position, null, list);
    }

    DatabaseHandler db() {
        // A new handler on each call, as the screens do.
        return new DatabaseHandler(context);
    }
}
