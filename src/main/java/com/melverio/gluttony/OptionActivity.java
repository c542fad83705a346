/*
 * Shows a settings screen built entirely in code, with a single Sound checkbox that defaults to
 * on. onCreate builds a vertical layout holding a ListView and binds the preference screen's
 * adapter to it. It then sets that layout as the content before registering the screen with the
 * activity.
 */
package com.melverio.gluttony;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class OptionActivity extends PreferenceActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(this);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// PreferenceActivity, as a ListActivity, looks for a ListView with the platform list id,
		// so the hand-built list must carry this id.
		list.setId(android.R.id.list);
    
        PreferenceScreen ps = createPreferenceScreen();
        ps.bind(list);
        list.setAdapter(ps.getRootAdapter());
        layout.addView(list);
        setContentView(layout);
        // This call comes after setContentView, so the activity already finds the list added
        // above.
        setPreferenceScreen(ps);
    }

	private PreferenceScreen createPreferenceScreen() {
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);
		CheckBoxPreference cbps = createCheckBoxPreference("Sound", R.string.preference_sound, R.string.preference_sound_enabled, R.string.preference_sound_disabled, true);
		root.addPreference(cbps);
		return root;
	}

	/**
	 * The summary switches between the on and off strings as the box is ticked or cleared. The
	 * default applies only while no value is stored under the key.
	 */
	private CheckBoxPreference createCheckBoxPreference(String key, int title, int on, int off, boolean defaultValue) {
		CheckBoxPreference cbp = new CheckBoxPreference(this);
		cbp.setKey(key);
		cbp.setTitle(title);
		cbp.setSummaryOn(on);
		cbp.setSummaryOff(off);
		cbp.setDefaultValue(defaultValue);
		return cbp;
	}
    
    
}
