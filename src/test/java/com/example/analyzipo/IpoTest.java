/*
 * Robolectric tests for the IPO flow. A served table decides which names each MainActivity
 * category button passes to TutorialActivity in the ipoNamesArray extra, and TutorialActivity
 * turns those names into pager cards with a dot indicator. Names are compared as sets, so their
 * order on the page does not matter. Each test row ends its name with a status word, and every
 * category's expected set matches those words.
 */
package com.example.analyzipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** MainActivity's category buttons and the cards TutorialActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class IpoTest {
    /**
     * Both rows belong under ongoing. Aurora's lot of 50 at price 300 gives the minimum investment
     * 15000, and Bharat's 125 at 120 gives 15000 too. Aurora's GMP is positive, Bharat's is zero.
     */
    private static final String AURORA = IpoPage.row("Aurora Ltd Open", "300", "50", "350", "50", "15-Dec", "18-Dec", "23-Dec");
    private static final String BHARAT = IpoPage.row("Bharat Ltd Closing Today", "120", "0", "120", "125", "12-Dec", "16-Dec", "19-Dec");

    /** Clicks a category button and lets the 100 ms delay pass; returns the activity it started. */
    static Intent press(MainActivity home, int button) {
        home.findViewById(button).performClick();
        // The button's work runs after a 100 ms delay, so idling for less would leave nothing
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(home).getNextStartedActivity();
    }

    private static Set<String> names(Intent intent) {
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        return new HashSet<>(Arrays.asList(intent.getStringArrayExtra("ipoNamesArray")));
    }

    @Test
    public void eachCategoryOpensItsIpos() throws Exception {
        // Deccan's Listing cell is TODAY, so it appears both under closed and under listing today.
        // Everest is closed but lists later, so it appears only under closed.
        IpoPage.serve(AURORA, BHARAT,
                IpoPage.row("Coastal Ltd Upcoming", "210", "0", "210", "70", "22-Dec", "24-Dec", "29-Dec"),
                IpoPage.row("Deccan Ltd Close", "450", "-5", "445", "33", "9-Dec", "11-Dec", IpoPage.TODAY),
                IpoPage.row("Everest Ltd Close", "90", "2", "92", "160", "1-Dec", "3-Dec", "1-Jan"));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        assertEquals(Set.of("Aurora Ltd Open", "Bharat Ltd Closing Today"), names(press(home, R.id.ongo)));
        assertEquals(Set.of("Coastal Ltd Upcoming"), names(press(home, R.id.upcom)));
        assertEquals(Set.of("Deccan Ltd Close", "Everest Ltd Close"), names(press(home, R.id.closed)));
        assertEquals(Set.of("Deccan Ltd Close"), names(press(home, R.id.listingtoday)));
    }

    @Test
    public void emptyCategoryNoNetworkAndUnreachablePage() throws Exception {
        IpoPage.serve(IpoPage.row("Coastal Ltd Upcoming", "210", "0", "210", "70", "22-Dec", "24-Dec", "29-Dec"));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // A category with no rows starts nothing and toasts instead.
        assertNull(press(home, R.id.ongo));
        assertEquals("No ongoing IPOs currently", ShadowToast.getTextOfLatestToast());

        // With the page gone, MainActivity replaces its content with an error text, so the ongo
        // button is no longer in the hierarchy.
        IpoPage.remove();
        assertNull(press(home, R.id.closed));
        assertNull(home.findViewById(R.id.ongo));
        ViewGroup content = home.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Could not load the IPO data"));

        // A new home screen is set up before going offline, so the refusal comes from the press,
        // not from startup.
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        AccountTest.goOffline();
        assertNull(press(offline, R.id.upcom));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsShowEachIpoAndFollowThePages() throws Exception {
        IpoPage.serve(AURORA, BHARAT);
        Intent cards = press(Robolectric.setupActivity(MainActivity.class), R.id.ongo);
        TutorialActivity screen = IpoPage.showCards(cards, 2);
        ViewPager2 pager = screen.findViewById(R.id.view_pager2);
        LinearLayout dots = screen.findViewById(R.id.ll_indicators);
        assertEquals(2, dots.getChildCount());

        for (int page = 0; page < 2; page++) {
            // Jumping without smooth scroll and then idling lets the page callback update the dots
            // before they are checked.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 2; i++) {
                assertEquals(i == page ? R.drawable.indicator_active : R.drawable.indicator_inactive,
                        shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
            // The pager's first child is its internal RecyclerView, and the holder for each
            // position gives that card's views. Card order is not assumed, so the name decides
            // which expectations apply.
            View card = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
            String name = text(card, R.id.tv_ipo_name);
            TextView gmp = card.findViewById(R.id.tv_ipo_gmp);
            TextView estimate = card.findViewById(R.id.tv_ipo_est_list);
            if (name.startsWith("Aurora")) {
                // The trailing status word Open is stripped and the space before it kept, while
                // Bharat's Closing Today stays in its name.
                assertEquals("Aurora Ltd ", name);
                assertEquals("Rs. 300", text(card, R.id.tv_ipo_price));
                assertEquals("Rs. 50", gmp.getText().toString());
                assertEquals("Rs. 350", estimate.getText().toString());
                assertEquals("50", text(card, R.id.tv_ipo_lot));
                assertEquals("15-Dec", text(card, R.id.tv_ipo_open));
                assertEquals("18-Dec", text(card, R.id.tv_ipo_close));
                assertEquals("23-Dec", text(card, R.id.tv_ipo_listing_date));
                assertEquals("Rs. 15000", text(card, R.id.tv_ipo_minimum_investment));
                // A positive GMP colours both GMP and estimate green. Bharat's zero GMP leaves GMP
                // non-green and turns the estimate red.
                assertEquals(Color.GREEN, gmp.getCurrentTextColor());
                assertEquals(Color.GREEN, estimate.getCurrentTextColor());
            } else {
                assertEquals("Bharat Ltd Closing Today", name);
                assertEquals("Rs. 15000", text(card, R.id.tv_ipo_minimum_investment));
                assertNotEquals(Color.GREEN, gmp.getCurrentTextColor());
                assertEquals(Color.RED, estimate.getCurrentTextColor());
            }
        }

        // Back leads to MainActivity and finishes the cards screen.
        screen.onBackPressed();
        assertSame(MainActivity.class, Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName()));
        assertTrue(screen.isFinishing());
    }

    /** The fetching thread hands each result to the main thread, which alone grows the pager's list. */
    @Test
    public void resultsJoinThePagerOnTheMainThread() throws Exception {
        IpoPage.serve(AURORA, BHARAT);
        // Threads are recorded before create, so only the new fetch thread, which has Java's
        // default Thread- name, is joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent cards = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra("ipoNamesArray", new String[] {"Aurora Ltd Open", "Bharat Ltd Closing Today"});
        ViewPager2 pager = Robolectric.buildActivity(TutorialActivity.class, cards).create().get().findViewById(R.id.view_pager2);
        for (Thread fetcher : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(fetcher) && fetcher.getName().startsWith("Thread-")) fetcher.join(10_000);
        }
        // Running one main-looper task at a time until the adapter appears shows that the first
        // result arrives as its own posted task. The adapter holds one card then, and the second
        // card appears only after the rest of the queue runs.
        while (pager.getAdapter() == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, pager.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getItemCount());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
