/*
 * Fetches transit data over HTTP GET and turns the JSON replies into lists of JsonObjects types
 * with Gson. Each public method builds a query by appending a command constant and its raw
 * parameter to a base address. It then calls retrieveStream and parses the stream as a list of the
 * matching type. Any failure, including a non-200 status or a network error, ends in a caught
 * exception and a null return, so callers must treat null as no data.
 */
package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import jsonObjects.JsonObjects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonClient {

	private static final String __URL = "http://gateway.example:2080/transit/__m2f/perugia.php?cmd=";
	private static final String __URL2="http://bus-data.example/mobile/bus_mobile.php?cmd=";
	/**
	 * Command constants ending in '=' expect the parameter value appended right after them. Values
	 * are not URL-encoded, so callers must pass text that is already valid in a query string.
	 */
	public static final String CMD_LINEE = "LINEE";						//Elenco delle linee disponibili
	public static final String CMD_PERCORSILINEA = "percorsiLinea&LINEA=";			//Elenco dei percorsi della linea passata come parametro
	public static final String CMD_FERMATEPERCORSO = "palinePercorso&PERCORSO=";	//Elenco delle fermate del percorso indicato come parametro
		
	public static final String CMD_DAINDIRIZZO = "daindirizzo&VIA=";	//Elenco delle fermate dalla via passata come parametro
	public static final String CMD_DAPALINA = "dapalina&PALINA="; 
	public static final String CMD_DINTORNI = "dintorni&latlon=";      //Elenco delle fermate nelle vicinanze del punto indicato dalle coordinate latlon
	/**
	 * Appended after the latlon value to add the search radius parameter.
	 */
	public static final String CMD_RANGE = "&range=";
	public static final String CMD_DINTORNIFERMATA="dintorniFermata&codfermata=";
	public static final String CMD_PALINAPERCORSI="percorsiPalina&PALINA=";
	public static final String CMD_EXTRA="dintornicitypoi&latlon=";    //Elenco dei pois vicini al punto indicato da latlon, con il parametro range per il raggio di ricerca
	/**
	 * Returns the response body stream only for status 200. Any other status, or an IOException
	 * (which also aborts the request), returns null. A new client is created on every call.
	 */
	private static InputStream retrieveStream(String url) {

		InputStream sourceStream = null;
		DefaultHttpClient client = new DefaultHttpClient();

		HttpGet getRequest = new HttpGet(url);
		try {

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity getResponseEntity = getResponse.getEntity();
				sourceStream = getResponseEntity.getContent();
			}
		} catch (IOException e) {
			// Aborting releases the connection held by the failed request.
			getRequest.abort();

		}
		return sourceStream;
	}
	public static List<JsonObjects.JsonFermatePercorso> getDaIndirizzo(String indirizzo) {
		List<JsonObjects.JsonFermatePercorso> details = null;

		try {
			Log.v("DAINDIRIZZO", "da indirizzo" + indirizzo);
			InputStream source = retrieveStream(__URL2 + CMD_DAINDIRIZZO + indirizzo);

			Gson gson = new Gson();
			Log.v("CERCA", __URL2 + CMD_DAINDIRIZZO + indirizzo);
			// If retrieveStream returned null, this constructor throws NullPointerException, and
			// the catch below turns that into a null result.
			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonFermatePercorso>>() {
			}.getType();
			// The TypeToken keeps the generic element type, so Gson builds JsonFermatePercorso
			// objects rather than untyped maps.
			details = gson.fromJson(reader, collectionType);
		} catch (Exception ex) {

		}
		return details;
	}
	@SuppressLint("NewApi")
	public static List<JsonObjects.JsonPercorsiLinea> getDaPalina(String cod_palina) {
		List<JsonObjects.JsonPercorsiLinea> details = null;

		try {
			Log.v("DAPALINA", "da palina" + cod_palina);

			InputStream source = retrieveStream(__URL2 + CMD_DAPALINA + cod_palina);

			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonPercorsiLinea>>() {}.getType();
			details = gson.fromJson(reader, collectionType);
		} catch (Exception ex) {

		}
		return details;
	}

	public static List<JsonObjects.JsonLinea> getLinee()  {
		List<JsonObjects.JsonLinea> details = null;
		try {
			InputStream source = retrieveStream(__URL2 + CMD_LINEE);
			Gson gson = new Gson();

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonLinea>>() {}.getType();
			details = gson.fromJson(reader, collectionType);
		} catch (Exception ex) {

		}
		return details;
	}

	public static List<JsonObjects.JsonPercorsiLinea> getPercorsi(String linea) {
		List<JsonObjects.JsonPercorsiLinea> details = null;
		try {
			InputStream source = retrieveStream(__URL2 + CMD_PERCORSILINEA + linea);
			Gson gson = new Gson();

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonPercorsiLinea>>() {
			}.getType();
			details = gson.fromJson(reader, collectionType);
		} catch (Exception ex) {

		}
		return details;

	}

	public static List<JsonObjects.JsonFermatePercorso> getInfoPercorso(String percorso) {
		List<JsonObjects.JsonFermatePercorso> details = null;

		try {

			InputStream source = retrieveStream(__URL2 + CMD_FERMATEPERCORSO	+ percorso);
			Gson gson = new Gson();
			Log.v("debug", __URL2 + CMD_FERMATEPERCORSO + percorso);

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonFermatePercorso>>() {
			}.getType();

			details = gson.fromJson(reader, collectionType);


		} catch (Exception ex) {

		}
		return details;

	}

	public static List<JsonObjects.JsonFermata> getDintorni(String MyLatLon,String range)  {
		List<JsonObjects.JsonFermata> details = null;

		try {

			// For example, latlon "1.5,2.5" and range "500" give the command
			// dintorni&latlon=1.5,2.5&range=500 after the base address.
			InputStream source = retrieveStream(__URL2 + CMD_DINTORNI	+ MyLatLon + CMD_RANGE + range);
			Gson gson = new Gson();
			Log.d("GetDintorniURL ", __URL2 + CMD_DINTORNI	+ MyLatLon + CMD_RANGE + range);

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonFermata>>() {
			}.getType();

			details = gson.fromJson(reader, collectionType);


		} catch (Exception err){
		}
		return details;

	}

	public static List<JsonObjects.JsonFermata> getFermataLinee(String fermata) {
		List<JsonObjects.JsonFermata> details = null;

		try {

			InputStream source = retrieveStream(__URL2 + CMD_DINTORNIFERMATA	+ fermata);
			Gson gson = new Gson();
			Log.d("debug", __URL2 + CMD_DINTORNIFERMATA	+ fermata);

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonFermata>>() {
			}.getType();

			details = gson.fromJson(reader, collectionType);


		} catch (Exception ex) {

		}
		return details;

	}
	public static List<JsonObjects.JsonPercorsiLinea> getPalinaPercorsi(String codice) {
		List<JsonObjects.JsonPercorsiLinea> details = null;

		try {

			InputStream source = retrieveStream(__URL2 + CMD_PALINAPERCORSI	+ codice);
			Gson gson = new Gson();
			Log.d("debug", __URL2 + CMD_PALINAPERCORSI	+ codice);

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonPercorsiLinea>>() {
			}.getType();

			details = gson.fromJson(reader, collectionType);


		} catch (Exception ex) {

		}

		return details;

	}
	public static List<JsonObjects.JsonCitypoint> GetExtra(String latlon,String range)  {
		List<JsonObjects.JsonCitypoint> details = null;
		try {

			// Same pattern as getDintorni, with the city-points command and the same range suffix.
			InputStream source = retrieveStream(__URL2 + CMD_EXTRA	+ latlon + CMD_RANGE + range);
			Gson gson = new Gson();
			Log.d("debug", __URL2 + CMD_EXTRA	+ latlon + CMD_RANGE + range);

			Reader reader = new InputStreamReader(source);
			Type collectionType = new TypeToken<List<JsonObjects.JsonCitypoint>>() {
			}.getType();

			details = gson.fromJson(reader, collectionType);


		} catch (Exception err){
		}
		return details;
	}
}
