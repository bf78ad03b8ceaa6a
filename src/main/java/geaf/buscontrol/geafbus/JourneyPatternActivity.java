/*
 * Main list screen. If a network is active, it fetches all bus lines in the background through
 * JsonClient.getLinee and lists each one as its number plus description. Tapping a row opens
 * InfoLinea_Activity with that line's number in the "linea" extra. The lines are kept in an array
 * in list order so a row position selects its line, and the bus counts of all lines are summed for
 * the English header. The "Lingua" preference picks Italian or English texts, Back asks for
 * confirmation in either language, and the options menu opens the info and favourites screens.
 */
package geaf.buscontrol.geafbus;

import Utility.Utility_2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import jsonObjects.JsonObjects;

public class JourneyPatternActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener {
    SupportMapFragment fm;
    public GoogleMap googleMap=null;
    Button dismiss;
    /**
     * Filled by setContent in list order: row i of the list is arrayLinee[i].
     */
    private JsonObjects.JsonLinea[] arrayLinee;
    private ListView lv;
    private ArrayAdapter<String> arrayAdapter;
    private String Lingua;
    private SharedPreferences prefs;
    private boolean rep=false;
    /**
     * Running sum of busNumero over the fetched lines. It is reset to zero after the header is
     * written, so a later fill starts counting from zero.
     */
    private int totale=0;
    private TextView tv;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journeypattern_layout);
        prefs=this.getPreferences(MODE_PRIVATE);
        prefs.getBoolean("PRIMO_AVVIO_JOURNEY",false);
        lv=(ListView)findViewById(R.id.listView1);
        tv=(TextView)findViewById(R.id.textView);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read from the default shared preferences; an empty value, meaning no choice is stored,
        // leaves the header text unchanged.
        Lingua= prefs.getString("Lingua", "");
        if  (Lingua.equals("IT")){
            tv.setText("Linee disponibili");
        }
        else if (Lingua.equals("ENG")){
            tv.setText("Available lines");
        }

        // Without an active network only a toast is shown and the list stays empty.
        if (!CheckIntConn()){
            Context context = getApplicationContext();
            CharSequence text = "CONNESSIONE INTERNET ASSENTE";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        else
        {
            try {
                new GetLinee().execute();
            }
            catch (Exception err){}
        }

    }

    /**
     * Funzione che permette l'uscita dall'app, previa conferma
     */
    @Override
    public void onBackPressed() {
        // Each language builds its own confirmation dialog; any other value closes the screen at
        // once.
        if (Lingua.equals("IT")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Chiudere Geaf Bus?")
                    .setCancelable(false)
                    .setTitle("Chiusura BusMobile")
                    .setIcon(R.drawable.logo_exit)
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            // Only the positive button closes this screen. The negative one just dismisses the
            // dialog, and setCancelable(false) stops the dialog being dismissed with Back.
            builder.setPositiveButton("SI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
        else if (Lingua.equals("ENG")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you confirm?")
                    .setCancelable(false)
                    .setTitle("Quit Geaf Bus")
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * Shows a one-button dialog with the info icon; it is not cancelable, so only the Ok button
     * closes it.
     */
    private void alertbox(String title, String mymessage)
    {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setCancelable(false)
                .setTitle(title)
                .setIcon(R.drawable.logo_info)
                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                })
                .show();
    }

    private class GetLinee extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object... arg0) {
            return JsonClient.getLinee();
        }

        @Override
        protected void onPostExecute(Object ob) {
            List<JsonObjects.JsonLinea> details = (List<JsonObjects.JsonLinea>)ob;
            // A null result, from a failed request or parse, leaves the list as it was and shows
            // no message.
            if (details != null)
                setContent(details);
        }
    }

    private void setContent(List<JsonObjects.JsonLinea> details){
        this.arrayLinee=new JsonObjects.JsonLinea[details.size()];
        String[] LineeArray=new String[details.size()];
        for (int i=0;i<details.size();i++){
            arrayLinee[i]=details.get(i);
            // Row text example: line number 7 with description "Centro" gives "LINEA 7" followed
            // by a blank line and "Centro".
            LineeArray[i]="LINEA " + details.get(i).numeroLinea + " \r\n\n" + details.get(i).descrizioneLinea;
            totale=totale+details.get(i).busNumero;

        }

        arrayAdapter=new ArrayAdapter<String>(this, R.layout.list_item, R.id.casella, LineeArray);
        lv.setAdapter(arrayAdapter);
        if  (Lingua.equals("IT")){
            tv.setText("Linee Disponibili \r\n\n");
        }
        else if (Lingua.equals("ENG")){
            // Only the English header shows the summed count; for example, three lines with 2, 4
            // and 1 buses give "7 bus tracked".
            tv.setText("Available lines \r\n\n" + totale + " bus tracked");
        }
        totale=0;

        // Runs after setAdapter so the new rows are already present when it is called.
        Utility_2.setListViewHeightBasedOnChildren(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {        //ascolta il click sulla linea
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg0,
                                    int position, long id) {
                Intent openpageInfo = new Intent(JourneyPatternActivity.this,InfoLinea_Activity.class);
                // The row position indexes arrayLinee because the array and the row texts were
                // built in the same loop order.
                JsonObjects.JsonLinea app = arrayLinee[position];
                String numLinea=app.numeroLinea;                                   //salva il num della linea
                openpageInfo.putExtra("linea", numLinea);
                startActivity(openpageInfo);


                if (Lingua.equals("IT"))
                    Toast.makeText(getApplicationContext(), "Percorsi disponibili della linea " + numLinea  , Toast.LENGTH_LONG).show();
                if (Lingua.equals("ENG"))
                Toast.makeText(getApplicationContext(), "Routes available of Line " + numLinea   , Toast.LENGTH_LONG).show();

            }
        });


    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Info");
        menu.add("Preferiti");

        return true;
    }

    /**
     * Items are matched by their title text, so these strings must stay equal to the ones added in
     * onCreateOptionsMenu; any other item returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equals("Info")) {
            startActivity(new Intent(this, InfoActivity.class));
            return true;
        } else if (item.getTitle().toString().equals("Preferiti")) {
            startActivity(new Intent(this, PreferitiActivity.class));
            return true;
        }
        return false;

    }
    /**
     * Only checks that an active network exists, not that it is connected.
     */
    private boolean CheckIntConn(){
        Boolean flag=true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo == null){
            flag=false;
        }

        return flag;
    }


    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map apply its default marker-click behaviour.
        return false;
    }

    /**
     * Returns pString without the character at index pPos; for example, ("abc", 1) gives "ac", and
     * a pPos outside the string returns an unchanged copy.
     */
    public static String eliminaCarattere(String pString, int pPos)
    {
        String retval = "";
        char[] stringa = pString.toCharArray();
        for (int i = 0; i < stringa.length; i++)
        {
            if (i != pPos)
            {
                retval += stringa[i];
            }
        }
        return retval;
    }



}
