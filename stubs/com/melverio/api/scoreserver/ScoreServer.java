// Stand-in for the maker's online score service (a remote server the score client sends scores
// to): it keeps every submitted (name, mode, score) in memory, in the order received.
package com.melverio.api.scoreserver;

import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    private static final List<Submission> _submissions = new ArrayList<Submission>();

    public static synchronized void submit(String name, int mode, long score) {
        _submissions.add(new Submission(name, mode, score));
    }

    /** @return a copy of what was submitted so far, oldest first. */
    public static synchronized List<Submission> getSubmissions() {
        return new ArrayList<Submission>(_submissions);
    }

    public static class Submission {

        public final String name;

        public final int mode;

        public final long score;

        Submission(String name, int mode, long score) {
            this.name = name;
            this.mode = mode;
            this.score = score;
        }
    }
}
