/*
 * A plain holder for one torrent result. Each field starts null and stays null until its setter
 * runs, which is why a search that matched nothing still prints "null" values. Only torContent has
 * no getter.
 */
package com.priterix.tiar.priterix.items;

/**
 * One torrent found for a film; each setter replaces the field.
 */
public class ItemTorrent {

    private String torTitle;
    /**
     * The .torrent download link, e.g. the site's address plus "/download/<hash>.torrent". The url
     * field is separate and is printed on its own line.
     */
    private String torUrl;
    private String url;
    private String torSize;
    private String torMagnet;
    /**
     * Shown on screen as the seed count ("сиды"). It is a number kept as text, e.g. "35".
     */
    private String torSid;
    private String torLich;
    private String torContent;

    public String getTorTitle() {
        return torTitle;
    }

    public void setTorTitle(String torTitle) {
        this.torTitle = torTitle;
    }

    public String getTorUrl() {
        return torUrl;
    }

    public void setTorUrl(String torUrl) {
        this.torUrl = torUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTorSize() {
        return torSize;
    }

    public void setTorSize(String torSize) {
        this.torSize = torSize;
    }

    public String getTorMagnet() {
        return torMagnet;
    }

    public void setTorMagnet(String torMagnet) {
        this.torMagnet = torMagnet;
    }

    public String getTorSid() {
        return torSid;
    }

    public void setTorSid(String torSid) {
        this.torSid = torSid;
    }

    public String getTorLich() {
        return torLich;
    }

    public void setTorLich(String torLich) {
        this.torLich = torLich;
    }

    public void setTorContent(String torContent) {
        this.torContent = torContent;
    }
}
