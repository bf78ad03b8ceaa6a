/*
 * Shows the routes of one bus line. The line number arrives in the "linea" intent extra, and a
 * background task fetches that line's routes through JsonClient.getPercorsi. setContent then fills
 * the list with the route descriptions and keeps the route objects in an array in row order. A
 * tapped row's position picks the route whose number is passed as the "percorso" extra to
 * DettaglioPercorsoActivity. The "Lingua" preference, IT or ENG, chooses the text of the header
 * and the toasts.
 */
package geaf.buscontrol.geafbus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jsonObjects.JsonObjects;

public class InfoLinea_Activity extends Activity {
    public ListView liv;
    public String numLinea;
    public ImageView iv;
    public TextView tev;
    /**
     * Filled by setContent in list order: index i is the route shown in row i, which the click
     * listener relies on when it reads a tapped position.
     */
    private JsonObjects.JsonPercorsiLinea[] percorsiLinea;
    private SharedPreferences prefs;
    private String Lingua;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolinea_layout);
        liv=(ListView)findViewById(R.id.listView_percorso);
        tev=(TextView)findViewById(R.id.textView);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored language the default empty string matches neither IT nor ENG, so no
        // header text or toasts are shown anywhere in this screen.
        Lingua= prefs.getString("Lingua", "");



        Intent intent=getIntent();
        numLinea=intent.getStringExtra("linea");
        // The catch only covers starting the task; failures inside the fetch surface as a null
        // result in onPostExecute, not as an exception here.
        try {
            new GetPercorsi().execute();
        }
        catch (Exception err){
        }

    }

    private class GetPercorsi extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object... arg0) {
            // Runs off the main thread; JsonClient returns null when the request or parsing fails.
            return JsonClient.getPercorsi(numLinea);
        }

        @Override
        protected void onPostExecute(Object ob) {
            List<JsonObjects.JsonPercorsiLinea> details = (List<JsonObjects.JsonPercorsiLinea>)ob;
            // Null means the fetch failed; an empty list instead reaches setContent and shows an
            // empty list with the header.
            if (details == null) {
                if (Lingua.equals("IT"))
                    Toast.makeText(getApplicationContext(),"Nessun percorso attualmente in servizio" , Toast.LENGTH_LONG).show();
                if (Lingua.equals("ENG"))
                    Toast.makeText(getApplicationContext(),"No route currently in service" , Toast.LENGTH_LONG).show();
            }
            else {
                setContent(details);
            }
        }
    }

    private void setContent(List<JsonObjects.JsonPercorsiLinea> details){
        this.percorsiLinea=new JsonObjects.JsonPercorsiLinea[details.size()];
        String[] percorsiArray=new String[details.size()];
        for (int i=0;i<details.size();i++){
            percorsiLinea[i]=details.get(i);
            percorsiArray[i]=details.get(i).descrizionePercorso;
        }

        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this, R.layout.list_item_percorso,R.id.casella_percorso,percorsiArray);
        liv.setAdapter(arrayAdapter);
        if  (Lingua.equals("IT")){
            tev.setText("LINEA " + numLinea + "\r\n\n Percorsi Attivi");
        }
        else if (Lingua.equals("ENG")){
            tev.setText("Line " + numLinea + "\r\n\n Routes available");
        }
        // The listener is attached only after percorsiLinea is filled, so a click cannot index a
        // missing array.
        liv.setOnItemClickListener(clickListenerFermate);

        }

    AdapterView.OnItemClickListener clickListenerFermate = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg0,
                                int position, long id) {
            Intent openpageInfoPercorso = new Intent(InfoLinea_Activity.this ,DettaglioPercorsoActivity.class);
            // The row position indexes percorsiLinea directly because both were built in the same
            // loop order.
            JsonObjects.JsonPercorsiLinea app = percorsiLinea[position];
            String numPercorso=app.numeroPercorso;
            openpageInfoPercorso.putExtra("percorso", numPercorso);

            startActivity(openpageInfoPercorso);
            if (Lingua.equals("IT"))
                Toast.makeText(getApplicationContext(),"Fermate in tempo reale della linea " + numLinea + " sul percorso selezionato" , Toast.LENGTH_LONG).show();
            else if (Lingua.equals("ENG"))
                Toast.makeText(getApplicationContext(),"Bus stops in real time of the line " + numLinea + " on the selected route"    , Toast.LENGTH_LONG).show();
        }
    };

}
