/*
 * Edits one stored trip. onCreate fills the date, distance and comment fields from the intent
 * extras. Either the Valider button or the valider menu item then checks the fields, writes them
 * with updateParcours under the trip id and returns to Dashboard. The back key and the cancel item
 * return to Dashboard without saving. The distance label switches to miles when the profile's
 * calcul setting is 2.
 */
package com.midano.km2rm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.km2rm.library.DatabaseHandler;

import java.math.BigDecimal;

public class EditParcours extends Activity {
    EditText inputKm;
    EditText inputDate;
    EditText inputComment;
    Button btnValider;
    /**
     * Trip identifier taken from the "Idline" extra and handed back unchanged to updateParcours.
     */
    String id;
    /**
     * Profile number, read from the "pos" extra and sent back to Dashboard as "profil".
     */
    int profil;
    
	
    @Override    
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
         if (keyCode == KeyEvent.KEYCODE_BACK )   {  
     		Intent i=new Intent(getApplicationContext(), Dashboard.class);
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.putExtra("profil", profil);
			startActivity(i);
			finish();
         }    
         return super.onKeyDown(keyCode, event);  
     }   
    
    /**
     * new BigDecimal(double) takes the exact binary value, so rounding works on that value, not on
     * the typed text. For example, 12.3456 with 2 places and ROUND_HALF_UP gives 12.35, while
     * 2.675, which is stored just below 2.675, gives 2.67.
     */
    public static double round(double value, int places, int mode) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, mode);
        return bd.doubleValue();
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.option_cancel, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.quitter:
	        	Intent i=new Intent(getApplicationContext(), Dashboard.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	i.putExtra("profil", profil);
				startActivity(i);
				finish();
	            return true;
	        case R.id.valider:
				// Same save logic as the button handler in onCreate. Both require all three fields
				// to be non-empty; otherwise a toast is shown and nothing is written.
				if (!inputDate.getText().toString().equals("") && !inputKm.getText().toString().equals("")
						&& !inputComment.getText().toString().equals("")) {
                    
					String date=inputDate.getText().toString();
					// A distance that is not a number makes parseDouble throw
					// NumberFormatException.
					double km=round(Double.parseDouble(inputKm.getText().toString()),2,BigDecimal.ROUND_HALF_UP);					
					String comments=inputComment.getText().toString();
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					db.updateParcours(id, date, km, comments);
					
					Intent dashboard=new Intent(getApplicationContext(), Dashboard.class);
		        	dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	dashboard.putExtra("profil", profil);
					startActivity(dashboard);
					finish();

	         

				}
				else{
					Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", Toast.LENGTH_LONG)
					.show();
				} 

	            return true;
	        default:
	            return false;
	    }
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parcours);
        
        
        Bundle extras = getIntent().getExtras(); 
        profil = extras.getInt("pos");
 
			inputDate = (EditText) findViewById(R.id.date);
			inputKm = (EditText) findViewById(R.id.km);
			inputComment = (EditText) findViewById(R.id.comment);
			btnValider = (Button) findViewById(R.id.valider);
			id = extras.getString("Idline");
			TextView title_km = (TextView)findViewById(R.id.title_km);
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	        // calcul 2 selects the miles label; any other value keeps the layout's default label.
	        int calcul = db.searchCalcul(profil);
            if(calcul == 2){
            	title_km.setText(R.string.miles);
            }
			inputDate.setText(extras.getString("date"));
			inputKm.setText(extras.getString("km"));
			inputComment.setText(extras.getString("comment"));
			// Comments are capped at 300 characters as they are typed.
			inputComment.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(300) });
			btnValider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					if (!inputDate.getText().toString().equals("") && !inputKm.getText().toString().equals("")
							&& !inputComment.getText().toString().equals("")) {
	                    
						String date=inputDate.getText().toString();
						double km=round(Double.parseDouble(inputKm.getText().toString()),2,BigDecimal.ROUND_HALF_UP);					
						String comments=inputComment.getText().toString();
						DatabaseHandler db = new DatabaseHandler(getApplicationContext());
						db.updateParcours(id, date, km, comments);
						
						Intent i=new Intent(getApplicationContext(), Dashboard.class);
			        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	i.putExtra("profil", profil);
						startActivity(i);
						finish();

		         

					}
					else{
						Toast.makeText(getApplicationContext(), "Tous les champs sont obligatoires.\nUn p'tit effort, il n'y en a que 3.", Toast.LENGTH_LONG)
						.show();
					} 
				}  
			});


    }
}
