/*
 * Hosts every screen of the game as a fragment swapped in and out of one container, and owns the
 * language data the screens use: the lexicon, the solver and the tile generator. ResourceLoadTask
 * builds that data, either on the calling thread (initResourcesSync) or on a new thread
 * (initResources). The activity also sets up Google Play Games sign-in through GameHelper and
 * sends connection, invitation and activity results on to MultiPlayerHandler and the current
 * fragment. The onPostResume and gameReady flags hold back the start of a multiplayer game until
 * fragment transactions can be committed. A two-thread pool is created in onStart, shut down in
 * onStop, and fed through execute.
 */
package com.nornevia.wordhunt;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.GameHelper;
import com.nornevia.wordhunt.fragments.ChallengeScoreFragment;
import com.nornevia.wordhunt.fragments.ConnectionListener;
import com.nornevia.wordhunt.fragments.HelpFragment;
import com.nornevia.wordhunt.fragments.InboxFragment;
import com.nornevia.wordhunt.fragments.MultiPlayerGameFragment;
import com.nornevia.wordhunt.fragments.SinglePlayerGameFragment;
import com.nornevia.wordhunt.fragments.SolutionFragmentMultiplayer;
import com.nornevia.wordhunt.fragments.SolutionFragmentSinglePlayer;
import com.nornevia.wordhunt.fragments.StatsFragment;
import com.nornevia.wordhunt.fragments.TestFragment;
import com.nornevia.wordhunt.fragments.TitleFragment;
import com.nornevia.wordhunt.lexicon.LanguageResources;
import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.ResourceLoader;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.gamegen.GameGenerator;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.model.gamegen.Solver;
import com.nornevia.wordhunt.model.gamegen.TileGenerator;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.MultiPlayerHandler;
import com.nornevia.wordhunt.navigation.NavigationHelper;
import com.nornevia.wordhunt.powerups.PowerupManager;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.scoring.LeaderBoardHelper;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.settings.SettingsHelper;
import com.nornevia.wordhunt.ui.Dialogs;
import com.nornevia.wordhunt.ui.LanguageItem;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.GooglePlayHelper;
import com.nornevia.wordhunt.util.ImageRepo;
import com.nornevia.wordhunt.util.SoundPoolPlayer;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WordHuntActivity extends FragmentActivity implements GameHelper.GameHelperListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener
{

    /**
     * Handles the invitation list requested by checkInvitations. It reduces the list to a yes/no
     * value: a count of 3 gives true and 0 gives false. That value is stored in hasInvitations and
     * passed to the current fragment through notifyInvitations.
     */
    private class MyResultCallBack implements ResultCallback<Invitations.LoadInvitationsResult>
    {
        @Override
        public void onResult(final Invitations.LoadInvitationsResult result)
        {
            // The load result may be delivered off the UI thread, so only the count is read here,
            // the buffer is released, and the field and fragment are updated inside runOnUiThread.
            InvitationBuffer buffer = result.getInvitations();
            final int invitationCount = buffer.getCount();
            buffer.release();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    hasInvitations = invitationCount > 0;
                    notifyInvitations(hasInvitations);
                }
            });
        }
    }

    /**
     * Loads one language's data and replaces the activity's languageResources, lexicon, solver and
     * gameGenerator fields with it. It then adds the letter images to the image repository and
     * posts a toast. It runs inline from initResourcesSync or on its own thread from
     * initResources, so those fields may be written off the UI thread.
     */
    private class ResourceLoadTask implements Runnable
    {
        private final String languageCode;

        public ResourceLoadTask(String languageCode)
        {
            this.languageCode = languageCode;
        }

        @Override
        public void run()
        {
            try
            {
                int id;
                long start = System.currentTimeMillis();

                // Maps the four supported codes to their raw resources; any other code, for
                // example "de", loads the English resource.
                if (languageCode.equals("nl"))
                    id = R.raw.nl;
                else if (languageCode.equals("en"))
                    id = R.raw.en;
                else if (languageCode.equals("fr"))
                    id = R.raw.fr;
                else if (languageCode.equals("es"))
                    id = R.raw.es;
                else
                    id = R.raw.en;

                // The steps must stay in this order: the lexicon and tile set come from the loaded
                // resources, the solver needs the lexicon and tile map, and the generator needs
                // the solver.
                languageResources = ResourceLoader.loadLanguageResources(getResources(), id);

                lexicon = languageResources.lexicon;
                solver = new Solver(lexicon, languageResources.tileSet.tileMap);
                // The generator is built with the default board dimensions from Model, so the
                // board size is fixed once the language is loaded.
                gameGenerator = new TileGenerator(solver, languageResources.tileProbs,
                        languageResources.tileSet.tiles, languageResources.tileSet.tileMap,
                        Model.X_DIM_DEFAULT, Model.Y_DIM_DEFAULT);

                // Measures only the loading and the construction above, not the image step below;
                // the print divides by 1000 to show seconds, so 2350 ms prints 2.35.
                double time = (System.currentTimeMillis() - start);

                ResourceLoader.addLettersToImageRepo(getResources(), imageRepo,
                        languageResources.tileSet, dpiUtils);
                System.out.println("load resources: " + time / 1000);
            }
            catch (IOException ioe)
            {
                // If loading throws, the assignments above have not run, so the fields keep their
                // previous values; the toast below is still posted.
                ioe.printStackTrace();
            }

            // notify ready
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    toast(String.format(
                            getResources().getString(R.string.toast_loadedlanguage),
                            languageResources.key));
                }
            });
        }

    }

    public static final int RC_SELECT_PLAYERS = 101;
    public static final String TAG = "wordhunt";
    /**
     * Fragment tags: RESULTS_FRAGMENT is shared by the solution, help, stats, test and
     * challenge-score screens, and GAME_FRAGMENT by the game screens and the inbox.
     */
    public static final String TITLE_FRAGMENT = "title";
    public static final String GAME_FRAGMENT = "game";
    public static final String RESULTS_FRAGMENT = "results";

    /**
     * Holds the value returned by commit() for the first title transaction. That transaction is
     * not added to the back stack, so the value is negative.
     */
    public int titleTransactionId;

    public GameSettings gameSettings;
    private SettingsHelper settingsHelper;
    private LanguageResources languageResources;
    private Lexicon lexicon;
    private transient GameGenerator gameGenerator;
    private transient Solver solver;
    private LeaderBoardHelper leaderBoardHelper;
    public GameHelper gameHelper;

    private DPIUtils dpiUtils;
    private ImageRepo imageRepo;
    /**
     * Together with gameReady, this flag defers startMultiPlayer until after onPostResume. Both
     * are cleared in onSaveInstanceState because committing a fragment transaction after the state
     * is saved throws IllegalStateException.
     */
    private boolean onPostResume;
    private boolean gameReady;
    private MultiPlayerHandler multiPlayerHandler;

    /**
     * Created once in onCreate and handed to each executor built in onStart, so tasks still queued
     * when one pool shuts down stay in the same queue object.
     */
    private BlockingQueue<Runnable> exTasks;
    private ThreadPoolExecutor ex;
    private SoundPoolPlayer sounds;
    private NavigationHelper navigation;
    private PowerupManager powerupManager;

    public LanguageItem[] languageItems;

    /**
     * Cleared in onStart, then set by the invitation callbacks and by the result of
     * checkInvitations.
     */
    private boolean hasInvitations;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Capacity is 32. Once both pool threads are busy and 32 tasks are waiting,
        // ThreadPoolExecutor's default policy throws RejectedExecutionException from execute.
        exTasks = new ArrayBlockingQueue<Runnable>(32);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imageRepo = new ImageRepo(getResources());
        gameReady = false;
        onPostResume = false;

        // The layout must be set before the title fragment is added, because the transaction
        // targets R.id.fragment_container in this layout.
        setContentView(R.layout.activity_wordhunt);
        dpiUtils = new DPIUtils(this);
        settingsHelper = new SettingsHelper(this);
        // Settings are loaded before SoundPoolPlayer, which receives them, and before
        // initResourcesSync, which reads the stored language code from them.
        gameSettings = settingsHelper.loadSettings();

        languageItems = LanguageItem.getLanguageItems(this);

        leaderBoardHelper = new LeaderBoardHelper(this);
        sounds = new SoundPoolPlayer(this, gameSettings);
        navigation = new NavigationHelper(this);

        powerupManager = new PowerupManager(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // default start with the title screen fragment
        if (savedInstanceState == null)
        {
            Fragment titleFragment = new TitleFragment();

            titleTransactionId = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, titleFragment, TITLE_FRAGMENT).commit();

        }

        // leaderBoardHelper must exist before this call, because signIn passes the new GameHelper
        // to it.
        signIn();

        // Loads synchronously so the lexicon, solver and generator are ready before any fragment
        // asks for them; languageResources is still null here, so the early return in
        // initResourcesSync cannot skip this.
        initResourcesSync(gameSettings.getLanguageCode());

    }
    ;

    protected void onDestroy()
    {
        // Releases the cached letter and tile images before the activity goes away.
        imageRepo.clear();
        super.onDestroy();
    };

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Clears the deferral state so a startMultiPlayer call after the state is saved waits for
        // the next onPostResume instead of committing a transaction now.
        onPostResume = false;
        gameReady = false;
    };

    /**
     * The GameHelper is created and wired once: this activity is its listener through setup, and
     * is also registered for the client's connection callbacks and failures. The
     * MultiPlayerHandler is replaced on every call.
     */
    private void signIn()
    {
        if (gameHelper == null)
        {
            gameHelper = GooglePlayHelper.createGameHelper(this);
            gameHelper.setup(this);

            gameHelper.getApiClient().registerConnectionCallbacks(this);
            gameHelper.getApiClient().registerConnectionFailedListener(this);

            leaderBoardHelper.setGameHelper(gameHelper);
        }
        multiPlayerHandler = new MultiPlayerHandler(this, gameHelper);
    }

    /**
     * Same as initResources but runs the load on the calling thread, so the new solver and lexicon
     * are in place when it returns. Callers that need them at once (showGameData,
     * startMultiPlayer, startChallenge) use this one. If the requested code matches the loaded
     * key, e.g. "en" and "en", it does nothing; otherwise it stores the new code in the settings
     * before loading.
     */
    private void initResourcesSync(String languageCode)
    {

        if (languageResources != null && languageResources.key.equals(languageCode))
            return;

        gameSettings.setLanguageCode(languageCode);
        settingsHelper.storeSettings(gameSettings);

        ResourceLoadTask rlt = new ResourceLoadTask(languageCode);
        rlt.run();
    }

    /**
     * Loads in the background and returns at once; until the thread finishes, callers see the
     * previous language's fields, or null on a first load, which the start methods catch with
     * their "not ready" toast.
     */
    public void initResources(String languageCode)
    {
        // check for actual change
        if (languageResources != null && languageResources.key.equals(languageCode))
            return;

        gameSettings.setLanguageCode(languageCode);
        settingsHelper.storeSettings(gameSettings);

        ResourceLoadTask rlt = new ResourceLoadTask(languageCode);
        Thread t = new Thread(rlt);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

    }

    protected void onStart()
    {
        super.onStart();

        // Cleared on each start; once sign-in succeeds, checkInvitations sets it again from the
        // server.
        this.hasInvitations = false;

        int size = 2;
        // Core and maximum size are both 2, so the 60000 ms keep-alive does not shrink the pool; a
        // new executor is built on each start because the previous one was shut down in onStop.
        ex = new ThreadPoolExecutor(size, size, 60000, TimeUnit.MILLISECONDS, exTasks);

        // gameHelper.onStart begins connecting to Google Play Games; sign-in results then arrive
        // through onSignInSucceeded or onSignInFailed.
        if (gameHelper != null)
            gameHelper.onStart(this);
    }

    protected void onStop()
    {
        super.onStop();
        // shutdown lets tasks already queued finish but refuses new ones.
        ex.shutdown();

        if (gameHelper != null)
            gameHelper.onStop();

        // Powerup state is saved each time the activity stops.
        if (powerupManager != null)
            powerupManager.save();
    }

    public void onBackPressed()
    {
        // Back presses go only to the fragment in the container, and super.onBackPressed is not
        // called, so the fragment decides what back does. Every fragment placed there must
        // implement NavigationListener, or the cast throws ClassCastException.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null && fragment.isVisible())
        {
            NavigationListener navigationListener = (NavigationListener) fragment;
            navigationListener.onBackPressed();
        }
    }

    protected void onActivityResult(int request, int response, Intent data)
    {
        super.onActivityResult(request, response, data);

        // The helper sees every result first, so sign-in resolution results are handled whatever
        // the request code.
        gameHelper.onActivityResult(request, response, data);

        // Only the multiplayer handler's own request codes reach it.
        if (request == MultiPlayerHandler.RC_WAITING_ROOM)
        {
            multiPlayerHandler.onActivityResult(request, response, data);
        }
        else if (request == MultiPlayerHandler.RC_INVITE)
        {
            multiPlayerHandler.onActivityResult(request, response, data);
        }
        else if (request == MultiPlayerHandler.RC_INVITATION_INBOX)
        {
            multiPlayerHandler.onActivityResult(request, response, data);
        }
        else if (request == MultiPlayerHandler.RC_TURNBASED_INBOX)
        {
            multiPlayerHandler.onActivityResult(request, response, data);
        }
        else if (request == MultiPlayerHandler.RC_CHALLENGE)
        {
            multiPlayerHandler.onActivityResult(request, response, data);
        }
    };

    protected void onPostResume()
    {
        super.onPostResume();
        onPostResume = true;

        // Starts a multiplayer game that was requested while the activity was not resumed, for
        // example from a waiting-room result delivered in onActivityResult, which runs before
        // onResume.
        if (gameReady)
        {
            startMultiPlayer();
        }
    };

    @Override
    public void onSignInFailed()
    {
        toast(getResources().getString(R.string.toast_couldnotsignin));
    }

    @Override
    public void onSignInSucceeded()
    {
        // Listens for new invitations only after sign-in, then loads the current ones so the flag
        // reflects invitations that arrived while signed out.
        Games.Invitations.registerInvitationListener(gameHelper.getApiClient(), this);
        checkInvitations();
    }

    /**
     * Stops the world from drawing while the overlay shows; does nothing at all when world is
     * null, not even show the overlay.
     */
    public void showWaitScreen(World world, String message)
    {
        if (world != null)
        {
            WorldUtils.setDraw(world, false);
            showWaitScreen(message);
        }
    }

    /**
     * Runs through runOnUiThread so game threads can call it.
     */
    public void showWaitScreen(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                TextView m = (TextView) findViewById(R.id.text_wait_message);
                m.setText(message);
                findViewById(R.id.layout_wait_overlay).setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideWaitScreen(World world)
    {
        if (world != null)
        {
            WorldUtils.setDraw(world, true);
            hideWaitScreen();
        }
    }

    public void hideWaitScreen()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                findViewById(R.id.layout_wait_overlay).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asynchronous: the result arrives later in MyResultCallBack.
     */
    private void checkInvitations()
    {
        PendingResult<Invitations.LoadInvitationsResult> result = Games.Invitations.loadInvitations(gameHelper
                .getApiClient());
        result.setResultCallback(new MyResultCallBack());
    }

    public void multiplayerQuickInitiate()
    {
        // These fields stay null until the first ResourceLoadTask has finished.
        if (lexicon == null || gameGenerator == null || dpiUtils == null)
        {
            toast(getResources().getString(R.string.toast_notreadyyet));
            return;
        }

        if (checkSignedIn("use multiplayer"))
            multiPlayerHandler.quickStart(LanguageItem.getVariant(languageResources.key));
    }

    public void multiPlayerInviteInitiate()
    {
        if (lexicon == null || gameGenerator == null || dpiUtils == null)
        {
            toast(getResources().getString(R.string.toast_notreadyyet));
            return;
        }

        if (checkSignedIn("use multiplayer"))
        {
            // Exactly one opponent (minimum 1, maximum 1) and no automatch; the chosen player
            // comes back through onActivityResult with RC_INVITE.
            Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(
                    gameHelper.getApiClient(), 1, 1, false);

            startActivityForResult(intent, MultiPlayerHandler.RC_INVITE);
        }

    }

    /**
     * Returns true only when a helper exists and is signed in. Otherwise it gives feedback and
     * returns false: a toast while connecting, or a sign-in dialog when not signed in. With no
     * helper it returns false silently.
     */
    public boolean checkSignedIn(String toDoMessage)
    {
        boolean signedIn = false;

        if (gameHelper != null && gameHelper.isSignedIn())
        {
            signedIn = true;
        }
        else if (gameHelper != null && gameHelper.isConnecting())
        {
            toast(getResources().getString(R.string.toast_stillconnecting));
        }
        else if (gameHelper != null && !gameHelper.isSignedIn())
        {
            Dialogs.signInDialog(this, gameHelper);
        }

        return signedIn;
    }

    public void challenge(GameData gameData)
    {
        // The results are handed to the handler before the opponent picker opens, so the handler
        // already holds them when the RC_CHALLENGE result is routed back to it.
        multiPlayerHandler.setChallengeGameResults(gameData);

        Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(
                gameHelper.getApiClient(), 1, 1, false);

        startActivityForResult(intent, MultiPlayerHandler.RC_CHALLENGE);
    }

    public void toast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void startSinglePlayer()
    {
        // Guarded like the multiplayer starts, because the game fragment reads the generator and
        // lexicon from this activity.
        if (lexicon == null || gameGenerator == null || dpiUtils == null)
        {
            toast(getResources().getString(R.string.toast_notreadyyet));
            return;
        }

        Fragment f = new SinglePlayerGameFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, GAME_FRAGMENT);
        transaction.commit();
    }

    public void startTestFragment()
    {
        Fragment f = new TestFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, RESULTS_FRAGMENT);
        transaction.commit();
    }

    public void showSolution(GameData gameData, Solution solution)
    {
        // Counts a viewed-solution event when signed in; the game data and solution reach the
        // fragment as serializable arguments.
        submitEvent(R.string.event_viewed_solution);
        Fragment f = new SolutionFragmentSinglePlayer();

        Bundle args = new Bundle();
        args.putSerializable("gameData", gameData);
        args.putSerializable("solution", solution);
        f.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, RESULTS_FRAGMENT);
        transaction.commit();
    }

    public void showSolutionMultiplayer(GameData gameData, Solution solution)
    {
        submitEvent(R.string.event_viewed_solution);
        Fragment f = new SolutionFragmentMultiplayer();

        Bundle args = new Bundle();
        args.putSerializable("gameData", gameData);
        args.putSerializable("solution", solution);
        f.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, RESULTS_FRAGMENT);
        transaction.commit();
    }

    public void showHelpFragment()
    {
        submitEvent(R.string.event_viewed_help);
        Fragment f = new HelpFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, RESULTS_FRAGMENT);
        transaction.commit();
    }

    public void showStatsFragment()
    {
        submitEvent(R.string.event_viewed_statistics);

        Fragment f = new StatsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, RESULTS_FRAGMENT);
        transaction.commit();
    }

    /**
     * Shows a finished game's score screen. The game may be in another language, so its language
     * is loaded synchronously before solving, and the solver then matches the game's tile ids.
     * When no solution is supplied, one is computed here.
     */
    public void showGameData(GameData gameData, Solution solution, ChallengeScoreFragment.ChallengeState cs,
            PowerupType powerupType, boolean postHighscore, boolean animate)
    {

        // Needs languageResources to be non-null, so this relies on the first load having produced
        // it.
        if (!gameData.getLanguageCode().equals(languageResources.key))
        {
            initResourcesSync(gameData.getLanguageCode());
        }

        if (solution == null)
            solution = solver.solve(gameData.getTileIds());

        Fragment cdFragment = new ChallengeScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameData", gameData);
        bundle.putSerializable("solution", solution);
        bundle.putSerializable("challengeState", cs);
        bundle.putSerializable("powerup", powerupType);
        bundle.putBoolean("animate", animate);
        bundle.putBoolean("postHighscore", postHighscore);
        cdFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, cdFragment, RESULTS_FRAGMENT);
        transaction.commit();
    }

    public void navigateToTitle()
    {
        // Replaced without a tag, so a title screen reached this way cannot be found by
        // TITLE_FRAGMENT, unlike the one added in onCreate.
        Fragment f = new TitleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    public void startMultiPlayerGame()
    {
        // Cleared so a later onPostResume does not start the same game again.
        gameReady = false;
        Fragment f = new MultiPlayerGameFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, GAME_FRAGMENT);
        transaction.commit();
    }

    /**
     * Starts a multiplayer game when transactions are allowed, otherwise only marks it as pending
     * for onPostResume. Multiplayer games are always timed, and the language comes from the room's
     * variant, so currentRoom must already be set on the handler.
     */
    public void startMultiPlayer()
    {
        if (onPostResume)
        {
            gameSettings.setMode(GameSettings.MODE_TIMED);

            int variant = multiPlayerHandler.currentRoom.getVariant();
            String languageCode = LanguageItem.getLanguageCode(variant);

            // Synchronous so the game fragment finds the room's language loaded when it is
            // created.
            initResourcesSync(languageCode);

            startMultiPlayerGame();
        }
        else
        {
            gameReady = true;
        }

    }

    /**
     * Unlike startSinglePlayer, the fragment gets the challenged game's data as an argument, and
     * the game's own language is loaded and timed mode is set before that.
     */
    public void startChallenge(GameData gameData)
    {
        gameSettings.setMode(GameSettings.MODE_TIMED);

        String languageCode = gameData.getLanguageCode();

        initResourcesSync(languageCode);

        Bundle args = new Bundle();
        args.putSerializable("gameData", gameData);

        Fragment f = new SinglePlayerGameFragment();
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, GAME_FRAGMENT);
        transaction.commit();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        toast(getResources().getString(R.string.toast_couldnotconnect));
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // The connection hint can carry a real-time invitation or a turn-based match; the
        // real-time invitation is checked first, so if both are present only the invitation is
        // handled.
        Log.i(TAG, "onConnected");
        if (connectionHint != null)
        {
            Log.i(TAG, "got connection hint");
            Invitation realTimeInvitation = connectionHint
                    .getParcelable("invitation");

            TurnBasedMatch tbm = connectionHint
                    .getParcelable("turn_based_match");

            if (realTimeInvitation != null)
            {
                Log.i(TAG, "got real time invitation");

                multiPlayerHandler.acceptInvitation(realTimeInvitation);
            }
            else if (tbm != null)
            {
                Log.i(TAG, "got turn based invitation");
                multiPlayerHandler.showMatch(tbm);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    public void multiPlayerInbox()
    {
        Intent intent = Games.Invitations.getInvitationInboxIntent(gameHelper.getApiClient());
        startActivityForResult(intent, MultiPlayerHandler.RC_INVITATION_INBOX);
    }

    public void showInbox()
    {
        if (checkSignedIn("show inbox"))
        {
            // Tagged like a game screen; opened only when checkSignedIn returns true.
            Fragment f = new InboxFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, f, GAME_FRAGMENT);
            transaction.commit();
        }
    }

    /**
     * Only fragments that implement ConnectionListener are told; other screens can read
     * hasInvitations() when they need it.
     */
    private void notifyInvitations(boolean hasInvitations)
    {
        Fragment f = getCurrentFragment();
        if (f instanceof ConnectionListener)
        {
            ConnectionListener cl = (ConnectionListener) f;
            cl.invitationUpdate(hasInvitations);
        }
    }

    private Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onInvitationReceived(Invitation invitation)
    {
        // Set directly without asking the server, since a new invitation means at least one
        // exists.
        this.hasInvitations = true;
        notifyInvitations(hasInvitations);
    }

    @Override
    public void onInvitationRemoved(String invitationId)
    {
        // A removal does not show whether others remain, so the count is loaded again.
        checkInvitations();
    }

    /* -- getters -- */

    public LanguageResources getLanguageResources()
    {
        return languageResources;
    }

    public Lexicon getLexicon()
    {
        return lexicon;
    }

    public GameGenerator getGameGenerator()
    {
        return gameGenerator;
    }

    public DPIUtils getDpiUtils()
    {
        return dpiUtils;
    }

    public ImageRepo getImageRepo()
    {
        return imageRepo;
    }

    public SettingsHelper getSettingsHelper()
    {
        return settingsHelper;
    }

    public GameHelper getGameHelper()
    {
        return gameHelper;
    }

    public MultiPlayerHandler getMultiPlayerHandler()
    {
        return multiPlayerHandler;
    }

    public LeaderBoardHelper getLeaderBoardHelper()
    {
        return leaderBoardHelper;
    }

    public SoundPoolPlayer getSounds()
    {
        return sounds;
    }

    public void storeSetting()
    {
        settingsHelper.storeSettings(gameSettings);
    }

    public void execute(Runnable command)
    {
        // Before the first onStart there is no executor and the command is dropped.
        if (ex != null)
            ex.execute(command);
    }

    public Map<Integer, TileSet.Tile> getTileMap()
    {
        // Requires a loaded language; before the first load finishes, languageResources is null.
        return languageResources.tileSet.tileMap;
    }

    public Solver getSolver()
    {
        return solver;
    }

    /**
     * Falls back to the fixed id "notSignedInId" both when the client is not connected and when
     * the API returns no id, so callers always get a non-null string.
     */
    public String getPlayerId()
    {
        String currentPlayerId;

        if (gameHelper == null || !gameHelper.getApiClient().isConnected())
            currentPlayerId = "notSignedInId";
        else
        {
            currentPlayerId = Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
            if (currentPlayerId == null)
                currentPlayerId = "notSignedInId";
        }

        return currentPlayerId;
    }

    public Player getCurrentPlayer()
    {
        // Null unless the client is connected.
        return (gameHelper == null || !gameHelper.getApiClient().isConnected()) ? null
                : Games.Players.getCurrentPlayer(gameHelper.getApiClient());
    }

    public boolean isSignedIn()
    {
        // Requires both a connected client and the helper's signed-in state; checkSignedIn checks
        // only the latter.
        return (gameHelper != null) && gameHelper.getApiClient().isConnected()
                && gameHelper.isSignedIn();
    }

    /**
     * Adds 1 to the event whose id is stored in the given string resource, only when signed in; in
     * both cases it logs the resource entry name.
     */
    public void submitEvent(int eventId)
    {
        if (isSignedIn())
        {
            String eventIdString = getResources().getString(eventId);

            Games.Events.increment(gameHelper.getApiClient(), eventIdString, 1);
            Log.i(TAG,
                    "on submit event [" + getResources().getResourceEntryName(eventId) + "] - done");
        }
        else
        {
            Log.i(TAG, "on submit event [" + getResources().getResourceEntryName(eventId)
                    + "] - not signed in");
        }
    }

    public boolean hasInvitations()
    {
        return hasInvitations;
    }

    public void setHasInvitations(boolean hasInvitations)
    {
        this.hasInvitations = hasInvitations;
    }

    public NavigationHelper getNavigation()
    {
        return navigation;
    }

    public void googlePlaySignIn()
    {
        // Works as a toggle: a signed-in player gets the sign-out dialog and anyone else the
        // sign-in dialog. gameHelper must exist, which signIn in onCreate ensures.
        if (gameHelper.isSignedIn())
        {
            Dialogs.signOutDialog(this, gameHelper);
        }
        else
        {
            Dialogs.signInDialog(this, gameHelper);
        }
    }

    public PowerupManager getPowerupManager()
    {
        return powerupManager;
    }

}
