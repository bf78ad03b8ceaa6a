package geaf.buscontrol.geafbus;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jsonObjects.JsonObjects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * Class containing the methods used to get informations from GoogleMaps Servers
 * The request urls are built by joining the base url with the commands
 * 
 */

public class TransitClient {

    /*
     * Static final Strings used to search routen on the map
     */
    private static final String CMD_PERUGIA = "&components=locality:Perugia";
    /**
     * Fragments without a leading "&" (origin=, latlng=, address=) must come first, right after
     * the "?" of a base URL. Every fragment that starts with "&" must follow one of them.
     */
    public static final String CMD_ORIGIN = "origin=";
    public static final String CMD_DESTINATION = "&destination=";
    public static final String CMD_LATLNG = "latlng=";
    public static final String CMD_ADDRESS = "address=";
    public static final String SENSOR = "&sensor=false";
    public static final String CMD_LANGUAGE = "&language=it";
    public static final String CMD_MODE = "&mode=transit";
    public static final String CMD_TIME = "&departure_time=";
    private static final String CMD_ALTERNATIVE = "&alternatives=true";

    /**
     * getCitta writes this just before building its URL. It holds "lat,lng" for the most recent
     * call only.
     */
    private static String LatLong;

    /*
     * The base url used to search position on googleMaps 
     * You need to use them ONLY with the command
     */
    private static final String __URLGEOCODE = "https://maps.googleapis.com/maps/api/geocode/json?";
    private static final String __URLDIRECTIONS = "https://maps.googleapis.com/maps/api/directions/json?";

    /**
     * This function is used to get position from coordinates and return a reverse JsonCitta object
     * @param coord
     * @return
     */

    public static JsonObjects.JsonCitta getCitta(LatLng coord) {
        // Returns null on any failure. A non-200 reply gives a null stream, and wrapping that in
        // InputStreamReader throws, which the catch below turns into null.
        JsonObjects.JsonCitta JCitta = null;
        try {
            /* Take a LatLng object and it get the Lat F and Lng F*/
            LatLong = Double.toString(coord.latitude) + ","
                    + Double.toString( coord.longitude);
            // This logged URL leaves out the language parameter, so it differs from the URL
            // actually requested.
            Log.v("Lucaverdi",__URLGEOCODE + CMD_LATLNG +
                    LatLong + SENSOR);
            // For coordinates (43.1107, 12.3908) the query becomes
            // "latlng=43.1107,12.3908&sensor=false&language=it". The comma is not encoded.
            InputStream source = TransitClient
                    .retrieveStream( __URLGEOCODE + CMD_LATLNG +
                                     LatLong + SENSOR + CMD_LANGUAGE);
           
            /* The Gson instance is used to answer the request in a particular structure */
            Gson gson = new Gson();
            /* It is created a reader that reads the answer point.it */
            Reader reader = new InputStreamReader(source);
            
            /* Type of getType used to map the answer with the Class */
            Type responseType = new TypeToken<JsonObjects.JsonCitta>() {
            }.getType();
            Log.v("CC","CC");
            /* Create the object of the google answer */
            JCitta = gson.fromJson(reader, responseType);
            // This reads results, so a reply that parses to null or has no results array also ends
            // in the catch and returns null.
            Log.v("responselenght", Integer.toString(JCitta.results.length));
        } catch (Exception e) {
            Log.v("EX", e.toString());
            JCitta = null;
        }
        return JCitta;
    }
    
    /**
     * This function is used to get position from Address 
     * and return a reverse JsonCitta object.
     * @param indirizzo
     * @return
     */
    public static  JsonObjects.JsonCitta getIndirizzoCorretto(String indirizzo){
        // Stays null unless parsing succeeds. The components filter limits matches to the locality
        // Perugia.
        JsonObjects.JsonCitta JCitta = null;
        try {
			// URLEncoder turns spaces into "+", so "Via Roma 1" is sent as "Via+Roma+1".
			InputStream source = TransitClient.retrieveStream(__URLGEOCODE +CMD_ADDRESS +URLEncoder.encode(indirizzo, "UTF-8") +CMD_PERUGIA +SENSOR+ CMD_LANGUAGE);
			Gson gson = new Gson();
		     Reader reader = new InputStreamReader(source);
		     Type responseType = new TypeToken<JsonObjects.JsonCitta>() {
		        }.getType();
		        JCitta = gson.fromJson(reader, responseType);
		} catch (Exception e) {
			Log.v("EX", e.toString());
		}
        return JCitta;
    }
    
    
    /**
     * This function is used to get GoogleMaps Server the routen from 
     * an Address to an another one. Return a JsonTragitto object.
     * @param from
     * @param to
     * @return
     */

