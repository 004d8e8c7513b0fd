/*
 * Downloads an IPO report page with Jsoup and reads its table rows to answer two kinds of request:
 * which IPO names fall in a category, and what a named IPO's row contains. Both public fetch
 * methods submit the download to one shared background thread and then wait on the Future. The
 * caller is therefore blocked until the page is parsed, and the listener runs on the caller's own
 * thread. The category filter is chosen by MainActivity.task and matches words or dates in each
 * row's cells.
 */
package com.example.analyzipo;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class extractData {
    /**
     * The page address can be replaced by setting the ipo.url system property before this class
     * loads; otherwise the built-in default is used.
     */
    private static final String URL = System.getProperty("ipo.url", "https://www.investorgain.com/report/live-ipo-gmp/331/");

    /**
     * Static and single-threaded: every instance shares it, so downloads from any caller run one
     * after another, never in parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DataExtractionListener {
        void onDataExtracted(HashSet<String> ipoNames);
    }

    public interface DataExtractionListenerForInfo {
        void onDataExtracted(String[] info);
    }

    private void switchToErrorView(Activity activity, ViewGroup parentLayout) {
        View errorView = LayoutInflater.from(activity).inflate(R.layout.error, parentLayout, false);
        parentLayout.removeAllViews();
        parentLayout.addView(errorView);
    }

    /**
     * The result reaches listener, which receives null when the download fails or
     * MainActivity.task holds none of the four known values; any other exception thrown inside the
     * task is only printed and the listener is not called.
     */
    public void fetchData(Activity ac, DataExtractionListener listener) {
        Future<HashSet<String>> future = executor.submit(() -> {
            try {
                Document doc = Jsoup.connect(URL).get();
                // Every table body row on the page is scanned; the extractors skip rows that have
                // no IPO cell.
                Elements rows = doc.select("tbody tr");

                HashSet<String> ipoNames = null;
                if (MainActivity.task.equals("ongoing")) {
                    ipoNames = extractOpen(rows);
                } else if (MainActivity.task.equals("upcoming")) {
                    ipoNames = extractUpcoming(rows);
                } else if (MainActivity.task.equals("closed")) {
                    ipoNames = extractClosed(rows);
                }else if(MainActivity.task.equals("listing_today"))
                {
                    ipoNames=extractListingToday(rows);
                }
                return ipoNames;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        });

        try {
            // Blocks until the background download and parsing finish.
            HashSet<String> ipoNames = future.get();
            if (listener != null) {
                listener.onDataExtracted(ipoNames);
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private HashSet<String> extractOpen(Elements rows) {
        HashSet<String> ipoNames = new HashSet<>();

        for (Element row : rows) {
            Element nameElement = row.selectFirst("td[data-label=IPO]");
            if (nameElement != null) {
                String ipoName = nameElement.text().trim();
                // The IPO cell holds the name together with a status word, so membership is a
                // substring test; the whole cell text is kept, which is the same text getInfo
                // compares against.
                if (ipoName.contains("Open") || ipoName.contains("Closing Today")) {
                    ipoNames.add(ipoName);
                }
            }
        }

        return ipoNames;
    }

    private HashSet<String> extractUpcoming(Elements rows)
    {
        HashSet<String> ipoNames = new HashSet<>();

        for (Element row : rows) {
            Element nameElement = row.selectFirst("td[data-label=IPO]");
            if (nameElement != null) {
                String ipoName = nameElement.text().trim();

                if(ipoName.contains("Upcoming"))
                {
                    ipoNames.add(ipoName);
                }
            }
        }

        return ipoNames;
    }

    private HashSet<String> extractClosed(Elements rows) {
        HashSet<String> ipoNames = new HashSet<>();

        for (Element row : rows) {
            Element nameElement = row.selectFirst("td[data-label=IPO]");
            if (nameElement != null) {
                String ipoName = nameElement.text().trim();
                // Matches cells containing Close, such as Closed; Closing Today does not contain
                // Close, so such a row counts as open, not closed.
                if (ipoName.contains("Close")) {
                    ipoNames.add(ipoName);
                }
            }
        }

        return ipoNames;
    }

    public void fetchDataForIpoName(String ipoName, DataExtractionListenerForInfo listener) {
        Future<String[]> future = executor.submit(() -> {
            try {
                // Each call downloads the whole page again, even when called in a loop for many
                // names.
                Document doc = Jsoup.connect(URL).get();
                Elements rows = doc.select("tbody tr");
                return getInfo(rows, ipoName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        });

        try {
            String[] info = future.get();
            if (listener != null) {
                listener.onDataExtracted(info);
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private HashSet<String> extractListingToday(Elements rows)
    {
        HashSet<String> ipoNames = new HashSet<>();
        LocalDate currentDate = LocalDate.now();
        // Today is rendered as day-month, so 5 March becomes 05-Mar; Locale.ENGLISH fixes the
        // month abbreviation so that it can match the page text.
        DateTimeFormatter dtf= DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH);
        String today=currentDate.format(dtf);
        Log.d("today",""+today);
        for (Element row : rows) {
            Element nameElement = row.selectFirst("td[data-label=IPO]");
            if (nameElement != null) {
                String ipoName = nameElement.text().trim();

                Element listingDate = row.selectFirst("td[data-label=Listing]");
                if (listingDate != null) {
                    String date = listingDate.text().trim();
                    // A one-digit day written as 5-Mar is five characters long, so a zero is
                    // prefixed to give 05-Mar and match today's format; text of any other length
                    // is compared unchanged.
                    if(date.length()==5){
                        date="0"+date;
                    }
                    Log.d("listingDates",date);

                    if(today.equals(date))
                    {
                        ipoNames.add(ipoName);
                    }
                }
            }
        }

        return ipoNames;
    }

    private String[] getInfo(Elements rows, String ipoName) {
        // Ten slots are allocated but only 0 to 7 are filled: price, GMP, estimated listing, lot,
        // open date, close date, listing date and GMP update time. If no row's name equals ipoName
        // exactly, the array comes back with every slot null rather than as null.
        String[] ipoInfo = new String[10];
        for (Element row : rows) {
            Element nameElement = row.selectFirst("td[data-label=IPO]");
            if (nameElement != null) {
                String name = nameElement.text().trim();
                if (name.equals(ipoName)) {
                    Element openDate = row.selectFirst("td[data-label=Open]");
                    Element closeDate = row.selectFirst("td[data-label=Close]");
                    Element listingDate = row.selectFirst("td[data-label=Listing]");

                    Element price = row.selectFirst("td[data-label=Price]");
                    Element gmp = row.selectFirst("td[data-label=GMP(₹)]");
                    Element estListing = row.selectFirst("td[data-label=Est Listing]");
                    Element lot = row.selectFirst("td[data-label=Lot]");
                    Element gmpUpdate = row.selectFirst("td[data-label=GMP Updated]");

                    ipoInfo[0] = price.text().trim();
                    ipoInfo[1] = gmp.text().trim();
                    ipoInfo[2] = estListing.text().trim();
                    ipoInfo[3] = lot.text().trim();
                    ipoInfo[4] = openDate.text().trim();
                    ipoInfo[5] = closeDate.text().trim();
                    ipoInfo[6] = listingDate.text().trim();
                    ipoInfo[7] = gmpUpdate.text().trim();

                    // Stops at the first row whose name matches, so a later row with the same name
                    // is ignored.
                    break;
                }
            }
        }
        return ipoInfo;
    }
}
