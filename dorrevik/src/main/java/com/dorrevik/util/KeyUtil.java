/*
 * Produces one identifier string and caches it in the static KEY for the rest of the process. It
 * tries the telephony device ID first, then the first line of a file on external storage. As a
 * last step it generates a random UUID and writes it to that file so a later lookup can read it
 * back. Each failure along the way is swallowed and the next source is tried.
 */
package com.dorrevik.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class KeyUtil {

	public static final String SDK_DIR_NAME = "/dorrevik/SDK/";
	public static final String SDK_FILE_NAME = "key.dorrevik";

	private static String KEY;

	public static String getKey(Context context) {
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}

		// 从Phone中获取
		try {
			TelephonyManager phone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If this throws, KEY keeps its old value; if it returns null, KEY becomes null.
			// Either way the empty check below sends control on to the storage file.
			KEY = phone.getDeviceId();
		} catch (Exception e) {
			// Ignore
		}
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}

		// 从SD卡获取
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + SDK_DIR_NAME);
		// The directory is created up front so the write branch further down has a parent folder
		// for the file.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, SDK_FILE_NAME);
		if (file.exists()) {
			FileReader fr = null;
			BufferedReader reader = null;
			try {
				fr = new FileReader(file);
				reader = new BufferedReader(fr);
				// Only the first line is read. An empty file leaves KEY empty and falls through to
				// UUID generation.
				KEY = reader.readLine();
			} catch (Exception e) {
				// Ignore
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// Ignore
					}
				}
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			}
		}
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		} else {
			// 生成UUID
			UUID uuid = UUID.randomUUID();
			KEY = uuid.toString();
			// Reaching this branch means any existing file gave no usable line, so it is removed
			// before being rewritten.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				BufferedWriter bw = null;
				try {
					bw = new BufferedWriter(new FileWriter(file));
					bw.write(KEY);
				} catch (Exception e) {
					// Ignore
				} finally {
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							// Ignore
						}
					}
				}
			} catch (IOException e) {
				// Ignore
			}
			// The new UUID is cached and returned even if writing failed, so this process keeps a
			// stable key while the file may still lack one.
			return KEY;
		}
	}

}
