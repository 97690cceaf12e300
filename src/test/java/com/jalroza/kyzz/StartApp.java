/*
 * Builds MainActivity through its start-up lifecycle and prints the text of each child of its
 * title list.
 */
package com.jalroza.kyzz;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.kyzz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does and prints the chapter titles its screen shows:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The content view's first child wraps the list, and the list's children are the title
		// TextViews.
		ViewGroup titleList = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		titleList = (ViewGroup) titleList.getChildAt(0);
		for(int i = 0; i < titleList.getChildCount(); i++) {
			System.out.println("Chapter: " + ((TextView) titleList.getChildAt(i)).getText());
		}
	}
}
