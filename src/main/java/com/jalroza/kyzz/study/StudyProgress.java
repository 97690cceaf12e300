/*
 * Stores learning progress in several SharedPreferences files: review schedules per chapter part,
 * wrong counts per question id, and known or studied flags per question. The constructor loads
 * schedules and counts into memory and publishes itself as the static instance that Chapter reads,
 * so it must exist before questions load. updateRecord and addWrongCounts change memory only, and
 * saveRecords and saveWrongCounts persist them. getDueRecords and isReviewDone reload schedules
 * from storage, which discards unsaved updates.
 */
package com.jalroza.kyzz.study;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class StudyProgress {
	/**
	 * Seconds to wait after review n: 5 min, 30 min, 12 h, then 1, 2, 4, 7 and 15 days. That is
	 * eight gaps for nine slots, since the ninth review ends the schedule.
	 */
	public static final int[] REVIEW_INTERVALS = new int[] {5 * 60, 30 * 60, 12 * 60 * 60, 1 * 24 * 60 * 60, 2 * 24 * 60 * 60, 4 * 24 * 60 * 60, 7 * 24 * 60 * 60, 15 * 24 * 60 * 60};
	public static StudyProgress instance = null;
	private Context context = null;
	public Vector records = null;
	public HashMap wrongCounts = new HashMap();
	public StudyProgress(Context context) {
		this.context = context;
		loadRecords();
		loadWrongCounts();
		logState();
		// Set last, after loading; getWrongCount reads through instance rather than this.
		instance = this;
	}
	private void logState() {
		System.out.println("The Learn Record Data ==============================");
		for(int i = 0; i < records.size(); i++) {
			System.out.println(((ReviewRecord)records.get(i)).toString());
		}
		System.out.println("The Learn Record Data ==============================");
		System.out.println("The Wrong Data ==============================");
		Iterator iterator = wrongCounts.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			System.out.println(entry.getKey() + ":" + entry.getValue());
		}
		System.out.println("The Wrong Data ==============================");
	}
	private boolean loadRecords() {
		records = new Vector();
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz.db", 0);
			Map allValues = configInfo.getAll();
			Iterator iterator = allValues.entrySet().iterator();
			while(iterator.hasNext()) {
				try {
					Map.Entry entry = (Map.Entry) iterator.next();
					// Rejoins key and value so ReviewRecord sees all six fields; an entry that
					// fails to parse is logged and skipped.
					ReviewRecord record = new ReviewRecord(entry.getKey() + " " + ((String)entry.getValue()));
					records.add(record);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			result = true;
		} catch(Exception e) {
		}
		return result;
	}
	private boolean loadWrongCounts() {
		wrongCounts = new HashMap();
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz_wrong.db", 0);
			Map allValues = configInfo.getAll();
			Iterator iterator = allValues.entrySet().iterator();
			while(iterator.hasNext()) {
				try {
					Map.Entry entry = (Map.Entry) iterator.next();
					// Keys are stored as globalId strings; a value that is not an Integer makes
					// that entry be skipped.
					wrongCounts.put(Integer.valueOf((String)entry.getKey()), (Integer)entry.getValue());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			result = true;
		} catch(Exception e) {
		}
		return result;
	}
	public boolean saveRecords() {
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			for(int i = 0; i < records.size(); i++) {
				// Keys are only put, never removed, so storage keeps any entry until clearRecords.
				editor.putString(((ReviewRecord)records.get(i)).getKey(), ((ReviewRecord)records.get(i)).getValue());
			}
			editor.commit();
			result = true;
		} catch(Exception e) {
		}
		return result;
	}
	public boolean saveWrongCounts() {
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz_wrong.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			Iterator iterator = wrongCounts.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				editor.putInt(entry.getKey() + "", (Integer)entry.getValue());
			}
			editor.commit();
			result = true;
		} catch(Exception e) {
		}
		return result;
	}
	/**
	 * A stored record with the same chapter, part and mode is removed, gets the current time in
	 * its first empty slot, and is re-added at the end. Resetting r after each mismatch makes it
	 * fall back to the argument when nothing matches. Two filled slots give slot 2 = ts and next =
	 * ts + 43200. Filling slot 8 sets next to -1, and a full record is re-added unchanged.
	 */
	public boolean updateRecord(ReviewRecord record) {
		ReviewRecord r = record;
		for(int i = 0; i < records.size(); i++) {
			r = (ReviewRecord)records.get(i);
			if(r.chapter == record.chapter && r.index == record.index && r.mode == record.mode) {
				records.remove(i);
				break;
			}
			r = record;
		}
		int ts = (int)(Calendar.getInstance().getTimeInMillis() / 1000);//当前时间戳
		for(int i = 0; i < r.reviewTimes.length; i++) {
			if(r.reviewTimes[i] != 0) continue;
			r.reviewTimes[i] = ts;//第i次复习时间
			if(i == r.reviewTimes.length - 1) {
				r.nextReviewTime = -1;//时间终点
			} else {
				r.nextReviewTime = ts + REVIEW_INTERVALS[i];//下次复习时间
			}
			break;
		}
		records.add(r);
		return true;
	}
	/**
	 * Copies each loaded question's count over the map entry for its globalId; questions filtered
	 * out of the chapter are left untouched.
	 */
	public boolean addWrongCounts(Chapter chapter) {
		for(int i = 0; i < chapter.questions.size(); i++) {
			wrongCounts.put(((Question)chapter.questions.get(i)).globalId, ((Question)chapter.questions.get(i)).wrongCount);
		}
		return true;
	}
	/**
	 * Works only once a StudyProgress has been constructed, because it reads the static instance.
	 */
	public int getWrongCount(int globalId) {
		return (instance.wrongCounts.get(globalId) == null ? 0 : (Integer)instance.wrongCounts.get(globalId));
	}
	public boolean isKnown(int globalId) {
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz_question_known.db", 0);
			result = configInfo.getBoolean(globalId + "", false);
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	public boolean setStudied(int globalId, boolean value) {
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz_study_status.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			editor.putBoolean(globalId + "", value);
			editor.commit();
			result = true;
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	public boolean setKnown(int globalId, boolean value) {
		boolean result = false;
		SharedPreferences configInfo;
		try {
			configInfo = context.getSharedPreferences("kyzz_question_known.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			editor.putBoolean(globalId + "", value);
			editor.commit();
			result = true;
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * The local list shadows the field. Each existing part file 1..n yields its stored record or a
	 * new empty one, and the loop stops at the first missing part.
	 */
	public ArrayList loadChapterQuestions(int chapter, int mode) {
		ArrayList records = new ArrayList();
		ReviewRecord record = null;
		for(int i = 1; ; i++) {
			try {
				// throws once the part file does not exist
				context.getAssets().open(chapter + "/" + i + ".dat").close();
				record = new ReviewRecord(chapter, i, mode);
				for(int j = 0; j < this.records.size(); j++) {
					record = (ReviewRecord)this.records.get(j);
					if(record.chapter == chapter && record.index == i && record.mode == mode) {
						break;
					}
					// Resetting after each mismatch means a full scan without a match leaves a new
					// record that is not added to the field.
					record = new ReviewRecord(chapter, i, mode);
				}
				records.add(record);
			} catch(Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return records;
	}
	/**
	 * A record is due once its next time has passed, unless it is -1, which marks a finished
	 * schedule.
	 */
	public ArrayList getDueRecords() {
		this.loadRecords();
		ArrayList dueRecords = new ArrayList();
		int ts = (int)(Calendar.getInstance().getTimeInMillis() / 1000);
		for(int i = 0; i < records.size(); i++) {
			ReviewRecord r= (ReviewRecord)records.get(i);
			if(r.nextReviewTime < ts && r.nextReviewTime != -1) {
				dueRecords.add(r);
			}
		}
		return dueRecords;
	}
	/**
	 * Returns true when nothing is due, including when no records exist.
	 */
	public boolean isReviewDone() {
		boolean result = true;
		this.loadRecords();
		int ts = (int)(Calendar.getInstance().getTimeInMillis() / 1000);
		for(int i = 0; i < records.size(); i++) {
			ReviewRecord r= (ReviewRecord)records.get(i);
			if(r.nextReviewTime < ts && r.nextReviewTime != -1) {
				result = false;
				break;
			}
			result = true;
		}
		return result;
	}
	/**
	 * Averages getMastery over every part of every chapter in mode 0, counting unreviewed parts as
	 * 0; masteries 1/9 and 0 give about 0.056.
	 */
	public static double averageMastery(Context context) {
		int chapterCount = Chapter.loadTitles(context).toArray(new String[1]).length;
        double mastery = 0;
        int partCount = 0;
		for(int i = 1; i <= chapterCount; i++) {
			ArrayList partRecords = StudyProgress.instance.loadChapterQuestions(i, 0);
        	partCount += partRecords.size();
        	for(int j = 0; j < partRecords.size(); j++) {
        		mastery += ((ReviewRecord)partRecords.get(j)).getMastery();
        	}
        }
        mastery = mastery / partCount;
        return mastery;
	}
	/**
	 * Returns null when fewer than 20 ids have counts. Otherwise it returns ids among the ten
	 * highest counts, dropping zero counts, so fewer than ten may come back.
	 */
	public Vector getMostWrong() {
		if(wrongCounts.size() >= 20) {
			Vector mostWrong = new Vector();
			ArrayList l = new ArrayList(wrongCounts.entrySet());
			Collections.sort(l, new WrongCountComparator(this));
			Iterator iter = l.iterator();
			for(int i = 0; iter.hasNext() && i < 10; i++)  {
				Map.Entry entry = (Map.Entry) iter.next();
				if(((Integer)entry.getValue()) > 0) {
					mostWrong.add(entry.getKey());
				}
	        }
			return mostWrong;
		} else return null;
	}
	/**
	 * Empties both the in-memory map and its stored file.
	 */
	public void clearWrongCounts() {
		try {
			wrongCounts.clear();
			SharedPreferences configInfo = context.getSharedPreferences("kyzz_wrong.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			editor.clear();
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void clearRecords() {
		try {
			records.clear();
			SharedPreferences configInfo = context.getSharedPreferences("kyzz.db", 0);
			SharedPreferences.Editor editor = configInfo.edit();
			editor.clear();
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns "unstudied:studied" from the flags, so 3 false and 5 true give "3:5"; "0:0" if
	 * reading fails.
	 */
	public String getStudyStatus() {
		String status = "0:0";
		try {
			int studied = 0, unstudied = 0;
			SharedPreferences configInfo = context.getSharedPreferences("kyzz_study_status.db", 0);
			Map allValues = configInfo.getAll();
			Iterator iterator = allValues.values().iterator();
			while(iterator.hasNext()) {
				if((Boolean)iterator.next()) {
					studied++;
				} else {
					unstudied++;
				}
			}
			status = unstudied + ":" + studied;
		} catch(Exception e) {
		}
		return status;
	}
}
