/*
 * Tests the settings screen and the info screen. The settings test reads the Lingua and Range
 * summaries and calls the Range change listener directly. It then expects Back to start
 * MainActivity. The info test checks how the info text begins and that it carries a link span.
 */
package geaf.buscontrol.geafbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

public class SettingsInfoTest extends AppTest {

    @Test
    @SuppressWarnings("deprecation")
    public void settingsShowLanguageAndRangeInMetres() {
        lingua("ENG");
        ImpostazioniActivity settings = open(ImpostazioniActivity.class);
        assertEquals("ENG", settings.findPreference("Lingua").getSummary());
        // first run: the default range is saved and shown in metres
        Preference range = settings.findPreference("Range");
        assertEquals("200.0 m", range.getSummary());
        // The value passed is in kilometres and the summary shows metres, so "0.5" becomes 500.0
        // m.
        range.getOnPreferenceChangeListener().onPreferenceChange(range, "0.5");
        assertEquals("500.0 m", range.getSummary());
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void infoAppendsItsTextWithALink() {
        lingua("IT");
        TextView info = open(InfoActivity.class).findViewById(R.id.textInfo);
        assertTrue(info.getText().toString().startsWith("Bus Mobile\n\r Orbis Transit Mobile \r\n\nVersione Beta"));
        // The link is looked for as a URLSpan inside the text, not as plain characters.
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), URLSpan.class);
        assertEquals("http://www.northwind-data.example", links[0].getURL());
    }
}
