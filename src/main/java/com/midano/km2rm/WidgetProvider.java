package com.midano.km2rm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.midano.km2rm.library.DatabaseHandler;

/**
 * Home-screen widget showing totals and a trip list for profile 1, with buttons opening the
 * Dashboard, WidgetDashboard and WidgetNewParcours.
 */
public class WidgetProvider extends AppWidgetProvider {
int profil = 1;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						int[] appWidgetIds){
		
		
		for (int i=0; i<appWidgetIds.length;i++){
			// On crée l'intent
			Intent i1 = new Intent (context, WidgetService.class);
			// On précise l'ID du widget
			i1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// On modifie la donnée de notre intent pour qu'elle soit propre à chaque widget
			i1.setData(Uri.parse(i1.toUri(Intent.URI_INTENT_SCHEME)));
			
			// Classe à lancer si un clic est détecté sur le logo
			Intent i2 = new Intent (context, Dashboard.class);
			// Each widget id is used as the request code so each widget keeps its own
			// PendingIntent; FLAG_UPDATE_CURRENT refreshes extras of an existing one.
			PendingIntent p1 = PendingIntent.getActivity(context, appWidgetIds[i], i2, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Classe à lancer si un clic est détecté sur le logo gps
			Intent i3 = new Intent (context, WidgetDashboard.class);
			PendingIntent p2 = PendingIntent.getActivity(context, appWidgetIds[i], i3, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Classe à lancer si un clic est détecté sur le logo +
			Intent i4 = new Intent (context, WidgetNewParcours.class);
			PendingIntent p3 = PendingIntent.getActivity(context, appWidgetIds[i], i4, PendingIntent.FLAG_UPDATE_CURRENT);
												      
			// Récupération du RemoteViews
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			
			// Récupération des informations BDD (KM, Montant)
			DatabaseHandler db = new DatabaseHandler(context);
			int calcul = db.searchCalcul(profil);
			views.setTextViewText(R.id.km, "KM");
			// Calculation mode 2 switches the unit label to miles.
			if(calcul == 2){
				views.setTextViewText(R.id.km, "MILES");
			}
			String kmtot = String.valueOf(db.calcTotalKm(profil));
			String montTot = db.calcTotalMontant(profil) + " €";
			views.setTextViewText(R.id.kmtotal, kmtot);
			views.setTextViewText(R.id.totaltotal, montTot);

			// Affectation du PendingIntent à l'image
			views.setOnClickPendingIntent(R.id.logo, p1);
			views.setOnClickPendingIntent(R.id.gps, p2);
			views.setOnClickPendingIntent(R.id.plus, p3);
			
			// Demande au manager de considérer notre ListView comme un RemoteViews
			views.setRemoteAdapter(appWidgetIds[i], R.id.words, i1);
			// Mise à jour du Widget
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
		
		// On met à jour le widget
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);                               
	} 
}
