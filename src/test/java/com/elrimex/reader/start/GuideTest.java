/*
 * Runs the first start from the splash to the guide. Browsing on opens home, finishes the guide
 * and makes later starts go straight home. The guide's login button opens the login screen, whose
 * back button starts the guide again.
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertTrue;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;

import org.junit.Test;

/** The first-run guide. */
public class GuideTest extends AppTestCase {

	@Test
	public void browsingOnFromTheGuideOpensHomeAndLaterStartsGoThere() {
		GuideActivity guide = follow(launch(LoadingActivity.class), GuideActivity.class);
		guide.findViewById(R.id.guide_guang).performClick();
		follow(guide, MenuFragmentActivity.class);
		assertTrue(guide.isFinishing());
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
	}

	@Test
	public void theGuideOffersLoginAndLoginLeadsBackToIt() {
		GuideActivity guide = follow(launch(LoadingActivity.class), GuideActivity.class);
		guide.findViewById(R.id.guide_login).performClick();
		OtherWayLoginActivity login = follow(guide, OtherWayLoginActivity.class);
		// Going back from a login opened by the guide must start the guide again, not just finish
		// the login screen.
		login.onBackPressed();
		follow(login, GuideActivity.class);
	}
}
