package geaf.buscontrol.geafbus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Home: one button for each screen that no other screen opens. The nearby list and map get the
 * current position from GPSTracker, and the map also the saved Range turned into whole metres.
 */
public class MainActivity extends Activity {

	View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = null;
			if (id == R.id.btnCerca) {
				intent = new Intent(MainActivity.this, CercaActivity.class);
			} else if (id == R.id.btnLinee) {
				intent = new Intent(MainActivity.this, JourneyPatternActivity.class);
			} else if (id == R.id.btnMappa) {
				intent = new Intent(MainActivity.this, GetCurrentLocation2.class);
			} else if (id == R.id.btnDintorni) {
				intent = new Intent(MainActivity.this, DintorniActivity.class);
				intent.putExtra("coordinate", getPosizione());
			} else if (id == R.id.btnMappaDintorni) {
				intent = new Intent(MainActivity.this, SearchActivity.class);
				intent.putExtra("coordinate", getPosizione());
				// Range e' salvato in chilometri ("0.2"), SearchActivity vuole metri interi ("200")
				String range = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("Range", "0.2");
				intent.putExtra("range", Long.toString(Math.round(Double.parseDouble(range) * 1000)));
			} else if (id == R.id.btnPreferiti) {
				intent = new Intent(MainActivity.this, PreferitiActivity.class);
			} else if (id == R.id.btnImpostazioni) {
				intent = new Intent(MainActivity.this, ImpostazioniActivity.class);
			} else if (id == R.id.btnInfo) {
				intent = new Intent(MainActivity.this, InfoActivity.class);
			}
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Salva Lingua e Range di default se non sono mai stati impostati
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		int[] bottoni = {R.id.btnCerca, R.id.btnLinee, R.id.btnMappa, R.id.btnDintorni,
				R.id.btnMappaDintorni, R.id.btnPreferiti, R.id.btnImpostazioni, R.id.btnInfo};
		for (int bottone : bottoni) {
			findViewById(bottone).setOnClickListener(ClickListener);
		}
	}

	/**
	 * "lat,lon" della posizione del dispositivo, o della posizione di default di
	 * GetCurrentLocation2 quando il GPS non la conosce.
	 */
	private String getPosizione() {
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			return gps.getLatitude() + "," + gps.getLongitude();
		}
		return GetCurrentLocation2.POSIZIONE_DEFAULT.latitude + "," + GetCurrentLocation2.POSIZIONE_DEFAULT.longitude;
	}
}
