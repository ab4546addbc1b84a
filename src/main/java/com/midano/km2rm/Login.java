/*
 * Collects the details of a vehicle, with inputs that depend on the "type" and "country" extras,
 * and routes the result onward. For country 1 the user gives brand and engine size, and the amount
 * comes from a database rate lookup. For country 2 the user also types the amount and, for a new
 * profile, picks kilometres or miles. The result goes to NewProfil, except when newVehicle is 1:
 * then the vehicle is stored directly into the existing profile and Dashboard opens. The Valider
 * button and the valider menu item run the same checks, while back and cancel return to
 * VehicleChoice with the incoming extras.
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.midano.km2rm.library.DatabaseHandler;
import com.midano.km2rm.library.UserFunctions;

public class Login extends Activity {
	EditText inputMarque;
	EditText inputCylindree;
	EditText inputMontant;
	Button btnValider;
	/**
	 * Found only with the login_others layout, so both stay null in the France path and when
	 * newVehicle is 1. buttonkm is read only when newVehicle is not 1.
	 */
	RadioButton buttonkm = null;
	RadioButton buttonmile = null;
	/**
	 * 0 means no vehicle type was chosen, and onCreate then sends the user back to VehicleChoice.
	 * 1 selects the car rate lookup; any other non-zero value selects the moto lookup.
	 */
	int type;
	/**
	 * 1 when a vehicle is being added to an existing profile instead of creating a new profile.
	 */
	int newVehicle;
	int country;
	int profil;
	/**
	 * Distance unit passed on as "calcul": 1 for kilometres, 2 for miles.
	 */
	int calcul = 0;
	UserFunctions userFunctions;
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.option_cancel, menu);
	    return true;
	}
	
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
         // Returns to VehicleChoice with the same profil, country and newVehicle values so that
         // screen can rebuild its state. super.onKeyDown then also runs.
         if (keyCode == KeyEvent.KEYCODE_BACK )   {  
     		Intent i=new Intent(getApplicationContext(), VehicleChoice.class);
     		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			i.putExtra("profil", profil);
    			i.putExtra("country", country);
    			i.putExtra("newVehicle", newVehicle);
    			startActivity(i); 
    			finish(); 
         }    
         return super.onKeyDown(keyCode, event);  
     } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.quitter:
	        	Intent i=new Intent(getApplicationContext(), VehicleChoice.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("profil", profil);
				i.putExtra("country", country);
				i.putExtra("newVehicle", newVehicle);
				startActivity(i);
				finish();
	            return true;
	        case R.id.valider:
				// Duplicates the click handlers set in onCreate, so any change to validation has
				// to be made in both places.
				if(type != 0 && country==1){
					if (!inputCylindree.getText()
							.toString().equals("") && !inputMarque.getText()
							.toString().equals("")) {
	
						String marque = inputMarque.getText()
								.toString();
						// parseInt throws NumberFormatException for an engine size that is not a
						// whole number, for example "1.6".
						int cylindree = Integer.parseInt(inputCylindree.getText()
								.toString());
						double montant;
						// The amount is looked up by engine size: remboursementbase for type 1,
						// remboursementbasemoto for any other type.
						if(type==1){
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							montant=db.remboursementbase(cylindree);						
						}
						else{
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							montant=db.remboursementbasemoto(cylindree);	
						}
						// The France path always uses kilometres.
						calcul=1;					
						Intent newProfil=new Intent(getApplicationContext(), NewProfil.class);
			        	newProfil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	newProfil.putExtra("country", country);
			        	newProfil.putExtra("type", type);
			        	newProfil.putExtra("marque", marque);
			        	newProfil.putExtra("cylindree", cylindree);
			        	newProfil.putExtra("montant", montant);
			        	newProfil.putExtra("profil", profil);
			        	newProfil.putExtra("calcul", calcul);
			        	startActivity(newProfil);
			        	finish(); 
	
					}
					else{
						Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 2.", Toast.LENGTH_LONG)
						.show();
					}
					}
					else if(type != 0 && country==2){
						if (!inputCylindree.getText().toString()
						.equals("") && !inputMarque.getText().toString().equals("") && !inputMontant.getText().toString().equals("")) {
						    
							// The radio choice matters only for a new profile. When newVehicle is
							// 1, calcul is overwritten below with the stored profile's value.
							if(newVehicle != 1 && buttonkm.isChecked()){
								calcul = 1;
							}
							else if(newVehicle != 1){
								calcul = 2;
							}
							if(newVehicle == 1){
								String marque = inputMarque.getText().toString();
								double montant = Double.parseDouble(inputMontant.getText().toString());
								int cylindree = Integer.parseInt(inputCylindree.getText().toString());
								DatabaseHandler db = new DatabaseHandler(getApplicationContext());
								// The added vehicle inherits the profile's existing unit, so all
								// vehicles of one profile share it.
								calcul = db.searchCalcul(profil);
							
								// Stored immediately, without going through NewProfil.
								db.addUser(type, marque, cylindree, montant, country, profil,calcul);
								Intent dashboard=new Intent(getApplicationContext(), Dashboard.class);
					        	dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        	dashboard.putExtra("profil", profil);
								startActivity(dashboard);
								finish();
								
							}
							else{
								String marque = inputMarque.getText().toString();
								double montant = Double.parseDouble(inputMontant.getText().toString());
								int cylindree = Integer.parseInt(inputCylindree.getText().toString());					    
				
								Intent newProfil=new Intent(getApplicationContext(), NewProfil.class);
					        	newProfil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        	newProfil.putExtra("country", country);
					        	newProfil.putExtra("type", type);
					        	newProfil.putExtra("marque", marque);
					        	newProfil.putExtra("cylindree", cylindree);
					        	newProfil.putExtra("montant", montant);
					        	newProfil.putExtra("profil", profil);
					        	newProfil.putExtra("calcul", calcul);
					        	startActivity(newProfil);
					        	finish(); 
							}
						}
						else{
							Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", Toast.LENGTH_LONG)
							.show();
						}
						}
	
	            return true;
	        default:
	            return false;
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			Bundle extras = getIntent().getExtras();
			type = extras.getInt("type");
			country = extras.getInt("country");
			profil = extras.getInt("profil");
			newVehicle = extras.getInt("newVehicle");
			// Picks the layout: login for France, login_others (with the km/miles radios) for a
			// new profile elsewhere, and login_without_km when adding a vehicle elsewhere.
			if(type != 0 && country==1){
			setContentView(R.layout.login);

			inputMarque = (EditText) findViewById(R.id.marque);
			inputCylindree = (EditText) findViewById(R.id.cylindree);
			btnValider = (Button) findViewById(R.id.valider);

			btnValider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					if (!inputCylindree.getText()
							.toString().equals("") && !inputMarque.getText()
							.toString().equals("")) {
	
						    
	
						String marque = inputMarque.getText()
								.toString();
						int cylindree = Integer.parseInt(inputCylindree.getText()
								.toString());
						double montant;
						if(type==1){
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							montant=db.remboursementbase(cylindree);						
						}
						else{
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							montant=db.remboursementbasemoto(cylindree);	
						}
						calcul=1;					
						Intent newProfil=new Intent(getApplicationContext(), NewProfil.class);
			        	newProfil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	newProfil.putExtra("country", country);
			        	newProfil.putExtra("type", type);
			        	newProfil.putExtra("marque", marque);
			        	newProfil.putExtra("cylindree", cylindree);
			        	newProfil.putExtra("montant", montant);
			        	newProfil.putExtra("profil", profil);
			        	newProfil.putExtra("calcul", calcul);
			        	startActivity(newProfil);
			        	finish(); 
	
					}
					else{
						Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 2.", Toast.LENGTH_LONG)
						.show();
					} 
				}  
			});
			}
			else if(type != 0 && country==2){
			if(newVehicle != 1){
			setContentView(R.layout.login_others);	  
			buttonkm = (RadioButton) findViewById(R.id.radioKm);
            buttonmile = (RadioButton) findViewById(R.id.radioMiles);}
			else{
			setContentView(R.layout.login_without_km);
			}
			inputMarque = (EditText) findViewById(R.id.marque);
			inputMontant = (EditText) findViewById(R.id.montant);
			inputCylindree = (EditText) findViewById(R.id.cylindree);
			btnValider = (Button) findViewById(R.id.valider);

			btnValider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					if (!inputCylindree.getText().toString()
							.equals("") && !inputMarque.getText().toString().equals("") && !inputMontant.getText().toString().equals("")) {
					    
						// If the km radio is not checked, calcul becomes 2 (miles).
						if(newVehicle != 1 && buttonkm.isChecked()){
							calcul = 1;
						}
						else if(newVehicle != 1){
							calcul = 2;
						}
						if(newVehicle == 1){
							String marque = inputMarque.getText().toString();
							double montant = Double.parseDouble(inputMontant.getText().toString());
							int cylindree = Integer.parseInt(inputCylindree.getText().toString());
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							calcul = db.searchCalcul(profil);
						
							db.addUser(type, marque, cylindree, montant, country, profil,calcul);
							Intent i=new Intent(getApplicationContext(), Dashboard.class);
				        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	i.putExtra("profil", profil);
							startActivity(i);
							finish();
							
						}
						else{
							String marque = inputMarque.getText().toString();
							double montant = Double.parseDouble(inputMontant.getText().toString());
							int cylindree = Integer.parseInt(inputCylindree.getText().toString());					    
			
							Intent newProfil=new Intent(getApplicationContext(), NewProfil.class);
				        	newProfil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	newProfil.putExtra("country", country);
				        	newProfil.putExtra("type", type);
				        	newProfil.putExtra("marque", marque);
				        	newProfil.putExtra("cylindree", cylindree);
				        	newProfil.putExtra("montant", montant);
				        	newProfil.putExtra("profil", profil);
				        	newProfil.putExtra("calcul", calcul);
				        	startActivity(newProfil);
				        	finish(); 
						}
					}
					else{
						Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", Toast.LENGTH_LONG)
						.show();
					}
					}  
			});
			}
			 else {
				// Reached when type is 0 or country is neither 1 nor 2. VehicleChoice is started
				// with no extras.
				Intent i=new Intent(getApplicationContext(), VehicleChoice.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}

	}
	
}
