/*
 * Static helpers used by the SDK's layouts and flows. Sizes are designed for a 480x800 screen and
 * scaled to the device by getInt and getTextSize. Resources are found by name in the host package,
 * so they must exist there. Login state comes from DatabaseUtil's current row, image loading runs
 * on a new thread and posts to the main looper, and showChargeDialog turns a web page's redirect
 * or closing into a payment result.
 */
package com.dorrevik.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.data.UriHelper;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserTO;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	/**
	 * 界面按480x800设计
	 */
	private static final float DESIGN_WIDTH = 480f;
	private static final float DESIGN_HEIGHT = 800f;

	/**
	 * 充值被关闭
	 */
	public static final int ERROR_CHARGE_CLOSED = 103;

	/**
	 * 按480x800的设计尺寸换算成屏幕上的像素
	 */
	public static int getInt(Context context, int size) {
		// Using the short and long sides keeps the result the same in either orientation, and the
		// smaller ratio keeps the design inside the screen. Example: on 1080x1920, 1080/480 = 2.25
		// and 1920/800 = 2.4, so size 60 becomes 135 px.
		int w = Math.min(getScreenWidth(context), getScreenHeight(context));
		int h = Math.max(getScreenWidth(context), getScreenHeight(context));
		return (int) (size * Math.min(w / DESIGN_WIDTH, h / DESIGN_HEIGHT));
	}

	/**
	 * 按480x800的设计尺寸换算成字号
	 */
	public static int getTextSize(Context context, int size) {
		// setTextSize takes sp, so the scaled pixels are divided by scaledDensity; e.g. 24 gives
		// 54 px on 1080x1920, and with scaledDensity 3 the size is 18. Both steps truncate.
		return (int) (getInt(context, size) / context.getResources().getDisplayMetrics().scaledDensity);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 是否竖屏
	 */
	public static boolean isPort(Context context) {
		// A square screen counts as landscape.
		return getScreenHeight(context) > getScreenWidth(context);
	}

	public static int getDrawableId(Context context, String name) {
		// Returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getColor(Context context, String name) {
		// A missing color name gives id 0, and getColor then throws Resources.NotFoundException.
		return context.getResources().getColor(
				context.getResources().getIdentifier(name, "color", context.getPackageName()));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void alert(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 检查网络，不可用时提示
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, shows the toast and returns false.
		if (info != null && info.isConnected()) {
			return true;
		}
		showToast(context, "网络不可用，请检查网络设置...");
		return false;
	}

	public static String md5(String s) {
		try {
			// Lowercase hex of the digest of the UTF-8 bytes, two digits per byte, so a result is
			// always 32 characters; null if MD5 or UTF-8 is unavailable.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static boolean isPhone(String phone) {
		// Exactly 11 digits starting with 1: 13800000000 passes, +8613800000000 fails, and null
		// gives false.
		return phone != null && phone.matches("^1[0-9]{10}$");
	}

	/**
	 * 当前登录的用户，未登录时为空的UserTO
	 */
	public static UserTO getUserTO(Context context) {
		UserTO user = DatabaseUtil.getInstance(context).getCurrentUser();
		// Never null; a logged-out caller gets an empty UserTO, so check fields such as token, not
		// the object.
		return user == null ? new UserTO() : user;
	}

	public static boolean isLogined(Context context) {
		// Logged in means the current row has a non-empty token, which logout clears.
		return !TextUtils.isEmpty(getUserTO(context).token);
	}

	public static Bitmap getUserDefaultIcon(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), getDrawableId(context, "dcn_icon_user"));
	}

	public static Bitmap getGameDefaultIcon(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), getDrawableId(context, "dcn_icon_default"));
	}

	/**
	 * 在后台下载图片，下载失败时显示默认图片
	 */
	public static void loadBitmap(Context context, final ImageView imageView, final String url,
			final Bitmap defaultBitmap) {
		// A null or empty url sets the default at once on the calling thread, with no request.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageBitmap(defaultBitmap);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					LOG.d("Util", "loadBitmap " + url + ": " + e);
				}
				// A failed download and a stream that BitmapFactory cannot decode both leave null,
				// so the default is shown.
				final Bitmap result = bitmap == null ? defaultBitmap : bitmap;
				// The ImageView is changed on the main thread, so the result is posted there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 渠道号，见raw/module
	 */
	public static String getPackageChannel(Context context) {
		try {
			// A missing resource or any read error falls back to "dj"; the content is read in one
			// pass sized by available() and then trimmed.
			InputStream in = context.getResources().openRawResource(
					context.getResources().getIdentifier("module", "raw", context.getPackageName()));
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer, "UTF-8").trim();
		} catch (Exception e) {
			return "dj";
		}
	}

	/**
	 * 打开充值页，充值页跳转到UriHelper.PAYMENT_REDIRECT_URI时支付完成，关闭充值页为错误103
	 */
	public static void showChargeDialog(Context context, String url, final String orderNo,
			final CallbackListener listener) {
		final Dialog dialog = new Dialog(context, context.getResources().getIdentifier("dcn_dialog_login", "style",
				context.getPackageName()));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(getColor(context, "dcn_info_bg"));

		LinearLayout title = new LinearLayout(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setBackgroundResource(getDrawableId(context, "dcn_login_title_bg"));
		layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getInt(context, 60)));

		TextView text = new TextView(context);
		text.setText("  充值");
		text.setTextSize(getTextSize(context, 24));
		text.setTextColor(getColor(context, "dcn_title_button_unchoosed"));
		title.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button close = new Button(context);
		close.setText("关闭");
		close.setTextSize(getTextSize(context, 20));
		close.setTextColor(getColor(context, "dcn_title_button_unchoosed"));
		close.setBackgroundResource(getDrawableId(context, "dcn_select_login_button_lh"));
		title.addView(close, new LinearLayout.LayoutParams(getInt(context, 100), getInt(context, 48)));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, not dismiss, so the cancel listener below reports the close as error
				// 103.
				dialog.cancel();
			}
		});

		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				// Reaching the redirect URI means the payment finished: the cancel listener is
				// removed first so the close cannot also report 103, success is reported with the
				// order number, and returning true keeps the WebView from loading that URI.
				if (u.startsWith(UriHelper.PAYMENT_REDIRECT_URI)) {
					dialog.setOnCancelListener(null);
					dialog.dismiss();
					listener.onPaymentSuccess(orderNo);
					return true;
				}
				return false;
			}
		});
		// Zero height with weight 1 gives the page all the height left under the title bar.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// The back key or the close button cancels the dialog, and this reports error 103 with the
		// order number.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onPaymentError(new DorrevikError(ERROR_CHARGE_CLOSED, "充值已关闭"), orderNo);
			}
		});
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		webView.loadUrl(url);
	}
}
