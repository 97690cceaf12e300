/*
 * Starts DownloadService for a URL on a LocalServer, checks that the service fetches it, then
 * reads the file saved in the app's files directory under the URL's last segment, game.apk.
 */
package com.kyview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.jalroza.kyzz.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Test
	public void savesTheLinkedFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalServer server = new LocalServer("apk bytes".getBytes());
		Intent intent = new Intent(app, DownloadService.class);
		intent.putExtra("adview_url", server.url("/files/game.apk"));
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		assertEquals("GET /files/game.apk ", server.next());
		File saved = new File(app.getFilesDir(), "game.apk");
		// Polls up to 100 times at 50 ms, five seconds in all, until the file holds the 9 bytes of
		// "apk bytes", since it is written after startCommand returns.
		for(int i = 0; i < 100 && saved.length() < 9; i++) Thread.sleep(50);
		assertEquals("apk bytes", new String(Files.readAllBytes(saved.toPath())));
		server.stop();
	}
}
