/*
 * Hosts the game screen and carries the game's messages to the interface. onCreate loads the
 * layout and starts InitAdapter on a new thread. Once the surface has its size,
 * initWithSurfaceView fills GameConstant, builds the Game and registers it for accelerometer
 * events. The game reports back through handler messages: a pause shows the pause panel, with
 * saving allowed only in play, and game over deletes the save and shows the score panel. A touch
 * sets the pause mark, and button clicks resume, save, submit, share or leave.
 */
package com.melverio.gluttony;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melverio.api.promptclient.more.MoreHelper;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.util.ShareMsgType;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.api.scoreclient.ui.HighScoresHelper;
import com.melverio.api.scoreclient.ui.OnSubmitListener;
import com.melverio.api.scoreclient.widget.UsernameEdit;
import com.melverio.game.AbstractGameActivity;
import com.melverio.game.AbstractResourceManager;
import com.melverio.game.GameView;
import com.melverio.game.InitAdapter;
import com.melverio.game.PrefferHelper;
import com.melverio.game.SoundManager;

public class GameActivity extends AbstractGameActivity implements View.OnTouchListener, View.OnClickListener, OnSubmitListener {

    /**
     * The three sound codes are handled in handleMessage, next to the inherited game codes.
     */
    public static final int SOUND_SAMECOLOR = 10;

    public static final int SOUND_VEGETABLE = 11;

    public static final int SOUND_SAVELIFE = 12;
    
    private UsernameEdit _usernameEdit;

    private SensorManager sensorMgr;

    private Sensor sensor = null;

    private Game gameImpl = null;

    /**
     * Read from the intent extras and passed to Game, which replays the save file only when it is
     * true.
     */
    private boolean resume = false;

    private View pauseWrapper = null;

    private View resumeButton = null;

    private TextView saveButton = null;

    private View gameoverWrapper = null;

    private View backButton = null;

    private View shareButton = null;
    
    private View submitButton = null;

    private SoundAdapter soundAdapter = null;

    /**
     * Final score kept for the share and submit buttons.
     */
    private int score = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resume = this.getIntent().getExtras().getBoolean(CoverActivity.RESUME_KEY);
        // A fresh start clears the saved-game flag, so an earlier save is no longer marked.
        if (!resume) {
            PrefferHelper.pubPreffer(this, GameConstant.gameSaved, false);
        }
        this.setContentView(R.layout.game);
        this.initFont();
        this.initViewRef();

        InitAdapter initer = new InitAdapter(this);

