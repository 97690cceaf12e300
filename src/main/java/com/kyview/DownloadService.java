/*
 * Started service that copies a URL's bytes on a new thread for each start and then stops itself;
 * onBind returns null, so it cannot be bound.
 */
package com.kyview;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the file an ad links to (extra "adview_url") into the app's storage.
 */
public class DownloadService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			public void run() {
				String url = intent.getStringExtra("adview_url");
				try {
					InputStream in = new URL(url).openStream();
					// The file is named after the URL's last path segment, so two URLs that end
					// alike write the same file.
					FileOutputStream out = new FileOutputStream(new File(getFilesDir(), Uri.parse(url).getLastPathSegment()));
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop.
					for(int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
				// stopSelf with this startId stops the service only when no later start has
				// arrived, so a running download does not cut off a newer one.
				stopSelf(startId);
			}
		}).start();
		// NOT_STICKY means a download is not restarted if the process is killed.
		return START_NOT_STICKY;
	}
}
