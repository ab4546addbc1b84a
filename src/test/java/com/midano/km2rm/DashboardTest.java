/*
 * Drives the dashboard as a user would under Robolectric, checking trip rows, totals, units and
 * every menu action against the database. Fixtures add a French profile 1 (a Clio with one 100 km
 * trip, plus a Zoe) and a profile 2 counted in miles. Each test starts screens from intents and
 * follows the one each screen starts next. Trip amounts are the kilometres times the vehicle's
 * rate, so the expected strings follow from the fixture numbers.
 */
package com.midano.km2rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import com.midano.km2rm.library.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

    /** Profile 1 in France, a 5 horsepower Clio with one trip of 100 km, and a 4 horsepower Zoe. */
    private DatabaseHandler profil() {
        DatabaseHandler db = db();
        // The first profile added becomes profile 1, which the addUser and addParcours calls below
        // refer to.
        db.addProfil("Midano", "Jean");
        // Arguments as the tests use them: vehicle type, brand, horsepower, rate, country,
        // profile, calculation mode; 1 is a car, as the motorbike tests use 2.
        db.addUser(1, "Clio", 5, 0.543, 1, 1, 1);
        db.addUser(1, "Zoe", 4, 0.518, 1, 1, 1);
        db.addParcours("01/02/2026", 1, 100, "Clio", "Client");
        return db;
    }

    /** Profile 2, elsewhere, counted in miles, with a Clio at its own rate. */
    private void profilMiles() {
        DatabaseHandler db = db();
        db.addProfil("Midano", "Paul");
        // Country 2 and calculation mode 2 make this profile count in miles at the typed rate
        // 0.333.
        db.addUser(1, "Clio", 7, 0.333, 2, 2, 2);
        db.addParcours("03/02/2026", 2, 10, "Clio", "Salon");
    }

    private Activity dashboard(int profil) {
        return start(Dashboard.class, "profil", profil);
    }

    private static ListView trips(Activity dashboard) {
        return dashboard.findViewById(R.id.list_parcours);
    }

    @Test
    public void showsAProfileWithItsTripsAndTotals() {
        // The Zoe trip makes two rows: 100 × 0.543 = 54.3 and 50 × 0.518 = 25.9. Their sum gives
        // 150 km and 80.2 €.
        profil().addParcours("02/02/2026", 1, 50, "Zoe", "Banque");
        profilMiles();
        Activity dashboard = dashboard(1);
        assertEquals("Jean", text(dashboard, R.id.employe));
        ListView list = trips(dashboard);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("01/02/2026", text(row(list, 0), R.id.date));
        assertEquals("100", text(row(list, 0), R.id.km));
        assertEquals("Client", text(row(list, 0), R.id.comment));
        assertEquals("54.3 \u20ac", text(row(list, 0), R.id.total));
        assertEquals("25.9 \u20ac", text(row(list, 1), R.id.total));
        assertEquals("Total : 150.0 km", text(dashboard, R.id.kmtotal));
        assertEquals("Montant : 80.2 \u20ac", text(dashboard, R.id.totaltotal));

        Activity miles = dashboard(2);
        assertEquals("Total : 10.0 Miles", text(miles, R.id.kmtotal));
        // 10 miles × 0.333 = 3.33.
        assertEquals("Montant : 3.33 \u20ac", text(miles, R.id.totaltotal));
    }

    @Test
    public void aStartWithTwoProfilesAsksWhichOne() {
        profil();
        profilMiles();
        // With no extra the dashboard sees two profiles, so its next screen is ChooseProfil rather
        // than its own layout.
        Activity choose = next(start(new Intent(context, Dashboard.class)));
        assertEquals(ChooseProfil.class, choose.getClass());
        // Row 1 of the chooser is the second profile added, Paul's.
        pick(dialogList(), 1);
        Activity dashboard = next(choose);
        assertEquals("Paul", text(dashboard, R.id.employe));
        assertEquals("Total : 10.0 Miles", text(dashboard, R.id.kmtotal));
    }

    @Test
    public void newTripAfterPickingTheVehicle() {
        profil();
        Activity dashboard = menu(dashboard(1), R.id.new_parcours);
        // Two vehicles mean the choice dialog appears; row 1 is the Zoe.
        pick(dialogList(), 1);
        Activity newParcours = next(dashboard);
        assertEquals("Zoe", newParcours.getIntent().getStringExtra("marque"));
        click(newParcours, R.id.btnChangeDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 shows as 03 in the date field.
        picker.updateDate(2026, 2, 5);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("05/03/2026", text(newParcours, R.id.date));
        type(newParcours, R.id.comment, "Fournisseur");
        click(newParcours, R.id.valider);
        // Only the km field was left empty; the message names three fields, and the stored trip
        // count stays at 1.
        assertEquals("Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getRowParcoursCount(1));

        type(newParcours, R.id.km, "10");
        ListView list = trips(next(click(newParcours, R.id.valider)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("05/03/2026", text(row(list, 1), R.id.date));
        // 10 km × 0.518 = 5.18 €, listed after the earlier Clio trip.
        assertEquals("5.18 \u20ac", text(row(list, 1), R.id.total));
    }

    @Test
    public void editThenDeleteATrip() {
        profil();
        Activity dashboard = dashboard(1);
        pick(trips(dashboard), 0);
        Activity edit = next(dashboard);
        assertEquals("100", text(edit, R.id.km));
        type(edit, R.id.km, "200");
        dashboard = next(click(edit, R.id.valider));
        ListView list = trips(dashboard);
        assertEquals("200", text(row(list, 0), R.id.km));
        // 200 × 0.543 = 108.6 €.
        assertEquals("108.6 \u20ac", text(row(list, 0), R.id.total));

        // The long-click listener is called directly; NON must leave the row in place, and only
        // OUI deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, trips(dashboard).getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The adapter is read again through trips() because liste() installed a new one.
        assertEquals(0, trips(dashboard).getAdapter().getCount());
        assertEquals("Montant : 0.0 \u20ac", text(dashboard, R.id.totaltotal));
    }

    @Test
    public void addAVehicleToAProfileElsewhere() {
        db().addProfil("Midano", "Paul");
        // Profile 1 is set in country 2, so the vehicle choice screen that follows is the one for
        // other countries.
        db().addUser(1, "Fiat", 7, 0.333, 2, 1, 2);
        Activity choice = next(menu(dashboard(1), R.id.add_vehicle));
        assertEquals(context.getString(R.string.tv), text(choice, R.id.tv));
        Activity login = next(click(choice, R.id.moto));
        // Adding a vehicle to an existing profile does not ask for the unit again.
        assertNull(login.findViewById(R.id.radioKm));
        type(login, R.id.marque, "Vespa");
        type(login, R.id.montant, "0.2");
        type(login, R.id.cylindree, "2");
        Activity dashboard = next(click(login, R.id.valider));
        // The flow returns to the same profile's dashboard rather than creating a new profile.
        assertEquals(1, dashboard.getIntent().getIntExtra("profil", 0));
        DatabaseHandler db = db();
        assertEquals(2, db.getRowCount(1));
        assertEquals(0.2, db.searchMontant(1, "Vespa"), 0);
        assertEquals(2, db.searchNameType(1, "Vespa"));
    }

    @Test
    public void editVehiclesDeletesOnlyASpareVehicle() {
        db().addProfil("Midano", "Jean");
        db().addUser(1, "Clio", 5, 0.543, 1, 1, 1);
        db().addParcours("01/02/2026", 1, 100, "Clio", "Client");
        Activity edit = next(menu(dashboard(1), R.id.edit_vehicles));
        // With the Clio as the only vehicle, deleting it is refused.
        pick(edit.findViewById(R.id.list_vehicule), 0);
        assertEquals("Impossible, il ne reste qu'un v\u00e9hicule !", ShadowToast.getTextOfLatestToast());

        db().addUser(1, "Zoe", 4, 0.518, 1, 1, 1);
        edit = start(EditVehicles.class, "profil", 1);
        ListView list = edit.findViewById(R.id.list_vehicule);
        // The Clio still has a trip, so it is refused; the Zoe on row 1 has none and is deleted
        // after OUI.
        pick(list, 0);
        assertEquals("Impossible, il y a encore des parcours avec ce v\u00e9hicule...", ShadowToast.getTextOfLatestToast());
        pick(list, 1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, db().getRowCount(1));
        assertEquals(1, list.getAdapter().getCount());

        // The same brand in another profile: only that profile's vehicle goes.
        db().addUser(1, "Clio", 5, 0.543, 1, 2, 1);
        db().addUser(1, "Zoe", 4, 0.518, 1, 2, 1);
        // Deleting row 0 of profile 2 must not touch profile 1's Clio, which has the same brand.
        pick(start(EditVehicles.class, "profil", 2).findViewById(R.id.list_vehicule), 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, db().getRowCount(1));
        assertEquals(1, db().getRowCount(2));
    }

    @Test
    public void newProfileEndsOnItsDashboard() {
        profil();
        Activity country = next(menu(dashboard(1), R.id.new_profil));
        Activity login = next(click(next(click(country, R.id.france)), R.id.moto));
        type(login, R.id.marque, "Vespa");
        type(login, R.id.cylindree, "3");
        Activity newProfil = next(click(login, R.id.valider));
        // The profile screen reuses the marque and cylindree ids for company and employee,
        // prefilled from profile 1.
        assertEquals("Midano", text(newProfil, R.id.marque));
        type(newProfil, R.id.cylindree, "Paul");
        Activity dashboard = next(click(newProfil, R.id.valider));
        assertEquals(2, dashboard.getIntent().getIntExtra("profil", 0));
        assertEquals("Paul", text(dashboard, R.id.employe));
        // A 3 horsepower motorbike in France gets 0.4 from the scale without a rate being typed.
        assertEquals(0.4, db().searchMontant(2, "Vespa"), 0);
        // Profile 1's two vehicles are untouched by the new profile.
        assertEquals(2, db().getRowCount(1));
    }

    @Test
    public void clearTripsThenResetEverything() {
        profil();
        Activity dashboard = menu(dashboard(1), R.id.clear_parcours);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, trips(dashboard).getAdapter().getCount());
        assertEquals(0, db().getRowParcoursCount(1));
        // Clearing trips keeps both vehicles.
        assertEquals(2, db().getRowCount(1));

        menu(dashboard, R.id.reset);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db().getRowCountAll());
        assertEquals(0, db().getRowProfil());
        // With everything deleted, the reset goes back to the first setup.
        assertEquals(CountryChoice.class, next(dashboard).getClass());
    }
}
