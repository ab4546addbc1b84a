/*
 * Starts trip entry on profile 1 for the widget. When a user is logged in, onCreate counts that
 * profile's vehicles. With exactly one vehicle it forwards straight to NewParcours with that
 * vehicle; otherwise AlertNew shows a dialog listing vehicle names and forwards the one tapped.
 * Both paths pass end 1, so NewParcours refreshes the widgets and closes after saving instead of
 * opening the Dashboard.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midano.km2rm.library.DatabaseHandler;
import com.midano.km2rm.library.UserFunctions;

import java.util.List;
import java.util.Map;

public class WidgetNewParcours extends Activity {

	/**
	 * The widget always works on profile 1.
	 */
	int profil = 1;
	String marque;
	Button btnValider;
	EditText inputDate;
	EditText inputKm;
	EditText inputComment;
	AlertDialog dialog;
	UserFunctions userFunctions;
	
	public void AlertNew(){
		// Instanciation d'un gestionnaire de base de donnée
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// Creation d'une boite de dialogue
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Not cancelable while profile 1 has a vehicle, so the user must pick one; with none, back
		// closes the empty list.
		alert.setCancelable(db.getRowCount(profil) == 0);
		// Set the Title
		alert.setTitle(R.string.title_vehicule);
		// Set the Message
		alert.setMessage(R.string.choose_vehicule);
		
		ListView lv = new ListView(this);

        // The marque entry of each row map fills the vehicule text view of list_vehicule.
        List<? extends Map<String, ?>> data = db.listMarque(profil);
        
        SimpleAdapter sa = new SimpleAdapter(this, data,
                R.layout.list_vehicule, new String[] { "marque" },
                new int[] { R.id.vehicule });
        lv.setAdapter(sa);
        // On attache la vue
        alert.setView(lv);
        // On affiche l'alertDialog
        dialog = alert.show();

        
        // Selection d'un vehicule dans la liste
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
 
                @Override
                public void onItemClick(AdapterView<?> myAdapter, View myView,
                        int position, long mylng) {
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        TextView clickedView = (TextView) myView.findViewById(R.id.vehicule);
                        CharSequence clickedVehName = clickedView.getText();
                        // The visible name is mapped back through searchName, and that result, not
                        // the label itself, is sent as marque.
                        String name = (String) clickedVehName;
                        marque = db.searchName(profil,name);
	                Intent newParcours = new Intent (getApplicationContext(), NewParcours.class);
	    			newParcours.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			// Demarre la saisie d'un parcours
	    			newParcours.putExtra("marque", marque);
	    			newParcours.putExtra("profil", profil);
	    			newParcours.putExtra("end", 1);
	    			startActivity(newParcours);
	    			// The dialog is dismissed before finish so it is not left attached to the
	    			// finishing activity.
	    			dialog.dismiss();
	    			finish();	
                }
            });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userFunctions = new UserFunctions();
		if (userFunctions.isUserLoggedIn(getApplicationContext())){
			
		setContentView(R.layout.parcours);
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		int numero = db.getRowCount(profil);
		// Zero and several vehicles both go to the dialog; with zero the list is empty and, per
		// setCancelable, back closes it.
		if (numero != 1){
			AlertNew();
		}
		else {
			// With exactly one vehicle, searchNameOne supplies it and no choice is shown.
			marque = db.searchNameOne(profil);
			Intent newParcours = new Intent (getApplicationContext(), NewParcours.class);
			newParcours.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Demarre la saisie d'un parcours
			newParcours.putExtra("marque", marque);
			newParcours.putExtra("end", 1);
			newParcours.putExtra("profil", profil);
			startActivity(newParcours);
			finish();	
		}
		
		inputDate = (EditText) findViewById(R.id.date);
		inputKm = (EditText) findViewById(R.id.km);
		inputComment = (EditText) findViewById(R.id.comment);
		btnValider = (Button)findViewById(R.id.valider);
		}
	}
}
