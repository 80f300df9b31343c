/*
 * The app's start under Robolectric, its host on these machines: launches SplashActivity as the
 * launcher would, waits for the catalog to load, follows it into the home screen and prints what
 * that screen offers. Run with: mvn -q test -Dtest=AppStart
 */
package com.vallevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallevo.db.SourceCodeDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws InterruptedException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.vallevo");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			Thread.sleep(100);
		}
		System.out.println("Catalog: " + SplashActivity.dataSource.CountRows(SourceCodeDAO.TABLE_NAME)
				+ " programs in " + SplashActivity.dataSource.listOfLanguages().size() + " languages");

		BuyActivity home = Robolectric.buildActivity(BuyActivity.class, next).setup().get();
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.buttonLanguages).getParent();
		System.out.println("Home screen (" + home.getClass().getSimpleName() + ") offers:");
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("  [" + ((TextView) buttons.getChildAt(i)).getText() + "]");
		}
	}
}
