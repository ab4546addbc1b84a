/*
 * Shows one profile's trips, its distance total and its amount total, and is the hub from which
 * the options menu reaches every other screen. On creation it first sends the user to
 * CountryChoice when no vehicle is saved. If no "profil" extra was given and several profiles
 * exist, it sends the user to ChooseProfil instead; otherwise it settles on a profile and fills
 * the list. Every move to another screen starts it with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * activity, so coming back always rebuilds the dashboard from the "profil" extra. liste() is the
 * one refresh point and runs again after each in-place deletion.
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

import com.midano.km2rm.library.DatabaseHandler;
import com.midano.km2rm.library.UserFunctions;

import java.util.Map;

/**
 * Main screen: a profile's trips with their amounts and totals, and the menu to every other
 * screen. Starts the first setup when no vehicle is saved yet.
 */
public class Dashboard extends Activity {
	UserFunctions userFunctions;
	/**
	 * Profile shown; 0 (no "profil" extra) picks one: ChooseProfil when several exist, else 1.
	 */
	int profil;
	/**
	 * Set in onCreate only after setContentView, so liste() must not run before that.
	 */
	ListView parcours;

	/**
	 * Fills the trip list and the totals.
	 */
	public void liste() {
		// A new handler on each call, so every refresh reads the rows as they are now.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// Each refresh installs a new adapter rather than updating the old one. The key array and
		// the view-id array pair up by position, so both must change together.
		parcours.setAdapter(new SimpleAdapter(this, db.liste(profil), R.layout.list_parcours,
				new String[] { "vehicle", "date", "km", "comment", "total" }, new int[] {
						R.id.vehicleImg, R.id.date, R.id.km, R.id.comment, R.id.total }));
		// Calculation mode 2 means the profile counts in miles.
		String unite = (db.searchCalcul(profil) == 2) ? getString(R.string.miles) : "km";
		((TextView) findViewById(R.id.kmtotal)).setText("Total : " + db.calcTotalKm(profil) + " " + unite);
		((TextView) findViewById(R.id.totaltotal)).setText("Montant : " + db.calcTotalMontant(profil) + " \u20ac");
	}

	/**
	 * Asks for a confirmation, as EditVehicles does, before running the given action on OUI.
	 */
	public void confirmer(int message, DialogInterface.OnClickListener oui) {
		AlertDialog.Builder altbx = new AlertDialog.Builder(this);
		altbx.setTitle("Confirmation");
		altbx.setMessage(message);
		altbx.setIcon(R.drawable.delete);
		altbx.setPositiveButton("OUI", oui);
		// With a null listener, NON only closes the dialog.
		altbx.setNegativeButton("NON", null);
		altbx.show();
	}

	/**
	 * Starts the given screen, with the profile when it is not 0, and closes this one.
	 */
	public void ouvrir(Class<?> activity, int profil) {
		Intent i = new Intent(getApplicationContext(), activity);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A profile of 0 adds no extra, which leaves the target screen to choose or ask for a
		// profile.
		if (profil != 0) {
			i.putExtra("profil", profil);
		}
		startActivity(i);
		// Finishing here means the back button never returns to a dashboard whose list was read
		// before the change.
		finish();
	}

