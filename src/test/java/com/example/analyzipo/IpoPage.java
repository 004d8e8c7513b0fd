/*
 * Writes a small HTML table to a temp file served over a local IpoPageServer, and points the app
 * at it through the ipo.url system property, so each test decides which IPO rows the app reads.
 * The static initializer runs once, when the class loads, before any row is written. showCards
 * polls the main looper because the cards arrive from a background fetch.
 */
package com.example.analyzipo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import stubs.IpoPageServer;

/** The IPO report page that a test writes, served by the stand-in server that extractData reads. */
class IpoPage {
    static final Path FILE;
    /**
     * Formatted like the page's dates, an unpadded day and an English month abbreviation such as
     * 5-Jul. Rows stamp it into GMP Updated, and tests use it as a listing date meaning today.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("d-MMM", Locale.ENGLISH));

    static {
        try {
            FILE = Files.createTempFile("ipo-page", ".html");
            // The property must be set before any activity fetches. If the file cannot be created,
            // class loading fails through UncheckedIOException.
            System.setProperty("ipo.url", new IpoPageServer(FILE).url());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Cells in the page's order: IPO, Price, GMP(₹), Est Listing, Lot, Open, Close, Listing. */
    static String row(String... cells) {
        // cells needs at least eight entries: extras are ignored and fewer throw
        // ArrayIndexOutOfBoundsException.
        String[] labels = {"IPO", "Price", "GMP(₹)", "Est Listing", "Lot", "Open", "Close", "Listing"};
        StringBuilder html = new StringBuilder("<tr>");
        for (int i = 0; i < labels.length; i++) {
            html.append("<td data-label=\"").append(labels[i]).append("\">").append(cells[i]).append("</td>");
        }
        return html.append("<td data-label=\"GMP Updated\">").append(TODAY).append("</td></tr>").toString();
    }

    static void serve(String... rows) throws IOException {
        // Overwrites the whole page, so each call replaces the rows written by earlier calls.
        Files.writeString(FILE, "<html><body><table><tbody>" + String.join("", rows) + "</tbody></table></body></html>");
    }

    /** Starts TutorialActivity and waits until its pager holds the given number of cards. */
    static TutorialActivity showCards(Intent intent, int count) throws InterruptedException {
        TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ViewPager2 pager = screen.findViewById(R.id.view_pager2);
        // Polls for up to ten seconds, idling the main looper every 20 ms. A timeout shows up as
        // the count mismatch in the assertion below.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pager.getAdapter() != null && pager.getAdapter().getItemCount() == count) break;
        }
        assertEquals(count, pager.getAdapter().getItemCount());
        return screen;
    }

    static void remove() throws IOException {
        // With the file gone, the next fetch fails, which is what IpoTest's unreachable-page case
        // relies on.
        Files.deleteIfExists(FILE);
    }
}
