/*
 * Wraps a list of MsgTO items and hands it out as a new List<ResTO>; a null msgs list yields an
 * empty list, never null.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class MsgsTO extends ResTO {

	/**
	 * 消息列表
	 */
	public List<MsgTO> msgs;

	public boolean isList() {
		return true;
	}

	public List<ResTO> getList() {
		List<ResTO> list;
		if (msgs == null) {
			list = new ArrayList<ResTO>();
		} else {
			list = new ArrayList<ResTO>(msgs.size());
			// Items are copied one by one because a List<MsgTO> cannot be returned where a
			// List<ResTO> is expected.
			for (MsgTO msg : msgs) {
				list.add(msg);
			}
		}
		return list;
	}
}
