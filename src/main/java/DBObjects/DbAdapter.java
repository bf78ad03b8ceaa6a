package DBObjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Wraps the "preferite" table. Call open() before any other method, because database stays null
 * until then.
 */
public class DbAdapter {

    // stringa LOG
    private static final String LOG_TAG = DbAdapter.class.getSimpleName();

    // chiave dei contatti
    public static final String KEY_CONTACTID = "_id";
    public static final String KEY_CODICE = "codice_fermata";
    public static final String KEY_NOME = "nome";

    private Context context = null;

    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    // la tabella del database
    private static final String DATABASE_TABLE = "preferite";
    private String nomePreferita;

    // constructor (setta il contesto)
    public DbAdapter(Context context) {
        this.context = context;
    }

    // apre la connessione con il database
    public DbAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        // Creates the file on first use, which runs DatabaseHelper.onCreate, or opens the existing
        // one.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // chiude la connessione con il database
    public void close() {
        // Closes the helper's database; open() must run again before further queries.
        dbHelper.close();
    }

    // crea un oggetto ContentValues a partire dai valori dati
    private ContentValues createContentValues(String codice, String nome) {
        ContentValues values = new ContentValues();
        values.put(KEY_CODICE, codice);
        values.put(KEY_NOME, nome);
        return values;
    }

    //crea la preferita
    public long createPreferite(String codice, String nome) {
        ContentValues initialValues = createContentValues(codice, nome);
        // insertOrThrow throws SQLException on failure instead of returning -1; otherwise it
        // returns the new row _id.
        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
    }

    // aggiorna la preferita con un particolare id
    public boolean updatePreferite(long contactID, String id, String codice, String nome) {
        ContentValues updateValues = createContentValues(codice, nome);
        // Rows are matched on the id argument against _id; true when at least one row changed.
        return database.update(DATABASE_TABLE, updateValues, KEY_CONTACTID + "=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    // cancella la preferita con un particolare id
    public boolean deletePreferite(long contactID) {
        Log.v("ELIMINA", "Eliminata la " + Long.toString(contactID));
        // True only if a row with that _id existed and was removed.
        return database.delete(DATABASE_TABLE, KEY_CONTACTID + "=" + contactID, null) > 0;
    }

    // ritorna un cursor con tutti i contatti nel database
    public Cursor fetchAllContacts() {
        return database.query(DATABASE_TABLE, new String[]{KEY_CONTACTID, KEY_CODICE, KEY_NOME},
                null, null, null, null, null);
    }

    // ritorna un cursor con i contatti il cui codice fermata contiene il filtro
    public Cursor fetchContactsByFilter(String filter) {
        // The filter is wrapped in %, so "12" matches any code containing "12". A % or _ typed in
        // the filter also acts as a wildcard.
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]{
                                KEY_CONTACTID, KEY_CODICE, KEY_NOME}, KEY_CODICE + " like ?",
                        new String[]{"%" + filter + "%"},
                        null, null, null, null);

        return mCursor;

    }
}
