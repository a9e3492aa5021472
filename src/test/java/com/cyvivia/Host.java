package com.cyvivia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyvivia.myapp.R;
import com.cyvivia.navigation.Navigation;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What Android does for the app here: starts Navigation and tells it the network's state. */
public class Host {

	/** Builds Navigation from the launcher intent, as a notification's intent when msg is given. */
	public static Navigation launch(String msg) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (msg != null) {
			intent.putExtra("msg", msg);
		}
		return Robolectric.buildActivity(Navigation.class, intent).setup().get();
	}

	/** Runs the fragment transactions that are due and gives the fragment that frame_container shows. */
	public static Fragment shown(Navigation nav) {
		shadowOf(Looper.getMainLooper()).idle();
		return nav.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Sends the sticky connectivity broadcast, which receivers also get when they register. */
	@SuppressWarnings("deprecation")
	public static void network(NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds (the background fetch has ended), for ten seconds at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
