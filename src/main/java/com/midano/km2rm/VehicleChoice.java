/*
 * Lets the user pick a car or a motorbike and passes the choice on to Login. onCreate reads
 * country, profil and newVehicle from the extras and swaps the prompt text when country is 2.
 * Tapping the car image sends type 1 and the motorbike image type 2, together with country, profil
 * and a newVehicle flag of 1 or 0. Cancelling through the quit item or the back key returns to the
 * Dashboard when newVehicle is 1, otherwise to CountryChoice, carrying profil either way.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class VehicleChoice extends Activity {
	ImageView imgVoiture;
	ImageView imgMoto;
	Context context;
	/**
	 * Vehicle type sent to Login: 1 for the car image, 2 for the motorbike image.
	 */
	int type;
	int country;
	int profil;
	/**
	 * Flag from the extras. 1 routes cancel back to the Dashboard and is forwarded to Login as 1;
	 * any other value routes cancel to CountryChoice and is forwarded as 0.
	 */
	int newVehicle;
	TextView tv;
	
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_cancel_only, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
    	final int id = item.getItemId();
        switch (id) {
        
    	case R.id.quitter:
    	    // newVehicle 1 returns to the Dashboard; any other value, including a missing extra,
    	    // steps back to country choice.
    	    if (newVehicle == 1){
    			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
    			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// Rassemblement des variables à passer au prochain activity
    			dashboard.putExtra("profil", profil);
    			// Changing to Dashboard Screen
    			startActivity(dashboard);
    			finish();
    		}
    		else {
    			Intent countryChoice = new Intent(getApplicationContext(), CountryChoice.class);
    			countryChoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// Rassemblement des variables à passer au prochain activity
    			countryChoice.putExtra("profil", profil);
    			// Changing to country choice screen
    			startActivity(countryChoice);
    			finish();
    		}
    		break;
         
        default:
        return false;
        }
        return true;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Back mirrors the quit item, and the default key handling still runs afterwards.
        	if (newVehicle == 1){
    			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
    			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// Rassemblement des variables à passer au prochain activity
    			dashboard.putExtra("profil", profil);
    			// Changing to Dashboard Screen
    			startActivity(dashboard);
    			finish();
        	}
    		else {
	        	Intent countryChoice = new Intent(getApplicationContext(), CountryChoice.class);
				countryChoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Rassemblement des variables à passer au prochain activity
				countryChoice.putExtra("profil", profil);
				// Changing to country choice screen
				startActivity(countryChoice);
				finish();
    		}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice);
        // Importing all assets like buttons, text fields
        tv = (TextView) findViewById(R.id.tv);
        imgVoiture = (ImageView)findViewById(R.id.voiture);
        imgMoto = (ImageView)findViewById(R.id.moto);
        
        // Extras are read without a null check, so the caller must pass them; missing int extras
        // read as 0.
        Bundle extras = getIntent().getExtras();
        country = extras.getInt("country");
        profil = extras.getInt("profil");
        newVehicle = extras.getInt("newVehicle");
        
        // Country 2 replaces the prompt with the R.string.tv text.
        if (country == 2){
        	tv.setText(R.string.tv);
        }
        
        imgVoiture.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
                // Car choice.
                type = 1;
                Intent login = new Intent(getApplicationContext(), Login.class);
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Rassemblement des variables à passer au prochain activity
                login.putExtra("country",country);
                login.putExtra("type",type);
                login.putExtra("profil",profil);
                // Normalises the flag: only exactly 1 is forwarded as 1, and every other value as
                // 0.
                if (newVehicle == 1) {
                	login.putExtra("newVehicle",1);
            	}
                else {
                	login.putExtra("newVehicle",0);
                }
                // Changing to Login screen
                startActivity(login);
                finish();
            }
        });
        
        imgMoto.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
                // Motorbike choice; otherwise identical to the car listener, so any change must be
                // made in both.
                type = 2;
                Intent login = new Intent(getApplicationContext(), Login.class);
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Rassemblement des variables à passer au prochain activity
                login.putExtra("country",country);
                login.putExtra("type",type);
                login.putExtra("profil",profil);
                if (newVehicle == 1) {
                	login.putExtra("newVehicle",1);
            	}
                else {
                	login.putExtra("newVehicle",0);
                }
                // Changing to Login screen
                startActivity(login);
                finish();
            }
        });
    }
}
