package com.melverio.api.scoreclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;

/**
 * Shows the player's stored name, saves scores in the local list under it and changes it.
 */
public class UsernameEdit extends EditText {

    private static String _inputHint;

    // Where the last saveScore put its entry (rank -1: none), so changeUserName can rename it.
    private int _savedMode;

    private int _savedRank = -1;

    public UsernameEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        String userName = ScoreClientManagerSingleton.getInstance().getUserName();
        if (userName != null) {
            setText(userName);
        }
    }

    public static void setInputHint(String hint) {
        _inputHint = hint;
    }

    public void showHint(boolean show) {
        setHint(show ? _inputHint : null);
    }

    /** Puts the score in the mode's local list under the stored name, or anonymous while none. */
    public void saveScore(long score, int mode) {
        ScoreClientManager manager = ScoreClientManagerSingleton.getInstance();
        String userName = manager.getUserName();
        if (userName == null) {
            userName = getContext().getString(R.string.anonymous);
        }
        _savedMode = mode;
        _savedRank = manager.addLocalScore(mode, userName, score);
    }

    /**
     * Stores a non-empty name as the player's and gives it to the entry saveScore made.
     * @return false for an empty name, which is not stored.
     */
    public boolean changeUserName(String userName) {
        if (userName.trim().length() == 0) {
            return false;
        }
        ScoreClientManager manager = ScoreClientManagerSingleton.getInstance();
        manager.setUserName(userName);
        if (_savedRank >= 0) {
            manager.renameLocalScore(_savedMode, _savedRank, userName);
        }
        setText(userName);
        return true;
    }
}