	/**
	 * Opens NewParcours for the chosen vehicle.
	 */
	public void nouveauParcours(String marque) {
		// Also carries the profile, because NewParcours needs it to attach the trip and to reopen
		// this screen.
		Intent i = new Intent(getApplicationContext(), NewParcours.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("marque", marque);
		i.putExtra("profil", profil);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Declared final so that the confirmation listeners below can still use it after this
		// method has returned.
		final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		switch (item.getItemId()) {
		case R.id.new_parcours:
			// With one vehicle the choice is skipped, as the widget does.
			if (db.getRowCount(profil) == 1) {
				nouveauParcours(db.searchNameOne(profil));
				return true;
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.title_vehicule);
			alert.setMessage(R.string.choose_vehicule);
			ListView lv = new ListView(this);
			// Each row of listMarque is a map whose "marque" entry fills the row and is read back
			// on a click.
			lv.setAdapter(new SimpleAdapter(this, db.listMarque(profil), R.layout.list_vehicule,
					new String[] { "marque" }, new int[] { R.id.vehicule }));
			alert.setView(lv);
			// The shown dialog is kept so that the row click can dismiss it before the screen
			// changes.
			final AlertDialog dialog = alert.show();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					nouveauParcours(((Map<?, ?>) parent.getItemAtPosition(position)).get("marque").toString());
				}
			});
			return true;
		case R.id.add_vehicle:
			// The profile's country travels with it, and "newVehicle" = 1 marks an addition to an
			// existing profile. The tests show this flow coming back to this profile's dashboard
			// instead of creating a profile.
			Intent vehicle = new Intent(getApplicationContext(), VehicleChoice.class);
			vehicle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			vehicle.putExtra("profil", profil);
			vehicle.putExtra("country", db.searchCountry(profil));
			vehicle.putExtra("newVehicle", 1);
			startActivity(vehicle);
			finish();
			return true;
		case R.id.edit_vehicles:
			ouvrir(EditVehicles.class, profil);
			return true;
		case R.id.new_profil:
			ouvrir(CountryChoice.class, profil);
			return true;
		case R.id.change_profil:
			// Passing 0 adds no profile, so ChooseProfil lists them all.
			ouvrir(ChooseProfil.class, 0);
			return true;
		case R.id.clear_parcours:
			confirmer(R.string.delParcours, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only this profile's trips go; its vehicles stay, and liste() then shows an
					// empty list with zero totals.
					db.deleteParcours(profil);
					liste();
				}
			});
			return true;
		case R.id.reset:
			confirmer(R.string.delAll, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					db.deleteAll();
					// Base vide : retour au premier paramétrage
					ouvrir(CountryChoice.class, 0);
				}
			});
			return true;
		default:
			// Returning false leaves any other item to the framework.
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userFunctions = new UserFunctions();
		// Checked before the extras are read: with no vehicle saved, the screen never sets its
		// layout.
		if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
			// Aucun véhicule : premier paramétrage
			ouvrir(CountryChoice.class, 0);
			return;
		}
		Bundle extras = getIntent().getExtras();
		// The launcher's intent carries no extras, so profil stays 0 and the choice below applies.
		if (extras != null) {
			profil = extras.getInt("profil");
		}
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		if (profil == 0) {
			// Two or more profiles with no profile named means asking the user. With zero or one
			// profile the code uses profile 1, which also covers vehicles that already exist
			// before any profile row does.
			if (db.getRowProfil() > 1) {
				ouvrir(ChooseProfil.class, 0);
				return;
			}
			profil = 1;
		}
		setContentView(R.layout.dashboard);
		((TextView) findViewById(R.id.societe)).setText(db.searchSociete(profil));
		((TextView) findViewById(R.id.employe)).setText(db.searchEmploye(profil));
		parcours = (ListView) findViewById(R.id.list_parcours);
		liste();

		// Un clic sur un parcours ouvre sa modification
		parcours.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> ligne = (Map<?, ?>) parent.getItemAtPosition(position);
				Intent i = new Intent(getApplicationContext(), EditParcours.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The profile travels under the key "pos", which EditParcours reads.
				i.putExtra("pos", profil);
				i.putExtra("Idline", (String) ligne.get("ID"));
				i.putExtra("date", (String) ligne.get("date"));
				i.putExtra("km", (String) ligne.get("km"));
				i.putExtra("comment", (String) ligne.get("comment"));
				startActivity(i);
				finish();
			}
		});

		// Un appui long sur un parcours propose de le supprimer
		parcours.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ID is captured as a final String so that the OUI listener can delete
				// that exact line later.
				final String ligne = (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("ID");
				confirmer(R.string.delP, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The outer handler is not in scope here, so a new one is opened.
						new DatabaseHandler(getApplicationContext()).delLine(ligne);
						liste();
					}
				});
				// Returning true consumes the long press, so the ordinary click listener does not
				// also open the edit screen.
				return true;
			}
		});
	}
}
