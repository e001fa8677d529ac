package com.priterix.tiar.priterix.utils;

public class Utils {

    /** Cleans a title for a search: punctuation becomes spaces, and runs of spaces one. */
    public String replaceTitle(String title) {
        // \p{Punct} covers ASCII only, hence the guillemets and dashes listed. Example: "Матрица:
        // Перезагрузка (2003)" becomes "Матрица Перезагрузка 2003". A null title throws.
        return title.replaceAll("[\\p{Punct}«»—–]", " ").replaceAll("\\s+", " ").trim();
    }
}
