/*
 * Holds one IPO row as eight text values that the constructor sets once and the getters return
 * unchanged; with no setters, an instance never changes after it is built. Price, lot and GMP stay
 * strings, so callers such as IPOAdapter.bindData parse them to numbers themselves.
 */
package com.example.analyzipo;

public class IpoInfo {
    private String name;
    private String price;
    private String gmp;
    private String estList;
    private String lot;
    private String openDate;
    private String closeDate;
    private String listingDate;

    /**
     * Arguments are stored in the order given, with no null check, trimming or format check; note
     * that the open and close dates come before the listing date.
     */
    public IpoInfo(String name, String price, String gmp, String estList, String lot, String openDate, String closeDate,String listingDate) {
        this.name = name;
        this.price = price;
        this.gmp = gmp;
        this.estList = estList;
        this.lot = lot;
        this.openDate = openDate;
        this.closeDate = closeDate;
        this.listingDate = listingDate;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getGmp() {
        return gmp;
    }

    public String getEstList() {
        return estList;
    }

    public String getLot() {
        return lot;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getListingDate() {
        return listingDate;
    }

    public String getCloseDate() {
        return closeDate;
    }
}
