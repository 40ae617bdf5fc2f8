package com.branovex.rajpathclub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.branovex.controller.Odoo;

import clubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each test against the club server stand-in of stubs/ on 127.0.0.1: Odoo.URL points at it,
 * and so does every https address (the links feed names the club's host). AsyncTasks run their
 * background work at once; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTestCase {
	protected ClubServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		server = new ClubServer(new File("stubs/clubserver"));
		String url = server.start(0);
		Odoo.URL = url + "odoomobile/";
		System.setProperty("club.server", url);
		routeHttpsToServer();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void routeHttpsToServer() {
		if (System.getProperty("club.routed") != null) {
			return;
		}
		System.setProperty("club.routed", "true");
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!"https".equals(protocol)) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL url) throws IOException {
						return new URL(System.getProperty("club.server")
								+ url.getFile().substring(1)).openConnection();
					}
				};
			}
		});
	}

	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs what the main looper has due in the next millis milliseconds, delayed posts included.
	 */
	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Idles the main looper until done holds, for work on other threads such as loaders.
	 */
	protected void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
	}
}
