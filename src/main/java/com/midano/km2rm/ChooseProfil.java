/*
 * Shows a non-cancelable dialog whose list is filled from DatabaseHandler.profil(). When a row is
 * tapped, it dismisses the dialog, opens Dashboard with the chosen profile number and finishes
 * this activity. The activity never sets its own layout, so the dialog is its whole interface.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midano.km2rm.library.DatabaseHandler;

public class ChooseProfil extends Activity {
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before any content exists, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		 
		profil();
	}
	
	 public void profil(){
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setCancelable(false);
	        alert.setTitle(R.string.title_profil);
			alert.setMessage(R.string.choose_profil);

			final ListView profil = new ListView(this);
			profil.setAdapter(new SimpleAdapter(this,db.profil(),
					R.layout.list_profil, new String[] { "ID", "societe", "employe"  }, 
					new int[] {R.id.id, R.id.societe, R.id.employe }));
			alert.setView(profil);
			
			// The listener is attached after show() because it needs the returned dialog in order
			// to dismiss it.
			final AlertDialog dialog = alert.show();			
				 profil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  					 @Override
  					 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  						 	dialog.dismiss();
							Intent i=new Intent(getApplicationContext(), Dashboard.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The profile number is the 1-based row position, not the row's ID
							// column: tapping the third row (position 2) sends 3.
							i.putExtra("profil", position+1);
							startActivity(i);
							finish();  						 

  					 }
				 	});
	 }
}
