/*
 * Fills an app widget's list with one row per trip of profile 1, and reads the database again on
 * every call instead of caching. The host first asks getCount for the number of trips, then calls
 * getViewAt for each position. getViewAt re-runs the trip and vehicle queries, picks a per-km rate
 * from the kilometre bands DatabaseHandler uses, and writes four texts into R.layout.row.
 * Positions map straight onto cursor rows, so the count and the row query must select the same
 * trips.
 */
package com.midano.km2rm;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.midano.km2rm.library.DatabaseHandler;

public class WidgetViews implements RemoteViewsService.RemoteViewsFactory{

    private Context ctxt=null;
    private int appWidgetId;
    private Cursor cursor;
    private Cursor cursor2;

    /**
     * Takes the widget id from the launching intent; INVALID_APPWIDGET_ID is kept when the extra
     * is absent.
     */
    public WidgetViews(Context ctxt, Intent intent) {
        this.ctxt=ctxt;
        appWidgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Ids are the list positions, so a deleted entry shifts the ids of every row after it; they
     * are therefore not reported as stable.
     */
    public long getItemId(int position) {
        return (position);
    }

    public boolean hasStableIds() {
        return(false);
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public RemoteViews getLoadingView() {
        return(null);
    }

    public int getViewTypeCount() {
        return(1);
    }

    /**
     * Nothing is cached: getCount and getViewAt query the database on each call, so a refresh
     * needs no work here.
     */
    public void onDataSetChanged() {
    }

    public int getCount()
    {
        int total;

        DatabaseHandler db = new DatabaseHandler(ctxt);
        // Must count exactly the rows that getViewAt's parcours query returns, because the host
        // asks for positions 0 to total-1.
        total = db.getRowParcoursCount(1);

        return (total);
    }

    public RemoteViews getViewAt(int position)
    {
        double montant = 0;
        RemoteViews row=
                new RemoteViews(ctxt.getPackageName(),
                        R.layout.row);

        DatabaseHandler db = new DatabaseHandler(ctxt);

        SQLiteDatabase sd = db.getReadableDatabase();

        // Parcours columns are read by index below (1 date, 2 brand, 3 km, 4 comment), and so are
        // login columns (0 country, 1 type, 2 cylindree).
        cursor = sd.rawQuery("SELECT * FROM parcours WHERE profil = 1" , null);
        cursor2 = sd.rawQuery("SELECT country , type , cylindree FROM login WHERE profil = 1", null);
        // Bands depend on the profile's total km, not on this trip's. For example, a type 1
        // profile with 12000 km in all and cylindree 6 gets remboursementmoins(6) = 0.32 on every
        // row.
        double calcTotal = db.calcTotalKm(1);
        if (cursor.getCount()>0)
        {
            // moveToPosition(position) alone would also reach row 0; the separate moveToFirst only
            // matters for position == 0.
            cursor.moveToFirst();

            if (position != 0 )
            {
                cursor.moveToPosition(position);
            }
            cursor2.moveToFirst();
            // The brand's own rate is the default. It stays when country is not 1, when type is
            // neither 1 nor 2, or when the total is at or below 5000 (type 1) or 3000 (type 2).
            montant = db.searchMontantParam(1, cursor.getString(2));
            // With no login row left for profile 1, cursor2 is empty and no table rate applies.
            if (cursor2.getCount() > 0 && cursor2.getInt(0) == 1)
            {
                if(cursor2.getInt(1) == 1)
                {
                    if (calcTotal > 5000 && calcTotal < 20001)
                    {
                        montant = db.remboursementmoins(cursor2.getInt(2));
                    }
                    else if (calcTotal > 20000)
                    {
                        montant = db.remboursementplus(cursor2.getInt(2));
                    }
                }
                else if(cursor2.getInt(1) == 2)
                {
                    if (calcTotal > 3000 && calcTotal < 6001)
                    {
                        montant = db.remboursementmoinsmoto(cursor2.getInt(2));
                    }
                    else if (calcTotal > 6000)
                    {
                        montant = db.remboursementplusmoto(cursor2.getInt(2));
                    }
                }
            }
            // Rounds to cents: 0.32 per km on 123.4 km gives 39.488, and Math.round(3948.8) =
            // 3949, shown as "39.49 €".
            String totalcalcul = (double) (Math.round(montant * cursor.getDouble(3) * 100)) / 100 + " " + "\u20ac";

            row.setTextViewText(R.id.text1, cursor.getString(1));
            row.setTextViewText(R.id.text2, cursor.getString(3));
            row.setTextViewText(R.id.text3, cursor.getString(4));
            row.setTextViewText(R.id.text4, totalcalcul);
        }
        // Cursors and the database are closed on every call, including when profile 1 has no trips
        // and the row goes back with its texts unset.
        cursor.close();
        cursor2.close();
        sd.close();
        return(row);
    }
}
