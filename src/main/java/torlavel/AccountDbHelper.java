/*
 * Creates the account SQLite database with table tb_acc and, when the stored version is older than
 * DB_VERSION, rebuilds that table and carries the old rows across.
 */
package torlavel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper  extends SQLiteOpenHelper {
    public final static String ACCOUNT_COLUMN = "account";
    public final static String PSD_COLUMN = "psd";
    public final static String DB_NAME = "accoout";
    public final static String TABLE_NAME = "tb_acc";

    public final static String TEMP_TABLE_NAME = "_temp_tb_acc";
    public final static int DB_VERSION = 2;
    public final static int INITIAL_VERSION = 0;
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, 'account' TEXT NOT NULL, 'userid' INTEGER(64),'token' TEXT NOT NULL ,'type' NUMBER(10) ,'isDelete' NUMBER(1) ,'date' TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP )";
    public AccountDbHelper(Context context) {
        super(context, DB_NAME,null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any older version, because no branch depends on oldVersion. The INSERT copies
        // by position into id, account, userid, token, type, isDelete and date, so userid, token
        // and type get the quoted empty values. The old table must have id, account, isDelete and
        // date columns.
        db.execSQL("ALTER TABLE tb_acc RENAME TO _temp_tb_acc");
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL("INSERT INTO tb_acc SELECT id , account ,\"\" ,\"\" ,\"\" , isDelete , date FROM _temp_tb_acc");
        db.execSQL("DROP TABLE _temp_tb_acc");
    }
}
