/*
 * SQLite store of the accounts that have logged in, one row per mid, with a current flag marking
 * the logged-in account and a login time used for ordering. saveUser makes the saved account the
 * only current one, logout clears the flag and the token on all rows, and getCurrentUser reads the
 * current row back. Util.getUserTO and Dorrevik take the token from that row.
 */
package com.dorrevik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.to.UserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号，以及当前登录的账号
 */
public class DatabaseUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "dorrevik.db";
	/**
	 * query reads these columns by position, so reordering them changes which field each value
	 * goes to.
	 */
	private static final String COLUMNS = "mid, userName, nickName, password, token";

	/**
	 * One helper per application context; getInstance replaces it when called with a different
	 * application context.
	 */
	private static DatabaseUtil sInstance;
	private Context mContext;

	private DatabaseUtil(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	public static synchronized DatabaseUtil getInstance(Context context) {
		// Holds the application context instead of the caller's, so an activity context is not
		// kept.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new DatabaseUtil(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (mid INTEGER PRIMARY KEY, userName TEXT, nickName TEXT, "
				+ "password TEXT, token TEXT, loginTime INTEGER, current INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存登录成功的账号，并设为当前账号
	 */
	public void saveUser(UserTO user) {
		SQLiteDatabase db = getWritableDatabase();
		// Clearing every row before the insert leaves the saved account as the only current one;
		// in the other order the new row would be cleared too.
		db.execSQL("UPDATE user SET current = 0");
		// INSERT OR REPLACE on the mid primary key replaces an account saved before, so each mid
		// keeps one row with the newest time and token.
		db.execSQL("INSERT OR REPLACE INTO user (" + COLUMNS + ", loginTime, current) VALUES (?, ?, ?, ?, ?, ?, 1)",
				new Object[] { user.mid, user.userName, user.nickName, user.password, user.token,
						System.currentTimeMillis() });
	}

	/**
	 * 登录过的账号，最近登录的在前
	 */
	public List<UserTO> getUsers() {
		return query("SELECT " + COLUMNS + " FROM user ORDER BY loginTime DESC");
	}

	/**
	 * 当前登录的账号，没有时为null
	 */
	public UserTO getCurrentUser() {
		List<UserTO> users = query("SELECT " + COLUMNS + " FROM user WHERE current = 1");
		return users.isEmpty() ? null : users.get(0);
	}

	public void logout() {
		// Affects every row but keeps names and passwords, so the accounts stay listed;
		// getCurrentUser returns null afterwards.
		getWritableDatabase().execSQL("UPDATE user SET current = 0, token = NULL");
	}

	public void deleteUser(long mid) {
		// Changes nothing when mid is not stored.
		getWritableDatabase().execSQL("DELETE FROM user WHERE mid = ?", new Object[] { mid });
	}

	public void updateUserPassword(long mid, String password) {
		getWritableDatabase().execSQL("UPDATE user SET password = ? WHERE mid = ?", new Object[] { password, mid });
	}

	private List<UserTO> query(String sql) {
		List<UserTO> users = new ArrayList<UserTO>();
		// Only the five COLUMNS are read; loginTime and current never reach UserTO.
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			UserTO user = new UserTO();
			user.mid = c.getLong(0);
			user.userName = c.getString(1);
			user.nickName = c.getString(2);
			user.password = c.getString(3);
			user.token = c.getString(4);
			users.add(user);
		}
		c.close();
		return users;
	}
}
