/*
 * Searches Zooqle for a title and passes every usable row of the results table to one ItemTorrent,
 * which goes to a callback. The constructor reads the first title from the ItemHtml.
 * doInBackground fetches the search page with Getdata and hands it to parseZooqle, which calls the
 * shared torrent's setters once for each row it keeps. onPostExecute then passes that same torrent
 * to OnCompleted on the UI thread, whether or not any row was found.
 */
package com.priterix.tiar.priterix.parser.torrents;

import android.os.AsyncTask;
import android.util.Log;

import com.priterix.tiar.priterix.items.ItemHtml;
import com.priterix.tiar.priterix.items.ItemTorrent;
import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.utils.OnTaskTorrentCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Zooqle extends AsyncTask<Void, Void, Void> {

    private String title;
    private OnTaskTorrentCallback callback;
    private ItemTorrent torrent;
    private ItemHtml item;

    public Zooqle(ItemHtml item, OnTaskTorrentCallback callback) {
        this.item = item;
        this.callback = callback;
        torrent = new ItemTorrent();
        // Only title index 0 is searched, and it is read on the calling thread before the task
        // runs.
        title = item.getTitle(0);
    }

    /**
     * Returns the parsed search page, or null when encoding or the request fails; parseZooqle
     * treats null as no results. The replace calls turn a number range into its upper end and run
     * in order, so "1-2-3" becomes "2-3" and then "3".
     */
    private Document Getdata(String search_title) {


        search_title = search_title.replace("1-2", "2");
        search_title = search_title.replace("2-3", "3");
        search_title = search_title.replace("3-4", "4");

        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(search_title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("ContentValues", "Getdata: Zooqle error encode");
            return null;
        }
        // The encoded title is followed by the URL-encoded filter category:Movies,TV,Anime.
        String url = Statics.ZOOQLE_URL + "/search?&q=" + encodeUrl + "+category%3AMovies%2CTV%2CAnime&s=dt&v=t&sd=d";

        try {
            // ignoreContentType lets Jsoup parse a reply that is not HTML instead of throwing. A
            // timeout longer than 10 seconds, like any other exception, makes this method return
            // null.
            Document response = Jsoup.connect(url)

                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9) Gecko/2008052906 Firefox/3.0")
                    .timeout(10000)
                    .ignoreContentType(true)
                    .get();

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Keeps each row that has a title and does not report zero seeders. A field that is not found
     * keeps its placeholder: "error" for text and links, "-" for seeders and leechers.
     */
    private void parseZooqle(Document doc) {
        if (doc != null) {
            if (doc.html().contains("table-torrents")) {
                Elements elements = doc.select(".table-torrents tr");

                for (Element tor : elements) {
                    String zooqleTitle = "error";
                    String zooqleSizeAndSeed = "error";
                    String zooqleSeeders = "-";
                    String zooqleLeechers = "-";
                    String zooqleSize = "error";
                    String zooqleViewTopic = "error";
                    String zooqleMagnet = "error";
                    String zooqleDownloadLink = "error";

                    // Rows without a title link, such as a header row, keep "error" and are
                    // dropped by the check below.
                    if (tor.html().contains("text-trunc"))
                        zooqleTitle = tor.select(".text-trunc a").text();
                    if (tor.html().contains("smallest trans90")) {
                        String zooqleSmallest = tor.select(".smallest.trans90").text();
                        if (tor.html().contains("smaller trans80"))
                            zooqleSizeAndSeed = zooqleSmallest + " " + tor.select(".smaller.trans80").text();
                    } else {
                        if (tor.html().contains("smaller trans80"))
                            zooqleSizeAndSeed = tor.select(".smaller.trans80").text();
                    }

                    if (tor.html().contains("class=\"zqf zqf-"))
                        zooqleSizeAndSeed = tor.html().split("class=\"zqf zqf-")[1].split(" ")[0];
                    if (tor.html().contains("prog-green prog-l"))
                        zooqleSeeders = tor.select(".prog-green.prog-l").text();
                    if (tor.html().contains("prog-r"))
                        zooqleLeechers = tor.select(".prog-r").text();
                    if (tor.html().contains("progress prog prog-narrow trans90"))
                        zooqleSize = tor.select(".progress.prog.prog-narrow.trans90").text();
                    // The page's hrefs are site-relative, so ZOOQLE_URL is put in front of them.
                    if (tor.html().contains("text-trunc"))
                        zooqleViewTopic = Statics.ZOOQLE_URL + tor.select(".text-trunc a").attr("href");
                    if (tor.html().contains("href=\"magnet:"))
                        zooqleMagnet = tor.select("a[href^='magnet']").attr("href");
                    if (tor.html().contains("href=\"/download/"))
                        zooqleDownloadLink = Statics.ZOOQLE_URL + tor.select("a[href^='/download/']").attr("href");

                    // Only a seeder count of exactly "0" skips a row; "-", meaning no seeder cell
                    // was found, still passes.
                    if (!zooqleSeeders.trim().equals("0") && !zooqleTitle.equals("error")) {
                        torrent.setTorTitle(zooqleTitle);
                        torrent.setTorUrl(zooqleDownloadLink);
                        torrent.setUrl(zooqleViewTopic);
                        torrent.setTorSize(zooqleSize.trim());
                        torrent.setTorMagnet(zooqleMagnet);
                        torrent.setTorSid(zooqleSeeders.trim());
                        torrent.setTorLich(zooqleLeechers.trim());
                        torrent.setTorContent("Zooqle");
                    }

                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        // Runs on the worker thread, which keeps the blocking request and the parsing off the UI
        // thread.
        parseZooqle(Getdata(title));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground. The torrent is created in the constructor
        // and never reassigned, so it is not null even when the search failed.
        callback.OnCompleted(torrent);
    }
}
