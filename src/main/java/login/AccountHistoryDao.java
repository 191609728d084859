/*
 * Stores the login history in one table behind a process-wide singleton whose synchronized methods
 * serialise every read and write. saveAccount deletes any row of the user id and inserts a fresh
 * one stamped with the current time. query reads rows back newest first and builds a HistoryBean
 * from each. getAllAccounts and findAccount return only rows whose isDelete flag is 0, while
 * deleteAccount and updateAccount match on user id alone.
 */
package login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrevan.logic.login.bean.response.HistoryBean;

import torlavel.AccountDbHelper;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The login history shown on the history panel, one row per user id in AccountDbHelper's table,
 * newest login first.
 */
public class AccountHistoryDao {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AccountHistoryDao instance;

    private final AccountDbHelper dbHelper;

    private AccountHistoryDao(Context context) {
        // The application context is kept because the singleton lives as long as the process;
        // whichever caller arrives first supplies it.
        dbHelper = new AccountDbHelper(context.getApplicationContext());
    }

    public static AccountHistoryDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountHistoryDao.class) {
                if (instance == null) {
                    instance = new AccountHistoryDao(context);
                }
            }
        }
        return instance;
    }

    public synchronized ArrayList<HistoryBean> getAllAccounts() {
        return query("isDelete=0", null);
    }

    /**
     * Saves the login as the newest row of its user id.
     */
    public synchronized void saveAccount(HistoryBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting and then inserting gives the row a new date and id, so it sorts first in query.
        // For example, saving user 7 twice leaves one row for 7, not two.
        db.delete(AccountDbHelper.TABLE_NAME, "userid=?", new String[]{String.valueOf(bean.getUserId())});
        ContentValues values = toValues(bean);
        // Timestamp.toString writes the yyyy-mm-dd hh:mm:ss.fffffffff form, which
        // Timestamp.valueOf in query parses back.
        values.put("date", new Timestamp(System.currentTimeMillis()).toString());
        db.insert(AccountDbHelper.TABLE_NAME, null, values);
    }

    public synchronized void deleteAccount(HistoryBean bean) {
        if (bean == null) {
            return;
        }
        dbHelper.getWritableDatabase().delete(AccountDbHelper.TABLE_NAME, "userid=?",
                new String[]{String.valueOf(bean.getUserId())});
    }

    /**
     * @return the row with that name and user id, or null
     */
    public synchronized HistoryBean findAccount(String account, long userId) {
        ArrayList<HistoryBean> list = query("isDelete=0 AND account=? AND userid=?",
                new String[]{String.valueOf(account), String.valueOf(userId)});
        // Rows arrive newest first, so when several match, the most recently saved one is
        // returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void updateAccount(HistoryBean bean) {
        if (bean == null) {
            return;
        }
        // toValues carries no date, so unlike saveAccount this keeps the row's date and its place
        // in the list.
        dbHelper.getWritableDatabase().update(AccountDbHelper.TABLE_NAME, toValues(bean), "userid=?",
                new String[]{String.valueOf(bean.getUserId())});
    }

    private ContentValues toValues(HistoryBean bean) {
        ContentValues values = new ContentValues();
        // A null account or token is stored as an empty string, so reading the row back never
        // yields null for these columns.
        values.put(AccountDbHelper.ACCOUNT_COLUMN, bean.getAccount() == null ? "" : bean.getAccount());
        values.put("userid", bean.getUserId());
        values.put("token", bean.getToken() == null ? "" : bean.getToken());
        values.put("type", bean.getLoginType());
        values.put("isDelete", bean.isDelete() ? 1 : 0);
        return values;
    }

    private ArrayList<HistoryBean> query(String selection, String[] args) {
        ArrayList<HistoryBean> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(AccountDbHelper.TABLE_NAME, null, selection, args,
                null, null, "date desc, id desc");
        while (cursor.moveToNext()) {
            Timestamp time;
            try {
                time = Timestamp.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("date")));
            } catch (IllegalArgumentException e) {
                // Timestamp.valueOf throws IllegalArgumentException for a null or unparsable date;
                // such a row is kept and dated at the epoch, which places it last in later sorts.
                time = new Timestamp(0);
            }
            HistoryBean bean = new HistoryBean(cursor.getString(cursor.getColumnIndexOrThrow(AccountDbHelper.ACCOUNT_COLUMN)),
                    cursor.getLong(cursor.getColumnIndexOrThrow("userid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("token")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("isDelete")) == 1, time);
            bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
