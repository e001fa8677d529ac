/*
 * Builds one ItemHtml from the intent's extras and hands it to three search tasks, which report
 * through the two callbacks below. Both callbacks append to the single TextView, so the screen
 * holds the text of every result in the order the results arrive. A video entry whose type ends
 * with "movies-hd" starts a further MovieshdUrl task, and its quality and URL pairs are appended
 * when it reports.
 */
package com.priterix.tiar.priterix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.priterix.tiar.priterix.items.ItemHtml;
import com.priterix.tiar.priterix.items.ItemTorrent;
import com.priterix.tiar.priterix.items.ItemVideo;
import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.parser.torrents.Zooqle;
import com.priterix.tiar.priterix.parser.video.avideo.ParserAvideo;
import com.priterix.tiar.priterix.parser.video.movieshd.MovieshdUrl;
import com.priterix.tiar.priterix.parser.video.movieshd.ParserMovieshd;
import com.priterix.tiar.priterix.utils.OnTaskTorrentCallback;
import com.priterix.tiar.priterix.utils.OnTaskUrlCallback;
import com.priterix.tiar.priterix.utils.OnTaskVideoCallback;

/**
 * The start: searches the three sites for the film named in the intent's extras "title",
 * "subtitle" (its original title) and "kp" (its Kinopoisk id), and shows every result as text.
 */
public class MainActivity extends Activity implements OnTaskTorrentCallback, OnTaskVideoCallback {

    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        setContentView(text);

        ItemHtml item = new ItemHtml();
        item.setTitle(extra("title"));
        item.setSubTitle(extra("subtitle"));
        // Without "kp", the static id keeps whatever an earlier film set. Its initial value is
        // "error".
        if (getIntent().hasExtra("kp"))
            Statics.KP_ID = extra("kp");

        new Zooqle(item, this).execute();
        new ParserAvideo(item, this).execute();
        new ParserMovieshd(item, this).execute();
    }

    /**
     * Missing extras become "", so the tasks always receive a title string rather than null.
     */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    @Override
    public void OnCompleted(ItemTorrent torrent) {
        // Any field the torrent task never set prints as "null", e.g. "Торрент: null" when no
        // torrent matched.
        text.append("Торрент: " + torrent.getTorTitle() + "\n  размер: " + torrent.getTorSize()
                + ", сиды: " + torrent.getTorSid() + ", личи: " + torrent.getTorLich()
                + "\n  " + torrent.getUrl() + "\n  " + torrent.getTorUrl()
                + "\n  " + torrent.getTorMagnet() + "\n");
    }

    @Override
    public void OnCompleted(ItemVideo items) {
        for (int i = 0; i < items.size(); i++) {
            text.append("Видео: " + items.getType(i) + "\n  перевод: " + items.getTranslator(i)
                    + ", сезонов: " + items.getSeason(i) + ", серий: " + items.getEpisode(i)
                    + "\n  " + items.getUrl(i) + "\n");
            if (items.getType(i).endsWith("movies-hd")) {
                // Copied to a final local so the anonymous callback, which runs later, labels each
                // stream with this entry's translator.
                final String translator = items.getTranslator(i);
                new MovieshdUrl(items.getUrl(i), translator, new OnTaskUrlCallback() {
                    @Override
                    public void OnCompleted(String[] qualities, String[] urls) {
                        // Reads urls[q] for every quality, so urls must be at least as long as
                        // qualities.
                        for (int q = 0; q < qualities.length; q++)
                            text.append("Поток (" + translator + "): " + qualities[q] + " " + urls[q] + "\n");
                    }
                }).execute();
            }
        }
    }
}
