/*
 * Exercises the home-screen widget, which always reflects profile 1. Its header shows the unit and
 * totals, its row service lists the trips, its plus button adds a trip and refreshes the widget,
 * and its gps button opens the dashboard or the first setup. Widgets are created through
 * Robolectric's AppWidgetManager shadow, and button taps are followed through the application's
 * started-activity queue.
 */
package com.midano.km2rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.midano.km2rm.library.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTest {
    private final ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));

    private DatabaseHandler profil(int country, int calcul) {
        DatabaseHandler db = db();
        db.addProfil("Midano", "Jean");
        db.addUser(1, "Clio", 5, 0.543, country, 1, calcul);
        return db;
    }

    /** Taps a button of the widget, as the home screen does, and runs the screen it opens. */
    private Activity tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // Widget taps start screens from the application, not from an activity, so the
        // application's queue is read.
        return start(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void widgetShowsTheTotalsAndTripsOfProfile1() {
        // Country 2 and mode 2 give the MILES unit and per-trip rounding.
        DatabaseHandler db = profil(2, 2);
        db.addParcours("01/02/2026", 1, 10.01, "Clio", "Client");
        db.addParcours("02/02/2026", 1, 20, "Clio", "Banque");
        View widget = manager.getViewFor(manager.createWidget(WidgetProvider.class, R.layout.widget));
        assertEquals("MILES", text(widget, R.id.km));
        assertEquals("30.01", text(widget, R.id.kmtotal));
        // 10.01 × 0.543 = 5.43543 → 5.44, and 20 × 0.543 = 10.86; together 16.3 €.
        assertEquals("16.3 \u20ac", text(widget, R.id.totaltotal));

        RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent());
        assertEquals(2, rows.getCount());
        View row = rows.getViewAt(1).apply(context, null);
        assertEquals("02/02/2026", text(row, R.id.text1));
        assertEquals("20", text(row, R.id.text2));
        assertEquals("Banque", text(row, R.id.text3));
        assertEquals("10.86 \u20ac", text(row, R.id.text4));
    }

    @Test
    public void plusButtonSavesATripAndRefreshesTheWidget() {
        DatabaseHandler db = profil(1, 1);
        View widget = manager.getViewFor(manager.createWidget(WidgetProvider.class, R.layout.widget));
        Activity newParcours = next(tap(widget, R.id.plus));
        assertEquals(NewParcours.class, newParcours.getClass());
        // "end" = 1 marks a trip started from the widget: saving it finishes the screen without
        // opening the dashboard.
        assertEquals(1, newParcours.getIntent().getIntExtra("end", 0));
        type(newParcours, R.id.km, "100");
        type(newParcours, R.id.comment, "Client");
        click(newParcours, R.id.valider);
        assertTrue(newParcours.isFinishing());
        assertNull(shadowOf(newParcours).getNextStartedActivity());
        assertEquals(1, db.getRowParcoursCount(1));
        // The same widget view shows the new total, 100 × 0.543 = 54.3 €.
        assertEquals("54.3 \u20ac", text(widget, R.id.totaltotal));

        // With two vehicles, the vehicle is picked first.
        db.addUser(1, "Zoe", 4, 0.518, 1, 1, 1);
        Activity plus = start(new Intent(context, WidgetNewParcours.class));
        // With two vehicles nothing starts until a vehicle is picked in the dialog.
        assertNull(shadowOf(plus).getNextStartedActivity());
        pick(dialogList(), 1);
        assertEquals("Zoe", next(plus).getIntent().getStringExtra("marque"));
    }

    @Test
    public void gpsButtonOpensProfile1OrTheFirstSetup() {
        View widget = manager.getViewFor(manager.createWidget(WidgetProvider.class, R.layout.widget));
        // On an empty database the gps button leads to the first setup.
        assertEquals(CountryChoice.class, next(tap(widget, R.id.gps)).getClass());
        profil(1, 1);
        db().addProfil("Midano", "Paul");
        // Even with two profiles, the gps button opens profile 1's dashboard instead of asking
        // which profile.
        Activity dashboard = next(tap(widget, R.id.gps));
        assertEquals("Jean", text(dashboard, R.id.employe));
    }
}
