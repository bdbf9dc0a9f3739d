/*
 * Supplies the rows of a paged game list: the constructor stores the user and then calls the
 * inherited nextPage. getUri builds each page request from the user's token, page number and page
 * size. createItem turns each returned GameTO into an IndexItem whose button opens the game's
 * link.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.UriHelper;
import com.dorrevik.to.GameTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

/**
 * Index页的ListAdapter
 * <br/>列出游戏信息，点击按钮打开游戏的链接。
 *
 */
public class IndexAdapter extends ResAdapter{
	private UserTO mUser;

	public IndexAdapter(Context context, UserTO user, CallbackListener callbackListener) {
		super(context, callbackListener);
		this.mUser = user;
		
		// mUser is assigned before nextPage() runs, so any getUri call made during it can already
		// read mUser.token.
		nextPage();
	}

	@Override
	public Uri getUri(int pn, int ps) {
		
		return UriHelper.getIndexUri(mUser.token, pn, ps);
	}

	@Override
	public View createItem(ResTO to) {
		final GameTO game = (GameTO) to;
		IndexItem item = new IndexItem(mContext);
		// The default icon is shown at once and is also passed to loadBitmap as its default for
		// game.logo.
		item.getImageView().setImageBitmap(Util.getGameDefaultIcon(mContext));
		Util.loadBitmap(mContext, item.getImageView(),
				game.logo, Util.getGameDefaultIcon(mContext));
		item.setSize(game.size);
		item.setName(game.gameName);
		item.setDesc(game.description);
		item.setVersion(game.version);
		// A star value that is null or not an integer falls back to 0; for example "4" gives 4 and
		// "4.5" gives 0.
		try {
			item.setStar(Integer.parseInt(game.star));
		} catch (Exception e) {
			item.setStar(0);
		}
		item.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW leaves it to the system to pick the app that opens game.url.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.url));
				mContext.startActivity(intent);
			}
		});
		return item;
	}
}
