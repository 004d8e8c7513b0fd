package com.example.analyzipo;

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
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("d-MMM", Locale.ENGLISH));

    static {
        try {
            FILE = Files.createTempFile("ipo-page", ".html");
            System.setProperty("ipo.url", new IpoPageServer(FILE).url());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Cells in the page's order: IPO, Price, GMP(₹), Est Listing, Lot, Open, Close, Listing. */
    static String row(String... cells) {
        String[] labels = {"IPO", "Price", "GMP(₹)", "Est Listing", "Lot", "Open", "Close", "Listing"};
        StringBuilder html = new StringBuilder("<tr>");
        for (int i = 0; i < labels.length; i++) {
            html.append("<td data-label=\"").append(labels[i]).append("\">").append(cells[i]).append("</td>");
        }
        return html.append("<td data-label=\"GMP Updated\">").append(TODAY).append("</td></tr>").toString();
    }

    static void serve(String... rows) throws IOException {
        Files.writeString(FILE, "<html><body><table><tbody>" + String.join("", rows) + "</tbody></table></body></html>");
    }

    static void remove() throws IOException {
        Files.deleteIfExists(FILE);
    }
}
