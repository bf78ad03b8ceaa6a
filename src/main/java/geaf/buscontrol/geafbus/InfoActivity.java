/*
 * Shows the app's info screen. On creation it reads the "Lingua" preference, appends an Italian or
 * English block to the text view's existing text in bold, then turns web addresses in it into
 * tappable links. The back key opens MainActivity.
 */
package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Pagina con informazioni sull'app
 * e link esterni
 *
 */
public class InfoActivity extends Activity {

    private TextView tv1;
    private SharedPreferences prefs;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        tv1 = (TextView)findViewById(R.id.textInfo);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String Lingua = prefs.getString("Lingua","");
        // Only "IT" and "ENG" add text; any other value, including the empty default, leaves the
        // layout text as it is, though link detection still runs.
        if (Lingua.equals("IT")){
            String testo = tv1.getText().toString();
            testo += "\n\r Orbis Transit Mobile \r\n\nVersione Beta\r\n\n\n\nTutti i dati presenti in questa applicazione \r\n sono forniti da \n\r NDL - Northwind Data Lab\n\r http://www.northwind-data.example";
            tv1.setTypeface(null, Typeface.BOLD);
            tv1.setText(testo);
        }else
        if (Lingua.equals("ENG")){
            String testo = tv1.getText().toString();
            testo += "\n\r Orbis Transit Mobile \r\n\nBeta Version \r\n\n\n\nAll data in this application \r\n are provided by \n\r NDL - Northwind Data Lab\n\r http://www.northwind-data.example";
            tv1.setTypeface(null, Typeface.BOLD);
            tv1.setText(testo);
        }
        // Runs after setText, so the appended address also becomes clickable.
        Linkify.addLinks(tv1, Linkify.WEB_URLS);
    }

    /**
     * Gestisce il tasto hardware indietro
     */
    @Override
    public void onBackPressed() {
        // Unlike ImpostazioniActivity, this does not call finish, so this screen stays on the back
        // stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}
