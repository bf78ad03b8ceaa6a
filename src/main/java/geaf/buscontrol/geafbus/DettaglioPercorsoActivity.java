/*
 * Lists the stops of one route, whose code arrives as the "percorso" extra, with bus waiting
 * times, and opens a stop's detail on tap. onCreate binds the views, reads the "Lingua" preference
 * and starts getInfoPercorso. Its onPostExecute wires the map button to MappaPercorsoActivity,
 * then either disables that button with a toast when no data came back or passes the list to
 * setContent. setContent tags each stop with a coloured icon and keeps the records in
 * fermatePercorso, which the item click listener indexes by row position.
 */
package geaf.buscontrol.geafbus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jsonObjects.JsonObjects;

public class DettaglioPercorsoActivity extends Activity  {
	
	public ListView 		lvPercorso;
	public ImageView 		ivPercorso;
	private Button			buttonMap;
	public String 			numPercorso;
	private String 			Lingua;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("DU1","DU1");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fermatepercorso_layout);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(DettaglioPercorsoActivity.this);		
		// Recupero Lingua
		Lingua = prefs.getString("Lingua", "");
		
		// Inizializzo la listview e il bottone
		lvPercorso = (ListView) findViewById(R.id.listView_FermatePercorso);
		buttonMap = (Button) findViewById(R.id.button1);
		
		if (Lingua.equals("IT")){
			buttonMap.setText("Visualizza fermate percorso");
		} else if (Lingua.equals("ENG")){
			buttonMap.setText("Show route on map");
		}
		
		Intent intent = getIntent();
    	// Route code sent to the service and passed on to the map screen.
    	numPercorso = intent.getStringExtra("percorso");
    	
    	
    	Log.v("DU2","DU2");
		try{
				new getInfoPercorso().execute();
				Log.v("DU3","DU3");
		}catch(Exception e){Log.v("DUECC", "DUECC");}

	}	

	// Gestisce il click su una voce della lista (quindi su una singola fermata fra quelle nel percorso)	
		AdapterView.OnItemClickListener clickListenerInfoFermata = new AdapterView.OnItemClickListener() {
			// fermatePercorso holds each row's record in row order, so position picks it directly.
			// The extras are the ones DettaglioFermataActivity reads, and "back" set to "1" makes
			// its back key simply finish and return here. "indice" carries the row number counted
			// from 1.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
				// Recupero la fermata selezionata dalla lista
				Intent openpageFermatePercorso = new Intent(DettaglioPercorsoActivity.this, DettaglioFermataActivity.class);
				JsonObjects.JsonFermatePercorso app = fermatePercorso[position];
				
				openpageFermatePercorso.putExtra("indice", Integer.toString(position+1));
				openpageFermatePercorso.putExtra("fermata", app.palinaNumero);
				openpageFermatePercorso.putExtra("percorso", app.palinaPercorso);
				openpageFermatePercorso.putExtra("nomefermata", app.palinaNome);			
				openpageFermatePercorso.putExtra("back","1");
				startActivity(openpageFermatePercorso);
				
				if (Lingua.equals("IT")){
					Toast.makeText(getApplicationContext(), "INFO FERMATA", Toast.LENGTH_LONG).show();
				} else if (Lingua.equals("ENG")){
					Toast.makeText(getApplicationContext(), "INFO BUS STOP", Toast.LENGTH_LONG).show();
				}
				
			}
		};

	/**
	 * Raw AsyncTask: doInBackground returns whatever JsonClient.getInfoPercorso gives for
	 * numPercorso, and onPostExecute casts it to a list of JsonFermatePercorso.
	 */
	private class getInfoPercorso extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			Log.v("DU4", "DU4");
			return JsonClient.getInfoPercorso(numPercorso);
		}

		@Override
		protected void onPostExecute(Object result) {
			List<JsonObjects.JsonFermatePercorso> details = (List<JsonObjects.JsonFermatePercorso>) result;
			Log.v("DU5","DU5");
			// The map button is wired before the null check, so the listener is set even when no
			// data arrives; the null branch then disables the button.
			buttonMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DettaglioPercorsoActivity.this, MappaPercorsoActivity.class);
					intent.putExtra("percorso", numPercorso);
					startActivity(intent);				
				}
			});
			if (details == null) {
				if (Lingua.equals("IT")){
					Toast.makeText(getApplicationContext(),"Nessun autobus attualmente in servizio sul percorso", Toast.LENGTH_LONG).show();
				} else if (Lingua.equals("ENG")){
					Toast.makeText(getApplicationContext(),"No bus currently in service on the route", Toast.LENGTH_LONG).show();
				}
				buttonMap.setEnabled(false);
				return;
			} else setContent(details);
		}
	}

	private ArrayAdapter<String> arrayAdapter;
	private JsonObjects.JsonFermatePercorso[] fermatePercorso;
	
	

	 /**
	  * Turns true at the first stop with a non-negative wait, so only that stop gets the green
	  * incoming row.
	  */
	 private boolean inArrivo=false;

	/**
	 * A negative palinaAttesa gives a red row with just the description and name. The first
	 * non-negative entry gets a green row with the incoming banner and its wait, and every later
	 * one gets a yellow row with only the wait. Minutes use integer division, so "150" gives 150 /
	 * 60 = 2 minutes and "59" gives 0.
	 */
	private void setContent(List<JsonObjects.JsonFermatePercorso> details) {
		
		List<RowItem> elenco = new ArrayList<RowItem>();
		fermatePercorso = new JsonObjects.JsonFermatePercorso[details.size()];
		String percorsiArray[] = new String [details.size()];		

		for (int i=0; i<details.size();i++){
			
			// A palinaAttesa that is not an integer string throws here and stops the whole list
			// from being built.
			int Attesa = Integer.parseInt(details.get(i).palinaAttesa);
			String minutiAttesa = Integer.toString(Attesa / 60);
			
			if (Integer.parseInt(details.get(i).palinaAttesa)<0){
			
				fermatePercorso[i] = details.get(i);
				percorsiArray[i] = details.get(i).palinaDescrizione+"("+details.get(i).palinaNome+")"+"\r\n";
				
				RowItem item = new RowItem(R.drawable.rossa, percorsiArray[i]);
				elenco.add(item);
				
				Log.v("ELENCO", item.getTitle());
				
			} 
			else{
					if(!inArrivo){
						fermatePercorso[i] = details.get(i);
						if (Lingua.equals("IT")){
							percorsiArray[i] = details.get(i).palinaDescrizione+"("+details.get(i).palinaNome+")"+"\r\n"+
											   "<-----IN ARRIVO----->"+"\r\nTEMPO DI ATTESA "+minutiAttesa+" minuti";
						} else if (Lingua.equals("ENG")){
							percorsiArray[i] = details.get(i).palinaDescrizione+"("+details.get(i).palinaNome+")"+"\r\n"+
									   "<-----INCOMING----->"+"\r\nWAITING TIME "+minutiAttesa+" minutes";
						}
						RowItem item = new RowItem(R.drawable.verde, percorsiArray[i]);
						elenco.add(item);
						Log.v("ELENCO", item.getTitle());
						inArrivo = true;
						
					}else{
								
						fermatePercorso[i] = details.get(i);
						if (Lingua.equals("IT")){
							percorsiArray[i] = details.get(i).palinaDescrizione+"("+details.get(i).palinaNome+")"+"\r\n"+
											   "\r\nTEMPO DI ATTESA "+minutiAttesa+" minuti";
						} else if (Lingua.equals("ENG")){
							percorsiArray[i] = details.get(i).palinaDescrizione+"("+details.get(i).palinaNome+")"+"\r\n"+
											   "\r\nWAITING TIME "+minutiAttesa+" minutes";
						}
						RowItem item = new RowItem(R.drawable.gialla, percorsiArray[i]);
						elenco.add(item);
						Log.v("ELENCO", item.getTitle());
			
      				}	
				}
		} 
	
		// The list is drawn from elenco through the custom adapter; percorsiArray only builds each
		// row's text.
		CustomListViewAdapter customAdapter = new CustomListViewAdapter(this, R.id.casella, elenco);
				
		lvPercorso.setAdapter(customAdapter);
		lvPercorso.setOnItemClickListener(clickListenerInfoFermata);
	}
}
