/*
 * Checks the database handler directly: the French rate scales at each horsepower step, how total
 * amounts follow distance bands, trips whose vehicle was deleted, and upgrades of older database
 * files. Amounts are compared exactly, with a delta of 0, so every expected value is the already
 * rounded number the handler must return. The trip helper adds a trip and reads the profile's
 * running total, so each assertion in the band test depends on the trips added before it.
 */
package com.midano.km2rm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.midano.km2rm.library.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DatabaseHandlerTest extends AppTest {

    @Test
    public void scalesChangeAtTheirHorsepowerBoundaries() {
        DatabaseHandler db = db();
        // Five car horsepower values and four motorbike ones; the motorbike pairs 3 and 5 share
        // values, so the step lies above 5. The rows are base rate, lower rate, upper rate and the
        // fixed sum, in that order.
        int[] car = { 3, 4, 5, 6, 7 };
        double[][] carRates = { { 0.451, 0.518, 0.543, 0.568, 0.595 }, { 0.27, 0.291, 0.305, 0.32, 0.337 },
                { 0.315, 0.349, 0.364, 0.382, 0.401 }, { 906, 1136, 1188, 1244, 1288 } };
        for (int i = 0; i < car.length; i++) {
            assertEquals(carRates[0][i], db.remboursementbase(car[i]), 0);
            assertEquals(carRates[1][i], db.remboursementmoins(car[i]), 0);
            assertEquals(carRates[2][i], db.remboursementplus(car[i]), 0);
            assertEquals(carRates[3][i], db.remboursementplustotal(car[i]), 0);
        }
        int[] moto = { 2, 3, 5, 6 };
        double[][] motoRates = { { 0.338, 0.4, 0.4, 0.518 }, { 0.084, 0.07, 0.07, 0.067 },
                { 0.211, 0.235, 0.235, 0.292 }, { 760, 989, 989, 1351 } };
        for (int i = 0; i < moto.length; i++) {
            assertEquals(motoRates[0][i], db.remboursementbasemoto(moto[i]), 0);
            assertEquals(motoRates[1][i], db.remboursementmoinsmoto(moto[i]), 0);
            assertEquals(motoRates[2][i], db.remboursementplusmoto(moto[i]), 0);
            assertEquals(motoRates[3][i], db.remboursementplustotalmoto(moto[i]), 0);
        }
    }

    /** Adds a trip to the profile and returns the profile's total amount, as a new screen reads it. */
    private double trip(int profil, String marque, double km) {
        db().addParcours("01/02/2026", profil, km, marque, "Client");
        return db().calcTotalMontant(profil);
    }

    @Test
    public void totalAmountFollowsTheDistanceBands() {
        DatabaseHandler db = db();
        db.addUser(1, "Clio", 5, 0.543, 1, 1, 1);
        db.addUser(2, "Vespa", 2, 0.338, 1, 2, 1);
        db.addUser(1, "Fiat", 7, 0.333, 2, 3, 2);

        // Car, 5 horsepower: up to 5000 km the base rate, up to 20000 km the lower rate plus
        // 1188, above that the upper rate.
        assertEquals(1629, trip(1, "Clio", 3000), 0);
        assertEquals(2715, trip(1, "Clio", 2000), 0);
        // 10000 km is in the middle band: 10000 × 0.305 + 1188 = 4238.
        assertEquals(3050 + 1188, trip(1, "Clio", 5000), 0);
        // 20001 km is above the middle band: 20001 × 0.364 = 7280.364, kept as 7280.36.
        assertEquals(7280.36, trip(1, "Clio", 10001), 0);

        // Motorbike, 2 horsepower: bands at 3000 and 6000 km, 760 in the middle one.
        assertEquals(1014, trip(2, "Vespa", 3000), 0);
        // 4000 km: 4000 × 0.084 + 760 = 1096. At 7000 km: 7000 × 0.211 = 1477.
        assertEquals(336 + 760, trip(2, "Vespa", 1000), 0);
        assertEquals(1477, trip(2, "Vespa", 3000), 0);

        // Other countries: the typed rate at any distance, each trip rounded to cents.
        assertEquals(3.33, trip(3, "Fiat", 10.01), 0);
        assertEquals(9993.33, trip(3, "Fiat", 30000), 0);
        assertEquals(30010.01, db().calcTotalKm(3), 0);

        // The same handler, asked again as on a refresh, gives the same total.
        assertEquals(9993.33, db.calcTotalMontant(3), 0);
        // Asking twice on the same handler must not change the result.
        assertEquals(9993.33, db.calcTotalMontant(3), 0);
    }

    @Test
    public void tripsOutliveTheirDeletedVehicle() {
        DatabaseHandler db = db();
        db.addUser(1, "Clio", 5, 0.543, 1, 1, 1);
        db.addParcours("01/02/2026", 1, 100, "Clio", "Client");
        db.delVehicle(db.searchID(1, "Clio"));
        // The trip remains listed with a 0.0 € total once its vehicle is gone, both in the
        // dashboard rows and in the widget rows.
        assertEquals("0.0 \u20ac", db.liste(1).get(0).get("total"));
        assertEquals(0, db.calcTotalMontant(1), 0);
        RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent());
        assertEquals("0.0 \u20ac", text(rows.getViewAt(0).apply(context, null), R.id.text4));
    }

    private void oldDatabase(int version, String... sql) {
        // Writes the file with plain SQLite under the name the handler uses, so that the next
        // handler opens an older schema.
        SQLiteDatabase old = context.openOrCreateDatabase("km2rm", Context.MODE_PRIVATE, null);
        for (String statement : sql) {
            old.execSQL(statement);
        }
        // Stamping the version makes the handler see the file as that older version when it opens
        // it.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void olderDatabasesAreUpgraded() {
        // Version 2: no profil table nor column; its vehicles and trips are dropped.
        oldDatabase(2, "CREATE TABLE login(ID INTEGER PRIMARY KEY, type REAL, marque TEXT, cylindree REAL, montant REAL)",
                "CREATE TABLE parcours(ID INTEGER PRIMARY KEY, date TEXT, marque TEXT, km REAL, comment TEXT)",
                "INSERT INTO login VALUES (1, 1, 'Clio', 5, 0.543)");
        DatabaseHandler db = db();
        assertEquals(0, db.getRowCountAll());
        db.addProfil("Midano", "Jean");
        db.addUser(1, "Clio", 5, 0.543, 1, db.getRowProfil(), 1);
        assertEquals("Midano", db.searchSociete(1));
        assertEquals(1, db.getRowCount(1));
        // Closed before the file is deleted below.
        db.close();

        // Version 3: vehicles and trips are kept, on profile 1.
        context.deleteDatabase("km2rm");
        oldDatabase(3, "CREATE TABLE login(ID INTEGER PRIMARY KEY AUTOINCREMENT, type REAL, marque TEXT, cylindree REAL,"
                        + " montant REAL, country REAL, calcul REAL, monnaie REAL)",
                "CREATE TABLE parcours(ID INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, marque TEXT, km REAL, comment TEXT)",
                "INSERT INTO login (type, marque, cylindree, montant, country, calcul) VALUES (1, 'Clio', 5, 0.543, 1, 1)",
                "INSERT INTO parcours (date, marque, km, comment) VALUES ('01/02/2026', 'Clio', 100, 'Client')");
        assertEquals(1, db().getRowCount(1));
        // The kept Clio trip is priced as before: 100 × 0.543 = 54.3.
        assertEquals(54.3, db().calcTotalMontant(1), 0);
        db().addProfil("Midano", "Jean");
        // The profile added after the upgrade becomes profile 1, the profile the upgrade put the
        // kept rows on.
        assertEquals("Jean", db().searchEmploye(1));
    }
}
