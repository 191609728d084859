/*
 * Stores login accounts in a single SQLite table behind a process-wide singleton, which opens one
 * writable connection when it is built. SdkAccount is the row model. toContentValues turns it into
 * column values for insert and update, passing name and token through SE.DO_ENCRYPT_BASE64.
 * buildSdkAccountFromCursor reads the current cursor row back through SE.DO_DECRYPT_BASE64. The
 * list queries sort by last login time, newest first, and drop rows whose token is empty, while
 * writes and lookups match rows by the user id column. Callers get the instance through
 * getDatabaseInstance before any query.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.log.LogUtils;

import java.util.ArrayList;

/**
 * Sqlite数据库封装
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String CMGE_DB = "edf_sdk_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing file with a
     * lower version is opened.
     */
    private static final int DB_VERSION = 2;

    public static final String TABLE_NAME = "edf_sdk_account";
    public static final String USERID = "user_id";
    public static final String USERNAME = "user_name";
    public static final String PASSWORD = "user_password";
    public static final String TOKEN = "user_token";

    public static final String LASTLOGINTIME = "last_login_time";
    public static final String LOGIN_COUNT = "login_count";
    public static final String LOGIN_TYPE = "login_type";
    public static final String AGREEMENT_PRIVACY = "agreement_privacy";

    /**
     * Volatile so that a thread passing the unlocked null check in getDatabaseInstance sees a
     * fully built helper.
     */
    private static volatile DBHelper instance = null;

    /**
     * Opened once in the constructor and shared by every query and write below; nothing in this
     * class closes it.
     */
    private final SQLiteDatabase db;


    private DBHelper(Context context) {
        super(context, CMGE_DB, null, DB_VERSION);
        // Opening here makes SQLiteOpenHelper run onCreate or onUpgrade at once, on the calling
        // thread, instead of at the first query.
        this.db = getWritableDatabase();
    }

    /**
     * Only the first call builds the helper, so the Context from that call is the one kept and
     * later Context arguments are ignored. The lock is taken only while instance is still null.
     */
    public static DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The create is guarded by if not exists so that onUpgrade can reuse it. The token column is
     * NOT NULL, so an insert with a null token value fails. _id is the row id that
     * insertNewAccount returns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建账号表
        db.execSQL("create table if not exists " + TABLE_NAME + " ( _id integer primary key autoincrement , " + USERID + " varchar(100),"
                + USERNAME + " varchar(100)," + PASSWORD + " varchar(100)," + TOKEN +
                " TEXT NOT NULL "
                + "," + LOGIN_TYPE + " integer, " + LOGIN_COUNT + " integer, " + AGREEMENT_PRIVACY + " integer, " + LASTLOGINTIME + " integer);"
        );
    }

    /**
     * In-memory form of one account row. compareTo orders by last login time, newest first, so
     * sorting a list puts the most recent login at the front.
     */
    public static class SdkAccount implements Comparable<SdkAccount> {
        public long userId;
        public String userName;
        public String userToken;

        public String userPassword;

        public int loginType;

        public boolean isAgreementPrivacy;

        public long lastLoginTime = 0;
        /**
         * A lastLoginTime of 0 means not yet set, and toContentValues replaces it with the current
         * time.
         */
        public int loginCount = 1;

        public SdkAccount() {
            this.userId = Long.MIN_VALUE;
            this.userName = "";
            this.userPassword = "";
            this.userToken = "";
            this.lastLoginTime = 0;
            this.loginCount = 1;

        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public int getLoginType() {
            return loginType;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPassword() {
            return userPassword;
        }

        public String getUserToken() {
            return userToken;
        }

        public boolean isAgreementPrivacy() {
            return isAgreementPrivacy;
        }

        /**
         * userId为0时视为空账号
         */
        public boolean isEmpty() {
            // Only exactly 0 counts as empty. Negative ids, including the constructor default
            // Long.MIN_VALUE, do not, so a freshly built account passes the empty checks in
            // updateAccount and insertNewAccount.
            if (0 == this.userId) {
                return true;
            }

            return false;
        }

        /**
         * 将实例属性转化为ContentValues
         */
        public ContentValues toContentValues() {
            // Writes name, token, login type, privacy flag, last login time and, when positive,
            // the user id. The password and login count fields are not written, so an update
            // leaves those columns as they were.
            ContentValues values = new ContentValues();

            // Only a positive id is written. An insert with a non-positive id therefore leaves the
            // user_id column NULL, and an update keeps the stored id.
            if (userId > 0) {
                values.put(USERID, userId);
            }

            values.put(USERNAME, SE.DO_ENCRYPT_BASE64(SE.MODETYPE.LOCALMODE, userName));
            values.put(TOKEN, SE.DO_ENCRYPT_BASE64(SE.MODETYPE.LOCALMODE, userToken));
            values.put(LOGIN_TYPE, loginType);

            // Stored as 1 or 0 because SQLite has no boolean type; buildSdkAccountFromCursor reads
            // any value above 0 as true.
            if (isAgreementPrivacy) {
                values.put(AGREEMENT_PRIVACY, 1);
            } else {
                values.put(AGREEMENT_PRIVACY, 0);
            }

            // 设置lastLoginTime,如果之前未设置过, 设为当前的系统时间
            if (lastLoginTime == 0) {
                // Example: an account read back from the table carries its stored time and keeps
                // it, while a new account with 0 gets the current millis at the moment the values
                // are built.
                values.put(LASTLOGINTIME, System.currentTimeMillis());
            } else {
                values.put(LASTLOGINTIME, lastLoginTime);
            }

            return values;
        }

        @Override
        public String toString() {
            // Builds one line of name=value pairs keyed by the column names, ending with a
            // newline, for the debug logs below.
            StringBuilder sb = new StringBuilder();

            sb.append(USERID).append("=").append(this.userId)
                    .append(" ")
                    .append(USERNAME).append("=").append(this.userName)
                    .append(" ")
                    .append(PASSWORD).append("=").append(this.userPassword)
                    .append(" ")
                    .append(TOKEN).append("=").append(this.userToken)
                    .append(" ")
                    .append(LOGIN_TYPE).append("=").append(this.loginType)
                    .append(" ")
                    .append(LOGIN_COUNT).append("=").append(this.loginCount)
                    .append(AGREEMENT_PRIVACY).append("=").append(this.isAgreementPrivacy)
                    .append("  ")
                    .append(LASTLOGINTIME).append("=").append(this.lastLoginTime)
                    .append("\n");

            return sb.toString();
        }

        /**
         * Reads the row the cursor currently points at without moving it, so callers must position
         * the cursor first. Returns null when the cursor is null or already past the last row. The
         * password and login count columns are not read, so those fields keep the constructor
         * defaults.
         */
        public static SdkAccount buildSdkAccountFromCursor(Cursor cursor) {
            SdkAccount account = null;

            if (cursor != null && !cursor.isAfterLast()) {
                account = new SdkAccount();

                account.userId = cursor.getLong(cursor.getColumnIndex(DBHelper.USERID));

                account.userName = SE.DO_DECRYPT_BASE64(SE.MODETYPE.LOCALMODE,
                        cursor.getString(cursor.getColumnIndex(DBHelper.USERNAME)));

                account.userToken = SE.DO_DECRYPT_BASE64(SE.MODETYPE.LOCALMODE,
                        cursor.getString(cursor.getColumnIndex(DBHelper.TOKEN)));

                account.loginType = cursor.getInt(cursor.getColumnIndex(DBHelper.LOGIN_TYPE));
                account.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBHelper.LASTLOGINTIME));

                // Any stored value above 0 counts as agreed.
                account.isAgreementPrivacy = cursor.getInt(cursor.getColumnIndex(DBHelper.AGREEMENT_PRIVACY)) > 0;
            }

            return account;
        }

        @Override
        public int compareTo(SdkAccount other) {
            // The arguments are swapped to sort newest first. Example: a at 200 and b at 100 gives
            // Long.compare(100, 200) = -1, so a comes before b.
            return Long.compare(other.lastLoginTime, lastLoginTime);
        }
    }

    /**
     * 读取所有的账号
     *
     * @return list of accounts (token不为空的帐号信息的集合); 若未成功读取数据, 集合 为空
     */
    public ArrayList<SdkAccount> getAllAccounts() {
        // Scans the whole table, newest login first, and keeps rows whose token is non-empty after
        // SE.DO_DECRYPT_BASE64. The user id is not checked here, unlike in getAllValidAccounts. An
        // empty table gives an empty list, not null.
        ArrayList<SdkAccount> allAccounts = new ArrayList<SdkAccount>();

        // 查询SQLITE数据库
        // query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        Cursor cursor = this.db.query(DBHelper.TABLE_NAME,
                null, // 查询全部字段(所有列)
                null, null, null, null,
                DBHelper.LASTLOGINTIME + " desc"); // 最近登入的先呈现

        // moveToFirst returns false on an empty result, which skips the loop.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount curAccount = SdkAccount.buildSdkAccountFromCursor(cursor);

                if (curAccount != null && !TextUtils.isEmpty(curAccount.userToken)) {
                    LogUtils.d("DBHelper.getAllAccounts() - ", curAccount.toString());
                    allAccounts.add(curAccount);
                }

                // The cursor is advanced here because buildSdkAccountFromCursor only reads the
                // current row; without this step the loop would not end.
                cursor.moveToNext();
            }
        }

        cursor.close();

        return allAccounts;
    }

    /**
     * 读取所有的有效账号
     */
    public ArrayList<SdkAccount> getAllValidAccounts() {
        // Same scan as getAllAccounts, but rows whose user id is 0 are also dropped, so the result
        // is a subset of that list in the same order.
        ArrayList<SdkAccount> allValidAccounts = new ArrayList<SdkAccount>();

        // 查询SQLITE数据库
        // query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        Cursor cursor = this.db.query(DBHelper.TABLE_NAME,
                null, // 查询全部字段(所有列)
                null, null, null, null,
                DBHelper.LASTLOGINTIME + " desc"); // 最近登入的先呈现

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount curAccount = SdkAccount.buildSdkAccountFromCursor(cursor);

                if (curAccount != null && 0L != curAccount.userId && !TextUtils.isEmpty(curAccount.userToken)) {
                    LogUtils.d("DBHelper.getAllValidAccounts() - ", curAccount.toString());
                    allValidAccounts.add(curAccount);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();

        return allValidAccounts;
    }

    /**
     * 按userId更新账号记录
     */
    public int updateAccount(SdkAccount account) {
        // Returns the number of rows changed, or 0 when no row has this user id. Returns -1 for a
        // null account, a user id of 0, or an exception thrown by the update.
        if (account != null && !account.isEmpty()) {
            try {
                LogUtils.d("DBHelper.updateAccount() - ", account.toString());

                // userId相同即被当作同一条记录
                int rowCount = this.db.update(DBHelper.TABLE_NAME,
                        account.toContentValues(),
                        DBHelper.USERID + "=?", // whereClause
                        new String[]{String.valueOf(account.getUserId())}); // whereArgs

                if (rowCount > 0) {
                    LogUtils.d("DBHelper.updateAccount(...)", "update a record");
                }

                return rowCount;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 插入一个新的账号
     *
     * @return 返回插入数据库中的行id; 插入失败时返回-1.
     */
    public long insertNewAccount(SdkAccount account) {
        // No check is made for an existing row with the same user id; isAccountPresent answers
        // that question.
        if (account == null || account.isEmpty()) {
            return -1;
        } else {
            try {
                // SQLiteDatabase.insert returns -1 when the insert fails, for example when the NOT
                // NULL token column gets a null value; otherwise it returns the new _id.
                long newId = this.db.insert(DBHelper.TABLE_NAME, null, account.toContentValues());

                if (newId > 0) {
                    LogUtils.d("DBHelper.insertNewAccount() - " + account);
                }

                return newId;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * 查询指定登录类型下最近登入的账号
     *
     * @return 最近登入的该类型账号记录 或 null (未找到)
     */
    public SdkAccount getLastestTouristAccount(int loginType) {
        // Only the first row of the given login type, in newest-login order, is read; older rows
        // of that type are not examined.
        SdkAccount lastTourist = null;

        Cursor cursor = this.db.query(DBHelper.TABLE_NAME, // table
                null, // columns
                DBHelper.LOGIN_TYPE + "=?",
                new String[]{String.valueOf(loginType)},
                null, // groupBy
                null, // having
                DBHelper.LASTLOGINTIME + " desc");

        if (cursor.moveToFirst()) {
            lastTourist = SdkAccount.buildSdkAccountFromCursor(cursor);
        }

        cursor.close();

        // lastTourist不为null 且 userId为非0 且 用户的token字段等长度不为空
        if (lastTourist != null && 0L != lastTourist.userId && !TextUtils.isEmpty(lastTourist.userToken)) {
            LogUtils.d("DBHelper.getLastestTouristAccount() - ", lastTourist.toString());
            return lastTourist;
        }

        return lastTourist;
    }

    public boolean deleteAllAccounts() {
        // A null where clause deletes every row; the result is false when the table was already
        // empty.
        int row = this.db.delete(DBHelper.TABLE_NAME, null, null);

        return row > 0;
    }

    public boolean deleteAccountByUserId(String userId) {
        // A null or empty id returns false without touching the table.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        int row = this.db.delete(DBHelper.TABLE_NAME, DBHelper.USERID + "=?", new String[]{userId});
        return row > 0;
    }

    /**
     * 判断某个帐号是否已经存在登入记录
     */
    public boolean isAccountPresent(SdkAccount account) {
        boolean isPresent = false;
        if (account != null && !account.isEmpty()) {
            // Loads every column of the matching rows only to count them; a count of 1 or more
            // means present.
            Cursor cursor = db.query(DBHelper.TABLE_NAME,
                    null, // columns
                    DBHelper.USERID + "=?",
                    new String[]{String.valueOf(account.getUserId())},
                    null,
                    null,
                    null);

            if (cursor.getCount() >= 1) {
                // 账号已存在
                isPresent = true;
            }
            cursor.close();
        }
        return isPresent;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same create-if-missing statement, so an existing table keeps its columns and
        // rows across a version change.
        onCreate(db);
    }
}
