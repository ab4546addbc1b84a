/*
 * Lists the vehicles of one profile and lets the user delete a tapped one after a yes/no
 * confirmation. Deletion is offered only when the profile does not have exactly one vehicle and
 * the tapped vehicle has no trips; otherwise a toast explains the refusal. liste() re-runs the
 * listMarque query so the list reflects a deletion.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.km2rm.library.DatabaseHandler;
import com.midano.km2rm.library.UserFunctions;

public class EditVehicles extends Activity {
	UserFunctions userFunctions;
	int profil;

	/**
	 * Rebuilds the adapter from a fresh listMarque(profil) query, with the same row layout and
	 * column mapping as onCreate.
	 */
	public void liste() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		final ListView vehicules = (ListView) findViewById(R.id.list_vehicule);
		vehicules.setAdapter(new SimpleAdapter(this, db
				.listMarque(profil), R.layout.list_edit_vehicule,
				new String[] { "vehicle", "marque" }, new int[] {
						R.id.vehicleImg, R.id.vehicule }));
	}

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
			Intent i = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(i);
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userFunctions = new UserFunctions();
		// When no user is logged in, no layout is set and the screen stays empty.
		if (userFunctions.isUserLoggedIn(getApplicationContext())) {
			Bundle extras = getIntent().getExtras();

			profil = extras.getInt("profil");
			setContentView(R.layout.edit_vehicules);
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			final ListView vehicles = (ListView) findViewById(R.id.list_vehicule);
			vehicles.setAdapter(new SimpleAdapter(this, db
					.listMarque(profil), R.layout.list_edit_vehicule,
					new String[] { "vehicle", "marque" }, new int[] {
							R.id.vehicleImg, R.id.vehicule }));
			vehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position,
						long id) { 
					DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
					// The vehicle is identified by the brand text shown in the tapped row, not by
					// an id.
					String value = (String) ((TextView) view.findViewById(R.id.vehicule))
							.getText();
					int vehicleCount = db1.getRowCount(profil);
					int tripCount = db1.getRowCountVehicle(profil,value);
					// Example: with 3 vehicles and 0 trips for the tapped one, the confirmation
					// opens. With 1 vehicle, the first toast shows. With 3 vehicles and 2 trips,
					// the second toast shows.
					if (vehicleCount != 1 && tripCount == 0) {
						final AlertDialog.Builder altbx = new AlertDialog.Builder(
								EditVehicles.this);
						altbx.setTitle("Confirmation");
						altbx.setMessage(R.string.delV);
						altbx.setIcon(R.drawable.delete);
						altbx.setPositiveButton("OUI",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) { 
										String value = (String) ((TextView) view.findViewById(R.id.vehicule))
												.getText();
										DatabaseHandler db = new DatabaseHandler(
												getApplicationContext());
										// Deletion looks the id up by brand name in this profile,
										// so two vehicles with the same name resolve to whichever
										// searchID returns.
										db.delVehicle(db.searchID(profil, value));
										// Refreshes the list so the deleted vehicle disappears
										// from it.
										liste();
										
										
									}
								});

						altbx.setNegativeButton("NON",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// "NON" only closes the dialog; nothing is deleted.
										dialog.cancel();
									}
								});
						altbx.show();
					} else if (vehicleCount == 1) {
						Toast.makeText(
								getApplicationContext(),
								"Impossible, il ne reste qu'un v\u00e9hicule !",
								Toast.LENGTH_LONG).show();

					} else {

						Toast.makeText(
								getApplicationContext(),
								"Impossible, il y a encore des parcours avec ce v\u00e9hicule...",
								Toast.LENGTH_LONG).show();
					}

					
						

					 

				}
			});

		}

	}
}
