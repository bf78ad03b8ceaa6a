/*
 * Shows the user's position, a circle of the search radius and the stops the server returns inside
 * it. onCreate first calls initilizeMap, which reads the "coordinate" extra ("lat,lon") and the
 * "range" extra in metres to place the "Ti trovi qui!" marker and choose the zoom. onCreate then
 * turns range into kilometres, draws the circle and starts GetDintorni. GetDintorni sends MyLatLon
 * and the kilometre range to JsonClient.getDintorni on a worker thread, and setContent adds one
 * marker per returned stop, titled with its stop code.
 */
package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import jsonObjects.JsonObjects;

@SuppressLint("NewApi")
public class SearchActivity extends Activity implements GoogleMap.OnMarkerClickListener{

	public String MyLatLon;
	public String range;
	private double latitudine;
	private double longitudine;
	public GoogleMap googleMap;
	public LatLng centro;
	private JsonObjects.JsonFermata[] arrayFermate;
	

	/**
	 * Called when the activity is first created.
	 */
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa2);
		try {

			initilizeMap();

			Intent intent = getIntent();
			MyLatLon=intent.getStringExtra("coordinate");
			range=intent.getStringExtra("range");
			// Order matters: initilizeMap has already used the metre value; from here range holds
			// kilometres, e.g. "300" becomes "0.3", which is what GetDintorni sends.
			range=Double.toString(Double.parseDouble(range)/1000);
			Log.v("Range",range);
			Log.v("Coordinate",MyLatLon);
			// The radius goes back to metres, 0.3 × 1000 = 300 m, around the centro that
			// initilizeMap set.
			CircleOptions circleOptions = new CircleOptions()
			.center(centro)   //set center
			.radius(Double.parseDouble(range)*1000)   //set radius in meters
			.fillColor(getResources().getColor(R.color.silver))
			.strokeColor(Color.BLACK)
			.strokeWidth(3);

			googleMap.addCircle(circleOptions);



			try {
				new GetDintorni().execute();
			} catch (Exception e) {
				
				Log.v("Eccezione",e.toString()+" ++ " +e.getMessage());
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void setContent(List<JsonObjects.JsonFermata> details) {

		arrayFermate=new JsonObjects.JsonFermata[details.size()];

		Log.v("details.size",String.valueOf(details.size()));

		for(int i=0;i<details.size();i++){
			arrayFermate[i]=details.get(i);
			// lalo is "latitude,longitude", split into the two parts parsed below.
			String [] lalo= (arrayFermate[i].lalo).split(",");
			Double slatitudine=Double.parseDouble(lalo[0]);
			Double slongitudine=Double.parseDouble(lalo[1]);
			LatLng app= new LatLng(slatitudine,slongitudine);
			googleMap.addMarker(new MarkerOptions()
			.position(app).title(arrayFermate[i].codice_fermata)).setVisible(true);
			googleMap.setOnMarkerClickListener(this);
			
			
		} 	
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			Intent intent = getIntent();
			String [] lalo= (intent.getStringExtra("coordinate")).split(",");
			latitudine=Double.parseDouble(lalo[0]);
			longitudine=Double.parseDouble(lalo[1]);
			centro = new LatLng(latitudine, longitudine);

			range=intent.getStringExtra("range");

			MarkerOptions marker = new MarkerOptions().position(new LatLng(latitudine, longitudine));
			googleMap.addMarker(marker.title("Ti trovi qui!")
			.icon(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			// range here is still the raw extra in metres and is parsed as an integer: 150 gives
			// zoom 17, 300 gives zoom 15.
			if(Integer.parseInt(range)<=200){
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro,17)); //Setting Camera
			}
			else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro,15)); //Setting Camera
			}

		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// false keeps the default handling, which shows the marker's title, the stop code.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}

	private class GetDintorni extends AsyncTask{

		@Override
		protected Object doInBackground(Object... arg0) {
			// Reads the fields when the task runs; range is already in kilometres because execute
			// comes after the conversion.
			return JsonClient.getDintorni(MyLatLon,range);
			
		}
		
		@Override
		//after Downloading 
		protected void onPostExecute(Object ob) 
		{
			List<JsonObjects.JsonFermata> details = (List<JsonObjects.JsonFermata>) ob;
			// null means the request failed: no stops to show
			if (details == null) {
				return;
			}
			setContent(details);
			
			Log.v("details.size",String.valueOf(details.size()));
			
		}
	}
}
