package com.melverio.api.scoreclient.ui;

/**
 * Colours of the score screens: the background and the edge (frame, dividers and text).
 */
public class Theme {

    final int bgColor;

    final int edgeColor;

    public Theme(int bgColor, int edgeColor) {
        this.bgColor = bgColor;
        this.edgeColor = edgeColor;
    }
}