    public static JsonObjects.JsonTragitto getPercorso(String from, String to) {
        // Returns null if the request, the encoding or the parsing fails.
        JsonObjects.JsonTragitto JTragitto = null;
        Log.v("FROM", from);
        Log.v("TO", to);
        try {
        	/*
        	 * Current time and date, sent to Google as departure time
        	 */
            Calendar calendar = new GregorianCalendar();
            // These calendar fields are only logged. MONTH is zero-based, hence the +1 to get 1 to
            // 12.
            int giorno = calendar.get(Calendar.DAY_OF_MONTH);
            int mese = calendar.get(Calendar.MONTH) + 1;
            int anno = calendar.get(Calendar.YEAR);
            int ore = calendar.get(Calendar.HOUR_OF_DAY);
            int minuti = calendar.get(Calendar.MINUTE);
            int secondi = calendar.get(Calendar.SECOND);
            // departure_time is expected in seconds since the epoch, so 1234567890123 ms becomes
            // 1234567890.
            long partenza = calendar.getTimeInMillis() / 1000;
            Log.v("SECONDI", Long.toString(partenza));
            Log.v("DATAAAAA", Integer.toString(giorno) + " "
                    + Integer.toString(mese) + " " + Integer.toString(anno)
                    + " " + Integer.toString(ore) + " "
                    + Integer.toString(minuti) + " "
                    + Integer.toString(secondi));

            // origin= goes first because it has no leading "&". The remaining "&" fragments can
            // appear in any order.
            InputStream source = TransitClient.retrieveStream(__URLDIRECTIONS
                    + CMD_ORIGIN + URLEncoder.encode(from, "UTF-8") 
                    + CMD_DESTINATION+ URLEncoder.encode(to, "UTF-8") +CMD_ALTERNATIVE	
                    + SENSOR + CMD_TIME
                    + partenza + CMD_MODE + CMD_LANGUAGE);
            
            // The logged URL omits the language parameter that the real request includes.
            Log.v("TESTA",__URLDIRECTIONS
                    + CMD_ORIGIN + URLEncoder.encode(from, "UTF-8") 
                    + CMD_DESTINATION+ URLEncoder.encode(to, "UTF-8") +CMD_ALTERNATIVE
                    + SENSOR + CMD_TIME
                    + partenza + CMD_MODE);
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            Type responseType = new TypeToken<JsonObjects.JsonTragitto>() {
            }.getType();
            JTragitto = gson.fromJson(reader, responseType);

        } catch (Exception e) {
            Log.v("EX", e.toString());
        }
        return JTragitto;

    }
    
    /**
     * This function is used to get GoogleMaps Server the routen from 
     * an Address to an another one, without the language parameter.
     * Return a JsonTragitto object.
     * @param from
     * @param to
     * @return
     */
	
    public static JsonObjects.JsonTragitto getPercorsoENG(String from, String to) {
        // Same as getPercorso except that no language parameter is sent.
        JsonObjects.JsonTragitto JTragitto = null;
        Log.v("FROM", from);
        Log.v("TO", to);
        try {
        	/*
        	 * Current time and date, sent to Google as departure time
        	 */
            Calendar calendar = new GregorianCalendar();
            int giorno = calendar.get(Calendar.DAY_OF_MONTH);
            int mese = calendar.get(Calendar.MONTH) + 1;
            int anno = calendar.get(Calendar.YEAR);
            int ore = calendar.get(Calendar.HOUR_OF_DAY);
            int minuti = calendar.get(Calendar.MINUTE);
            int secondi = calendar.get(Calendar.SECOND);
            long partenza = calendar.getTimeInMillis() / 1000;
            Log.v("SECONDI", Long.toString(partenza));
            Log.v("DATAAAAA", Integer.toString(giorno) + " "
                    + Integer.toString(mese) + " " + Integer.toString(anno)
                    + " " + Integer.toString(ore) + " "
                    + Integer.toString(minuti) + " "
                    + Integer.toString(secondi));

            InputStream source = TransitClient.retrieveStream(__URLDIRECTIONS
                    + CMD_ORIGIN + URLEncoder.encode(from, "UTF-8") 
                    + CMD_DESTINATION+ URLEncoder.encode(to, "UTF-8") +CMD_ALTERNATIVE	
                    + SENSOR + CMD_TIME
                    + partenza + CMD_MODE);
            
            Log.v("TESTA",__URLDIRECTIONS
                    + CMD_ORIGIN + URLEncoder.encode(from, "UTF-8") 
                    + CMD_DESTINATION+ URLEncoder.encode(to, "UTF-8") +CMD_ALTERNATIVE
                    + SENSOR + CMD_TIME
                    + partenza + CMD_MODE);
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            Type responseType = new TypeToken<JsonObjects.JsonTragitto>() {
            }.getType();
            JTragitto = gson.fromJson(reader, responseType);

        } catch (Exception e) {
            Log.v("EX", e.toString());
        }
        return JTragitto;

    }

   /*
    * Executes a GET request; returns the response body only on status 200, otherwise null
    */
    
    private static InputStream retrieveStream(String url) {
        // A new client is built on every call. The caller owns the returned stream and reads the
        // body from it.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        InputStream getResponseStream = null;
        try {
            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();
            // Only status 200 yields a body. Any other status returns null, which the callers turn
            // into a null result.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity getResponseEntity = getResponse.getEntity();
                getResponseStream = getResponseEntity.getContent();
            }
        } catch (IOException e) {
            // Only IOException is caught here. A RuntimeException, such as from an unparsable URL,
            // reaches the caller's catch.
            getRequest.abort();
        }
        return getResponseStream;
    }

}
