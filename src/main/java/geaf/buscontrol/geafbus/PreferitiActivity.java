package geaf.buscontrol.geafbus;

import DBObjects.DbAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/*
 * PreferitiActivity crea una Activity che contiene le informazioni sui preferiti. Le informazioni relative ai preferiti vengono estratte
 * dalla Classe DbAdapter, al quale vengono richieste con la query fetchAllContacts. E' possibile richiedere informazioni sulla fermata, quindi sugli orari 
 * in tem reale, o cancellare il preferito selezionato. 
 */

public class PreferitiActivity extends Activity {
	private DbAdapter dbHelper;			//valore di tipo DbAdapter utilizzato per gestire il database in maniera dinamica
	private Cursor cursor;				//valore di tipo Cursor utilizzato per ottenere il risultato della query
	private SharedPreferences prefs;
	private ListView lvp;				//valore di tipo ListView utilizzato per il visualizzare i risultati della query
	private String fermatePreferite[];	//valore di tipo stringa che viene utilizzato per la corretta visualizzazione 
	                                    //in formato stringa delle fermate estratte dal database
	private String percorsoCodice;
	private String fermataNome;
	private String Lingua;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * listCodici and listID are filled in cursor order, in step with fermatePreferite, so one list
	 * position indexes all three.
	 */
	private List<String> listCodici = new ArrayList<String>();
	private List<String> listID = new ArrayList<String>();

	/**
	 * Il metodo onCreate contiene la lista dei preferiti sopra citati	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferiti_layout);
		lvp = (ListView)findViewById(R.id.listView1);	
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Lingua=prefs.getString("Lingua", "");
		int i=0;

		dbHelper = new DbAdapter(this);
		dbHelper.open();

		cursor = dbHelper.fetchAllContacts();		
		// The activity deactivates and requeries the cursor along its own lifecycle.
		startManagingCursor(cursor);
		//valore numerico utilizzato per determinare il numero degli elementi ottenuti dalla query
		int grandezza = cursor.getCount();
		//cursore per andare a prendere l'ennesimo preferito
		if(grandezza!=0)
		{
			fermatePreferite=new String[grandezza];			
			String elemPreferiti;
			String fermataID;

			// Reads the columns _id, codice_fermata and nome. i advances once per row, so it stays
			// below grandezza.
			while(cursor.moveToNext())
			{
				fermataID = cursor.getString(cursor.getColumnIndex("_id")); 
				percorsoCodice = cursor.getString(cursor.getColumnIndex("codice_fermata"));
				fermataNome = cursor.getString(cursor.getColumnIndex("nome"));	
				elemPreferiti = "Fermata: "+percorsoCodice+"\n"+"Codice Fermata: "+fermataNome;											
				fermatePreferite[i]=elemPreferiti;
				Log.v("CAMPO DB", elemPreferiti+" "+ percorsoCodice+" "+fermataID );
				listCodici.add(fermataNome);
				listID.add(fermataID);
				i++;								
			}

			arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.casella,fermatePreferite);
			lvp.setAdapter(arrayAdapter);
			lvp.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				//alla pressione dell'elemento viene aperto il dettaglio della fermata in tempo reale
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Toast.makeText(getApplicationContext(),
							"Palina "+listCodici.get(position)+" in tempo reale"
							, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PreferitiActivity.this, DettaglioFermataActivity.class);
					// The "fermata" extra carries the value read from the "nome" column.
					intent.putExtra("fermata", listCodici.get(position));
					intent.putExtra("back", "1");
					startActivity(intent);
				}                           	
			});


			lvp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				//alla pressione prolungata del tasto, viene chiesta conferma della cancellazione del database
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
				{



					// Only "IT" and "ENG" are handled. Any other value, including the default
					// empty string, shows no dialog.
					if (Lingua.equals("IT"))
					{															
						alertbox("***Opzioni Fermate Preferite***", "Vuoi veramente cancellare questa fermata tra i tuoi preferiti?", position);												
					}

					else  if (Lingua.equals("ENG"))
					{													
						alertbox("***Delete Favorite***", "Do you confirm?", position);							

					}

					// Returning true consumes the long press, so the item click does not also
					// fire.
					return true;

				}				
			});		
		}
		else
		{
			// With no favourites, no adapter or listeners are set and only a toast appears.
			// Language values other than "IT" and "ENG" get no toast.
			if (Lingua.equals("IT"))
			{									
				Toast.makeText(getApplicationContext(), "Non hai nessuna fermata Preferita", Toast.LENGTH_LONG).show();	

			}

			else  if (Lingua.equals("ENG"))
			{
				TextView tv1=(TextView)findViewById(R.id.textViewFermatePreferite);
				tv1.setText("Favourite Stops");
				Toast.makeText(getApplicationContext(), "You don't have any Favorite Stop", Toast.LENGTH_LONG).show();	

			}

		}		
	}

	/**
	 * Asks to confirm deleting the favourite at posizione. In both languages, delete is on the
	 * negative button and cancel on the positive one. The back key cannot dismiss the dialog.
	 */
	protected void alertbox(String title, String mymessage, final int posizione) 
	{


		AlertDialog.Builder builder = new AlertDialog.Builder(this);


		if (Lingua.equals("IT"))
		{
			builder.setMessage(mymessage).setCancelable(false).setTitle(title)
			.setNegativeButton("Elimina",new DialogInterface.OnClickListener() 
			{
				@Override
				public void   onClick(final DialogInterface dialog,final int id) 
				{
					// The row id, stored as text, is parsed back to a long for the delete.
					dbHelper.deletePreferite(Long.parseLong(listID.get(posizione)));
					dialog.cancel();
					// The list is built only in onCreate, so the activity restarts itself to show
					// the list without the deleted row.
					finish();
					startActivity(getIntent());
				}
			});
			builder.setPositiveButton("Annulla",new DialogInterface.OnClickListener() 
			{
				@Override
				public void   onClick(final DialogInterface dialog,final int id) 
				{
					dialog.cancel();

				}
			});
			final AlertDialog alert = builder.create();
			alert.show();

		}
		else
			if (Lingua.equals("ENG"))
			{
				builder.setMessage(mymessage).setCancelable(false).setTitle(title)
				.setNegativeButton("Confirm",new DialogInterface.OnClickListener() 
				{
					@Override
					public void   onClick(final DialogInterface dialog,final int id) 
					{
						dbHelper.deletePreferite(Long.parseLong(listID.get(posizione)));
						dialog.cancel();
						finish();
						startActivity(getIntent());
					}
				});
				builder.setPositiveButton("Back",new DialogInterface.OnClickListener() 
				{
					@Override
					public void   onClick(final DialogInterface dialog,final int id) 
					{
						dialog.cancel();

					}
				});
				final AlertDialog alert = builder.create();
				alert.show();

			}



	}	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dbHelper.close();
	}

	/**
	 * Back always leads to MainActivity and closes this screen, whatever opened it.
	 */
	@Override
	public void onBackPressed()
	{	
		Intent intent = new Intent(PreferitiActivity.this, MainActivity.class);

		finish();			
		startActivity(intent);
	}	

}