        // InitAdapter runs on its own thread rather than on the UI thread.
        new Thread(initer).start();
        
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorMgr != null) {
            // Unregistering is skipped if the surface never reached initWithSurfaceView.
            sensorMgr.unregisterListener(gameImpl, sensor);
        }
    }

    @Override
    protected void initViewRef() {
        gameView = (GameView) findViewById(R.id.game_view);
        gameView.setOnTouchListener(this);

        loading = findViewById(R.id.game_loading);

        pauseWrapper = findViewById(R.id.pause_wrapper);
        resumeButton = findViewById(R.id.game_resume);
        saveButton = (TextView) findViewById(R.id.game_save);

        gameoverWrapper = findViewById(R.id.gameover_wrapper);
        backButton = findViewById(R.id.game_back);
        submitButton=findViewById(R.id.game_submit);
        shareButton=findViewById(R.id.share);
    }

    @Override
    protected void initialize() {
        soundmgr = createSoundManager();
        resourceMgr = createResMgr();
    }

    @Override
    protected void initWithSurfaceView() {
        // The guard makes the setup run only once, even if the callback fires again.
        if (!initWithSView) {
            initWithSView = true;
            // The logical width is fixed to GAME_SCREEN_WIDTH, and the logical height is the view
            // height at the same scale plus one unit.
            scale = gameView.getWidth() / GAME_SCREEN_WIDTH;
            logicalWidth = GAME_SCREEN_WIDTH;
            logicalHeight = gameView.getHeight() / scale + 1.0f;
            // The constants must be set before Game is built, because its constructor and
            // initRandoms read them.
            initConstant();
            LevelManager levelMgr=new LevelManager(getResources().getStringArray(R.array.gameLevel));
            gameImpl = new Game(resourceMgr, handler, resume,levelMgr);
            game = gameImpl;

            // sensor.
            sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMgr.registerListener(gameImpl, sensor, SensorManager.SENSOR_DELAY_GAME);
            viewhandler.bind(game, scale);
            soundmgr.playBackground();
            loading.setVisibility(View.INVISIBLE);
        }
    }

    private void initConstant() {
        GameConstant.screenWidth = (int) logicalWidth;
        GameConstant.screenHeight = (int) logicalHeight;

        GameConstant.scoopR = 22.0f;
        GameConstant.scoopBase = 10.0f;
        GameConstant.scoopDistance = 23.0f;
        GameConstant.scoopWidth = 45.0f;

        // With a distance of 23, scoopSqur is 529, and scoopHeight is 22 plus 10, or 32.
        GameConstant.scoopSqur = GameConstant.scoopDistance * GameConstant.scoopDistance;

        GameConstant.scoopHeight = GameConstant.scoopR + GameConstant.scoopBase;

        // The scoop count before space depends on bgFallingRate, and planets come every third of
        // that count.
        GameConstant.scoopsBeforeSpace = (int) (80 / GameConstant.bgFallingRate);

        GameConstant.planetSpan = GameConstant.scoopsBeforeSpace / 3;

    }

    @Override
    protected void handleMessage(Message msg) {
        // GAME_PAUSE carries the render state in arg1 and GAME_OVER the score. The others play
        // sounds.
        switch (msg.what) {
        case GAME_FINISH_INIT:
            gameView.setVisibility(View.VISIBLE);
            break;
        case GAME_PAUSE:
            gamePaused(msg.arg1);
            break;
        case GAME_OVER:
            gameover(msg.arg1);
            break;
        case SOUND_SAMECOLOR:
            soundAdapter.playSameColor();
            break;
        case SOUND_VEGETABLE:
            soundAdapter.playVegetable();
            break;
        case SOUND_SAVELIFE:
            soundAdapter.playSavelife();
            break;
        default:
            break;
        }

    }

    /**
     * The save button is live only in PLAYING state, matching Game.saveGame, which ignores saves
     * during a replay.
     */
    private void gamePaused(int stat) {
        pause();
        resumeButton.setOnClickListener(this);
        
        if (stat == Game.PLAYING) {
            saveButton.setClickable(true);
            saveButton.setFocusable(true);
            saveButton.setTextColor(Color.WHITE);
            saveButton.setOnClickListener(this);
            saveButton.setVisibility(View.VISIBLE);
        }else{
            saveButton.setOnClickListener(null);
            saveButton.setVisibility(View.GONE);
        }
        
        pauseWrapper.setVisibility(View.VISIBLE);
    }

    private void gameover(int score) {       
        soundmgr.endBackground();

        // reset replay settings
        PrefferHelper.pubPreffer(this, GameConstant.gameSaved, false);
        gameImpl.removeArchive();

        this.score = score;
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.game_more).setOnClickListener(this);

        TextView bestView = (TextView) findViewById(R.id.best_score);
        TextView currentView = (TextView) findViewById(R.id.current_score);

        // The stored best score is raised to this score when beaten, and both values are shown.
        long best = CCPrefs.getHistoryBest(this);
        if (best < score) {
            CCPrefs.setHistoryBest(this, score);
            best = score;
        }

        bestView.setText(getString(R.string.best_score, "" + best));
        currentView.setText(getString(R.string.current_score, "" + score));

        gameoverWrapper.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        AdController.loadAd(this);
        
        _usernameEdit = (UsernameEdit)findViewById(R.id.username_edit);
        _usernameEdit.showHint(true);
        // The username widget receives the score under the single mode id.
        _usernameEdit.saveScore(score, GameApplication.getModeInt());

        PromptUtil.show(this,true,ShareMsgType.Score,String.valueOf(score),null,null);
    }

    private void resumeGame() {
        // Clears the pause mark before resuming.
        gameImpl.mark(Game.GAME_MARK_NONE);
        resumeButton.setOnClickListener(null);
        pauseWrapper.setVisibility(View.INVISIBLE);
        gameImpl.resume();
        resume();
    }

    private void saveGame() {
        // After one save the button is greyed out and loses its listener, so each pause allows one
        // save; the preference then marks a save as present.
        gameImpl.saveGame();
        saveButton.setClickable(false);
        saveButton.setFocusable(false);
        saveButton.setPressed(false);
        saveButton.setTextColor(Color.rgb(0x40, 0x40, 0x48));
        saveButton.setOnClickListener(null);
        PrefferHelper.pubPreffer(this, GameConstant.gameSaved, true);
    }

    @Override
    protected AbstractResourceManager createResMgr() {
        AbstractResourceManager res = new ResourceManager(getResources());
        res.loadResources();
        return res;
    }

    @Override
    protected SoundManager createSoundManager() {
        soundAdapter = new SoundAdapter(this);

        soundAdapter.setMute(mute);

        return soundAdapter;
    }

    // ============================================================
    // touch and click listeners
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gameImpl != null) {
            // Any touch down on the game view requests a pause; the game acts on it in
            // runGameMark. The event is always consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gameImpl.mark(Game.GAME_MARK_PAUSE);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.game_back:
            finish();
            break;
        case R.id.game_save:
            saveGame(); 
            break;
        case R.id.game_resume:
            resumeGame();
            break;
        case R.id.game_submit:
            submit();
            break;
        case R.id.game_more:
            MoreHelper.showMoreGames(this, AdController.INSTANCE);
            break;
        case R.id.share:
            ShareUtil.share(this, String.valueOf(score), null, ShareMsgType.Score, null);
        default:
            break;
        }

    }
    
    private void submit() {
        HighScoresHelper.submitHighScore(this, null, 0, score, this);
    }
    
    @Override
    public void OnSubmit(String userName) {
        // A null name closes the screen at once; otherwise it closes only when the username widget
        // accepts the change.
        if (userName == null || _usernameEdit.changeUserName(userName)) {
            finish();
        }        
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        switch(id){
        // Id 1111 builds the name-input dialog from HighScoresHelper, and other ids go to the
        // superclass.
        case 1111:
            dialog=HighScoresHelper.createInputNameDialog(this);
            
            break;
        default:
            dialog=super.onCreateDialog(id);   
        }
        
        return dialog;
    }
}
