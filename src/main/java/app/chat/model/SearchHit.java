/*
 * One search result with id, time, text, type, count, rank, label and extra; the constructor sets
 * every string to empty, so none start null.
 */
package app.chat.model;

public final class SearchHit {
    public long hitId;
    public long hitTime;
    public String hitText;

    public int hitType;
    public int hitCount;
    public int hitRank;
    public String hitLabel;
    public String hitExtra;

    public SearchHit() {
        hitType = 0;
        hitId = 0L;
        hitText = "";
        hitCount = 0;
        hitLabel = "";
        hitRank = 0;
        hitTime = 0L;
        hitExtra = "";

    }
}
