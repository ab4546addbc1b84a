/*
 * Lets the user pick France or another country by tapping one of two images, then forwards that
 * choice as "country" (1 or 2) to VehicleChoice, along with the incoming "profil". Leaving through
 * the cancel menu item or the back key only finishes when no profile came in. Otherwise it returns
 * to Dashboard for that profile.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CountryChoice extends Activity {
	/**
	 * Set only in the click handlers, just before it is sent: 1 for the France image, 2 for the
	 * other image.
	 */
	int country;
	/**
	 * Stays 0 when the intent carries no extras, and both exit paths treat 0 as having no profile
	 * to return to.
	 */
	int profil;
	TextView tv;
	ImageView  imgFrance;
	ImageView  imgOthers;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.option_cancel_only, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.quitter:
	        	if(profil == 0){
	        	finish();
	            return true;
	        	}
	        	else{
	        	Intent i=new Intent(getApplicationContext(), Dashboard.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	i.putExtra("profil", profil);
	        	startActivity(i);
	        	finish();
	        	return true;
	        	}
	        default:
	            return false;
	    }
	}
	
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
         // Mirrors onOptionsItemSelected, and super.onKeyDown still runs afterwards for the back
         // key.
         if (keyCode == KeyEvent.KEYCODE_BACK )   {  
        		if(profil == 0){
	        	    finish();
	        	}
        		else{
	        	Intent i=new Intent(getApplicationContext(), Dashboard.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	i.putExtra("profil", profil);
	        	startActivity(i);
	        	finish(); 
        		}
         }    
         return super.onKeyDown(keyCode, event);  
     }   
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country); 
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			profil = extras.getInt("profil");
		}
		tv = (TextView) findViewById(R.id.tv);
    	imgFrance = (ImageView) findViewById(R.id.france);
    	imgOthers = (ImageView) findViewById(R.id.others);
        imgFrance.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View view) {
            	country=1;
        		Intent i=new Intent(getApplicationContext(), VehicleChoice.class);
        		// finish() right after starting VehicleChoice removes this screen, so going back
        		// does not land on it again.
        		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		i.putExtra("country", country);
        		i.putExtra("profil", profil);
				startActivity(i);
				finish();	
            }
        });
        imgOthers.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View view) {
            	country=2;
				Intent i=new Intent(getApplicationContext(), VehicleChoice.class);
        		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		i.putExtra("country", country);
        		i.putExtra("profil", profil);
				startActivity(i);
				finish();					
            }
        });

    }
}
