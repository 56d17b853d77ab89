// Stand-in for the Nokia UI API's com.nokia.mid.ui.TextEditor (not served by any registry, absent from MicroEmulator).
// Only the members HighScoreScreen calls; HighScoreScreen never creates one.
package com.nokia.mid.ui;

public class TextEditor {
    public String getContent() {
        return "";
    }

    public void setParent(Object parent) {
    }
}
