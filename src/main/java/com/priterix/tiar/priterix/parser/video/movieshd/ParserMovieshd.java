/*
 * Searches a movie site for one title on a background thread and delivers the chosen result to a
 * callback. The constructor builds a search phrase from the first title of the ItemHtml.
 * doInBackground fetches the site's search page through GetData, and SearchList scans each
 * ".post.clearfix" result. For each result it parses the title, the link and a labelled text block
 * into the shared fields title_m, year_m, qual and translator. addItem reads those fields, so it
 * must run while they still hold the current result, and onPostExecute passes the single ItemVideo
 * to the callback.
 */
package com.priterix.tiar.priterix.parser.video.movieshd;

import android.os.AsyncTask;
import android.util.Log;

import com.priterix.tiar.priterix.items.ItemHtml;
import com.priterix.tiar.priterix.items.ItemVideo;
import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.utils.OnTaskVideoCallback;

import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParserMovieshd extends AsyncTask<Void, Void, Void> {

    private ItemVideo items;
    private OnTaskVideoCallback callback;
    private ItemHtml itempath;
    private String search_title;

    /**
     * "error" marks a value as not found; addItem leaves such values out of the display line.
     */
    private String title_m = "error";
    private String year_m = "error";
    private String qual = "error";
    private String translator = "error";

    public ParserMovieshd(ItemHtml path, OnTaskVideoCallback callback) {
        itempath = path;
        this.callback = callback;
        items = new ItemVideo();
        // The title is cut at the first "(", then "[", then ":". For example, "Alien: Covenant
        // [HD]" becomes "Alien: Covenant" and then "Alien".
        search_title = itempath.getTitle(0).trim();
        if (search_title.contains("(")) {
            search_title = search_title.split("\\(")[0].trim();
        }
        if (search_title.contains("[")) {
            search_title = search_title.split("\\[")[0].trim();
        }
        if (search_title.contains(":")) {
            search_title = search_title.split(":")[0].trim();
        }
        search_title = search_title.trim().replace("\u00A0", " ");
    }

    @Override
    protected Void doInBackground(Void... params) {
        // GetData returns null on any failure. SearchList then adds nothing, and the callback
        // still receives an empty ItemVideo.
        Document doc = GetData();
        SearchList(doc);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callback.OnCompleted(items);
    }

    private Document GetData() {
        try {
            // use the configured proxy unless it is still the "address:port" placeholder
            if (Statics.ProxyUse.contains("movieshd") && Statics.ProxyCur.contains(":") && !Statics.ProxyCur.contains("адрес:порт")) {
                // The proxy is set as JVM-wide system properties, so it applies to other plain
                // HTTP connections in the process until it is cleared in the else branch.
                System.setProperty("http.proxyHost", Statics.ProxyCur.split(":")[0].trim());
                System.setProperty("http.proxyPort", Statics.ProxyCur.split(":")[1].trim());
            } else {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
            return Jsoup
                    .connect(Statics.MOVIESHD_URL + "/?s=" + URLEncoder.encode(search_title, "utf-8"))
                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9) Gecko/2008052906 Firefox/3.0")
                    .timeout(5000)
                    .ignoreContentType(true)
                    .get();
        } catch (Exception e) {
            // Any failure, such as a timeout, a network error or a bad proxy port, ends here as a
            // null document.
            return null;
        }
    }

    private void SearchList(Document doc) {
        if (doc != null) {
            if (items == null) {
                items = new ItemVideo();
            }
            if (doc.html().contains("post clearfix")) {
                Elements m_header = doc.select(".post.clearfix");
                for (Element localVideoElement : m_header) {
                    // These are reset for every result so that values from the previous result
                    // cannot reach addItem.
                    title_m = "error";
                    String title_en = "error";
                    String url_m = "error";
                    year_m = "error";
                    qual = "error";
                    translator = "error";
                    if (localVideoElement.html().contains("class=\"title")) {
                        title_m = localVideoElement.select(".title").text().trim();
                        url_m = localVideoElement.select(".title a").attr("href").trim();
                    }

                    if (localVideoElement.html().contains("class=\"entry clearfix")) {
                        // The entry text is one string of labelled parts. Each value is the text
                        // after its label, cut at the next expected label. For example, "Год: 2010
                        // Страна: США" gives the year "2010".
                        String mass_m = localVideoElement.select(".entry.clearfix").text().trim();
                        if (mass_m.contains("Оригинальное название: ")) {
                            title_en = mass_m.split("Оригинальное название: ")[1].trim();
                        }

                        if (title_en.contains("Год: ")) {
                            title_en = title_en.split("Год: ")[0].trim();
                        }

                        if (mass_m.contains("Год: ")) {
                            year_m = mass_m.split("Год: ")[1].trim();
                        }

                        if (year_m.contains("Страна: ")) {
                            year_m = year_m.split("Страна: ")[0].trim();
                        }

                        if (year_m.contains("Режиссер: ")) {
                            year_m = year_m.split("Режиссер: ")[0].trim();
                        }

                        if (mass_m.contains("Перевод: ")) {
                            translator = mass_m.split("Перевод: ")[1].trim();
                        }

                        if (translator.contains("Качество: ")) {
                            translator = translator.split("Качество: ")[0].trim();
                        }

                        if (mass_m.contains("Качество: ")) {
                            qual = mass_m.split("Качество: ")[1].trim();
                        }

                        // Only the first quality is kept, so "HDRip, 720p" becomes "HDRip".
                        if (qual.contains(",")) {
                            qual = qual.split(",")[0].trim();
                        }

                        // Results whose text contains "Сериалы" get both titles set to "error",
                        // which keeps them from matching the search.
                        if (mass_m.contains("Сериалы")) {
                            title_m = "error";
                            title_en = "error";
                        }
                    }

                    // A result is accepted if its site title equals the search phrase, or its
                    // original title equals the first subtitle, ignoring case.
                    if (title_m.toLowerCase().equals(search_title.toLowerCase().trim()) || title_en.toLowerCase().equals(itempath.getSubTitle(0).toLowerCase().trim())) {
                        // A comma-separated translator list yields one item for each part that
                        // names one of these languages. A single value, even "error", is passed on
                        // unchanged.
                        if (translator.contains(",")) {
                            for (String mt : translator.split(",")) {
                                if (mt.contains("Русский") || mt.contains("Украинский") || mt.contains("Английский") || mt.contains("Французский") || mt.contains("Испанский") || mt.contains("Японский")) {
                                    addItem(mt.trim(), url_m);
                                }
                            }
                        } else {
                            addItem(translator, url_m);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the display line from title, year and quality, skipping parts that are "error" or
     * blank. For example, "Аватар", "2009" and an empty quality give "Аватар 2009". Every call
     * writes into the same ItemVideo, so each accepted entry replaces the values set before it.
     */
    private void addItem(String translator, String url) {
        Log.e("ContentValues", "addItem: +");
        String title;
        if (!title_m.contains("error") && !title_m.trim().isEmpty()) {
            title = title_m + " ";
        } else {
            title = "";
        }

        String year;
        if (!year_m.contains("error") && !year_m.trim().isEmpty()) {
            year = year_m + " ";
        } else {
            year = "";
        }

        String quality = qual;
        if (quality.contains("error") || quality.trim().isEmpty()) {
            quality = "";
        }

        String local_title = title + year + quality;
        items.setTitle("catalog video");
        items.setType(local_title.trim() + "\nmovies-hd");
        items.setToken("null");
        items.setId_trans("null");
        // The result page URL is used both as the id and as the playback url.
        items.setId(url);

        items.setUrl(url);
        items.setUrlTrailer("error");
        items.setSeason("error");
        items.setEpisode("error");
        items.setTranslator(translator);
    }
}
