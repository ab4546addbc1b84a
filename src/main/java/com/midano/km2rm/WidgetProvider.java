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
			Intent service = new Intent (context, WidgetService.class);
			// On précise l'ID du widget
			service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// On modifie la donnée de notre intent pour qu'elle soit propre à chaque widget
			service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
			
			// Classe à lancer si un clic est détecté sur le logo
			Intent dashboard = new Intent (context, Dashboard.class);
			// Each widget id is used as the request code so each widget keeps its own
			// PendingIntent; FLAG_UPDATE_CURRENT refreshes extras of an existing one.
			PendingIntent logoClick = PendingIntent.getActivity(context, appWidgetIds[i], dashboard, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Classe à lancer si un clic est détecté sur le logo gps
			Intent widgetDashboard = new Intent (context, WidgetDashboard.class);
			PendingIntent gpsClick = PendingIntent.getActivity(context, appWidgetIds[i], widgetDashboard, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Classe à lancer si un clic est détecté sur le logo +
			Intent widgetNewParcours = new Intent (context, WidgetNewParcours.class);
			PendingIntent plusClick = PendingIntent.getActivity(context, appWidgetIds[i], widgetNewParcours, PendingIntent.FLAG_UPDATE_CURRENT);
												      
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
			views.setOnClickPendingIntent(R.id.logo, logoClick);
			views.setOnClickPendingIntent(R.id.gps, gpsClick);
			views.setOnClickPendingIntent(R.id.plus, plusClick);
			
			// Demande au manager de considérer notre ListView comme un RemoteViews
			views.setRemoteAdapter(appWidgetIds[i], R.id.words, service);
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
