/*
 * Describes one stock car's performance figures as Strings with read-only getters, identifies an
 * entry by stockId, and orders entries by stock age. equals matches entries on stockId alone, and
 * hashCode turns that id into an int. compareTo orders entries by age through compareAges, which
 * relies on parseAge.
 */
package com.evraro.autobiz.activities.dashboard;

public class StockPerformanceResponse implements Comparable<StockPerformanceResponse> {
    private String stockId;
    private String stockAgeInDays;
    private String stockPrices;
    private String leadsFromEvraro;
    private String followUps;
    private String views;
    private String carName;
    private String carphotos;

    public String getCarName() {
        return carName;
    }

    public String getCarphotos() {
        return carphotos;
    }

    public String getFollowUps() {
        return followUps;
    }

    public String getLeadsFromEvraro() {
        return leadsFromEvraro;
    }

    public String getStockAgeInDays() {
        return stockAgeInDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || StockPerformanceResponse.class != o.getClass()) return false;
        StockPerformanceResponse stockPerf = (StockPerformanceResponse)o;
        // Only stockId counts. Two entries with different ages or prices but the id "12" are
        // equal, and two entries whose ids are both null are equal as well.
        return stockId == null ? stockPerf.stockId == null : stockId.equals(stockPerf.stockId);
    }

    public String getStockPrices() {
        return stockPrices;
    }

    public String getViews() {
        return views;
    }

    @Override
    public int hashCode() {
        // stockId must be decimal int text for this to work: "12" hashes to 12, so equal ids give
        // equal hashes.
        return Integer.parseInt(stockId);
    }

    @Override
    public int compareTo(StockPerformanceResponse stockPerformanceResponse) {
        // Compares the ages as numbers, so "9" sorts before "10". Null ages sort first, then
        // numeric ages, then any non-numeric ages as text.
        return compareAges(stockAgeInDays, stockPerformanceResponse.stockAgeInDays);
    }

    private static int compareAges(String a, String b) {
        // Nulls are settled before any parsing: two nulls give 0, a null a alone gives -1, and a
        // null b alone gives 1.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        Long x = parseAge(a), y = parseAge(b);
        if (x != null && y != null) return Long.compare(x, y);
        // When only one side is numeric the numeric one comes first. For a = "new" and b = "30", x
        // is null and y is 30, so 1 is returned.
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Long parseAge(String age) {
        try {
            // Text with spaces, such as " 5", or a number outside the long range fails to parse
            // and is ordered as text; a signed value such as "-3" parses normally.
            return Long.parseLong(age);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
