package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jsonObjects.JsonObjects;

/**
 * Lists the stops near the coordinates passed in the "coordinate" extra. Tapping a row opens that
 * stop's detail.
 */
public class DintorniActivity extends Activity  {
		
	// Dichiaro tutte le variabili.
	public ListView 		lvDintorni;
	public TextView 		tvDintorni;	
	private ArrayAdapter<String> arrayAdapter;
	
	// Fermate ricevute dal servizio
	private JsonObjects.JsonFermata arrayFermate[];			

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dintorni_base_layout);
		// Passo l'oggetto del layout corrispondente
		lvDintorni = (ListView) findViewById(R.id.listView_Paline);
		tvDintorni = (TextView) findViewById(R.id.textView_Palina);

		tvDintorni.setText("Caricamento delle fermate in corso...");
		
		try{

			new GetDintorni().execute();
		    				
		} catch (Exception ex) {
			tvDintorni.setText(ex.toString()+" ++ "+ ex.getMessage());
		}				
	}
	
	// Richiamo il servizio delle fermate nei dintorni in asincrono
	private class GetDintorni extends AsyncTask {
		
		// Recupero dall'Intent le coordinate passate; il range è fisso
			Intent intent = getIntent();
			String MyLatLon = intent.getStringExtra("coordinate");
			/**
			 * The search range sent to the service is always "0.1".
			 */
			String range = "0.1";

		@Override
		// Qui indico il codice da eseguire in asincrono
		protected Object doInBackground(Object... params) {
			return JsonClient.getDintorni(MyLatLon, range);			
		}

		@Override
		// Qui indico la procedura da eseguire una volta completato il doInBackground	
		protected void onPostExecute(Object result) {
			// Usando 'result' ci accedo come una List<JsonFermata>
			List<JsonObjects.JsonFermata> details = (List<JsonObjects.JsonFermata>) result;
			// null means the request failed: no stops to list
			if (details == null) {
				return;
			}
			setContent (details);		
		}
	}
	
	
	private void setContent(List<JsonObjects.JsonFermata> details) {
		// Istanzio l'oggetto arrayFermate in base al numero di JsonFermata che mi
		// ha ritornato il servizio ( e che sono contenute da 'details' )
		arrayFermate = new JsonObjects.JsonFermata[details.size()];
		// Istanzio un array di stringhe in base al numero di JsonFermata ritornati dal servizio
		String LineePaline[] = new String [details.size()];	
		
		// Inserisco in ogni stringa di LineePaline il codice fermata, il relativo
		// nome e la distanza (1° stringa 1° Fermata)
		
		for (int i=0; i<details.size();i++){

			// arrayFermate is kept parallel to the rows, so a click position indexes it directly.
			arrayFermate[i]=details.get(i);
			// Each row is built from the stop code, its name and the distance, e.g. " Fermata
			// 123\r\nVia Roma\r\n Distanza in metri 250".
			LineePaline[i]= " Fermata "+details.get(i).codice_fermata+"\r\n"+details.get(i).nome+"\r\n Distanza in metri "+details.get(i).distanza;

		}
		
		// Costruisco l'adapter passando: il contesto, il layout della singola voce
		// (R.layout.list_item), la casella in cui mettere il dato (R.id.casella)
		// e l'array con le informazioni da mostrare (LineePaline)
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.casella, LineePaline);
		// Mostro a video la lista delle fermate
		lvDintorni.setAdapter(arrayAdapter);
		
		// Associo alla lista il listener del click definito sotto
		lvDintorni.setOnItemClickListener(clickListener);
		tvDintorni.setText("Fermate nei dintorni");
	}
	
	
	
	@Override
	public void onBackPressed() {
		
		
   	    // Back ends the whole app process rather than only this screen, so no earlier screen is
   	    // shown again.
   	    android.os.Process.killProcess(android.os.Process.myPid());
	    finish();

		}
	
	
	// Gestisce il click su una voce della lista (quindi su una singola fermata nei dintorni)
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Preparo l'apertura del dettaglio della fermata
				Intent openpageInfoFermata = new Intent(DintorniActivity.this, DettaglioFermataActivity.class);
				// Identifico L'oggetto scelto attraverso la lista
				// In questo caso uso l'oggetto ArrayFermate (che contiene la lista valida)
				JsonObjects.JsonFermata app = arrayFermate[position];
				
				// Recupero il codice della Fermata
				String codFermata = app.codice_fermata;
														
				// Alla nuova activity gli passo il parametro di codice fermata
				openpageInfoFermata.putExtra("fermata", codFermata);
				// Back sul dettaglio torna a questa lista
				openpageInfoFermata.putExtra("back", "1");
				startActivity(openpageInfoFermata);				
			}
	};
}
