/*
 * Plain data holders that Gson fills from JSON replies: route replies from the directions service
 * and address replies from the geocoding service, plus other records of lines, paths, stops and
 * places. Gson matches each JSON key to the field with the same name, so every field and nested
 * class name has to match the reply's key exactly. A key with no matching field is skipped, and a
 * field with no key keeps its default, null or zero. Callers build one nested type per request and
 * then walk its arrays, such as routes, legs and steps, or results.
 */
package jsonObjects;

/*
 * Classes used to get stop informations and transit from GoogleMaps Server and GeafServer
 * See Standards of GoogleMaps for further information
 * JsonObjects are encapsuling the line bus stations id closestPath 
 * 
 */
public class JsonObjects {
	
	/*Object to get linea informations */ 
	
	public class JsonLinea{
		/**
		 * Only a JSON number fits this int field. Renaming this field or its siblings makes the
		 * key go unmatched, so the value silently stays at its default.
		 */
		public String numeroLinea;
        public int busNumero;
        public String descrizioneLinea;
	}
	
	 /*Object to get percorso informations */ 
	public class JsonPercorsiLinea{
		public String numeroPercorso;
        public String lineaPercorso;
        public String descrizionePercorso;
	}
	
	/*Object to get fermata informations*/ 
	public class JsonFermatePercorso{
		public String palinaNumero;
        public String palinaNome;
        public String palinaDescrizione; 
        public String palinaLinea;
        public String palinaPercorso;
        /**
         * Stored as raw text; any coordinates inside it must be parsed by the caller.
         */
        public String palinaGPS;
        public String palinaAttesa;
		
	}
	/*Object to get fermata  minimetro informations*/ 
	public class JsonFermataMinimetro{
		public int id;
		public String fermata;
		public String latitudine;
		public String longitudine;
		/**
		 * These durations are doubles, so fractional values from the reply are kept.
		 */
		public double durata_asc;
		public double durata_dis;
	}
	
	/*Object to get informations as: nuemro-percorso, id-percorso, etc*/ 
	
	public class JsonFermata{
		public String codice_fermata;
		public String id_linea;
		public String nome_percorso;
		public String percorso_desc;
		public String id_percorso;
		public String nomefermata;
		public String codice_linea;
		public String idpoi;
		public String nome;
		public String distanza;
		/**
		 * Like distanza, this stays a String, so no number is parsed during mapping.
		 */
		public String lalo;
	}
	
	/*Point of interest of Perugia  */ 
	public class JsonCitypoint{
		public int id;
		public String descrizione;
		public String web;
		public String telefono;
		public String indirizzo;
		public String citta;
		public String cap;
		/**
		 * The same text-only form as JsonFermata.lalo, left to callers to split or parse.
		 */
		public String lalo;
		public String distanza;
	}
	/*
	 * getPercorso and getPercorsoENG use this class to put the answer of a call of GoogleMaps Server
	 * Here all public variables are listed describing the routen (from A to B)
	 *
	 * Important functions:
	 * 					-status
	 *					-legs
	 *						|_arrival_time
	 *						|_departure_time
	 *						|_start_location:
	 *						|					_Lat
	 *						|					_Lng
	 *						|_end_location
	 * 						|_steps
	 * 							|_Lat
	 * 							|_Lng
	 * 							|_
	 * 
	 */
	public class JsonTragitto {

        /**
         * This string carries the service's result code for the whole reply. Read it before
         * relying on routes.
         */
        public String status;
        /**
         * The route requests add alternatives=true, so this array can hold more than one route,
         * each with its own legs.
         */
        public routes[] routes;

        public class routes {
            public String summary;
            public String copyrights;
            public bounds bounds;
            public polyline overview_polyline;
            public legs[] legs;
            public String[] waypoint_order;
            public String[] warnings;
        }

        public class legs {
            public String end_address;
            /**
             * The arrival_time class is reused here and for departure_time, since both have the
             * same time_zone, text and value keys.
             */
            public arrival_time arrival_time;
            public distance distance;
            public String[] via_waypoint;
            public String start_address;
            public location end_location;
            public steps[] steps;
            public arrival_time departure_time;
            public location start_location;
            /**
             * distance is reused for duration because both carry a readable text and a raw value.
             */
            public distance duration;
        }

