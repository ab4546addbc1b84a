/*
 * Records a new trip (date, distance, comment) for the vehicle and profile received as intent
 * extras. onCreate prefills today's date, sets year, month and day for the date picker, and
 * switches the distance label to miles when the profile's calculation mode is 2. The Valider
 * button and the valider menu item both check that all three fields are filled, round the distance
 * and store the row through DatabaseHandler.addParcours. The end extra decides what follows: 1
 * refreshes any home-screen widgets and just closes, while any other value returns to the
 * Dashboard with the profile. The quit item follows the same split, while the back key always
 * returns to the Dashboard.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.km2rm.library.DatabaseHandler;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewParcours extends Activity {
	
	Button btnValider;
	int profil;
	EditText inputDate;
	EditText inputKm;
	EditText inputComment;
	/**
	 * Vehicle name from the marque extra, stored unchanged with each trip.
	 */
	String marque;
	/**
	 * Value of the end extra. 1 means the screen closes itself after saving instead of reopening
	 * the Dashboard; a missing extra reads as 0.
	 */
	int end;
	private Button btnChangeDate;
	 
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Date the picker dialog opens on. month is zero-based like Calendar.MONTH and DatePicker, and
	 * is only shifted to one-based while the text is built.
	 */
	int year;
	int month;
	int day;
	// date picker listener
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			// DatePicker reports months from 0, so 1 is added for the text; for example, March
			// arrives as 2 and is shown as 03.
			month = selectedMonth + 1;
			day = selectedDay;
 
			// set selected date into text view
			String dayText = String.valueOf(day);
			String monthText = String.valueOf(month);
 
			//Ajoute un 0 si le champ entier comporte un seul caractère
			if (dayText.length() == 1){
				dayText = "0"+day;
			}
			if (monthText.length() == 1){
				monthText = "0"+month;
			}
			// Builds dd/MM/yyyy, the same form as the prefilled date; for example, day 7 and month
			// 3 give 07/03/ followed by the year.
			inputDate.setText(new StringBuilder()
					.append(dayText).append("/")
					.append(monthText).append("/")
					.append(year));
 
			// Back to zero-based so the next showDialog reopens the picker on the chosen date.
			month = month-1;
 
		}
	};
 
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id){
		// Reached through showDialog(DATE_DIALOG_ID) from the change-date button; the picker is
		// built from the current year, month and day fields and shown directly.
		case DATE_DIALOG_ID:
			// set date picker as current date; a new dialog is shown each time
			new DatePickerDialog(this, datePickerListener, year,
					month,day).show();
		}
		return null;
	}
 
	public void addListenerOnButton() {
		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
 
		});
	}
	
	/**
	 * Rounds through BigDecimal to a fixed number of decimal places with the given rounding mode;
	 * for example, round(7.126, 2, ROUND_HALF_UP) gives 7.13.
	 */
	public static double round(double value, int places, int mode){
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places, mode);
        return bigDecimal.doubleValue();
    }
	
	
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_cancel, menu);
        return true;
    }
 
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back always returns to the Dashboard with the current profile, whatever the end extra
        // says, and then lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
    		Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Rassemblement des variables à passer au prochain activity
			dashboard.putExtra("profil", profil);
			// Changing to Dashboard Screen
			startActivity(dashboard);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public boolean onOptionsItemSelected (MenuItem item){
    	final int id = item.getItemId();
        switch (id) {
        case R.id.valider:
        // Any empty field blocks saving and shows a toast; nothing is written.
        if(inputDate.getText().toString().equals("") ||(inputKm.getText().toString()).equals("") || (inputComment.getText().toString()).equals(""))
		{
			Toast.makeText(getApplicationContext(),"Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.",Toast.LENGTH_LONG).show();
		}
		else{
			String dateText = inputDate.getText().toString();
			// The distance is kept to two decimals before being stored.
			double km = round(Double.parseDouble((inputKm.getText().toString())),2,BigDecimal.ROUND_HALF_UP);
			String commentText = inputComment.getText().toString();
			
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			
			db.addParcours(dateText, profil, km, marque, commentText);
			// When end is 1, the widget totals are refreshed so the new trip shows up, and then
			// the screen closes. Any other value reopens the Dashboard on a cleared stack.
			if (end != 1){
				Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
				dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Rassemblement des variables à passer au prochain activity
				dashboard.putExtra("profil", profil);
				// Changing to Dashboard Screen
				startActivity(dashboard);
				finish();
			}
			else {
				 updateAllWidgets();
				 finish();
			}
			
		}
        break;
 
        case R.id.quitter:
        	// Ferme l'activity en cours
    	    if (end != 1){
    			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
    			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// Rassemblement des variables à passer au prochain activity
    			dashboard.putExtra("profil", profil);
    			// Changing to Dashboard Screen
    			startActivity(dashboard);
    			finish();
    		}
    		else {
    			finish();
    		}
    		break;
         
        default:
        return false;
        }
        return true;
    }
	
	private void updateAllWidgets ()
	{
	   // AppWidgetManager.notifyAppWidgetViewDataChanged and collection widgets exist from API
	   // level 11, so older devices skip the refresh.
	   if (android.os.Build.VERSION.SDK_INT >= 11) {
	      AppWidgetManager mgr = AppWidgetManager.getInstance(getBaseContext().getApplicationContext());
	      ComponentName cn = new ComponentName(getBaseContext().getApplicationContext(), WidgetProvider.class);
	      int[] mAppWidgetIds = mgr.getAppWidgetIds(cn);

	      // Runs only when at least one widget is placed. onUpdate rebuilds each widget's totals
	      // and click targets, and the notify call makes the words list reload its rows.
	      if (mAppWidgetIds.length > 0) {
	          WidgetProvider myWidget = new WidgetProvider();
	          myWidget.onUpdate(NewParcours.this, mgr, mAppWidgetIds);
	          mgr.notifyAppWidgetViewDataChanged(mAppWidgetIds, R.id.words);
	      }
	   }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parcours);
		
		addListenerOnButton();
		
		// Extras are read without a null check, so callers must start this screen with marque,
		// profil and end; missing int extras read as 0.
		Bundle extras = getIntent().getExtras();
		marque = extras.getString("marque");
		end = extras.getInt("end");
		profil = extras.getInt("profil");
		inputDate = (EditText) findViewById(R.id.date);
		inputKm = (EditText) findViewById(R.id.km);
		TextView txtKm = (TextView) findViewById(R.id.title_km);
		inputComment = (EditText) findViewById(R.id.comment);
		btnValider = (Button)findViewById(R.id.valider);
		
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
		// Today's date prefills the date field in the same dd/MM/yyyy form the picker writes.
		String formattedDate = df.format(new java.sql.Date(System.currentTimeMillis()));
		inputDate.setText(formattedDate);

		inputComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
		// on récupère les informations de la date courante
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		int calc = db.searchCalcul(profil);
		db.close();
		// Calculation mode 2 labels the distance field in miles instead of kilometres.
		if (calc == 2){
			txtKm.setText(R.string.miles);
		}
		
		// Same validation, save and navigation as the valider menu item, so the two paths must be
		// kept in step.
		btnValider.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	if(inputDate.getText().toString().equals("") ||(inputKm.getText().toString()).equals("") || (inputComment.getText().toString()).equals(""))
        		{
        			Toast.makeText(getApplicationContext(),"Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.",Toast.LENGTH_LONG).show();
        		}
        		else{
        			String dateText = inputDate.getText().toString();
        			double km = round(Double.parseDouble((inputKm.getText().toString())),2,BigDecimal.ROUND_HALF_UP);
        			
        			String commentText = inputComment.getText().toString();
        			
        			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        			
        			db.addParcours(dateText, profil, km, marque, commentText);
        			if (end != 1){
        				Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
    	    			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    			// Rassemblement des variables à passer au prochain activity
    	    			dashboard.putExtra("profil", profil);
    	    			// Changing to Dashboard Screen
    	    			startActivity(dashboard);
    					finish();
        			}
        			else {
        				 updateAllWidgets();
       				 	finish();
        			}
        			
        		}
            }
        });

    }
}
