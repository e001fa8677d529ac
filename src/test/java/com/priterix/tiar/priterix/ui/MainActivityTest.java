/*
 * Starts MainActivity through Start.launch, which points the sites at the local server and waits
 * until every task has reported, stream lookups included. Each test then checks the screen text.
 */
package com.priterix.tiar.priterix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.stubs.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void showsTheResultsOfAllFourTasks() throws Exception {
        String screen = Start.launch(intent().putExtra("title", "Матрица (1999)")
                .putExtra("subtitle", "The Matrix").putExtra("kp", "301"));

        assertTrue(screen, screen.contains("Торрент: The.Matrix.1999.720p.BDRip.Rus\n  размер: 4.4 GB, сиды: 35, личи: 3"));
        // The "/3/" link belongs to the film's third translator. A film without seasons reports
        // "error" for both season and episode.
        assertTrue(screen, screen.contains("Видео: avideo\n  перевод: Немецкий дубляж, сезонов: error, серий: error\n  http://apivideo.ru/embed/301/3/"));
        assertTrue(screen, screen.contains("Видео: Матрица 1999 720p\nmovies-hd\n  перевод: Английский оригинал"));
        assertTrue(screen, screen.contains("Поток (Русский дубляж): 1080 (mp4) http://cdn.example/301/ru/1080.mp4\n"
                + "Поток (Русский дубляж): 720 (mp4) http://cdn.example/301/ru/720.mp4"));
    }

    @Test
    public void startsWithoutExtras() throws Exception {
        // Reset first, since KP_ID is static and may still hold an id from another test.
        Statics.KP_ID = "error";
        String screen = Start.launch(intent());
        assertEquals("error", Statics.KP_ID);
        // With empty titles no torrent matches, and the torrent's unset fields print as "null".
        assertTrue(screen, screen.startsWith("Торрент: null"));
    }
}
