package com.melverio.gluttony;

import android.app.Application;
import android.graphics.Color;

import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;
import com.melverio.api.scoreclient.ui.Theme;
import com.melverio.api.scoreclient.widget.UsernameEdit;

/**
 * Configures the score client once at startup with one mode, a 15-entry local list and the theme
 * colours.
 */
public class GameApplication extends Application {
        
    public static final String SHARE_FILE = "share.jpg"; // share picture file;
	
    public static final String[] _modeTitles = new String[]{"Glutton"};	
    
	@Override
	public void onCreate() {
		super.onCreate();

		ScoreClientManager manager = ScoreClientManagerSingleton.init(this);
		manager.setModes(_modeTitles);  // set mode string array;
		manager.setLocalScoreListSize(15); // set custom local top score list size;
		
		int bgColor = Color.rgb(0x5b, 0xc0, 0xfb);
		int edgeColor=Color.rgb(0xff, 0xff, 0xff);
		Theme theme = new Theme(bgColor, edgeColor);
		manager.setTheme(theme);
		UsernameEdit.setInputHint("Tap to input"); // set username edit hint;
	}
	
	/**
	 * Get current game mode description;
	 * @return game mode description;
	 */
	public static String getModeDesc(){
		// getModeInt always returns 0, so this is always "Glutton Mode".
		return _modeTitles[getModeInt()] + " Mode";
	}
	
	/**
	 * Get current game mode id;
	 * @return game mode id;
	 */
	public static int getModeInt(){
		return 0;
	}
	
	
	

}
