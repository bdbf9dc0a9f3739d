/*
 * Parsed answer of listgoodgames: a list of GameTO offered through ResTO's generic list methods.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class GamesTO extends ResTO {

	/**
	 * 游戏列表
	 */
	public List<GameTO> games;

	public boolean isList() {
		return true;
	}

	/**
	 * Copies the games into a new list of the base type; a missing games field gives an empty list
	 * rather than null.
	 */
	public List<ResTO> getList() {
		List<ResTO> list;
		if (games == null) {
			list = new ArrayList<ResTO>();
		} else {
			list = new ArrayList<ResTO>(games.size());
			for (GameTO game : games) {
				list.add(game);
			}
		}
		return list;
	}
}
