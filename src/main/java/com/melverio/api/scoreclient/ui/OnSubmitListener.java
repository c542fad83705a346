package com.melverio.api.scoreclient.ui;

/**
 * Told when a score submission is done: userName is null when the stored name was used, else the
 * name the player typed (possibly empty; nothing was sent then).
 */
public interface OnSubmitListener {

    void OnSubmit(String userName);
}
