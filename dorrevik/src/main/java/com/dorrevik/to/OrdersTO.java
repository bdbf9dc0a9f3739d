/*
 * Parsed answer of the consume and charge histories: a list of OrderTO offered through ResTO's
 * generic list methods.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class OrdersTO extends ResTO {

	/**
	 * 订单列表
	 */
	public List<OrderTO> orders;

	public boolean isList() {
		return true;
	}

	/**
	 * Copies the orders into a new list of the base type; a missing orders field gives an empty
	 * list rather than null.
	 */
	public List<ResTO> getList() {
		List<ResTO> list;
		if (orders == null) {
			list = new ArrayList<ResTO>();
		} else {
			list = new ArrayList<ResTO>(orders.size());
			for (OrderTO order : orders) {
				list.add(order);
			}
		}
		return list;
	}
}
