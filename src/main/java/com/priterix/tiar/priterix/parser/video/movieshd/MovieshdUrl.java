/*
 * Turns a movieshd page into parallel lists of quality labels and stream URLs for one audio track.
 * doInBackground fetches the page with GetData, optionally through the proxy in Statics. setUrl
 * then cuts the svq_playlist_data.push([...]) block out of the HTML and collects the 2160, 1080,
 * 720 and 480 entries. add copies the working lists into quality_arr and url_arr, which
 * onPostExecute passes to the callback on the UI thread. When nothing usable is found, the lists
 * hold one "упс (ссылка)" label paired with the page URL itself.
 */
package com.priterix.tiar.priterix.parser.video.movieshd;

import android.os.AsyncTask;

import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.utils.OnTaskUrlCallback;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MovieshdUrl extends AsyncTask<Void, Void, Void> {

    private OnTaskUrlCallback callback;
    private String url;
    /**
     * Parallel with url_arr: label i names the stream at url_arr[i]. add replaces both arrays as a
     * whole.
     */
    private String[] quality_arr;
    private String[] url_arr;
    /**
     * Translator text; setUrl keeps only the audio track whose language word this text contains.
     */
    private String trans;

    public MovieshdUrl(String url, String translator, OnTaskUrlCallback callback) {
        this.url = url;
        this.trans = translator;
        this.callback = callback;
    }

    private Document GetData() {
        try {
            if (!Statics.ProxyUse.contains("movieshd") ||
                    !Statics.ProxyCur.contains(":") ||
                    Statics.ProxyCur.contains("адрес:порт")) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            } else {
                String host = Statics.ProxyCur.split(":")[0].trim();
                String port = Statics.ProxyCur.split(":")[1].trim();
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", port);
            }
            return Jsoup.connect(this.url)
                    .userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9) Gecko/2008052906 Firefox/3.0")
                    .timeout(5000)
                    .ignoreContentType(true)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces both arrays with copies of the lists. setUrl calls it after every addition, so the
     * last call leaves the arrays equal to the full lists.
     */
    private void add(ArrayList<String> itemArrayListVideo, ArrayList<String> itemArrayListUrl) {
        quality_arr = itemArrayListVideo.toArray(new String[itemArrayListVideo.size()]);
        url_arr = itemArrayListUrl.toArray(new String[itemArrayListUrl.size()]);
    }

    /**
     * Each k* label doubles as a found flag: it stays empty unless that quality was seen. The v_k*
     * URLs are overwritten as entries are read, so when two entries or tracks give the same
     * quality, the later one wins.
     */
    private void setUrl(Document doc) {
        ArrayList<String> itemArrayListVideo = new ArrayList<>();
        ArrayList<String> itemArrayListUrl = new ArrayList<>();
        String k2160 = "", k1080 = "", k720 = "", k480 = "";
        String v_k2160 = "", v_k1080 = "", v_k720 = "", v_k480 = "";
        if (doc != null) {
            if (doc.html().contains("svq_playlist_data.push([")) {
                // a is the text from the first svq_playlist_data.push([ up to the next "]);".
                String a = doc.html().split("svq_playlist_data\\.push\\(\\[")[1].split("\\]\\);")[0];

                // A playlist with svq_title entries holds several audio tracks; without one, it is
                // a single video list, read by the else branch below.
                if (a.contains("{\"svq_")) {
                    // Every part after the first starts with one track's title and holds that
                    // track's video list.
                    if (a.split("\\{\"svq_title").length > 1) {
                        String[] arr = a.split("\\{\"svq_title");
                        k2160 = "";
                        v_k2160 = "";
                        k1080 = "";
                        v_k1080 = "";
                        k720 = "";
                        v_k720 = "";
                        k480 = "";
                        v_k480 = "";

                        for (String s : arr) {

                            if ((s.contains("\\u0420\\u0443\\u0441\\u0441\\u043a\\u0438\\u0439") && trans.contains("Русский"))) {
                                // Backslashes are removed only after the language test, which
                                // needs them; this also turns "\/" inside URLs into "/".
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    // b is the track's video list, from after svq_video":[ up to
                                    // the first "]}"; each {"svq_ part of it is one entry.
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            // The URL is the text after the first url":" up to the
                                            // next quote; an entry with no url field was skipped
                                            // above.
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            } else if ((s.contains("\\u0423\\u043a\\u0440\\u0430\\u0438\\u043d\\u0441\\u043a\\u0438\\u0439") && trans.contains("Украинский"))) {
                                // Same steps as the first language branch, applied to the track
                                // that passed this branch's test.
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            } else if ((s.contains("\\u0410\\u043d\\u0433\\u043b\\u0438\\u0439\\u0441\\u043a\\u0438\\u0439") && trans.contains("Английский"))) {
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            } else if ((s.contains("\\u0424\\u0440\\u0430\\u043d\\u0446\\u0443\\u0437\\u0441\\u043a\\u0438\\u0439") && trans.contains("Французский"))) {
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            } else if ((s.contains("\\u0418\\u0441\\u043f\\u0430\\u043d\\u0441\\u043a\\u0438\\u0439") && trans.contains("Испанский"))) {
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            } else if ((s.contains("\\u042f\\u043f\\u043e\\u043d\\u0441\\u043a\\u0438\\u0439") && trans.contains("Японский"))) {
                                // Last language branch; a track that passes none of the six tests
                                // adds nothing.
                                s = s.replace("\\", "");
                                if (s.contains("svq_video\":[")) {
                                    String b = s.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                                    for (String s1 : b.split("\\{\"svq_")) {
                                        if (!s1.contains("url\":\"")) continue;
                                        if (s1.contains(":\"2160")) {
                                            k2160 = "2160 (mp4)";
                                            v_k2160 = s1.split("url\":\"")[1].split("\"")[0];
                                        } else if (s1.contains(":\"1080")) {
                                            k1080 = "1080 (mp4)";
                                            v_k1080 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"720")) {
                                            k720 = "720 (mp4)";
                                            v_k720 = s1.split("url\":\"")[1].split("\"")[0];

                                        } else if (s1.contains(":\"480")) {
                                            k480 = "480 (mp4)";
                                            v_k480 = s1.split("url\":\"")[1].split("\"")[0];
                                        }
                                    }
                                }

                            }
                        }

                    } else {
                        // A single list has no language to choose from, so trans is ignored here
                        // and the entries are read as in a track.
                        a = a.replace("\\", "");
                        if (a.contains("svq_video\":[")) {
                            String b = a.split("svq_video\":\\[")[1].split("\\]\\}")[0];
                            String[] b_arr = b.split("\\{\"svq_");
                            k2160 = "";
                            v_k2160 = "";
                            k1080 = "";
                            v_k1080 = "";
                            k720 = "";
                            v_k720 = "";
                            k480 = "";
                            v_k480 = "";

                            for (String video : b_arr) {
                                // Entries without a url field are skipped, and this includes the
                                // text before the first {"svq_.
                                if (!video.contains("url\":\"")) continue;
                                if (video.contains(":\"2160")) {
                                    v_k2160 = video.split("url\":\"")[1].split("\"")[0];
                                    k2160 = "2160 (mp4)";


                                } else if (video.contains(":\"1080")) {
                                    v_k1080 = video.split("url\":\"")[1].split("\"")[0];
                                    k1080 = "1080 (mp4)";

                                } else if (video.contains(":\"720")) {
                                    k720 = "720 (mp4)";
                                    v_k720 = video.split("url\":\"")[1].split("\"")[0];

                                } else if (video.contains(":\"480")) {
                                    k480 = "480 (mp4)";
                                    v_k480 = video.split("url\":\"")[1].split("\"")[0];
                                }
                            }
                        }


                    }
                }

                // Labels are appended from highest to lowest quality. If only 1080 and 480 were
                // found, quality_arr becomes {"1080 (mp4)", "480 (mp4)"}, with the URLs at the
                // same indexes in url_arr.
                if (!k2160.isEmpty()) {
                    itemArrayListVideo.add(k2160);
                    itemArrayListUrl.add(v_k2160);
                    add(itemArrayListVideo, itemArrayListUrl);
                }

                if (!k1080.isEmpty()) {
                    itemArrayListVideo.add(k1080);
                    itemArrayListUrl.add(v_k1080);
                    add(itemArrayListVideo, itemArrayListUrl);
                }

                if (!k720.isEmpty()) {
                    itemArrayListVideo.add(k720);
                    itemArrayListUrl.add(v_k720);
                    add(itemArrayListVideo, itemArrayListUrl);
                }
                if (!k480.isEmpty()) {
                    itemArrayListVideo.add(k480);
                    itemArrayListUrl.add(v_k480);
                    add(itemArrayListVideo, itemArrayListUrl);
                }

            } else {
                // The page has no playlist block, so the page URL is offered under the fallback
                // label.
                itemArrayListVideo.add("упс (ссылка)");
                itemArrayListUrl.add(url);
                add(itemArrayListVideo, itemArrayListUrl);
            }

        } else {
            // No document, because the request failed; the same fallback is used.
            itemArrayListVideo.add("упс (ссылка)");
            itemArrayListUrl.add(url);
            add(itemArrayListVideo, itemArrayListUrl);
        }
        // A playlist was found but gave no quality, for example when no track matched trans.
        // Without this fallback, add would never run and both arrays would stay null.
        if (itemArrayListVideo.isEmpty()) {
            itemArrayListVideo.add("упс (ссылка)");
            itemArrayListUrl.add(url);
            add(itemArrayListVideo, itemArrayListUrl);

        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the UI thread; AsyncTask runs onPostExecute only after this returns, so the
        // arrays it reads have been written.
        setUrl(GetData());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Passes the two parallel arrays; quality_arr[i] is the label for url_arr[i].
        callback.OnCompleted(quality_arr, url_arr);

    }
}
