/*
 * Keeps vehicles (login table), profiles (profil) and trips (parcours) in one SQLite database and
 * derives per-km reimbursement amounts from them. Small lookup methods each return a column of the
 * first matching row, or 0, null or the given name when nothing matches. calcTotalKm sums a
 * profile's kilometres. liste and calcTotalMontant then read the profile's first login row
 * (country, type, cylindree); for country 1 they pick a banded per-km rate by that total,
 * otherwise the brand's stored rate, multiply it by each trip's km and round to cents. All methods
 * share the one connection the helper caches; some close it when done, and the next get call
 * reopens it.
 */
package com.midano.km2rm.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midano.km2rm.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "km2rm";

    // Login table name
    private static final String TABLE_LOGIN = "login";

    // Profil table name
    private static final String TABLE_PROFIL = "profil";

    // Parcours table name
    private static final String TABLE_PARCOURS = "parcours";

    // Login Table Columns names
    private static final String KEY_ID = "ID";
    /**
     * Shared by login and parcours: a trip points at its vehicle through this brand text, not
     * through the login ID.
     */
    private static final String KEY_MARQUE = "marque";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CYLINDREE = "cylindree";
    private static final String KEY_MONTANT = "montant";
    private static final String KEY_CALCUL = "calcul";
    private static final String KEY_MONNAIE = "monnaie";
    private static final String KEY_COUNTRY = "country";
    /**
     * Stored as REAL in login and parcours; queries compare it with an integer profile number,
     * which SQLite matches numerically (1.0 = 1).
     */
    private static final String KEY_PROFIL = "profil";

    // Profil Table Columns name
    private static final String KEY_SOCIETE = "societe";
    private static final String KEY_EMPLOYE = "employe";

    // Parcours Table Columns name
    private static final String KEY_DATE = "date";
    private static final String KEY_KM = "km";
    private static final String KEY_COMMENT = "comment";

    /**
     * Accumulator kept on the instance; calcTotalMontant resets it, then adds each trip to it.
     */
    public double totale;

    /**
     * Opens database km2rm at version 4 on first use: onCreate runs when no database exists yet,
     * onUpgrade when the stored version is lower.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // parcours and profil are read by column position elsewhere (parcours: 0 ID, 1 date, 2
        // marque, 3 km, 4 comment, 5 profil). The same three statements are repeated in deleteAll
        // and onUpgrade, so a schema change must be made in all three places and keep this order.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TYPE + " REAL,"
                + KEY_MARQUE + " TEXT,"
                + KEY_CYLINDREE + " REAL,"
                + KEY_MONTANT + " REAL,"
                + KEY_COUNTRY + " REAL,"
                + KEY_CALCUL + " REAL,"
                + KEY_MONNAIE + " REAL,"
                + KEY_PROFIL + " REAL" + ")";

        String CREATE_PROFIL_TABLE = "CREATE TABLE " + TABLE_PROFIL + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SOCIETE + " TEXT,"
                + KEY_EMPLOYE + " TEXT" + ")";

        String CREATE_PARCOURS_TABLE = "CREATE TABLE " + TABLE_PARCOURS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATE + " TEXT,"
                + KEY_MARQUE + " TEXT,"
                + KEY_KM + " REAL,"
                + KEY_COMMENT + " TEXT,"
                + KEY_PROFIL + " REAL" + ")";

        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_PROFIL_TABLE);
        db.execSQL(CREATE_PARCOURS_TABLE);
    }

    /**
     * Rate of one brand in a profile, or 0 when no row matches. getFloat yields single precision,
     * so 0.568 reads back as a value slightly off 0.568, and rounding to 3 places half-up returns
     * it to 0.568.
     */
    public double searchMontant (int profil, String nameMarque)
    {
        double montant = 0;

        String searchQuery = "SELECT montant FROM login WHERE profil = " + profil + " AND marque = ?";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, new String[]{nameMarque});
        c.moveToFirst();

        if (c.getCount()>0)
        {
            montant = c.getFloat(0);
            montant = round(montant, 3, BigDecimal.ROUND_HALF_UP);
        }
        c.close();

        return montant;
    }

    /**
     * Cylindree of the first login row the query returns for the profile, truncated to int by
     * getInt (a stored 5.0 gives 5); 0 when the profile has no vehicle. With several vehicles only
     * that one row counts.
     */
    public int searchCv (int profil)
    {
        int cv = 0;

        String searchQuery = "SELECT cylindree FROM login WHERE profil = " + profil;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            cv = c.getInt(0);
        }
        c.close();
        return cv;
    }

    /**
     * Same first-row rule as searchCv, applied to the calcul column; 0 when the profile has no
     * vehicle.
     */
    public int searchCalcul (int profil)
    {
        int calcul = 0;

        String searchQuery = "SELECT calcul FROM login WHERE profil = " + profil;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            calcul = c.getInt(0);
        }
        c.close();
        return calcul;
    }

    /**
     * Returns id itself when a profil row with that ID exists and 0 otherwise, which makes it an
     * existence check. 0 never clashes with a real row, since addProfil lets AUTOINCREMENT assign
     * IDs from 1.
     */
    public int searchProfil (int id)
    {
        int profil = 0;

        String searchQuery = "SELECT ID FROM profil WHERE ID = "+ "\"" +id+ "\"";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            profil = c.getInt(0);
        }
        c.close();
        sd.close();

        return profil;
    }

    /**
     * Country of the profile's first login row, 0 when there is none. liste and calcTotalMontant
     * read the same first-row value and apply the banded rates only when it is 1.
     */
    public int searchCountry (int profil)
    {
        int country = 0;

        String searchQuery = "SELECT country FROM login WHERE profil = " + profil;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            country = c.getInt(0);
        }
        c.close();
        return country;
    }

    /**
     * Type of the profile's first login row, 0 when there is none. The rate code bands only types
     * 1 and 2.
     */
    public int searchType (int profil)
    {
        int type = 0;

        String searchQuery = "SELECT type FROM login WHERE profil = " + profil;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            type = c.getInt(0);
        }
        c.close();
        return type;
    }

    /**
     * The brand's stored rate in the given profile, unrounded; 0 when the profile has no such
     * brand.
     */
    public double searchMontantParam (int profil, String nameMarque)
    {
        double montant = 0;

        String searchQuery = "SELECT montant FROM login WHERE profil = ? AND marque = ?";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, new String[]{String.valueOf(profil), nameMarque});
        c.moveToFirst();

        if (c.getCount()>0)
        {
            montant = c.getDouble(0);
        }
        c.close();
        sd.close();
        return montant;
    }

    /**
     * Login ID of the profile's vehicle with this brand, or 0 when none matches; the first row
     * returned wins if two vehicles share the brand.
     */
    public int searchID (int profil, String nameMarque)
    {
        int myid = 0;

        String searchQuery = "SELECT ID FROM login WHERE profil = ? AND marque = ?";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, new String[]{String.valueOf(profil), nameMarque});
        c.moveToFirst();

        if (c.getCount()>0)
        {
            myid = c.getInt(0);
        }
        c.close();
        sd.close();

        return myid;
    }

    /**
     * Builds one map per vehicle of the profile, keyed "vehicle" (a drawable resource id as a
     * decimal string) and "marque". The list is empty when the profile has no vehicles, and each
     * row costs one more searchNameType query.
     */
    public ArrayList<HashMap<String, String>> listMarque(int profil) {
        ArrayList<HashMap<String, String>> marque = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor cursor = sd.rawQuery("SELECT marque FROM login WHERE profil = " + profil, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String nameMarque = cursor.getString(0);
                int nameType = searchNameType(profil, nameMarque);
                String img = null;
                // Type 1 gets the vehicle image; any other value, including 0 for a brand not
                // found, gets the moto image.
                if(nameType == 1)
                {
                    img = String.valueOf(R.drawable.vehicleimg);
                }
                else
                {
                    img = String.valueOf(R.drawable.motoimg);
                }
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("vehicle", img);
                map.put("marque", nameMarque);
                marque.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sd.close();

        return marque;
    }

    /**
     * Type of the profile's vehicle with this brand; 0 when absent, and the first row returned
     * when two vehicles share the brand.
     */
    public int searchNameType (int profil, String nameMarque)
    {
        int nametype = 0;

        String searchQuery = "SELECT type FROM login WHERE profil = " + profil + " AND + marque = ?";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, new String[]{nameMarque});
        c.moveToFirst();

        if (c.getCount()>0)
        {
            nametype = c.getInt(0);
        }
        c.close();
        sd.close();

        return nametype;
    }

    /**
     * Falls back to the given name when no vehicle of the profile has that brand.
     */
    public String searchName (int profil, String nameMarque)
    {
        String name = "";

        String searchQuery = "SELECT marque FROM login WHERE profil = " + profil + " AND + marque = ?";

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, new String[]{nameMarque});
        c.moveToFirst();

        if (c.getCount()>0)
        {
            name = c.getString(0);
        }
        else
        {
            name = nameMarque;
        }
        c.close();
        sd.close();

        return name;
    }

    /**
     * Brand of the first vehicle the query returns for the profile, or null when the profile has
     * none.
     */
    public String searchNameOne (int profil)
    {
        String name = null;

        String searchQuery = "SELECT marque FROM login WHERE profil = " + profil;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            name = c.getString(0);
        }
        c.close();
        sd.close();
        return name;
    }

    /**
     * Company name of profile id, or null when no such profile exists.
     */
    public String searchSociete (int id)
    {
        String societe = null;

        String searchQuery = "SELECT societe FROM profil WHERE ID = " + id;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            societe = c.getString(0);
        }
        c.close();
        sd.close();
        return societe;
    }

    /**
     * Employee name of profile id, or null when no such profile exists.
     */
    public String searchEmploye (int id)
    {
        String employe = null;

        String searchQuery = "SELECT employe FROM profil WHERE ID = " + id;

        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor c = sd.rawQuery(searchQuery, null);
        c.moveToFirst();

        if (c.getCount()>0)
        {
            employe = c.getString(0);
        }
        c.close();
        sd.close();
        return employe;
    }

    // Adding new user
    public void addUser(int type, String marque, int cylindree, double montant, int country, int profil, int calcul) {

        // Open a database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Integer arguments land in REAL columns (type 1 is stored as 1.0); the lookup methods
        // convert them back with getInt.
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_MARQUE, marque);
        values.put(KEY_CYLINDREE, cylindree);
        values.put(KEY_MONTANT, montant);
        values.put(KEY_COUNTRY, country);
        values.put(KEY_PROFIL, profil);
        values.put(KEY_CALCUL, calcul);
        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);

        // Closing database connection
        db.close();
    }

    // Adding new profil
    public void addProfil(String societe, String employe) {


        // Open a database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SOCIETE, societe); // Name
        values.put(KEY_EMPLOYE, employe);

        // Inserting Row
        db.insert(TABLE_PROFIL, null, values);

        // Closing database connection
        db.close();
    }

    // Adding new parcours
    public void addParcours(String date, int profil, double km, String marque, String comment) {


        // Open a database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // marque must equal the brand of a login row in the same profile for searchMontantParam to
        // find a rate; otherwise this trip's fallback rate is 0.
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, date);
        values.put(KEY_PROFIL, profil);
        values.put(KEY_KM, km);
        values.put(KEY_MARQUE, marque);
        values.put(KEY_COMMENT, comment);

        // Inserting Row
        db.insert(TABLE_PARCOURS, null, values);

        db.close(); // Closing database connection
    }

    // Getting session Count
    public int getRowCount(int profil) {
        // Counts by fetching every matching row and reading the cursor size; here that gives the
        // profile's number of vehicles.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN + " WHERE " + KEY_PROFIL + " = " + profil;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        // return row count
        return rowCount;
    }

    // Getting session Count for list vehicle
    public int getRowCountVehicle(int profil, String marque) {
        // Number of trips recorded with this brand in the profile.
        String countQuery = "SELECT  * FROM " + TABLE_PARCOURS + " WHERE " + KEY_PROFIL + " = " + profil + " AND + "+ KEY_MARQUE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{marque});
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        // return row count
        return rowCount;
    }

    public int getRowCountAll() {
        // Number of vehicles across all profiles.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        // return row count
        return rowCount;
    }


    public int getRowProfil() {
        // Number of profile rows.
        String countQuery = "SELECT  * FROM " + TABLE_PROFIL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        // return row count
        return rowCount;
    }

    // Getting Parcours Count
    public int getRowParcoursCount(int profil) {
        // Number of trips of the profile; WidgetViews.getCount calls this for profile 1.
        String countQuery = "SELECT  * FROM " + TABLE_PARCOURS + " WHERE " + KEY_PROFIL + " = " + profil;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        // return row count
        return rowCount;
    }

    /**
     * Returns one map per trip of the profile in ID order, with keys ID, vehicle, date, km,
     * comment and total, or an empty list when there are no trips. The rate choice matches
     * calcTotalMontant, so the listed totals are the amounts that method adds up before its fixed
     * extra.
     */
    public ArrayList<HashMap<String, String>> liste(int profil) {
        ArrayList<HashMap<String, String>> liste = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor cursor = sd.rawQuery("SELECT * FROM " + TABLE_PARCOURS + " WHERE profil = " + profil +" ORDER BY ID ASC ", null);
        Cursor cursor2 = sd.rawQuery("SELECT country , type , cylindree FROM login WHERE profil = " + profil, null);
        double calcTotal = calcTotalKm(profil);
        double montant;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // cursor2 is rewound for every trip because only its first row, the profile's
                // first vehicle, drives the banding, whichever brand the trip used.
                cursor2.moveToFirst();
                String nameMarque = cursor.getString(2);
                int nameType = searchNameType(profil, nameMarque);
                String img = null;

                montant = 0;
                // For country 1 and type 1, a total of 5000 km or less keeps the brand rate; above
                // 5000 and below 20001 it uses remboursementmoins, and above 20000
                // remboursementplus. Type 2 uses the 3000 and 6000 limits with the moto tables.
                // Country 1 with any other type leaves montant at 0, so the trip shows "0.0 €".
                if (cursor2.getCount() > 0 && cursor2.getInt(0) == 1)
                {
                    if(cursor2.getInt(1) == 1)
                    {
                        if (calcTotal > 5000 && calcTotal < 20001)
                        {
                            montant = remboursementmoins(cursor2.getInt(2));
                        }
                        else if (calcTotal > 20000)
                        {
                            montant = remboursementplus(cursor2.getInt(2));
                        }
                        else
                        {
                            montant = searchMontantParam(profil, nameMarque);
                        }
                    }
                    else if(cursor2.getInt(1) == 2)
                    {
                        if (calcTotal > 3000 && calcTotal < 6001)
                        {
                            montant = remboursementmoinsmoto(cursor2.getInt(2));
                        }
                        else if (calcTotal > 6000)
                        {
                            montant = remboursementplusmoto(cursor2.getInt(2));
                        }
                        else
                        {
                            montant = searchMontantParam(profil, nameMarque);
                        }
                    }
                }
                else
                {
                    montant = searchMontantParam(profil, nameMarque);
                }
                // Rate × km rounded to cents: 0.291 × 150 gives 43.65, Math.round of about 4365
                // gives 4365, shown as "43.65 €".
                String totalcalcul = (double) (Math.round(montant * cursor.getDouble(3) * 100)) / 100 + " " + "\u20ac";


                if(nameType == 1)
                {
                    img = String.valueOf(R.drawable.vehicleimg);
                }
                else
                {
                    img = String.valueOf(R.drawable.motoimg);
                }
                HashMap<String, String> map_liste = new HashMap<String, String>();

                // km comes back through getString on a REAL column, so a 12 km trip shows as
                // "12.0".
                map_liste.put("ID", cursor.getString(0));
                map_liste.put("vehicle", img);
                map_liste.put("date", cursor.getString(1));
                map_liste.put("km", cursor.getString(3));
                map_liste.put("comment", cursor.getString(4));
                map_liste.put("total", totalcalcul);
                liste.add(map_liste);
            } while (cursor.moveToNext());
        }
        cursor.close();
        cursor2.close();
        sd.close();

        return liste;
    }

    /**
     * One map per profile row, with keys ID, societe and employe read from column positions 0 to
     * 2.
     */
    public ArrayList<HashMap<String, String>> profil() {
        ArrayList<HashMap<String, String>> profil = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase sd = this.getReadableDatabase();

        Cursor cursor = sd.rawQuery("SELECT * FROM " + TABLE_PROFIL, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("ID", cursor.getString(0));
                map.put("societe", cursor.getString(1));
                map.put("employe", cursor.getString(2));
                profil.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sd.close();

        return profil;
    }

    /**
     * Sums km as text parsed to double; a null km throws. Result is rounded to 2 decimals.
     */
    public double calcTotalKm(int profil) {

        SQLiteDatabase sd = this.getReadableDatabase();
        double total = 0;

        Cursor cursor = sd.rawQuery("SELECT km,marque FROM " + TABLE_PARCOURS + " WHERE profil = " + profil, null);

        // A profile without trips yields 0.0; trips of 120.5 and 80.25 km sum to 200.75.
        if (cursor != null && cursor.moveToFirst()) {
            do
            {
                total += Double.parseDouble(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        total = round(total, 2, BigDecimal.ROUND_HALF_UP);
        return total;
        }

    /**
     * Adds up the per-trip amounts, chosen as in liste. Then, only for country 1 in the middle
     * band, it adds one fixed amount from remboursementplustotal or its moto variant, rounds the
     * sum to 2 places and also leaves it in totale. Example: a type 1, cylindree 4 profile with
     * 10000 km gets trip amounts at 0.291 (about 2910 in all) plus 1136.
     */
    public double calcTotalMontant(int profil) {

        SQLiteDatabase sd = this.getReadableDatabase();
        double montant = 0;

        Cursor cursor = sd.rawQuery("SELECT * FROM " + TABLE_PARCOURS + " WHERE profil = " + profil +" ORDER BY ID ASC ", null);
        Cursor cursor2 = sd.rawQuery("SELECT country , type , cylindree FROM login WHERE profil = " + profil, null);

        double calcTotal = calcTotalKm(profil);
        // Reset on each call; without it, a second call on the same handler would add to the
        // previous result.
        totale = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do
            {
                cursor2.moveToFirst();
                String nameMarque = cursor.getString(2);
                montant = 0;

                if (cursor2.getCount() > 0 && cursor2.getInt(0) == 1)
                {
                    if(cursor2.getInt(1) == 1)
                    {
                        if (calcTotal > 5000 && calcTotal < 20001)
                        {
                            montant = remboursementmoins(cursor2.getInt(2));
                        }
                        else if (calcTotal > 20000)
                        {
                            montant = remboursementplus(cursor2.getInt(2));
                        }
                        else
                        {
                            montant = searchMontantParam(profil, nameMarque);
                        }
                    }
                    else if(cursor2.getInt(1) == 2)
                    {
                        if (calcTotal > 3000 && calcTotal < 6001)
                        {
                            montant = remboursementmoinsmoto(cursor2.getInt(2));
                        }
                        else if (calcTotal > 6000)
                        {
                            montant = remboursementplusmoto(cursor2.getInt(2));
                        }
                        else
                        {
                            montant = searchMontantParam(profil, nameMarque);
                        }
                    }
                }
                else
                {
                    montant = searchMontantParam(profil, nameMarque);
                }

                // Each trip is rounded to cents before it is added, so the sum can differ by up to
                // a cent per trip from rounding the raw total once.
                montant = (double) (Math.round(montant * cursor.getDouble(3) * 100)) / 100;
                totale += montant;

            } while (cursor.moveToNext());
        }

        // Re-reads the first login row. No fixed amount is added when there is no vehicle, when
        // country is not 1, or when the total lies outside the middle band (above 5000 and below
        // 20001 for type 1, above 3000 and below 6001 for type 2).
        if (cursor2 != null && cursor2.moveToFirst())
        {
            if(cursor2.getInt(0) == 1)
            {
                if(cursor2.getInt(1) == 1)
                {
                    if (calcTotal > 5000 && calcTotal < 20001)
                    {
                        totale += remboursementplustotal(cursor2.getInt(2));
                    }
                }
                else if(cursor2.getInt(1) == 2)
                {
                    if (calcTotal > 3000 && calcTotal < 6001)
                    {
                        totale += remboursementplustotalmoto(cursor2.getInt(2));
                    }
                }
            }
        }
            cursor.close();
            cursor2.close();
            sd.close();

            totale = round(totale, 2, BigDecimal.ROUND_HALF_UP);
            return totale;
        }

    /**
     * Removes every trip of the profile; its vehicles and profile row stay.
     */
    public void deleteParcours(int profil) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_PARCOURS, KEY_PROFIL + "=" + profil, null); // Delete the profile's rows in Table Parcours

        // Closing database connection
        db.close();
    }

    /**
     * Empties all profiles, vehicles and trips by dropping and recreating the three tables with
     * the definitions from onCreate. The stored version stays 4, so neither onCreate nor onUpgrade
     * runs afterwards.
     */
    public void deleteAll() {

        SQLiteDatabase db = this.getWritableDatabase();

        // Drop and recreate all tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARCOURS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFIL);
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TYPE + " REAL,"
                + KEY_MARQUE + " TEXT,"
                + KEY_CYLINDREE + " REAL,"
                + KEY_MONTANT + " REAL,"
                + KEY_COUNTRY + " REAL,"
                + KEY_CALCUL + " REAL,"
                + KEY_MONNAIE + " REAL,"
                + KEY_PROFIL + " REAL" + ")";

        String CREATE_PROFIL_TABLE = "CREATE TABLE " + TABLE_PROFIL + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SOCIETE + " TEXT,"
                + KEY_EMPLOYE + " TEXT" + ")";

        String CREATE_PARCOURS_TABLE = "CREATE TABLE " + TABLE_PARCOURS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATE + " TEXT,"
                + KEY_MARQUE + " TEXT,"
                + KEY_KM + " REAL,"
                + KEY_COMMENT + " TEXT,"
                + KEY_PROFIL + " REAL" + ")";

        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_PROFIL_TABLE);
        db.execSQL(CREATE_PARCOURS_TABLE);

        // Closing database connection
        db.close();
    }

    // Updating single parcours
    public void updateParcours(String id, String date, double km, String comment) {

        // Rewrites date, km and comment of the trip whose ID equals id, while marque and profil
        // keep their values. ID is written back with the same value, so the key does not change;
        // when id matches no row, nothing changes.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_DATE, date);
        values.put(KEY_KM, km);
        values.put(KEY_COMMENT, comment);

        // updating row
        db.update(TABLE_PARCOURS, values, KEY_ID + "=?", new String[]{id});
        db.close();
    }

    //SUPPRIMMER LIGNE SPECIFIQUE
    public void delLine(String id){
        // Deletes one trip by ID; later trips of the profile each move up one position in the
        // widget list.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_PARCOURS, KEY_ID + "=?", new String[]{id}); // SUPPRIMMER LIGNE SPECIFIQUE

        // Closing database connection
        db.close();
    }

    //SUPPRIMMER LIGNE SPECIFIQUE
    public void delVehicle(int id){
        // Deletes one login row by ID. Trips that used its brand remain, and then get a brand rate
        // of 0 from searchMontantParam unless another vehicle of the profile has that brand.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_LOGIN, KEY_ID + "=" + id, null); // SUPPRIMMER LIGNE SPECIFIQUE

        // Closing database connection
        db.close();
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 3 lose all trips and vehicles, and the table is rebuilt already including
        // the profil column; both branches create the profil table.
        String CREATE_PROFIL_TABLE = "CREATE TABLE " + TABLE_PROFIL + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SOCIETE + " TEXT,"
                + KEY_EMPLOYE + " TEXT" + ")";
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARCOURS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

            String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_TYPE + " REAL,"
                    + KEY_MARQUE + " TEXT,"
                    + KEY_CYLINDREE + " REAL,"
                    + KEY_MONTANT + " REAL,"
                    + KEY_COUNTRY + " REAL,"
                    + KEY_CALCUL + " REAL,"
                    + KEY_MONNAIE + " REAL,"
                    + KEY_PROFIL + " REAL" + ")";

            String CREATE_PARCOURS_TABLE = "CREATE TABLE " + TABLE_PARCOURS + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DATE + " TEXT,"
                    + KEY_MARQUE + " TEXT,"
                    + KEY_KM + " REAL,"
                    + KEY_COMMENT + " TEXT,"
                    + KEY_PROFIL + " REAL" + ")";

            db.execSQL(CREATE_LOGIN_TABLE);
            db.execSQL(CREATE_PROFIL_TABLE);
            db.execSQL(CREATE_PARCOURS_TABLE);
        }
        else
        {
            // Coming from version 3, existing vehicles and trips get profil 1 through the column
            // default, which is the profile the widget reads.
            db.execSQL(CREATE_PROFIL_TABLE);

            db.execSQL("ALTER TABLE " + TABLE_LOGIN
                    + " ADD COLUMN " + KEY_PROFIL + " REAL DEFAULT 1");

            db.execSQL("ALTER TABLE " + TABLE_PARCOURS
                    + " ADD COLUMN " + KEY_PROFIL + " REAL DEFAULT 1");
        }
    }


    /**
     * Starts from the exact binary value of the double, so a half step is judged on that value.
     * 2.675 is stored just below 2.675 and rounds to 2.67 with ROUND_HALF_UP, while 2.5 at 0
     * places gives 3.0.
     */
    public double round(double value, int places, int mode) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places, mode);
        return bigDecimal.doubleValue();
    }

    /**
     * Cylindree bands are 3 or less (negative values included), 4, 5 and 6, with 7 or more falling
     * to the final else.
     */
    public double remboursementbase(int cv)
    {
        double montant = 0;
        if(cv <= 3)
        {
            montant = 0.451;
        }
        else if (cv == 4)
        {
            montant = 0.518;
        }
        else if (cv == 5)
        {
            montant = 0.543;
        }
        else if (cv == 6)
        {
            montant = 0.568;
        }
        else
        {
            montant = 0.595;
        }
        return montant;
    }

    /**
     * Bands are 2 or less, 3 to 5, and 6 or more; the cv > 2 test in the middle branch always
     * holds once the first branch has failed.
     */
    public double remboursementbasemoto(int cv)
    {
        double montant = 0;
        if(cv <= 2)
        {
            montant =0.338;
        }
        else if (cv > 2 && cv < 6)
        {
            montant = 0.4;
        }
        else
        {
            montant = 0.518;
        }
        return montant;
    }

    /**
     * Same five car bands as remboursementbase; chosen for totals above 5000 and below 20001 km.
     */
    public double remboursementmoins(int cv)
    {
        double montant = 0;
        if(cv <= 3)
        {
            montant =0.27;
        }
        else if (cv == 4)
        {
            montant = 0.291;
        }
        else if (cv == 5)
        {
            montant = 0.305;
        }
        else if (cv == 6)
        {
            montant = 0.32;
        }
        else
        {
            montant = 0.337;
        }
        return montant;
    }

    /**
     * Same three bands as remboursementbasemoto; chosen for type 2 totals above 3000 and below
     * 6001 km.
     */
    public double remboursementmoinsmoto(int cv)
    {
        double montant = 0;
        if(cv <= 2)
        {
            montant =0.084;
        }
        else if (cv > 2 && cv < 6)
        {
            montant = 0.07;
        }
        else
        {
            montant = 0.067;
        }
        return montant;
    }

    /**
     * Car per-km rates for totals above 20000 km, using the same five cylindree bands.
     */
    public double remboursementplus(int cv)
    {
        double montant = 0;
        if(cv <= 3)
        {
            montant =0.315;
        }
        else if (cv == 4)
        {
            montant = 0.349;
        }
        else if (cv == 5)
        {
            montant = 0.364;
        }
        else if (cv == 6)
        {
            montant = 0.382;
        }
        else
        {
            montant = 0.401;
        }
        return montant;
    }

    /**
     * Type 2 per-km rates for totals above 6000 km, using the three moto bands.
     */
    public double remboursementplusmoto(int cv)
    {
        double montant = 0;
        if(cv <= 2)
        {
            montant =0.211;
        }
        else if (cv > 2 && cv < 6)
        {
            montant = 0.235;
        }
        else
        {
            montant = 0.292;
        }
        return montant;
    }

    /**
     * A fixed amount, not a per-km rate, added once to calcTotalMontant's sum for type 1 in the
     * middle band; same cylindree bands as the car tables.
     */
    public double remboursementplustotal(int cv)
    {
        double montant = 0;
        if(cv <= 3)
        {
            montant =906;
        }
        else if (cv == 4)
        {
            montant = 1136;
        }
        else if (cv == 5)
        {
            montant = 1188;
        }
        else if (cv == 6)
        {
            montant = 1244;
        }
        else
        {
            montant = 1288;
        }
        return montant;
    }

    /**
     * Type 2 counterpart, added once to calcTotalMontant's sum when the total is above 3000 and
     * below 6001 km.
     */
    public double remboursementplustotalmoto(int cv)
    {
        double montant = 0;
        if(cv <= 2)
        {
            montant =760;
        }
        else if (cv > 2 && cv < 6)
        {
            montant = 989;
        }
        else
        {
            montant = 1351;
        }
        return montant;
    }

}
