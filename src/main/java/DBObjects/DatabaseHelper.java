/*
 * Opens or creates the SQLite file that holds the favourites. SQLiteOpenHelper calls onCreate only
 * when the file does not exist yet, and that builds the single preferite table.
 */
package DBObjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// helper database
public class DatabaseHelper extends SQLiteOpenHelper {

    // nome database
    private static final String DB_NOME = "myPreferite.db";

    // versione database
    private static final int DATABASE_VERSION = 1;

    // stringa di creazione
    private static final String DB_CREATE =
            "CREATE TABLE preferite(_id INTEGER PRIMARY KEY autoincrement,codice_fermata TEXT, nome TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DB_NOME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creazione database
        db.execSQL(DB_CREATE);
    }

    /**
     * Left empty, so raising DATABASE_VERSION keeps an existing file's schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrade del database
    }

}
