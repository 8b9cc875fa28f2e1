/*
 * Drives one named web view dialog through WebViewPlugin's static calls on a set-up MainActivity.
 * Bounds, colors, texts and the URL are set before show; the test then checks how links are
 * handled and both ways of closing. find gathers views of one type from the dialog's decor view,
 * so the test can reach the web view, the close button and the loading text.
 */
package com.ixnetec.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.android2unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
	/**
	 * Walks the tree depth first, parent before children, so matches come back in layout order.
	 */
	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	@Test
	public void dialogShowsThePageAndSendsOtherLinksToTheGame() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The four numbers end up as the window's x, y, width and height.
		WebViewPlugin.create("news", 10, 20, 300, 400);
		WebViewPlugin.setBackgroundColor("news", 0xff112233);
		WebViewPlugin.setCloseButtonColor("news", 0xffaa0000);
		WebViewPlugin.setCloseButtonTextColor("news", 0xffffff00);
		WebViewPlugin.setLoadingTextColor("news", 0xff00ff00);
		WebViewPlugin.setCloseButtonText("news", "Close");
		WebViewPlugin.setLoadingText("news", "Loading");
		WebViewPlugin.loadURL("news", "http://example.com/news");
		WebViewPlugin.show("news");

		WebViewDialog dialog = WebViewPlugin.dlg("news");
		assertTrue(dialog.isShowing());
		WindowManager.LayoutParams bounds = dialog.getWindow().getAttributes();
		assertEquals(List.of(10, 20, 300, 400), List.of(bounds.x, bounds.y, bounds.width, bounds.height));
		View root = dialog.getWindow().getDecorView();
		WebView web = find(root, WebView.class, new ArrayList<WebView>()).get(0);
		assertEquals("http://example.com/news", shadowOf(web).getLastLoadedUrl());
		Button close = find(root, Button.class, new ArrayList<Button>()).get(0);
		assertEquals("Close", close.getText().toString());
		assertEquals(0xffffff00, close.getCurrentTextColor());
		assertEquals(0xffaa0000, ((ColorDrawable) close.getBackground()).getColor());
		// Button extends TextView, so the close button matches here too; the loading text is taken
		// as the second match, which holds only for this dialog's view order.
		TextView loading = find(root, TextView.class, new ArrayList<TextView>()).get(1);
		assertEquals("Loading", loading.getText().toString());
		assertEquals(0xff00ff00, loading.getCurrentTextColor());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "game://reward?id=7"));
		assertEquals("ScryerEventReceiver webEvent game://reward?id=7", ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
		// The https link loads in the same web view and sends nothing to the game, so the Unity
		// log still holds one line.
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());

		close.performClick();
		assertFalse(dialog.isShowing());
		// The close button only hides the dialog, which stays registered under its name and can be
		// shown again; close also removes it, so dlg then gives null.
		assertSame(dialog, WebViewPlugin.dlg("news"));
		WebViewPlugin.show("news");
		WebViewPlugin.close("news");
		assertFalse(dialog.isShowing());
		assertNull(WebViewPlugin.dlg("news"));
	}
}
