/*
 * Collects the streams a parser finds as ten parallel string lists, each growing by one entry per
 * setter call. Readers walk the lists by index up to size(). Nothing checks that the lists stay
 * the same length, so a parser must call every setter a reader relies on once per stream, in step.
 */
package com.priterix.tiar.priterix.items;

import java.util.ArrayList;

/**
 * The streams found for a film: each setter adds one entry to its field's list, so entry i of
 * every list describes the same stream.
 */
public class ItemVideo {

    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<String> type = new ArrayList<>();
    private ArrayList<String> token = new ArrayList<>();
    private ArrayList<String> id_trans = new ArrayList<>();
    private ArrayList<String> id = new ArrayList<>();
    private ArrayList<String> url = new ArrayList<>();
    private ArrayList<String> urlTrailer = new ArrayList<>();
    private ArrayList<String> season = new ArrayList<>();
    private ArrayList<String> episode = new ArrayList<>();
    private ArrayList<String> translator = new ArrayList<>();

    /**
     * Counts url entries only. If the type, translator, season or episode list is shorter, its
     * getter throws IndexOutOfBoundsException at an index below this size.
     */
    public int size() {
        return url.size();
    }

    public void setTitle(String title) {
        this.title.add(title);
    }

    /**
     * For movies-hd entries the type ends with "movies-hd", e.g. "Начало 2010 480p\nmovies-hd".
     * MainActivity checks that suffix to decide whether to start a stream lookup.
     */
    public String getType(int i) {
        return type.get(i);
    }

    public void setType(String type) {
        this.type.add(type);
    }

    public void setToken(String token) {
        this.token.add(token);
    }

    public void setId_trans(String id_trans) {
        this.id_trans.add(id_trans);
    }

    public void setId(String id) {
        this.id.add(id);
    }

    public String getUrl(int i) {
        return url.get(i);
    }

    public void setUrl(String url) {
        this.url.add(url);
    }

    public void setUrlTrailer(String urlTrailer) {
        this.urlTrailer.add(urlTrailer);
    }

    public String getSeason(int i) {
        return season.get(i);
    }

    public void setSeason(String season) {
        this.season.add(season);
    }

    public String getEpisode(int i) {
        return episode.get(i);
    }

    public void setEpisode(String episode) {
        this.episode.add(episode);
    }

    public String getTranslator(int i) {
        return translator.get(i);
    }

    public void setTranslator(String translator) {
        this.translator.add(translator);
    }
}
