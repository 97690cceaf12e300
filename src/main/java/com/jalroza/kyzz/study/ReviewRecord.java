/*
 * Holds a spaced-review schedule for one chapter part in one mode, stored as key "chapter index
 * mode" and value "t0|...|t8 next mode".
 */
package com.jalroza.kyzz.study;

import java.io.Serializable;

public class ReviewRecord implements Serializable {
	public int chapter = 0;
	public int index = 0;
	public int mode = 0;
	/**
	 * A zero slot is an unreviewed step; slots fill from the left.
	 */
	public int[] reviewTimes = new int[9];
	public int nextReviewTime = 0;
	public ReviewRecord(int chapter, int index, int mode) {
		this.chapter = chapter;
		this.index = index;
		this.mode = mode;
	}
	/**
	 * Expects key and value joined by a space, as StudyProgress.loadRecords builds them. items[2],
	 * the key's mode, is skipped, and mode is taken from items[5].
	 */
	public ReviewRecord(String value) {
		String[] items = value.split(" ");
		chapter = Integer.valueOf(items[0]);
		index = Integer.valueOf(items[1]);
		String[] times = items[3].split("\\|");
		for(int i = 0; i < times.length; i++) {
			try {
				reviewTimes[i] = Integer.valueOf(times[i]);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		nextReviewTime = Integer.valueOf(items[4]);
		mode = Integer.valueOf(items[5]);
	}
	public String getKey() {
		String key = "";
		key += chapter + " ";
		key += index + " ";
		key += mode;
		return key;
	}
	public String getValue() {
		String value = "";
		for(int i = 0; i < reviewTimes.length; i++) {
			if(i != 0) value += "|";
			value += reviewTimes[i];
		}
		value += " " + nextReviewTime + " " + mode;
		return value;
	}
	@Override
	public String toString() {
		return getKey() + ":" + getValue();
	}
	/**
	 * Counts filled slots up to the first zero, so three reviews give 3/9 ≈ 0.33.
	 */
	public double getMastery() {
		int n = 0;
		for(int i = 0; i < reviewTimes.length; i++) {
			if(reviewTimes[i] != 0) {
				n++;
			} else break;
		}
		return ((double)n) / reviewTimes.length;
	}
}
