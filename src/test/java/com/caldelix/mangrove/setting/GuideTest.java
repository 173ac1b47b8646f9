/*
 * Pages the guide in ViewPagerActivity from page 1 to page 6 and checks the seven dot views and
 * the start button after each move. A dot's background is identified by the resource it was
 * created from: subscript_one for the current page and subscript_two for every other page. The
 * start button is GONE at first and on pages 1 to 5, and VISIBLE on page 6, the last of the seven.
 */
package com.caldelix.mangrove.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide pages through its seven pages; the dot follows the page, the start button shows on the last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class GuideTest {

    @Test
    public void guidePagesThroughSevenPages() {
        ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_vp);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_ll_point);
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(7, pages.getAdapter().getCount());
        assertEquals(7, dots.getChildCount());
        assertEquals(View.GONE, start.getVisibility());

        // Page 0 is the starting page, and only the start button's GONE state is checked for it
        // above; the loop moves through each later page.
        for (int page = 1; page < 7; page++) {
            pages.setCurrentItem(page);
            for (int i = 0; i < 7; i++) {
                // getCreatedFromResId tells which drawable resource the dot's background came
                // from, so the current page and the other pages can be told apart.
                int dot = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
                assertEquals(i == page ? R.mipmap.subscript_one : R.mipmap.subscript_two, dot);
            }
            assertEquals(page == 6 ? View.VISIBLE : View.GONE, start.getVisibility());
        }
    }
}