        public class steps {
            public location start_location;
            public location end_location;
            public distance distance;
            /**
             * Filled only when the step's JSON includes transit_details, so it stays null on other
             * steps.
             */
            public transit_details transit_details;
            public String travel_mode;
            public String html_instructions;
            public distance duration;
            public polyline polyline;
        }

        public class distance {
            public String text;
            /**
             * A JSON number read into a String keeps its text, so 1200 arrives as "1200" and must
             * be parsed before any arithmetic.
             */
            public String value;
        }

        public class polyline {
            /**
             * This holds the service's encoded polyline text. It has to be decoded into points
             * before drawing.
             */
            public String points;
        }

        public class transit_details {
            public stop arrival_stop;
            public line line;
            public arrival_time arrival_time;
            public stop departure_stop;
            public arrival_time departure_time;
            /**
             * An int, so a plain count is expected here.
             */
            public int num_stops;
            public String headsign;
        }

        public class line {
            public String name;
            public agencies[] agencies;
            public vehicle vehicle;
            public String short_name;
        }

        public class agencies {
            public String phone;
            public String name;
            public String url;
        }

        public class vehicle {
            public String icon;
            public String type;
            public String name;
        }

        public class stop {
            public location location;
            public String name;
        }

        public class arrival_time {
            public String time_zone;
            public String text;
            public String value;
        }

        public class bounds {
            public location northeast;
            public location southwest;
        }
        public class location {
            /**
             * Coordinates are kept as text; for example, 43.11 becomes "43.11" and needs
             * Double.parseDouble before building a LatLng.
             */
            public String lat;
            public String lng;
        }

    }
	
	/*
	 * Same as JsonTragitto but without transit details and times
	 */
	public class JsonPercorso {

        /**
         * Same keys as JsonTragitto.status, so the same JSON reply can be read into either class.
         */
        public String status;
        public routes[] routes;

        public class routes {
            public String summary;
            public String copyrights;
            public bounds bounds;
            /**
             * Here a class named overview_polyline is used both for the route overview and for
             * each step's polyline, since both only carry points.
             */
            public overview_polyline overview_polyline;
            public legs[] legs;
            public String[] waypoint_order;
            public String[] warnings;
        }

        public class legs {
            public String end_address;
            public distance distance;
            public String[] via_waypoint;
            public String start_address;
            public location end_location;
            public steps[] steps;
            public location start_location;
            public distance duration;
        }

        public class steps {
            public location start_location;
            public location end_location;
            public distance distance;
            public String travel_mode;
            public String html_instructions;
            public distance duration;
            public overview_polyline polyline;
        }

        public class distance {
            public String text;
            /**
             * Unlike JsonTragitto.distance.value, this is a double, so a numeric value is already
             * parsed after mapping.
             */
            public double value;
        }

        public class overview_polyline {
            public String points;
        }

        public class bounds {
            public location northeast;
            public location southwest;
        }

        public class location {
            public String lat;
            public String lng;
        }

    }
	
	/*
	 * Object used to describe street address or typed places
	 * More details will be given in status public variable
	 */
	public class JsonCitta {

        /**
         * Used by both geocoding calls in TransitClient. The address lookup limits its results to
         * locality Perugia.
         */
        public String status;
        public result[] results;

        public class result {
            public address_components[] address_components;
            public String formatted_address;
            /**
             * A C-style array declaration, the same type as String[].
             */
            public String types[];
            /**
             * A missing key leaves this false.
             */
            public boolean partial_match;
            public geometry geometry;
        }

        public class address_components {
            public String long_name;
            public String short_name;
            public String types[];
        }

        public class geometry {
            public String location_type;
            public location location;
            public bounds viewport;
            /**
             * viewport and bounds share one class, each holding the northeast and southwest
             * corners.
             */
            public bounds bounds;

        }

        public class bounds {
            public location northeast;
            public location southwest;
        }

        public class location {
            public String lat;
            /**
             * Like the other location classes, lat and lng stay strings until the caller parses
             * them.
             */
            public String lng;

        }
    }

}
