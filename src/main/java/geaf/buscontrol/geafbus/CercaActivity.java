/*
 * Lets the user look up either a stop code or a street, typed or scanned as a barcode, and shows
 * the answer as a clickable list. A button click copies the field into ferVia and runs
 * CercaFermate, which first asks JsonClient for routes through a stop and, only if that gives
 * null, for stops at an address. onPostExecute then fills the list through setContent or
 * setContent2. Each list keeps its backing data in perco or ferma, so a click position maps to an
 * item. Favourites are written through DbAdapter, and the texts follow the Lingua preference.
 */
package geaf.buscontrol.geafbus;

import DBObjects.DbAdapter;

import Utility.Utility_2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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

import java.util.List;

import jsonObjects.JsonObjects;

public class CercaActivity extends Activity {

    /**
     * Used both by the enable check in onCreate and by onScan, so the scan button is enabled only
     * when the very intent that will be launched can be resolved.
     */
    private static final Intent SCAN_INTENT = new Intent(
            "com.google.zxing.client.android.SCAN");

    public String descferm;
    private EditText etCerca;
    private ListView lvCerca;

    private Button buttonCerca;
    /**
     * Holds the typed text from the click until CercaFermate replaces it with its encoded form;
     * setContent then shows and stores that encoded value.
     */
    private String ferVia = null;

    private TextView tvCerca;
    /**
     * Routes behind the list on screen. clickListener reads the entry at the clicked position, so
     * this must match the adapter built in setContent.
     */
    private List<JsonObjects.JsonPercorsiLinea> perco;
    /**
     * Stops behind the list on screen, read by position in clickListener2 in the same way.
     */
    List<JsonObjects.JsonFermatePercorso> ferma;

    /**
     * Set by setContent to the searched text as it was sent to the server; the two-argument
     * alertbox saves this value as a favourite.
     */
    public String codFermata;
    /**
     * The typed text before encoding, set on the worker thread and shown as the street name by
     * setContent2.
     */
    public String via;
    private SQLiteDatabase db;
    private DbAdapter dbHelper;
    private String Lingua;

    /**
     * Points first to the default preferences, to read Lingua, and then to this activity's own
     * preferences, where the first-run flag is read and written.
     */
    private SharedPreferences prefs;

    /**
     * False only during the first onCreate of this instance. Nothing sets it back, so the help
     * dialog can appear at most once per instance.
     */
    private boolean rep = false;

    /**
     * The scanned code, put back in the field once onResume has reloaded the layout.
     */
    private String scansione = null;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Any value other than "IT", including the empty default, selects the English layout and
        // texts throughout onCreate.
        Lingua = prefs.getString("Lingua", "");
        if (Lingua.equals("IT")) {
            setContentView(R.layout.activity_cerca);

        } else {
            setContentView(R.layout.cercaeng_layout);
        }
        // onResume calls onCreate again: the connection is opened only the first time and
        // closed in onDestroy.
        if (dbHelper == null) {
            dbHelper = new DbAdapter(this);
            dbHelper.open();
        }

        // From here on prefs is the activity's private store. The "don't show again" buttons in
        // alertbox write through this field, so the flag lands in the same store it is read from.
        prefs = getPreferences(Context.MODE_PRIVATE);
        boolean primoAvvio = prefs.getBoolean("PRIMO_AVVIO_CERCA", false);

        // The dialog needs both the first run of onCreate and an unset PRIMO_AVVIO_CERCA flag.
        // Once the user picks "don't show again", the flag is true and the dialog never appears
        // again.
        if (rep == false && primoAvvio == false)// se e' il primo avvio della configurazione.
        {
            if (Lingua.equals("IT")) {
                alertbox("Cerca fermate",

                        "Inserisci il codice di una fermata per vedere le linee che passano per quella fermata oppure un indirizzo per ricavarti l' elenco delle fermate  \r\n" +
                                "",
                        "OK");

            } else {
                alertbox("Search stops",

                        "Enter the code of a Bus stop to see the lines that pass through that Bus stop or an address to carve out the list of Bus stops \r\n" +
                                "",
                        "OK");

            }

        }


        // Looked up again on every onCreate, because each run sets a new content view and the old
        // references would point at views no longer on screen.
        etCerca = (EditText) findViewById(R.id.eTCerca);
        buttonCerca = (Button) findViewById(R.id.buttonCerca);
        tvCerca = (TextView) findViewById(R.id.tvCerca);
        lvCerca = (ListView) findViewById(R.id.lVCerca);

