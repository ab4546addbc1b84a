/*
 * Walks the first setup from the launcher: an empty database sends the dashboard to the country
 * choice, then vehicle type, vehicle form and profile form, ending on profile 1's dashboard. Tests
 * check the values stored for France, where the rate comes from the scale, and for other
 * countries, where the rate and unit are typed. Other tests check the refusal toasts for empty
 * fields.
 */
package com.midano.km2rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.midano.km2rm.library.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SetupTest extends AppTest {

    @Test
    public void launcherOpensFirstSetupOnEmptyDatabase() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        // The launcher entry must be the dashboard, since setup is reached only through its
        // empty-database check.
        assertEquals(Dashboard.class.getName(), info.activityInfo.name);
        main.setClassName(context, info.activityInfo.name);
        assertEquals(CountryChoice.class, next(start(main)).getClass());
    }

    /** Dashboard on an empty database, CountryChoice, then the given country and vehicle. */
    private Activity login(int country, int vehicle) {
        Activity choice = start(new Intent(context, Dashboard.class));
        // Each next() follows the screen started by the previous click: CountryChoice, then
        // vehicle choice, then the vehicle form.
        return next(click(next(click(next(choice), country)), vehicle));
    }

    private Activity profil(Activity login) {
        Activity newProfil = next(click(login, R.id.valider));
        type(newProfil, R.id.marque, "Midano");
        type(newProfil, R.id.cylindree, "Jean");
        Activity dashboard = next(click(newProfil, R.id.valider));
        // The new profile is the first one, so the dashboard opens on profile 1.
        assertEquals(1, dashboard.getIntent().getIntExtra("profil", 0));
        assertEquals("Midano", text(dashboard, R.id.societe));
        return dashboard;
    }

    @Test
    public void firstSetupInFranceTakesTheFrenchRate() {
        Activity login = login(R.id.france, R.id.voiture);
        type(login, R.id.marque, "Clio");
        type(login, R.id.cylindree, "5");
        profil(login);
        DatabaseHandler db = db();
        // 0.543 is the scale's rate for a 5 horsepower car; no rate was typed.
        assertEquals(0.543, db.searchMontant(1, "Clio"), 0);
        assertEquals(1, db.searchType(1));
        assertEquals(1, db.searchCalcul(1));
        assertEquals("Jean", db.searchEmploye(1));
    }

    @Test
    public void firstSetupElsewhereTakesTheTypedRateAndUnit() {
        Activity login = login(R.id.others, R.id.moto);
        type(login, R.id.marque, "Vespa");
        type(login, R.id.cylindree, "2");
        click(login, R.id.valider);
        // Outside France the rate is required too, hence three fields, and no screen starts.
        assertEquals("Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.montant, "0.25");
        click(login, R.id.radioMiles);
        Activity dashboard = profil(login);
        DatabaseHandler db = db();
        assertEquals(0.25, db.searchMontant(1, "Vespa"), 0);
        assertEquals(2, db.searchCountry(1));
        assertEquals(2, db.searchType(1));
        assertEquals(2, db.searchCalcul(1));
        // Miles chosen means calculation mode 2, which the dashboard shows as Miles.
        assertEquals("Total : 0.0 Miles", text(dashboard, R.id.kmtotal));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // In France only the brand and horsepower are asked, so the message counts two fields.
        String two = "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 2.";
        Activity login = login(R.id.france, R.id.voiture);
        type(login, R.id.marque, "Clio");
        click(login, R.id.valider);
        assertEquals(two, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.cylindree, "5");
        Activity newProfil = next(click(login, R.id.valider));
        type(newProfil, R.id.cylindree, "Jean");
        // Cleared so that the assertion below sees the toast from this click.
        ShadowToast.reset();
        click(newProfil, R.id.valider);
        assertEquals(two, ShadowToast.getTextOfLatestToast());
        // The refused profile form saves no profile.
        assertEquals(0, db().getRowProfil());

        Activity edit = start(new Intent(context, EditParcours.class).putExtra("pos", 1).putExtra("Idline", "1")
                .putExtra("date", "01/02/2026").putExtra("km", "").putExtra("comment", "Client"));
        click(edit, R.id.valider);
        assertEquals("Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
