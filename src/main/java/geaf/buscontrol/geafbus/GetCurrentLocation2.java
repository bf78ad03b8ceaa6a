package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonObjects.JsonObjects;

/**
 *
 * Questo componente tramite il GPS del dispositivo
 * recupera la posizione dell'utente e lo localizza
 * sulla mappa. In base alle settings dell'utente
 * crea un cerchio di raggio preimpostato e mostra
 * tutte le fermate che si trovano all'interno. *
 */
public class GetCurrentLocation2 extends FragmentActivity implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private SharedPreferences prefs;
    private SharedPreferences prefsPrimoAvvio;
    private boolean primoAvvio;
    public String Lingua;
    public LocationManager locationMangaer=null;
    public GoogleMap googleMap;
    /**
     * Starting center, used only until getGPS replaces it. The fallback in getGPS is a slightly
     * different point.
     */
    public LatLng centro = new LatLng(41.64032, 13.34596);
    /**
     * Posizione di default quando il GPS non e' disponibile; anche MainActivity la usa.
     */
    static final LatLng POSIZIONE_DEFAULT = new LatLng(41.639089,13.342586);
    public GPSTracker gps;
    /**
     * Radius in kilometres, stored as a decimal string, for example "0.2" for 200 m. It stays "0"
     * until onCreate copies the saved Range into it.
     */
    public String range="0";
    public String Range;
    private double longitudine;
    private double latitudine;
    String MyLatLon;
    private TextView tv;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    // associa ogni marker all'Activity da aprire al click sulla sua finestra
    private Map<Marker, Class> allMarkersMap = new HashMap<Marker,Class>();
    private JsonObjects.JsonFermata arrayFermate[];


    /**
     * onCreate: avvia il componente, in particolare fa il check della prima volta che viene
     * aperta l'app, e in caso di primo avvio mostra il messaggio informativo.
     * Si controlla la lingua selezionata ed in fine avvia il GPS e la mappa con
     * il centro nella posizione dell'utente
     * @param savedInstanceState
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dintorni2_layout);
        tv = (TextView)findViewById(R.id.textView);

        prefsPrimoAvvio = getPreferences(MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Lingua = prefs.getString("Lingua","");
        // The "0.0" default lets Double.parseDouble succeed when no range was ever saved. The
        // circle then has radius 0.
        Range = prefs.getString("Range","0.0");
        if (Lingua.equals("IT")){
            tv.setText("Fermate intorno \r\n a me");
        }else if (Lingua.equals("ENG")){
            tv.setText("Stops near me");
        }

        // Read from this activity's own preferences, not the default ones. Only the "don't show
        // again" button in alertbox sets it to true.
        primoAvvio = prefsPrimoAvvio.getBoolean("PRIMO_AVVIO_LOCATION", false);

        //mostra il MSG di IMPOSTAZIONI SOLO se è il PRIMO avvio
        Log.v("LINGUA",Lingua);
        // The dialog appears only when Lingua is "IT" or "ENG". Any other value, including the
        // empty default, shows nothing.
        if (primoAvvio == false){
            if (Lingua.equals("IT")){
                alertbox("Benvenuto su Orbis Transit","Scopri le fermate intorno a te \r\n\n TIP:Seleziona un range per effettuare una ricerca","OK");
            }else
            if (Lingua.equals("ENG")){
                alertbox("Welcome on Orbis Transit","Check out the stops around you \r\n\n TIP:Select a range to perform a search","OK");
            }
        }

        //Inizializza la Mappa
        initilizeMap();
        // Without a map there is nothing to draw the stops on.
        if (googleMap == null) {
            return;
        }
        // initilizeMap has already run with range still "0", so it chose zoom 17. This clears its
        // marker, and the lines below redraw the marker and zoom to 16.
        googleMap.clear(); //reset della mappa mentre tarva fare il refresh
        MarkerOptions marker = new MarkerOptions().position(centro);
        // -- add Marker Center --
        if (Lingua.equals("IT")){
            googleMap.addMarker(marker.title("Ti trovi qui").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
        }else
        if (Lingua.equals("ENG")){
            googleMap.addMarker(marker.title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
        }
        // -------
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 16));
        // Range is passed directly because range is only copied on the next line.
        Cerchio(Range);
        // Must be set before GetDintorni runs, since doInBackground reads this field when it
        // executes.
        range = Range;
        //avvia la connessione con il servizio REST
        new GetDintorni().execute();

        //bottoni per il range
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        View.OnClickListener ClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.btn1:
                        // Clearing removes the stop markers and the circle. Entries already in
                        // allMarkersMap are kept.
                        googleMap.clear(); //reset della mappa mentre tarva fare il refresh
                        // This updates centro and MyLatLon, which the REST call sends.
                        getGPS();  //ricarica il GPS per recuperare le coordinate aggiornate
                        // Kilometres: 0.1 km is drawn as a 100 m circle.
                        range="0.1"; //100
                        //salva l'attuale range selezionato come default per le prossime ricerche
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("Range", range);
                        // commit() writes synchronously, so the next onCreate reads this range as
                        // Range.
                        editor.commit();
                        Log.v("bottone 1","SI");
                        // googleMap is already set here, so this returns at once. The marker and
                        // camera are redone below.
                        initilizeMap();
                        MarkerOptions marker = new MarkerOptions().position(centro);
                        //-- add Marker Center --
                        if (Lingua.equals("IT")){
                            googleMap.addMarker(marker.title("Ti trovi qui").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }else
                        if (Lingua.equals("ENG")){
                            googleMap.addMarker(marker.title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }
                        // -------
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 17));
                        Cerchio(range);
                        //avvia la connessione con il servizio REST
                        new GetDintorni().execute();
                        break;

                    case R.id.btn2:
                        googleMap.clear(); //reset della mappa mentre tarva fare il refresh
                        getGPS();
                        range="0.2"; //200
                        //salva l'attuale range selezionato come default per le prossime ricerche
                        SharedPreferences.Editor editor2=prefs.edit();
                        editor2.putString("Range", range);
                        editor2.commit();
                        Log.v("bottone 2","SI");

                        initilizeMap();
                        MarkerOptions marker2 = new MarkerOptions().position(centro);
                        //-- add Marker Center --
                        if (Lingua.equals("IT")){
                            googleMap.addMarker(marker2.title("Ti trovi qui").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }else
                        if (Lingua.equals("ENG")){
                            googleMap.addMarker(marker2.title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }
                        // -------
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 16));
                        Cerchio(range);
                        //avvia la connessione con il servizio REST
                        new GetDintorni().execute();
                        break;

                    case R.id.btn3:
                        googleMap.clear(); //reset della mappa mentre tarva fare il refresh
                        getGPS();
                        range="0.5"; //500
                        //salva l'attuale range selezionato come default per le prossime ricerche
                        SharedPreferences.Editor editor3=prefs.edit();
                        editor3.putString("Range", range);
                        editor3.commit();
                        Log.v("bottone 3","SI");
                        initilizeMap();
                        MarkerOptions marker3 = new MarkerOptions().position(centro);
                        //-- add Marker Center --
                        if (Lingua.equals("IT")){
                            googleMap.addMarker(marker3.title("Ti trovi qui").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }else
                        if (Lingua.equals("ENG")){
                            googleMap.addMarker(marker3.title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
                        }
                        // -------
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 15));
                        Cerchio(range);
                        //avvia la connessione con il servizio REST
                        new GetDintorni().execute();

                        break;
                }
            }
        };
        //ascolta gli eventi sui bottoni
        btn1.setOnClickListener(ClickListener);
        btn2.setOnClickListener(ClickListener);
        btn3.setOnClickListener(ClickListener);
        //-- fine bottoni range --

        //forza l'orientamento PORTRAIT
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /**
         * -- GPS e MAPPA --
         */
        locationMangaer = (LocationManager) getSystemService(LOCATION_SERVICE);
        // By now googleMap is set, so initilizeMap does nothing. Any exception from the parse in
        // Cerchio is only logged.
        try {
            //inizializza la mappa se non è ancora disponibile
            initilizeMap();
            //-- cerchio --
            Cerchio(range);

        } catch (Exception ex) {
           Log.v("Eccezione",ex.toString() + " ++ " + ex.getMessage());
        }

    }

    /**
     *
     * Utilizzo il lifecycle della app per agganciarmi un caricamento
     * della mappa e mantenerla sempre centrata su di un punto
     */
    @Override
    protected void onResume(){
        super.onResume();
        // This acts only while googleMap is still null. Once the map exists, resuming leaves the
        // camera and markers as they are.
        initilizeMap();
    }


    /**
     * Funzione per impostare e mappare la mappa centrata sulla nuova posizione ed aggiungerli il marker
     */
    @SuppressLint("NewApi")
    private void initilizeMap() {
        // The whole body runs until the fragment has given a map, then never again.
        if (googleMap == null) {
            getGPS();
            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map); //trova la mappa già esistente
            googleMap = fm.getMap();

            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            //coordinate del centro della mappa
            String [] lalo = {Double.toString(centro.latitude),Double.toString(centro.longitude)};
            //salvo le coordinate del GPS
            MyLatLon = lalo[0]+","+lalo[1];
            Log.v("ENTRA1",lalo[0]);

            latitudine = Double.parseDouble(lalo[0]);
            longitudine = Double.parseDouble(lalo[1]);
            //assegna il punto nel centro della mappa
            centro = new LatLng(latitudine, longitudine);

            Log.v("ENTRA1",range);
            // -- inizializza il marker sulla nuova posizione --
            MarkerOptions marker = new MarkerOptions().position(centro);
            if (Lingua.equals("IT")){
                googleMap.addMarker(marker.title("Ti trovi qui").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
            }else
            if (Lingua.equals("ENG")){
                googleMap.addMarker(marker.title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
            }
            // -- fine marker --
            //sposta la telecamera sulla nuova posizione
            int soglia = 200;
            // Kilometres become metres: "0.2" gives 200.0, which is not above 200, so zoom 17.
            // "0.5" gives 500.0, so zoom 15. The first call from onCreate sees "0", so zoom 17.
            double intRange = Double.parseDouble(range) * 1000;
            Log.v("RAGGIO","intRange");
            Log.v("ENTRA2",range);
            if (intRange <= soglia){   //soglia in metri per lo zoom
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 17));
            }else{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 15));
            }
            //----------------------------
        }
    }


    /**
     * Crea un cerchio centrato sulla posizione di default, all'apertura
     * o SULLA POSIZIONE UTENTE IN CASO DI DISPONIBILITA' DEL GPS
     * @param range
     */
    private void Cerchio(String range) {
        // Centered on the current centro, so call this after getGPS has updated it. A range that
        // is not numeric throws NumberFormatException.
        CircleOptions circleOptions = new CircleOptions()
                .center(centro)
                //raggio in metri
                .radius(Double.parseDouble(range) * 1000)
                .strokeColor(Color.GRAY).strokeWidth(3);
        Log.v("ENTRA3",range);
        googleMap.addCircle(circleOptions);
    }


    @SuppressLint("NewApi")
    /**
     * setContent(): aggiunge alla mappa le fermate ricevute dal server REST
     * e avvia il recupero dei dati extra
     */
    private void setContent(List<JsonObjects.JsonFermata> details){
        //creo un vettore per ogni fermata all'interno del raggio
        arrayFermate = new JsonObjects.JsonFermata[details.size()];

        //DEBUG ----
        Log.v("details.size",String.valueOf(details.size()));
        //----
        for (int i=0; i<details.size(); i++){

            //inizia il riempimento dell'array
            arrayFermate[i] = details.get(i);

            //LLA
            String LatLon = arrayFermate[i].lalo;

            // lalo must have the form "lat,lon". Index 1 requires the comma.
            String[] latlong = LatLon.split(",");
            Double sLatitudine = Double.parseDouble(latlong[0]);
            Double sLongitudine = Double.parseDouble(latlong[1]);

            //lat e lon della fermata
            LatLng sapp = new LatLng(sLatitudine,sLongitudine);

            //crea il marker
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop))
                    .position(sapp)
                    .title(arrayFermate[i].nome+"-"+arrayFermate[i].codice_fermata));
            //hashMap dei marker
            allMarkersMap.put(marker, DettaglioFermataActivity.class);
            marker.setVisible(true);
            // The click listeners are set only here, so they are never registered until at least
            // one stop arrives.
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnInfoWindowClickListener(this);
        }
        // This starts after the markers are drawn, using the same MyLatLon and range as the stop
        // search.
        new GetExtra().execute();

    }

    /**
     * Async per recuperare gli altri parametri oltre al codice fermata
     */
    private class GetExtra extends AsyncTask<Object, Object, Object>{

        @Override
        protected Object doInBackground(Object... arg0) {
            Log.v("ENTRA",MyLatLon);
            Log.v("ENTRA4",range);
            // range is read when the task runs on the background thread, so a button press in
            // between changes what is sent.
            return JsonClient.GetExtra(MyLatLon,range);
        }

        @Override
        protected void  onPostExecute(Object results){

        }

    }

    /**
     * Non utilizzato: i bottoni usano il listener creato in onCreate
     * @param v
     */
    public void onClick(View v) {

    }

    /**
     * menu in caso di primo avvio per spiegare
     * brevemente le modalita di accesso alla col_fermata
     * usando Alert
     */
    protected void alertbox(String title, String mymessage, String bottone)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Being non-cancelable forces a choice between the two buttons.
        builder.setMessage(mymessage)
                .setCancelable(false)
                .setTitle(title)
                .setIcon(R.drawable.logo_info)
                .setNegativeButton(bottone,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //chiudo l'alert dialog
                                dialog.cancel();
                            }
                        });
        // The "don't show again" button exists only for "IT" and "ENG".
        if (Lingua.equals("IT")){
            builder.setPositiveButton("Non mostrare di nuovo", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    SharedPreferences.Editor prefsEditor = prefsPrimoAvvio.edit();
                    // Same key and store read in onCreate, so the welcome dialog stops appearing.
                    prefsEditor.putBoolean("PRIMO_AVVIO_LOCATION", true);
                    prefsEditor.commit();
                    dialog.cancel();
                }
            });
        }else if (Lingua.equals("ENG")){
            builder.setPositiveButton("Don't show again", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    SharedPreferences.Editor prefsEditor = prefsPrimoAvvio.edit();
                    prefsEditor.putBoolean("PRIMO_AVVIO_LOCATION", true);
                    prefsEditor.commit();
                    dialog.cancel();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Menu Alert usato per segnalare che il GPS non è disponibile
     */
    protected void alertboxSettings(String title, String mymessage, String bottone)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mymessage)
                .setCancelable(false)
                .setTitle(title)
                .setIcon(R.drawable.logo_info)
                .setNegativeButton(bottone,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //chiudo l'alert dialog
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default handling: the info window opens and the camera
        // centers on the marker.
        return false;
    }



    @Override
    public void onInfoWindowClick(Marker marker) {
        // Marker: recupera il codice_fermata da inviare all'Activity
        // recupera il nome della classe mediante la mappatura di cui sopra
        Class cls = allMarkersMap.get(marker);
        // The user-position marker opens nothing.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(this, cls);
        if (cls.equals(DettaglioFermataActivity.class)) {
            //il titolo ha la forma nome-codice_fermata; il nome puo' contenere un "-"
            String codFermata = marker.getTitle().substring(marker.getTitle().lastIndexOf("-") + 1);
            intent.putExtra("fermata", codFermata);
            intent.putExtra("back", "0");
        }
        startActivity(intent);
        // This activity closes after starting the detail screen.
        finish();
    }


    /**
     * onBackPressed() effettua il click all'hardware del tasto fisico indietro
     */
    @Override
    public void onBackPressed() {

        // With a Lingua other than "IT" or "ENG", the back key closes the screen at once.
        if (Lingua.equals("IT")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Chiudere Orbis Transit?")
                    .setCancelable(false)
                    .setTitle("Chiusura Orbis Transit")
                    .setIcon(R.drawable.logo_exit)
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //chiudo l'alert dialog
                                    dialog.cancel();
                                }
                            });
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    GetCurrentLocation2.this.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else
        if (Lingua.equals("ENG")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you confirm?")
                    .setCancelable(false)
                    .setTitle("Quit Orbis Transit")
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //chiudo l'alert dialog
                                    dialog.cancel();
                                }
                            });
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    GetCurrentLocation2.this.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Async per recuperare le fermate intorno a me
     */
    private class GetDintorni extends AsyncTask<Object, Object, Object>{

        @Override
        protected Object doInBackground(Object... arg0) {
            Log.v("ENTRA","si");
            Log.v("ENTRA4",range);
            return JsonClient.getDintorni(MyLatLon,range);
        }

        @Override
        protected void  onPostExecute(Object results){

            List<JsonObjects.JsonFermata> details = (List<JsonObjects.JsonFermata>) results;
            // null means the request failed: nothing to draw or count.
            if (details == null) {
                return;
            }
            // Markers are drawn before the count check, so an empty list still passes through
            // setContent.
            setContent(details);
            String raggio = range;
            // The toast shows metres: "0.2" becomes "200.0".
            raggio = Double.toString(Double.parseDouble(raggio) * 1000);
            if (details.size() == 0){
                if (Lingua.equals("IT")){
                    Toast.makeText(getApplicationContext(), "Purtroppo non ci sono fermate intorno a te. Prova ad aumentare il range", Toast.LENGTH_SHORT).show();
                }else
                if (Lingua.equals("ENG")){
                    Toast.makeText(getApplicationContext(), "No Bus Stops found. Try to increase the range", Toast.LENGTH_SHORT).show();
                }
            }else{
                if (Lingua.equals("IT")){
                    Toast.makeText(getApplicationContext(), "Sono state trovate "+details.size() + " fermate nell'arco di " + raggio + " metri", Toast.LENGTH_SHORT).show();
                }else
                if (Lingua.equals("ENG")){
                    Toast.makeText(getApplicationContext(), "Were found "+details.size() + " bus stops within " + raggio + " meters", Toast.LENGTH_SHORT).show();
                }
            }
            //DEBUG ----
            Log.v("details.size",String.valueOf(details.size()));
            //----
        }


    }

    /**
     * Function: Metodo per la connessione con il GPS
     */
    public void getGPS() {
        // A new tracker is created on every call. Callers read centro only after this returns.
        gps = new GPSTracker(this);
        // controlla se il GPS è abilitato
        if (gps.canGetLocation()) {
            LatLng appCentro = new LatLng(gps.getLatitude(), gps.getLongitude());
            this.centro = appCentro;
        } else {

            // This message is always in Italian, whatever Lingua is.
            alertboxSettings("Impostazioni GPS", "Il GPS del cellulare risulta non attivo o non disponibile in questo momento.\nPer utilizzare la posizione attuale attivi il GPS o si sposti in un posto all aperto e riprovi la ricerca.\n","Ok,grazie");
            //posizione di default
            centro = POSIZIONE_DEFAULT;
        }
        // The stop search sends MyLatLon, so it follows the new position.
        MyLatLon = Double.toString(centro.latitude) + "," + Double.toString(centro.longitude);
    }
}
