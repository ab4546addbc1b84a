package com.midano.km2rm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midano.km2rm.library.UserFunctions;

/**
 * Invisible entry point for the widget's gps button: forwards to the Dashboard when logged in,
 * otherwise to country choice, the first setup.
 */
public class WidgetDashboard extends Activity {
	UserFunctions userFunctions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userFunctions = new UserFunctions();
		if (userFunctions.isUserLoggedIn(getApplicationContext())){
			Intent dashboard = new Intent (getApplicationContext(), Dashboard.class);
			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Demarre le Dashboard
			dashboard.putExtra("widget", 1);
			// The widget always works on profile 1.
			dashboard.putExtra("profil", 1);
			startActivity(dashboard);
			finish();
		}
		else{
			// Changement pour l'activity du choix du pays (premier paramétrage)
			Intent countryChoice = new Intent (getApplicationContext(), CountryChoice.class);
            countryChoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(countryChoice);
            finish();
		}
	}

}
