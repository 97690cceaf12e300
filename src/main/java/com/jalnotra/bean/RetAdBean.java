/*
 * Serializable holder for a single result code; an unset code reads as zero.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * The ad server's answer, handed to AdViewInstlActivity as the "retAdBean" extra.
 */
public class RetAdBean implements Serializable {
	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