        buttonCerca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Lingua.equals("IT")) {
                    Toast.makeText(getApplicationContext(), "Ricerca in corso...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Searching...", Toast.LENGTH_SHORT).show();
                }
                ferVia = etCerca.getText().toString();

                Log.v("FERVIA", ferVia);
                // Only the exact empty string is rejected; text made only of spaces is still sent
                // to the server.
                if (etCerca.getText().toString().equals("")) {
                    Log.v("Vuoto", "vuoto");
                    if (Lingua.equals("IT")) {
                        Toast.makeText(getApplicationContext(), "Devi inserire una fermata per effettuare la ricerca", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Insert a Bus stop", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.v("Vuoto", "pieno");
                    // A new task on each click, so its percorsi and fermate fields start as null
                    // and the results of an earlier search cannot carry over.
                    new CercaFermate().execute();
                }

            }
        });

        // Without a barcode scanner app there is nothing to ask, so the scan button is disabled.
        PackageManager packageManager = CercaActivity.this.getPackageManager();
        findViewById(R.id.buttonScan).setEnabled(
                packageManager.resolveActivity(SCAN_INTENT, PackageManager.MATCH_DEFAULT_ONLY) != null);

    }

    @Override
    protected void onResume() {
        // Must be set before onCreate(null) so the help dialog is not repeated. The re-run reloads
        // the layout, so any list shown before is cleared on every resume; only a scanned code is
        // put back in the field.
        rep = true;
        super.onResume();
        // Re-running onCreate also re-reads Lingua, so a language changed in the default
        // preferences takes effect when the user comes back to this screen.
        onCreate(null);
        if (scansione != null) {
            etCerca.setText(scansione);
            scansione = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper, and with it the writable database that createPreferite writes to.
        dbHelper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

//if the intent is RESULT_OK
        if (resultCode == RESULT_OK && requestCode == 0) {
            // SCAN_RESULT is the extra in which the scanner app returns the decoded text.
            String res = data.getStringExtra("SCAN_RESULT");
            EditText tvmain =
                    (EditText) findViewById(R.id.eTCerca);
            tvmain.setText(res);
            // onResume, which follows, reloads the layout and would lose it.
            scansione = res;
        } else {
            if (Lingua.equals("IT")) {
                TextView tvmain =
                        (TextView) findViewById(R.id.tvCerca);
                tvmain.setText("Operazione annullata!");
            } else {
                TextView tvmain =
                        (TextView) findViewById(R.id.tvCerca);
                tvmain.setText("Operation canceled!!");
            }
            lvCerca.setAdapter(null);
        }

    }

    /**
     * The request code 0 must stay equal to the one checked in onActivityResult, or every scan
     * result would be handled as a cancel.
     */
    public void onScan(View v) {

//using the prepared scanIntent

        startActivityForResult(SCAN_INTENT, 0);
    }

    // Imposta i valori del percorso nella listview
    private void setContent(List<JsonObjects.JsonPercorsiLinea> percorso) {

        // The title is set first. An exception while building the rows is caught and ignored
        // below, which leaves the new title above whatever list was there before.
        try {
            if (Lingua.equals("IT")) {
                tvCerca.setText("Percorsi passanti per la fermata: "
                        + ferVia);
            } else {
                tvCerca.setText("Paths passing through the stop: "
                        + ferVia);
            }

            // perco and codFermata are set in the same step as the adapter, so click positions and
            // the favourite code refer to the list on screen.
            perco = percorso;
            codFermata = ferVia;
            final int dim = percorso.size();
            String[] appoggio = new String[dim];

            for (int i = 0; i < dim; i++) {
                if (Lingua.equals("IT")) {
                    appoggio[i] = "Linea : "
                            + percorso.get(i).lineaPercorso + "\r\n"
                            + percorso.get(i).descrizionePercorso;
                } else {
                    appoggio[i] = "Bus : "
                            + percorso.get(i).lineaPercorso + "\r\n"
                            + percorso.get(i).descrizionePercorso;
                }
            }

            // R.id.casella is the view inside list_item that receives each string.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.list_item, R.id.casella, appoggio);

            lvCerca.setAdapter(arrayAdapter);
            lvCerca.setOnItemClickListener(clickListener);
            lvCerca.setOnItemLongClickListener(longClickListener);
            Utility_2.setListViewHeightBasedOnChildren(lvCerca);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the address-search list, one row per stop with its number, route description and
     * line. A click on a row opens that stop's detail screen.
     */
    private void setContent2(List<JsonObjects.JsonFermatePercorso> fermate) {

        if (Lingua.equals("IT")) {
            tvCerca.setText("Fermate disponibili in "
                    + via + ":\r\n");
        } else {
            tvCerca.setText("Available stops in "
                    + via + ":\r\n");
        }

        final int dim = fermate.size();
        String[] appoggio = new String[dim];

        // Kept so clickListener2 can map a row position back to its palinaNumero.
        ferma = fermate;

        for (int i = 0; i < dim; i++) {
            if (Lingua.equals("IT")) {
                appoggio[i] = "Fermata n\u00b0: "
                        + fermate.get(i).palinaNumero + "\r\nPercorso: "
                        + fermate.get(i).palinaDescrizione + "\r\n Linea: " + fermate.get(i).palinaLinea + "";
            } else {
                appoggio[i] = "Bus stop n\u00b0: "
                        + fermate.get(i).palinaNumero + "\r\nPercorso: "
                        + fermate.get(i).palinaDescrizione + "\r\n Linea: " + fermate.get(i).palinaLinea + "";
            }

        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.list_item, R.id.casella, appoggio);

        lvCerca.setAdapter(arrayAdapter);

        lvCerca.setOnItemClickListener(clickListener2);
        // Le righe di una via non sono la fermata cercata: niente preferito
        lvCerca.setOnItemLongClickListener(null);
        Utility_2.setListViewHeightBasedOnChildren(lvCerca);

    }

    /**
     * Opens the line info screen for the route at the clicked position in perco, passing its line
     * under the "linea" extra.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent openpageInfo = new Intent(CercaActivity.this,
                    InfoLinea_Activity.class);

            String linea = perco.get(position).lineaPercorso;

            openpageInfo.putExtra("linea", linea);
            startActivity(openpageInfo);

        }
    };

    /**
     * A long press on a route of the searched stop offers to save that stop as a favourite.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            if (Lingua.equals("IT")) {
                alertbox("Preferiti", "Vuoi aggiungere la fermata " + codFermata + " ai tuoi preferiti?");
            } else {
                alertbox("Favourites", "Do you want to add the bus stop " + codFermata + " to your favourites?");
            }
            // Returning true marks the long press as handled, so the plain item click does not
            // also fire.
            return true;
        }
    };

    AdapterView.OnItemClickListener clickListener2 = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent openpageInfo = new Intent(CercaActivity.this,
                    DettaglioFermataActivity.class);
            String fermata = ferma.get(position).palinaNumero;

            openpageInfo.putExtra("fermata", fermata);
            // "back" is passed as the string "0"; what it means is decided by
            // DettaglioFermataActivity.
            openpageInfo.putExtra("back", "0");
            startActivity(openpageInfo);

        }
    };

    /**
     * A raw AsyncTask. onPostExecute ignores its result argument and reads the two fields set in
     * doInBackground, so those assignments decide what is shown.
     */
    private class CercaFermate extends AsyncTask {
        private List<JsonObjects.JsonPercorsiLinea> percorsi;
        private List<JsonObjects.JsonFermatePercorso> fermate;

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread, so the JsonClient calls block nothing on screen. via and
            // ferVia are written here and read later on the UI thread by setContent and
            // setContent2.
            Log.v("Vuoto", "pieno1");
            // via keeps the typed text for display; ferVia is encoded for the request, e.g. "via
            // Roma" becomes "via%20Roma" and "&" becomes "%26".
            via = ferVia;
            ferVia = Uri.encode(ferVia);
            percorsi = JsonClient.getDaPalina(ferVia);
            Log.v("Vuoto", "pieno2");

            // Only null counts as no match. An empty route list is returned as a route list, so no
            // address lookup is made for it.
            if (percorsi == null) {
                Log.v("Vuoto", "percorsi==null");
                // The same encoded text is sent again, this time as an address.
                fermate = JsonClient.getDaIndirizzo(ferVia);

                if (fermate != null) {
                    return fermate;
                } else {
                    // Finita ricerca. Nessun valore ritornato.
                    return null;
                }
            }

            return percorsi;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Gestione GUI post-esecuzione
            if (percorsi != null) {
                // Costruzione lista con percorsi
                setContent(percorsi);
            }

            // When percorsi is set, fermate is never assigned and stays null, so at most one of
            // the two lists is built per search.
            if (fermate != null) {
                // Costruzione lista da lista fermate
                setContent2(fermate);
            } else if (percorsi == null && fermate == null) {
                // Non vi sono nemmeno fermate, ringraziare.

                if (Lingua.equals("IT")) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Ci dispiace ma la fermata/via da te inserita non \u00e8 corretta.Riprova",
                            Toast.LENGTH_LONG).show();
                    // Clears any list left in the current layout by an earlier search.
                    lvCerca.setAdapter(null);
                    tvCerca.setText("Controlla bene il corretto inserimento della fermata o della via");
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Sorry but the stop/street you entered is incorrect. Retry",
                            Toast.LENGTH_LONG).show();
                    lvCerca.setAdapter(null);
                    tvCerca.setText("Check the proper insertion of the bus stop or the correct placement of the street");
                }

            }
        }

    }


    /**
     * Help dialog. It cannot be cancelled, so it closes only through one of its two buttons. The
     * Italian branch adds an icon; the other branch is the same with English labels.
     */
    protected void alertbox(String title, String mymessage, String bottone) {
        if (Lingua.equals("IT")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mymessage)
                    .setCancelable(false)
                    .setTitle(title)
                    .setIcon(R.drawable.logo_info)
                    .setNegativeButton(bottone,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });
            // Stores the flag that onCreate checks. commit writes it synchronously before the
            // dialog closes.
            builder.setPositiveButton("Non mostrare di nuovo",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Notifica al sistema che il primo avvio è stato  completato.
                            // Grazie a questo in futuro non verrà più mostrato il dialog di benvenuto
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("PRIMO_AVVIO_CERCA", true);
                            prefsEditor.commit();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mymessage)
                    .setCancelable(false)
                    .setTitle(title)
                    .setNegativeButton(bottone,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });
            builder.setPositiveButton("Don't show this again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Notifica al sistema che il primo avvio è stato  completato.
                            // Grazie a questo in futuro non verrà più mostrato il dialog di benvenuto
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("PRIMO_AVVIO_CERCA", true);
                            prefsEditor.commit();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Favourite confirmation, opened by longClickListener. The saving action sits on the negative
     * button and the refusal on the positive one.
     */
    protected void alertbox(String title, String mymessage) {
        if (Lingua.equals("IT")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mymessage)
                    .setCancelable(false)
                    .setTitle(title)
                    .setNegativeButton("Si aggiungi ai preferiti",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    // The stop code goes into the nome column and codice_fermata
                                    // stays null, so readers of the preferite table find the code
                                    // under nome. The returned row id is not used.
                                    dbHelper.createPreferite(null, codFermata);
                                    Toast.makeText(getApplicationContext(), "Fermata salvata nei tuoi Preferiti", Toast.LENGTH_LONG).show();
                                    dialog.cancel();

                                }
                            });
            builder.setPositiveButton("No, grazie",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mymessage)
                    .setCancelable(false)
                    .setTitle(title)
                    .setNegativeButton("Add to favourites",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    dbHelper.createPreferite(null, codFermata);
                                    Toast.makeText(getApplicationContext(), "Bus stop saved in your favourites", Toast.LENGTH_LONG).show();
                                    dialog.cancel();
                                }
                            });
            builder.setPositiveButton("No thanks",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Back asks for confirmation before finish(). Only "IT" and "ENG" show a dialog; any other
     * Lingua value closes the screen at once.
     */
    @Override
    public void onBackPressed() {
        if (Lingua.equals("IT")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Chiudere BusMobile?")
                    .setCancelable(false)
                    .setTitle("Chiusura BusMobile")
                    .setIcon(R.drawable.logo_exit)
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

            builder.setPositiveButton("SI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finish ends only this activity.
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (Lingua.equals("ENG")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you confirm?")
                    .setCancelable(false)
                    .setTitle("Quit BusMobile")
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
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
        } else {
            // The default handling, which closes the screen without asking.
            super.onBackPressed();
        }
    }

}
