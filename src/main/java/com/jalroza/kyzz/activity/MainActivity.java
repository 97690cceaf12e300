/*
 * Launcher activity that builds its whole screen in code: a scrolling vertical list with one
 * TextView per chapter title, created after the settings and study progress objects.
 */
package com.jalroza.kyzz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalroza.kyzz.pay.PayHelper;
import com.jalroza.kyzz.study.Chapter;
import com.jalroza.kyzz.study.Settings;
import com.jalroza.kyzz.study.StudyProgress;

import java.util.Vector;

/**
 * The launcher: loads the settings and the study progress, then lists the chapter titles.
 */
public class MainActivity extends Activity {
	public static String cipherPrefix = "jalroza";
	public static String cipherKey = "kyzz0731";
	/**
	 * Created once when the class loads and shared by every instance of the activity.
	 */
	public static PayHelper payHelper = new PayHelper();
	public Settings settings = null;
	public StudyProgress studyProgress = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are created before the list is built and kept in public fields on the activity.
		settings = new Settings(this);
		studyProgress = new StudyProgress(this);
		LinearLayout titleList = new LinearLayout(this);
		titleList.setOrientation(LinearLayout.VERTICAL);
		// Each item is cast to String, so loadTitles must fill the Vector with strings; an empty
		// Vector leaves an empty list.
		Vector titles = Chapter.loadTitles(this);
		for(int i = 0; i < titles.size(); i++) {
			TextView titleView = new TextView(this);
			titleView.setText((String) titles.get(i));
			titleList.addView(titleView);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(titleList);
		setContentView(scrollView);
	}
}
