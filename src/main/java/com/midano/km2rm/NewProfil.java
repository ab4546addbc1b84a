/*
 * Creates a profile from a company name and an employee name, then opens the Dashboard on it.
 * onCreate reads the vehicle settings passed by the caller and prefills the company field from
 * DatabaseHandler.searchSociete(1). Validating, through the button or the valider menu item, adds
 * the profile and reads back its number. It also stores the vehicle settings under that number
 * when the incoming profil is nonzero or getRowCountAll reports 0. The quit item and the back key
 * return to Login, passing type, country and profil back.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midano.km2rm.library.DatabaseHandler;

public class NewProfil extends Activity {

	EditText inputSociete;
	EditText inputEmploye;
	Button btnValider;
	/**
	 * Vehicle settings received from the caller; they are only written, through addUser, when a
	 * profile is validated.
	 */
	int type;
	String marque;
	int cylindree;
	double montant;
	int country;
	/**
	 * Profile number received as an extra, 0 when absent; a nonzero value makes validation always
	 * store the vehicle settings.
	 */
	int profil;
	int calcul;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		final int id = item.getItemId();
		switch (id) {
		case R.id.valider:
			if(inputSociete.getText().toString().equals("") ||(inputEmploye.getText().toString()).equals(""))
			{
				Toast.makeText(getApplicationContext(),"Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 2.",Toast.LENGTH_LONG).show();
			}
			else{
				String societe = inputSociete.getText().toString();
				String employe = inputEmploye.getText().toString();
				
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				
				db.addProfil(societe, employe);
				// This local profil shadows the field: it holds the number read back after
				// addProfil, while this.profil still holds the extra.
				int profil = db.getRowProfil();
				int numero = db.getRowCountAll();

				// Vehicle settings are attached only when the screen was opened with a profile or
				// getRowCountAll counts 0; for example, with profil extra 0 and a count of 3, the
				// profile is created without a vehicle.
				if (this.profil != 0 || numero == 0){
					db.addUser(type, marque, cylindree, montant, country, profil, calcul);
				}
				// The Dashboard opens on the newly read profile number, not on the extra.
				Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
				dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Rassemblement des variables à passer au prochain activity
				dashboard.putExtra("profil", profil);
				// Changing to Dashboard Screen
				startActivity(dashboard);
				finish();
			}
			break;

		case R.id.quitter:
			// Basculer vers l'activité Login
			Intent login = new Intent(getApplicationContext(), Login.class);
			// Login gets back the same type, country and profil this screen received, so
			// cancelling hands the earlier choices back.
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Rassemblement des variables à passer au prochain activity
			login.putExtra("type", type);
			login.putExtra("country", country);
			login.putExtra("profil", profil);
			startActivity(login);
			finish();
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
	        	Intent login = new Intent(getApplicationContext(), Login.class);
				login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Rassemblement des variables à passer au prochain activity
				login.putExtra("type", type);
				login.putExtra("country", country);
				login.putExtra("profil", profil);
				startActivity(login);
				finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newprofil);

		Bundle extras = getIntent().getExtras();
		// Without extras every setting keeps its default, 0 or null, and those are the values
		// addUser would store.
		if (extras != null) {
			type = extras.getInt("type");
			marque = extras.getString("marque");
			cylindree = extras.getInt("cylindree");
			montant = extras.getDouble("montant");
			country = extras.getInt("country");
			profil = extras.getInt("profil");
			calcul = extras.getInt("calcul");
		}
		
		inputSociete = (EditText)findViewById(R.id.marque);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		String societe = db.searchSociete(1);
		if(societe !=""){
			inputSociete.setText(societe);
		}
		inputEmploye = (EditText)findViewById(R.id.cylindree);
		btnValider = (Button)findViewById(R.id.valider);
		btnValider.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	if(inputSociete.getText().toString().equals("") ||(inputEmploye.getText().toString()).equals(""))
        		{
        			Toast.makeText(getApplicationContext(),"Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 2.",Toast.LENGTH_LONG).show();
        		}
        		else{
        			String societe = inputSociete.getText().toString();
        			String employe = inputEmploye.getText().toString();
        			
        			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        			
        			db.addProfil(societe, employe);
        			// Same steps as the valider menu item; NewProfil.this.profil reaches the extra
        			// past the shadowing local.
        			int profil = db.getRowProfil();

        			int numero = db.getRowCountAll();
        			
        			if (NewProfil.this.profil != 0 || numero == 0){
        				db.addUser(type, marque, cylindree, montant, country, profil, calcul);
        			}
        			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
	    			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			// Rassemblement des variables à passer au prochain activity
	    			dashboard.putExtra("profil", profil);
	    			// Changing to Dashboard Screen
	    			startActivity(dashboard);
					finish();
        		}
            }
        });
	}

}
