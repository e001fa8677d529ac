/*
 * Looks up the translations of the current film on apivideo.ru and gathers them into one
 * ItemVideo. doInBackground loads the embed page for Statics.KP_ID, takes the query string behind
 * api.options.parserData with getHeader, and posts it to videos.json through GetDataAPI, which
 * also sets the type field. AllListID then reads the episode count, season count and translators
 * from the reply text. No request is made when KP_ID contains "error", and onPostExecute hands
 * items to the callback in either case.
 */
package com.priterix.tiar.priterix.parser.video.avideo;

import android.os.AsyncTask;
import android.util.Log;

import com.priterix.tiar.priterix.items.ItemHtml;
import com.priterix.tiar.priterix.items.ItemVideo;
import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.utils.OnTaskVideoCallback;
import com.priterix.tiar.priterix.utils.Utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ParserAvideo extends AsyncTask<Void, Void, Void> {

    private final String TOKEN = "YOUR_APIVIDEO_TOKEN";
    private ItemVideo items;
    private OnTaskVideoCallback callback;
    private ItemHtml itempath;
    private String type;
    private String search_title;

    public ParserAvideo(ItemHtml itempath, OnTaskVideoCallback callback) {
        this.itempath = itempath;
        this.callback = callback;
        items = new ItemVideo();
        // Everything from the first "(" on is dropped before replaceTitle, so "Name (extra)"
        // becomes "Name ". Afterwards the title is trimmed and non-breaking spaces become plain
        // spaces.
        if (this.itempath.getTitle(0).contains("("))
            search_title = new Utils().replaceTitle(this.itempath.getTitle(0).split("\\(")[0]);
        else
            search_title = new Utils().replaceTitle(this.itempath.getTitle(0));

        search_title = search_title.trim().replace("\u00a0", " ");
    }

    /**
     * Reads the reply as plain body text with string splits, not with a JSON parser. Episodes and
     * seasons count the "name" keys in the first [{...}] list after their key: three keys split
     * the text into four parts, giving "3". A list with no "name" key gives "1", and a missing key
     * leaves "error".
     */
    private void AllListID(Document doc) {
        
        if (doc != null) {
            if (items == null) {
                items = new ItemVideo();
            }

            String res_text = doc.body().text(),
                    episode = "error",
                    season = "error",
                    trans = "error";

            if (res_text.contains("\"episodes\":[{")) {
                // The list is taken to end at the first "}]" after its key.
                String episodes = res_text.split("\"episodes\":\\[\\{")[1].split("\\}\\]")[0].trim();
                if (episodes.contains("\"name\"")) {
                    episode = episodes.split("\"name\"").length - 1 + "";
                } else {
                    episode = "1";
                }

            }

            if (res_text.contains("\"seasons\":[{")) {
                String seasons = res_text.split("\"seasons\":\\[\\{")[1].split("\\}\\]")[0].trim();
                if (seasons.contains("\"name\"")) {
                    season = seasons.split("\"name\"").length - 1 + "";
                } else {
                    season = "1";
                }
            }

            if (res_text.contains("\"translator\":[{")) {
                trans = res_text.split("\"translator\":\\[\\{")[1].split("\\}\\]")[0].trim();
            }
            Log.e("avideo", "AllListID: "+trans );
            // When trans stayed "error" or holds no "name":" key, no entry is added.
            if (trans.contains("\"name\":\"")) {
                // The text before the first "name" holds no translator, so the split starts after it.
                for (String translator_item : trans.split("\"name\":\"", 2)[1].split("\"name\":\"")) {
                    String translator = "error",
                            url = "error";

                    if (translator_item.contains("\"")) {
                        translator = translator_item.split("\"")[0].trim();
                    }

                    if (translator_item.contains("\"url\":\"")) {
                        // Removing backslashes turns an escaped "\/" into "/" before the site root
                        // is put in front.
                        url = "http://apivideo.ru" + translator_item.split("\"url\":\"")[1].split("\"")[0].replace("\\", "").trim();
                    }
                    Log.e("avideo", "AllListID n: "+translator );
                    // Each translator adds one entry to every list of the item.
                    items.setTitle("catalog " + type);
                    items.setType("avideo");
                    items.setToken(TOKEN);
                    items.setId_trans("error");
                    items.setId("error");
                    items.setUrl(url);
                    items.setUrlTrailer("error");
                    items.setSeason(season);
                    items.setEpisode(episode);
                    items.setTranslator(translator);


                }
            }

        } else {
            Log.e("avideo", "AllListID: null doc");
        }
    }


    /**
     * Sets type before the request; because AllListID(GetDataAPI(...)) evaluates its argument
     * first, type is ready when AllListID reads it. A query containing "serial" gives "serial" and
     * any other query gives "video". Even an "error ..." text from getHeader is sent as the query,
     * and any exception returns null.
     */
    private Document GetDataAPI(String search) {

        if (search.contains("serial")) {
            type = "serial";
        } else {
            type = "video";
        }
        String url = "http://apivideo.ru/videos.json?" + search;
        Log.e("avideo", "AllListID: "+search );
        try {
            Document response = Jsoup.connect(url)
                    .referrer("http://apivideo.ru/embed/" + Statics.KP_ID + "/")
                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9) Gecko/2008052906 Firefox/3.0")
                    .timeout(10000)
                    .ignoreContentType(true)
                    .referrer("https://hdbaza.com")
                    .post();

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the embed page for Statics.KP_ID; any exception returns null.
     */
    private Document GetDataId() {

        String url = "http://apivideo.ru/embed/" + Statics.KP_ID + "/";

        try {
            Document response = Jsoup.connect(url)
                    .referrer("http://apivideo.ru/")
                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9) Gecko/2008052906 Firefox/3.0")
                    .timeout(10000)
                    .ignoreContentType(true)
                    .referrer("https://hdbaza.com")
                    .get();

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the text between api.options.parserData and the next ";", then strips spaces, the
     * leading =" and every quote. For example, ' = "a=1&b=2";' yields "a=1&b=2".
     */
    private String getHeader(Document doc) {
        String result = "";
        if (doc != null) {
            if (doc.body().html().contains("api.options.parserData")) {
                result = doc.body().html().split("api\\.options\\.parserData")[1].split(";")[0];
                result = result.replace(" ", "").replace("=\"", "").replace("\"", "").trim();


            } else {
                return "error no api";
            }

        } else {
            return "error null doc";
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        Log.e("test", "avideo kp: "+Statics.KP_ID );
        if(!Statics.KP_ID.contains("error")) {
            String serv = getHeader(GetDataId());
            AllListID(GetDataAPI(serv));
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

            callback.OnCompleted(items);

    }

}
