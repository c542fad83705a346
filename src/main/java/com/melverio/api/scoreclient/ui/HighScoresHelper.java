package com.melverio.api.scoreclient.ui;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melverio.api.scoreclient.AdInScore;
import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreserver.ScoreServer;

/**
 * Shows the high-score list and submits scores to the online score service, asking for the
 * player's name first while none is stored.
 */
public class HighScoresHelper {

    // The activity builds this dialog with createInputNameDialog in its onCreateDialog.
    private static final int DIALOG_INPUT_NAME = 1111;

    // The submission waiting for the name dialog.
    private static int _pendingMode;

    private static long _pendingScore;

    private static OnSubmitListener _pendingListener;

    /**
     * Shows the top list of the mode in a dialog, in the theme's colours, with the ad's banner
     * when one is given.
     * @param local true for the list kept on the device; this client shows no other list.
     */
    public static void showHighScores(Activity activity, AdInScore ad, int mode, boolean local) {
        if (!local) {
            return;
        }
        ScoreClientManager manager = ScoreClientManagerSingleton.getInstance();
        Theme theme = manager.getTheme();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.highscores, null);

        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.bgColor);
        background.setStroke((int) (2 * activity.getResources().getDisplayMetrics().density), theme.edgeColor);
        root.setBackgroundDrawable(background);

        TextView header = (TextView) root.findViewById(R.id.score_header);
        header.setText(manager.getModeTitle(mode) + " - " + activity.getString(R.string.local));
        header.setTextColor(theme.edgeColor);

        LinearLayout list = (LinearLayout) root.findViewById(R.id.highscores_list);
        addRow(inflater, list, theme, activity.getString(R.string.rank), activity.getString(R.string.name),
                activity.getString(R.string.score_column));
        List<ScoreClientManager.LocalScore> scores = manager.getLocalScores(mode);
        for (int i = 0; i < scores.size(); i++) {
            addRow(inflater, list, theme, String.valueOf(i + 1), scores.get(i).name,
                    String.valueOf(scores.get(i).score));
        }

        TextView noScore = (TextView) root.findViewById(R.id.no_score_tip);
        noScore.setTextColor(theme.edgeColor);
        noScore.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);

        if (ad != null) {
            ad.showAdInScore(activity, (LinearLayout) root.findViewById(R.id.ad_layout));
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
    }

    private static void addRow(LayoutInflater inflater, ViewGroup list, Theme theme, String rank, String name,
            String score) {
        View row = inflater.inflate(R.layout.list_item_score, list, false);
        setText(row, R.id.score_rank, rank, theme);
        setText(row, R.id.player_name, name, theme);
        setText(row, R.id.score_info, score, theme);
        list.addView(row);
    }

    private static void setText(View row, int id, String text, Theme theme) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        view.setTextColor(theme.edgeColor);
    }

    /**
     * Sends the score under the stored name and tells the listener with null; while no name is
     * stored, the activity's name dialog asks for one and sends it (see createInputNameDialog).
     * The ad is not used: submitting shows no score screen.
     */
    public static void submitHighScore(Activity activity, AdInScore ad, int mode, long score,
            OnSubmitListener listener) {
        String userName = ScoreClientManagerSingleton.getInstance().getUserName();
        if (userName != null) {
            ScoreServer.submit(userName, mode, score);
            listener.OnSubmit(null);
        } else {
            _pendingMode = mode;
            _pendingScore = score;
            _pendingListener = listener;
            activity.showDialog(DIALOG_INPUT_NAME);
        }
    }

    /**
     * The name dialog: its button sends the waiting score under the typed name (nothing for an
     * empty name) and tells the listener the name, which decides whether to keep it.
     */
    public static Dialog createInputNameDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_name);
        final EditText edit = (EditText) dialog.findViewById(R.id.username_edit);
        dialog.findViewById(R.id.dialog_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = edit.getText().toString().trim();
                dialog.dismiss();
                if (userName.length() > 0) {
                    ScoreServer.submit(userName, _pendingMode, _pendingScore);
                }
                _pendingListener.OnSubmit(userName);
            }
        });
        return dialog;
    }
}
