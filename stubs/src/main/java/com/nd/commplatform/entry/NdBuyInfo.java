/*
 * Stand-in for the nd platform SDK: an order the game asks to pay.
 */
package com.nd.commplatform.entry;

/**
 * Holds an order's fields, of which ndUniPayAsyn reads only the serial, name, price and count.
 */
public class NdBuyInfo {
	private String mSerial;
	private String mProductId;
	private String mProductName;
	private double mProductPrice;
	private double mProductOrginalPrice;
	private int mCount;
	private String mPayDescription;

	public String getSerial() {
		return mSerial;
	}

	public void setSerial(String serial) {
		mSerial = serial;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public double getProductPrice() {
		return mProductPrice;
	}

	public void setProductPrice(double productPrice) {
		mProductPrice = productPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		mProductOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setPayDescription(String payDescription) {
		mPayDescription = payDescription;
	}
}
