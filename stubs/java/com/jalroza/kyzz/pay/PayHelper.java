package com.jalroza.kyzz.pay;

/**
 * Stand-in for the billing service, which is not to be had here. It always answers unpaid: the
 * serial is empty, so Settings' registration check never passes through it.
 */
public class PayHelper {
	public String getPaySerial() {
		return "";
	}
}
