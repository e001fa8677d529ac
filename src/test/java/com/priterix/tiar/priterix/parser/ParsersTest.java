/*
 * Runs each task against the HTTP server that Sites.start() opens on localhost and checks what its
 * callback delivers. Each helper starts one task with a lambda that stores the result in a field.
 * It then waits in Start.settle() for that task and any task it started, and returns the field.
 * setUp repoints the site addresses and resets the proxy settings before every test, because
 * Statics fields are global and a test may change them.
 */
package com.priterix.tiar.priterix.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priterix.tiar.priterix.items.ItemHtml;
import com.priterix.tiar.priterix.items.ItemTorrent;
import com.priterix.tiar.priterix.items.ItemVideo;
import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.parser.torrents.Zooqle;
import com.priterix.tiar.priterix.parser.video.avideo.ParserAvideo;
import com.priterix.tiar.priterix.parser.video.movieshd.MovieshdUrl;
import com.priterix.tiar.priterix.parser.video.movieshd.ParserMovieshd;
import com.priterix.tiar.stubs.Sites;
import com.priterix.tiar.stubs.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths of the four tasks, run against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private String site;
    private ItemTorrent torrent;
    private ItemVideo video;
    /**
     * Row 0 holds the quality labels and row 1 their URLs, as MovieshdUrl's callback passed them.
     */
    private String[][] streams;

    @Before
    public void setUp() throws Exception {
        site = Sites.start();
        Statics.ZOOQLE_URL = Statics.MOVIESHD_URL = site;
        Statics.ProxyUse = "";
        Statics.ProxyCur = "адрес:порт";
    }

    private static ItemHtml film(String title, String original) {
        ItemHtml item = new ItemHtml();
        item.setTitle(title);
        item.setSubTitle(original);
        return item;
    }

    private ItemTorrent torrent(String title) throws Exception {
        new Zooqle(film(title, ""), result -> torrent = result).execute();
        Start.settle();
        return torrent;
    }

    /**
     * KP_ID is set before the task starts because results for the same titles differ by it:
     * "77044" gives two entries, "error" gives none.
     */
    private ItemVideo avideo(String kp) throws Exception {
        Statics.KP_ID = kp;
        new ParserAvideo(film("Друзья", "Friends"), result -> video = result).execute();
        Start.settle();
        return video;
    }

    private ItemVideo movieshd(String title, String original) throws Exception {
        new ParserMovieshd(film(title, original), result -> video = result).execute();
        Start.settle();
        return video;
    }

    private String[][] streams(String url, String translator) throws Exception {
        new MovieshdUrl(url, translator, (qualities, urls) -> streams = new String[][] {qualities, urls}).execute();
        Start.settle();
        return streams;
    }

    @Test
    public void zooqleTakesTheLastRowWithSeeders() throws Exception {
        ItemTorrent found = torrent("Матрица (1999)");
        assertEquals("The.Matrix.1999.720p.BDRip.Rus", found.getTorTitle());
        assertEquals("35", found.getTorSid());
        assertEquals("3", found.getTorLich());
        assertEquals("4.4 GB", found.getTorSize());
        // The magnet and download links share one 40-digit hash. The server computes it as the
        // SHA-1 of the torrent's title.
        assertEquals("magnet:?xt=urn:btih:5d013004a6efa240a28090d1f67d50e5029c7b04", found.getTorMagnet());
        assertEquals(site + "/download/5d013004a6efa240a28090d1f67d50e5029c7b04.torrent", found.getTorUrl());

        // With no matching film, the search page has no table. The callback still fires, with an
        // ItemTorrent whose title is null.
        assertNull(torrent("Несуществующий фильм (2001)").getTorTitle());
    }

    @Test
    public void avideoListsEveryTranslatorOfAKnownIdAndAsksNothingWithoutOne() throws Exception {
        ItemVideo video = avideo("77044");
        assertEquals(2, video.size());
        assertEquals("Русский многоголосый", video.getTranslator(0));
        assertEquals("Английский оригинал", video.getTranslator(1));
        assertEquals("10", video.getSeason(1));
        assertEquals("24", video.getEpisode(1));
        // Each translator's link numbers it from 1 in list order, so the second ends in
        // "/77044/2/". The link keeps the site's own host, and Sites routes requests for that host
        // to the local server through the default ProxySelector.
        assertEquals("http://apivideo.ru/embed/77044/2/", video.getUrl(1));

        // Comparing the request count before and after shows that the "error" id triggers no HTTP
        // request at all.
        int requests = Sites.requests.get();
        assertEquals(0, avideo("error").size());
        assertEquals(requests, Sites.requests.get());
    }

    @Test
    public void movieshdMatchesFilmsByEitherTitleAndKeepsListedLanguages() throws Exception {
        // The site lists this film as "Начало", so the original title is what finds it. The type
        // joins title, year and quality, followed by "\nmovies-hd".
        ItemVideo byOriginal = movieshd("Inception (2010)", "Inception");
        assertEquals(1, byOriginal.size());
        assertEquals("Начало 2010 480p\nmovies-hd", byOriginal.getType(0));
        assertEquals("Русский дубляж", byOriginal.getTranslator(0));
        assertEquals(site + "/film/447301", byOriginal.getUrl(0));

        ItemVideo languages = movieshd("Матрица (1999)", "");
        assertEquals(2, languages.size());
        assertEquals("Русский дубляж", languages.getTranslator(0));
        assertEquals("Английский оригинал", languages.getTranslator(1));

        // A film the search does not list gives an empty ItemVideo, not a missing callback.
        assertEquals(0, movieshd("Друзья", "Friends").size());
    }

    @Test
    public void movieshdGoesThroughTheProxyOnlyWhenOneIsSet() throws Exception {
        String proxy = site.replace("http://", "");
        // A host under .invalid never resolves, so this request can only succeed through a proxy.
        Statics.MOVIESHD_URL = "http://movieshd.invalid";
        Statics.ProxyUse = "movieshd";
        // A proxy left set by an earlier run is cleared while ProxyCur is the placeholder.
        System.setProperty("http.proxyHost", proxy.split(":")[0]);
        System.setProperty("http.proxyPort", proxy.split(":")[1]);
        // The lookup fails, so the result is empty rather than an exception.
        assertEquals(0, movieshd("Матрица (1999)", "The Matrix").size());

        Statics.ProxyCur = proxy;
        // Through the proxy, the request reaches the local server. That server builds its links
        // from the Host header, so the links keep the .invalid address.
        assertEquals("http://movieshd.invalid/film/301", movieshd("Матрица (1999)", "The Matrix").getUrl(0));
    }

    @Test
    public void movieshdUrlGivesTheTranslatorsQualitiesBestFirstOrTheFallback() throws Exception {
        // The English track also holds a 2160 entry with no url, which is skipped.
        assertArrayEquals(new String[][] {{"1080 (mp4)", "480 (mp4)"},
                        {"http://cdn.example/301/en/1080.mp4", "http://cdn.example/301/en/480.mp4"}},
                streams(site + "/film/301", "Английский оригинал"));

        // A film with one language has a single video list, without svq_title.
        assertArrayEquals(new String[][] {{"2160 (mp4)", "480 (mp4)"},
                        {"http://cdn.example/447301/2160.mp4", "http://cdn.example/447301/480.mp4"}},
                streams(site + "/film/447301", "Русский дубляж"));

        // The fallback is a single pair: the label "упс (ссылка)" and the film page's own URL.
        assertArrayEquals(new String[][] {{"упс (ссылка)"}, {site + "/film/258687"}}, streams(site + "/film/258687", "Русский многоголосый"));
        assertArrayEquals(new String[][] {{"упс (ссылка)"}, {site + "/film/1"}}, streams(site + "/film/1", "Русский дубляж"));
    }
}
