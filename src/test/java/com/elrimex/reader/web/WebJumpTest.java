/*
 * Drives the app's jump links end to end: follow builds the link a browser would send, checks that
 * the manifest routes it to WebJumpAPP and launches that activity, and each case then checks which
 * screen the jump starts and with which extras. The fifth query field chooses the case: 1 opens a
 * thread, 2 opens a forum list for a result, and 3 opens a web page. The login case must run
 * before signIn, because the same link reaches the page once a user is signed in.
 */
package com.elrimex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.LoginActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.activity.WebJumpAPP;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Links elrimexreader://jump?fid&tid&city&url&showType from outside the app. */
public class WebJumpTest extends AppTestCase {

	/**
	 * Holds '/' and ':' but no '&', so it stays whole as the fourth field of the query.
	 */
	static final String SHOP = "http://shop.reader-site.example/wap/topic/9";

	/** the system resolves the link to the app, which opens it */
	static WebJumpAPP follow(String query) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("elrimexreader://jump?" + query));
		// Intent matching needs every category of the intent to be in the filter, so the
		// resolution below succeeds only if WebJumpAPP's filter declares BROWSABLE, as a link from
		// a browser needs.
		link.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		// resolveActivity gives null when no filter matches, which fails here as a
		// NullPointerException rather than as an assertion.
		assertEquals(WebJumpAPP.class.getName(), to.activityInfo.name);
		return launch(WebJumpAPP.class, link);
	}

	static void assertOpens(Class<?> cls, Intent next) {
		// Only explicit intents pass: an implicit one has no component and throws here.
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	@Test
	public void linkOpensThreadForumPageOrLoginAndHomeOnReturn() throws Exception {
		// The fields split on '&' give fid 26, tid 2001, city hangzhou, an empty url and showType
		// 1.
		Intent thread = nextStarted(follow("26&2001&hangzhou&&1"));
		assertOpens(ThreadDetailWebActivity.class, thread);
		// Read with getLongExtra and a default of 0, so an id put in as an int reads back as 0 and
		// fails.
		assertEquals(2001, thread.getLongExtra("tid", 0));
		assertEquals(26, thread.getLongExtra("fid", 0));
		assertEquals("hangzhou", thread.getStringExtra("cname"));
		assertTrue(thread.getBooleanExtra("advThread", false));

		WebJumpAPP jump = follow("26&&hangzhou&&2");
		// The forum list is started for a result, so the answer handed back below reaches
		// WebJumpAPP's onActivityResult.
		ShadowActivity.IntentForResult forum = shadowOf(jump).getNextStartedActivityForResult();
		assertOpens(ForumThreadsListAcitivity.class, forum.intent);
		assertEquals(26, forum.intent.getLongExtra("fid", 0));
		assertEquals("hangzhou", forum.intent.getStringExtra("cityName"));
		// Handing back RESULT_OK with an empty intent must make the jump start
		// MenuFragmentActivity next.
		shadowOf(jump).receiveResult(forum.intent, Activity.RESULT_OK, new Intent());
		assertOpens(MenuFragmentActivity.class, nextStarted(jump));

		// a web page needs a signed-in user
		assertOpens(LoginActivity.class, nextStarted(follow("&&hangzhou&" + SHOP + "&3")));
		signIn("reader01", "read1234");
		// This is the same link as before, now after sign-in; the url must reach the page
		// unchanged as WebUrl.
		Intent web = nextStarted(follow("&&hangzhou&" + SHOP + "&3"));
		assertOpens(LifeMuseumThreadActivity.class, web);
		assertEquals(SHOP, web.getStringExtra("WebUrl"));
		assertTrue(web.getBooleanExtra("advThread", false));
	}
}
