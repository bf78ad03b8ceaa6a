package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Classe per la gestione delle impostazioni della app
 *
 */
public class ImpostazioniActivity extends PreferenceActivity {
    private SharedPreferences prefs;

    /**
     * Metodo onCreate, avvia l'activity e si crea i riferimenti per
     * recuperare e salvare le informazioni che andranno nella SharedPreferences
     * Meccanismo abbastanza semplice per la gestione di questi dati.
     * @param savedInstanceState
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys "Lingua" and "Range" looked up below must exist in this resource, or
        // findPreference returns null.
        addPreferencesFromResource(R.xml.preferences);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Aggiorna i campi per gestire il cambiamento di valore
        Preference titoloPrefs = findPreference("Lingua");
        // Setta il primo valore
        String valore = prefs.getString("Lingua", "");
        titoloPrefs.setSummary(valore);
        titoloPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference prefs, Object newValue) {
                // Aggiorna l'anteprima inline nella view del preferences
                prefs.setSummary((CharSequence)newValue);
                // Returning true lets the new value be saved.
                return true;
            }
        });
        // Aggiorna i campi per gestire il cambiamento di valore
        Preference titoloPrefs2 = findPreference("Range");
        // Setta il primo valore
        String valore2 = prefs.getString("Range", "");
        // The value is stored in kilometres and shown in metres: "0.5" shows "500.0 m".
        double metri = Double.parseDouble(valore2) * 1000;
        titoloPrefs2.setSummary(String.valueOf(metri)+" m");
        titoloPrefs2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference prefs, Object newValue) {
                // Aggiorna l'anteprima inline nella view del preferences
                String nuovoRange = (String) newValue;
                // newValue is in kilometres, like the stored value.
                double metri = Double.parseDouble(nuovoRange) * 1000;
                prefs.setSummary(String.valueOf(metri)+" m");
                return true;
            }
        });
    }

    /**
     * Gestisce l'evento hardware del tasto indietro
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here means back from MainActivity does not return to settings.
        finish();
    }

}
