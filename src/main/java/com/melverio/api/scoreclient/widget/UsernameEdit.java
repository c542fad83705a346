package com.melverio.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;

/**
 * Shows the player's stored name, saves scores in the local list under it and changes it. Once a
 * score is saved, what the field holds is the player's name.
 */
public class UsernameEdit extends EditText {

    private static String _inputHint;

    // Where the last saveScore put its entry (rank -1: none), so a name change can rename it.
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

    /**
     * Puts the score in the mode's local list under the stored name, or anonymous while none. From
     * then on a name typed into the field is stored and names the entry; emptied, the field gives
     * back the name stored before.
     */
    public void saveScore(long score, int mode) {
        ScoreClientManager manager = ScoreClientManagerSingleton.getInstance();
        final String storedName = manager.getUserName();
        _savedMode = mode;
        _savedRank = manager.addLocalScore(mode, entryName(storedName), score);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                String userName = text.toString().trim();
                storeUserName(userName.length() > 0 ? userName : storedName);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
    }

    /**
     * Stores a non-empty name as the player's and gives it to the entry saveScore made.
     * @return false for an empty name, which is not stored.
     */
    public boolean changeUserName(String userName) {
        if (userName.trim().length() == 0) {
            return false;
        }
        storeUserName(userName);
        setText(userName);
        return true;
    }

    /** Stores the name (null: none) and gives it to the entry saveScore made. */
    private void storeUserName(String userName) {
        ScoreClientManager manager = ScoreClientManagerSingleton.getInstance();
        manager.setUserName(userName);
        if (_savedRank >= 0) {
            manager.renameLocalScore(_savedMode, _savedRank, entryName(userName));
        }
    }

    private String entryName(String userName) {
        return userName != null ? userName : getContext().getString(R.string.anonymous);
    }
}
