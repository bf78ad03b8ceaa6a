/*
 * Shows a map of one route's bus stops and opens a stop's real-time detail when its info window is
 * tapped. onCreate reads the route code from the "percorso" extra and sets up the map centred on a
 * fixed point. Only if the map exists does it start GetFermatePercorso, which fetches the stops
 * off the UI thread and hands them to setContent in onPostExecute. setContent keeps the stops in
 * arrayFermate and adds one marker per stop, recording in allMarkersMap the activity each marker
 * opens; onInfoWindowClick reads both back to build the intent. getGPS and alertbox are not called
 * within this class, and displayGpsStatus is reached only through getGPS.
 */
package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonObjects.JsonObjects;

public class MappaPercorsoActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener{

	/**
	 * Stays null until initilizeMap gets a map from the fragment; onCreate and initilizeMap both
	 * test it before going on.
	 */
	public GoogleMap googleMap;
	public LocationManager locationMangaer=null;
	private LocationListener locationListener=null;
	private Boolean flag = false;
	private SharedPreferences prefs;
	String MyLatLon;
	/**
	 * Fixed starting centre; initilizeMap rebuilds it from its own coordinates, so it keeps the
	 * same value, and the camera opens there at zoom 15.
	 */
	public LatLng centro = new LatLng(41.692268, 13.253504);
	private double latitudine;
	private double longitudine;
	/**
	 * Replaced in onCreate by the "percorso" extra, which is null if the intent lacks it, before
	 * the download reads it.
	 */
	private String percorso="2";
	/**
	 * Filled by setContent in the same order as the downloaded list; onInfoWindowClick searches it
	 * by title, and markers exist only after it is filled.
	 */
	private JsonObjects.JsonFermatePercorso[] arrayFermate;
	/**
	 * Maps each marker to the activity its info window opens; setContent stores
	 * DettaglioFermataActivity for every stop marker.
	 */
	private Map<Marker, Class> allMarkersMap = new HashMap<Marker, Class>();

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mappa_percorso);
		percorso=getIntent().getStringExtra("percorso");

		Toast.makeText(getApplicationContext(),"Visualizza le fermate del percorso selezionato", Toast.LENGTH_SHORT).show();	


		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		locationMangaer=(LocationManager) getSystemService(LOCATION_SERVICE);
		// Any exception from map setup or from starting the download is only logged. Without a
		// map the download never starts and no stops appear.
		try {
			initilizeMap();
			if (googleMap != null) {
				new GetFermatePercorso().execute();
			}
		} catch (Exception e) {
			
			Log.v("Eccezione",e.toString()+" ++ " +e.getMessage());
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}

	@SuppressLint("NewApi")
	private void initilizeMap() {
		// The null check makes setup run until a map is given. Later calls from onResume do
		// nothing while the map exists.
		if (googleMap == null) {
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			googleMap = fm.getMap();

			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Si è verificato un problema nella visualizzazione della mappa", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The coordinates go to strings and back, so latitudine, longitudine and centro end
			// with the values centro already had, and MyLatLon gets them as "41.692268,13.253504".
			String [] lalo= new String[] {Double.toString(centro.latitude), Double.toString(centro.longitude)};
			MyLatLon=lalo[0]+","+ lalo[1];
			Log.v("ENTRA1",lalo[0]);
			latitudine=Double.parseDouble(lalo[0]);
			longitudine=Double.parseDouble(lalo[1]);
			centro = new LatLng(latitudine, longitudine);
			// Turns on the map's own device-location layer.
			googleMap.setMyLocationEnabled(true);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 15));
			
		}

	}

	private String getGPS() 
	{


		// flag keeps the last GPS setting read.
		flag = displayGpsStatus();

		// Returned unchanged when the GPS provider is switched off in settings.
		String PosGPS="0.0,0.0";		

		if (flag) 
		{
			locationListener = new MyLocationListener();
			// Asks for GPS updates at most every 5000 ms and 10 m of movement; the listener
			// ignores them, so the position comes from the last known fix read below.
			locationMangaer.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000,10,locationListener);
			if (locationMangaer!=null)
			{

				Location coord = locationMangaer.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				PosGPS = Double.toString(coord.getLatitude())+","+Double.toString(coord.getLongitude());

			}
		}

		return(PosGPS);

	}

	/**
	 * All callbacks are empty: it only gives requestLocationUpdates a listener to register.
	 */
	public class MyLocationListener implements LocationListener

	{

		@Override
		public void onLocationChanged(Location loc)
		{
		}
		@Override
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}

	}

	/**
	 * A stop's marker title, descrizione-numero-nome.
	 */
	private static String titolo(JsonObjects.JsonFermatePercorso fermata) {
		return fermata.palinaDescrizione+"-"+fermata.palinaNumero+"-"+fermata.palinaNome;
	}

	@SuppressLint("NewApi")
	private void setContent(List<JsonObjects.JsonFermatePercorso> details) {

		// Replaced on each call, so the lookup holds only the latest list, while markers added
		// earlier stay on the map.
		arrayFermate=new JsonObjects.JsonFermatePercorso[details.size()];

		for(int i=0;i<details.size();i++){
			arrayFermate[i]=details.get(i);
			Log.v("fermate----->",""+ details.get(i).toString());
			// palinaGPS is "latitude,longitude"; for example "41.69,13.25" gives LatLng(41.69,
			// 13.25).
			String[] lalo= (arrayFermate[i].palinaGPS).split(",");
			Double slatitudine=Double.parseDouble(lalo[0]);
			Double slongitudine=Double.parseDouble(lalo[1]);
			LatLng app= new LatLng(slatitudine,slongitudine);
			// onInfoWindowClick matches the title against arrayFermate to get the number and name
			// back.
			Marker marker = googleMap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop)).position(app).title(titolo(arrayFermate[i])));
			allMarkersMap.put(marker, DettaglioFermataActivity.class);
			marker.setVisible(true);
			// Set again on each pass with the same listener; with an empty list neither listener
			// is set.
			googleMap.setOnMarkerClickListener(this);
			googleMap.setOnInfoWindowClickListener(this);


		} 
	}	

	public void onClick(View v) 
	{

	}
	
	@SuppressLint("NewApi")
	private Boolean displayGpsStatus() 
	{
		ContentResolver contentResolver = getBaseContext().getContentResolver();
		// True only when the GPS provider is enabled in the system location settings.
		boolean gpsStatus = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
		if (gpsStatus) 
		{
			return true;
		}
		else 
		{
			return false;
		}

	}

	/**
	 * The negative button just closes the dialog; the positive one also stores
	 * PRIMO_AVVIO_LOCATION as true through prefs before closing.
	 */
	protected void alertbox(String title, String mymessage, String bottone) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mymessage).setCancelable(false).setTitle(title)
		.setNegativeButton(bottone,new DialogInterface.OnClickListener() 
		{
			@Override
			public void   onClick(final DialogInterface dialog,final int id) 
			{
				dialog.cancel();

			}
		});
		builder.setPositiveButton("Non mostrare di nuovo",new DialogInterface.OnClickListener() 
		{
			@Override
			public void   onClick(final DialogInterface dialog,final int id) 
			{
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("PRIMO_AVVIO_LOCATION", true);
				prefsEditor.commit();
				dialog.cancel();


			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	private class GetFermatePercorso extends AsyncTask{

		@Override
		protected Object doInBackground(Object... arg0) {

			Log.v("ENTRA","si");
			// Runs on a worker thread so the network call does not block the UI; its result
			// reaches onPostExecute as a plain Object.
			return JsonClient.getInfoPercorso(percorso);


		}

		/**
		 * Runs on the UI thread, where the map may be changed. A failed download (null) or an
		 * empty list adds no markers and shows the error toast.
		 */
		@Override
		protected void onPostExecute(Object ob) 
		{
			// Unchecked cast: the result is taken to be a list of JsonFermatePercorso or null.
			List<JsonObjects.JsonFermatePercorso> details = (List<JsonObjects.JsonFermatePercorso>) ob;
			if (details == null) {
				details = new ArrayList<JsonObjects.JsonFermatePercorso>();
			}
			Log.v("ENTRA","si2222222");
			Log.v("ENTRA e stampa","details size "+details.size());

			setContent(details);
			if(details.size()==0){
				Toast.makeText(getApplicationContext(),"Si è verificato un errore sulle fermate", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getApplicationContext(),"Percorso visualizzato correttamente", Toast.LENGTH_SHORT).show();
			}
			Log.v("details.size",String.valueOf(details.size()));

		}



	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false keeps the map's default handling, which opens the marker's info window
		// that onInfoWindowClick responds to.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		// Stop markers are all stored by setContent, so their class is found here.
		Class cls = allMarkersMap.get(arg0);
		Intent intent = new Intent(MappaPercorsoActivity.this, cls);
		if (cls.equals(DettaglioFermataActivity.class)) {
			// Any part of the title may hold a "-", so the stop is found by its whole title rather
			// than by splitting it.
			String codFermata = null;
			String nomFermata = null;
			// The loop does not stop at a match: with two equal titles the last stop wins, and
			// with none both extras stay null.
			for (JsonObjects.JsonFermatePercorso fermata : arrayFermate) {
				if (arg0.getTitle().equals(titolo(fermata))) {
					codFermata = fermata.palinaNumero;
					nomFermata = fermata.palinaNome;
				}
			}
			intent.putExtra("fermata", codFermata);
			intent.putExtra("nomefermata", nomFermata);
			intent.putExtra("back", "1");
		}
		startActivity(intent);
	}




}
