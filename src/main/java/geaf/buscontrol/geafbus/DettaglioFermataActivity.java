/*
 * Shows the bus lines serving one stop, whose code arrives in the launching Intent, and lets the
 * user save that stop as a named favourite. onCreate binds the views, reads the "Lingua"
 * preference that picks Italian or English text, opens the DbAdapter and starts GetFermataLinee.
 * Its result either fills the list through setContent, or shows placeholder rows through
 * setContentNULLO. setContent also starts getCitta, which looks up the street address from the
 * stop's coordinates. Tapping a line opens DettaglioPercorsoActivity for that route, and the back
 * key reads the "back" extra to choose between returning to MainActivity and just closing; the
 * database helper stays open from onCreate until onDestroy.
 */
package geaf.buscontrol.geafbus;

import DBObjects.DbAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jsonObjects.JsonObjects;

public class DettaglioFermataActivity extends Activity  {
	
	public ListView 				lvFermate;
	public TextView 				text;
	public TextView					text2;
	public Button   				bottone;

	private JsonObjects.JsonFermata	Fermata;
	private Intent					intent;
	private LatLng					latlng;
	private String					via;
	/**
	 * Holds the "lat,lon" string of the last stop record read in setContent, which splits it on
	 * the comma to build latlng.
	 */
	private String 					laloFermata;
	public String 					position;
	/**
	 * Name taken from the service records in setContent, while nomeFermata2 comes from the
	 * "nomefermata" extra and is used only on the placeholder path.
	 */
	public String 					nomeFermata;
	public String 					nomeFermata2;
	private String					nomeInserito;
	public String 					Lingua;
	private SharedPreferences 		prefs;
	public String 					codFermata;
	public String 					codPercorso;
	private ArrayAdapter<String> 	arrayAdapter;
	public String		 			app = "";
	/**
	 * Two placeholder rows filled in onCreate according to Lingua: index 0 is the no-bus message
	 * and index 1 the refresh notice.
	 */
	private String 					noBus[] = new String[2];
	/**
	 * Stop records in the same order as the list rows, filled by setContent; the item click
	 * listener indexes it with the clicked row position, so the two orders must stay aligned.
	 */
	private List<JsonObjects.JsonFermata> lista = new ArrayList<JsonObjects.JsonFermata>();
	
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fermata_layout);
		
		// Inizializzo le variabili con le relative view del layout
		lvFermate = (ListView) findViewById(R.id.listView1);
		text = (TextView) findViewById(R.id.textView2);
		text2 = (TextView) findViewById(R.id.textView3);
		bottone = (Button) findViewById(R.id.imageButton1);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		
		// Recupero Lingua
		Lingua = prefs.getString("Lingua", "");
		
		// Creo DbAdapter
		dbHelper = new DbAdapter(this);
		// Apro il DB
		dbHelper.open();
		
		// Imposto i messaggi di Nessun autobus e Refresh in corso
		if (Lingua.equals("IT")){
			noBus[0]="Nessun autobus attualmente in arrivo";
			noBus[1]="Refresh in corso...";
		} else if (Lingua.equals("ENG")){
			noBus[0]="No bus arriving currently";
			noBus[1]="Refresh in progress ...";
		}
		
		// Caller extras: "fermata" is the stop code sent to the service and given to the
		// favourites dialog, "nomefermata" is the title used when no data arrives, and "percorso"
		// is the route code.
		intent = getIntent();		
		codFermata = intent.getStringExtra("fermata");
		nomeFermata2 = intent.getStringExtra("nomefermata");
		codPercorso = intent.getStringExtra("percorso");
    	
    	if (Lingua.equals("IT")){
    		bottone.setText("Aggiungi ai preferiti");
    	} else if (Lingua.equals("ENG")){
    		bottone.setText("Add to Favourites");
    	}
    	
		try{		    				
				// The request runs off the UI thread; its onPostExecute then picks setContent or
				// setContentNULLO on the UI thread.
				new GetFermataLinee().execute();    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Raw AsyncTask: doInBackground returns whatever JsonClient.getFermataLinee gives for
	 * codFermata, and onPostExecute casts it to a list of JsonFermata, so both sides must agree on
	 * that type.
	 */
	private class GetFermataLinee extends AsyncTask {		
		@Override
		// Qui indico il codice da eseguire in asincrono
		protected Object doInBackground(Object... params) {
			return JsonClient.getFermataLinee(codFermata);
		}

		@Override
		// Qui indico la procedura da eseguire una volta completato il doInBackground
		protected void onPostExecute(Object result) {
		// Usando 'result' ci accedo come una List<JsonFermata>			
			List<JsonObjects.JsonFermata> details = (List<JsonObjects.JsonFermata>) result;			
			// An empty or failed (null) result shows the placeholder rows instead of an empty list.
			if (details != null && !details.isEmpty())
				setContent (details);
			else
				setContentNULLO(noBus);
			}					
		
	}
	
	/**
	 * Builds one row per returned record, using percorso_desc as the row text, and appends each
	 * record to lista so a row position maps back to its route. The stop name and coordinates come
	 * from the last record the loop reads. The favourites button is wired only here or in
	 * setContentNULLO, so it does nothing until the request finishes.
	 */
	private void setContent(List<JsonObjects.JsonFermata> details) {

		String LineeArray[] = new String [details.size()];	

		for (int i=0; i<details.size();i++){
			laloFermata = details.get(i).lalo;
			lista.add(details.get(i));
			LineeArray[i] = details.get(i).percorso_desc;
			Log.v("DI",details.get(i).percorso_desc);
			nomeFermata=details.get(i).nomefermata;
		}		
		// Each row is inflated from list_item_fermata, and its text goes into the view with id
		// textView2 inside that row.
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item_fermata, R.id.textView2, LineeArray);
		lvFermate.setAdapter(arrayAdapter);
		lvFermate.setOnItemClickListener(clickListenerInfoLinea);		
		
		// The coordinate string must hold latitude then longitude separated by a comma; for
		// example "45.46,9.19" gives latitude 45.46 and longitude 9.19.
		String lalo[] = laloFermata.split(",");
		Double slatitudine = Double.parseDouble(lalo[0]);
		Double slongitudine = Double.parseDouble(lalo[1]);
		latlng = new LatLng(slatitudine,slongitudine);
		// latlng must be assigned before this task starts, because its doInBackground reads that
		// field.
		new getCitta().execute();
		
		if (Lingua.equals("IT")){
			text.setText("Fermata: "+nomeFermata);
		} else if (Lingua.equals("ENG")){
			text.setText("Bus Stop: "+nomeFermata);
		}
		
		bottone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mostro una casella di dialogo in cui inserire il nome della fermata
				alertbox(codFermata);				
			}
		});
	}

	/**
	 * Reverse-looks-up latlng through TransitClient.getCitta and shows the first result's
	 * formatted address under the stop title.
	 */
	private class getCitta extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return TransitClient.getCitta(latlng);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Usando 'result' ci accedo come un JsonCitta
			JsonObjects.JsonCitta citta = (JsonObjects.JsonCitta) result; 
			// null means the request failed: the address stays unknown
			if (citta == null) {
				return;
			}

			Log.v("OK", citta.status);
			// Only the first result is used, even when several addresses are returned.
			via = citta.results[0].formatted_address;
			text2.setText("Situata in "+via);
		}
	}
	
	
	/**
	 * Fallback when the service returned nothing: lists the two noBus messages as rows and titles
	 * the stop from the intent extras. It sets no item click listener, so tapping a placeholder
	 * row opens no route.
	 */
	private void setContentNULLO(String[] details) {
				
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item_fermata, R.id.textView2, details);
		
		if (Lingua.equals("IT")){
			text.setText("Fermata: "+nomeFermata2);
		} else if (Lingua.equals("ENG")){
			text.setText("Bus Stop: "+codFermata);
		}
		
		lvFermate.setAdapter(arrayAdapter);
		bottone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mostro una casella di dialogo in cui inserire il nome della fermata
				alertbox(codFermata);				
			}
		});	
	}
	
	// Gestisce il click su una voce della lista (quindi su un singolo percorso fra quelli della fermata)	
			AdapterView.OnItemClickListener clickListenerInfoLinea = new AdapterView.OnItemClickListener() {
				// position indexes lista, which setContent filled in row order. Both language
				// branches open DettaglioPercorsoActivity with the chosen record's id_percorso
				// under "percorso"; with any other Lingua value a tap does nothing.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
					// Recupero il percorso selezionato dalla lista
	
					if (Lingua.equals("IT")){
						
						Toast.makeText(getApplicationContext(),"Percorso " + lista.get(position).nome_percorso +" selezionato", Toast.LENGTH_LONG).show();
	
						Intent openpagePercorso = new Intent(DettaglioFermataActivity.this, DettaglioPercorsoActivity.class);
						
						openpagePercorso.putExtra("percorso", lista.get(position).id_percorso);
						startActivity(openpagePercorso);
						Toast.makeText(getApplicationContext(), "INFO FERMATA", Toast.LENGTH_LONG).show();
						
					} else if (Lingua.equals("ENG")){
						
						Toast.makeText(getApplicationContext(),"Route " + lista.get(position).nome_percorso +" selected", Toast.LENGTH_LONG).show();
						
						Intent openpagePercorso = new Intent(DettaglioFermataActivity.this, DettaglioPercorsoActivity.class);
						
						openpagePercorso.putExtra("percorso", lista.get(position).id_percorso);
						startActivity(openpagePercorso);
						Toast.makeText(getApplicationContext(), "INFO BUS STOP", Toast.LENGTH_LONG).show();
						
						
					} 
				}
			};
		
	
			/**
			 * Asks for a favourite name in a dialog with one text field. Its single button stores
			 * that name with codFermata1 through dbHelper.createPreferite and closes the dialog.
			 * The dialog is not cancelable, so that button is the only way to close it, and no
			 * dialog appears when Lingua is neither IT nor ENG.
			 */
			protected void alertbox(final String codFermata1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
				// Inserisco nella casella di dialogo una casella di testo per
				// l'input dell'utente
				final EditText input = new EditText(DettaglioFermataActivity.this);
				builder.setView(input);
	
				if (Lingua.equals("IT")){
					
					builder.setMessage("Inserisci un nome fermata")
						.setCancelable(false).setTitle("** Nome Preferito **")					
						.setNegativeButton("Salva",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
	                                // The typed text is stored as entered, even when it is empty.
	                                dbHelper.createPreferite(input.getText().toString(), codFermata1);
									Toast.makeText(getApplicationContext(),"Fermata salvata nei tuoi Preferiti", Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});				
	
							AlertDialog alert = builder.create();
							alert.show();
				} else if (Lingua.equals("ENG")){					
					
					builder.setMessage("Inserta a name")
					.setCancelable(false).setTitle("** Favourite Name **")
					.setNegativeButton("Save",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int id) {
								
								dbHelper.createPreferite(input.getText().toString(), codFermata1);
								Toast.makeText(getApplicationContext(),"Bus Stop saved in your Favourites", Toast.LENGTH_LONG).show();
								dialog.cancel();
								
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
			
			// Creo un puntatore all'oggetto db (database)
			private SQLiteDatabase db;
			
			/**
			 * Opened in onCreate and closed in onDestroy; alertbox writes favourites through it in
			 * between.
			 */
			private DbAdapter dbHelper;
			
			@Override
			protected void onDestroy() {
				super.onDestroy();
				dbHelper.close();
			}
			
			@Override
			public void onBackPressed() {

				// The "back" extra chooses the exit: "0" starts MainActivity and finishes this
				// screen, while "1" only finishes it to return to the caller. Any other string
				// leaves the back key with no effect.
				String back = getIntent().getStringExtra("back");
						
				if (back.equals("0")){
		
					Intent intent = new Intent(DettaglioFermataActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					
					
				}
				else if (back.equals("1")){
					
					finish();
				}
			}
}
