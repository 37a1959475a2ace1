/*
 * Runs the game's single screen: it sets up ads and Google Play Games sign-in, measures the
 * display, starts the game subsystems once and decides what the back button closes. onCreate
 * builds the sign-in client and the interstitial and rewarded ads. onStart does the one-time
 * setup, guarded by the static first flag, and attaches the leaderboard, sign-in and achievements
 * click handlers. Sign-in either completes silently or comes back through onActivityResult, where
 * the request code decides whether the leaderboard, the achievements or nothing opens next. Most
 * state is public static, so other game classes read and change the same views, sizes and Play
 * Games clients.
 */
package com.jalsalor.darkmaze;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MainActivity extends AppCompatActivity {

    /**
     * Everything here is static, so it outlives a recreated activity in the same process and is
     * shared with the other game classes.
     */
    public static RelativeLayout relativeLayout;
    public static View current_view;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Starts true and is set false only at the end of onStart, so the setup in onStart runs once
     * per process.
     */
    public static boolean first = true;
    /**
     * nav_bar_height is never assigned in this class, so it is 0 when onStart positions the banner
     * unless other code sets it first.
     */
    public static int screen_width_px, screen_height_px, banner_height, nav_bar_height;
    /**
     * These are read by onBackPressed to choose which overlay to close, with the game over screen
     * checked first.
     */
    public static boolean is_on_skins, is_on_game_over;

    public static AdView banner_ad;
    public static LayoutInflater inflater;
    public static Context current_context;

    /**
     * A single AdRequest is reused for every banner, interstitial and rewarded load.
     */
    private static AdRequest adRequest = new AdRequest.Builder().build();

    private static InterstitialAd inter_game_popup_ad;
    private static RewardedVideoAd rewarded_video_ad;

    /**
     * RC_SIGN_IN, LDB_SIGN_IN and ACH_SIGN_IN tell onActivityResult what to open after sign-in.
     * The two UI codes are only passed when showing the Play Games screens, and onActivityResult
     * does not handle them.
     */
    private static final int RC_SIGN_IN = 1;
    private static final int RC_LEADERBOARD_UI = 2;
    private static final int RC_ACHIEVEMENT_UI = 3;
    private static final int ACH_SIGN_IN = 4;
    private static final int LDB_SIGN_IN = 5;

    public static Drawable leaderboard_icon_to_set;

    public static LeaderboardsClient mLeaderboardsClient;
    public static AchievementsClient mAchievementsClient;
    public static GoogleSignInAccount mGoogleSignInAccount;
    public static GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onBackPressed() {
        // Back on the game over screen works like continuing: it removes the overlay and resumes
        // the game. removing_game_over stays true only while those two calls run.
        if (is_on_game_over) {
            SoundManager.play(SoundManager.SOUND.app_button_touch);
            ImageLoader.removing_game_over = true;
            ImageLoader.remove_game_over_screen();
            GameManager.resume_game();
            ImageLoader.removing_game_over = false;
        } else {
            if (is_on_skins) {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                ImageLoader.remove_skins();
            } else {
                // When no overlay is open, the home screen is launched instead of the activity
                // being finished. The activity only moves to the background, so the static state
                // and the first flag survive.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ads SDK and the sign-in client are set up before super.onCreate.
        // requestWindowFeature must run before content is added, so it also comes before
        // setContentView.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The root view is kept so onStart can find relativeLayout and read sizes from it. Its
        // click sounds are turned off because buttons play their own sound through SoundManager.
        current_view = findViewById(android.R.id.content).getRootView();
        this.current_view.setSoundEffectsEnabled(false);

        /** ADS **/
        inter_game_popup_ad = new InterstitialAd(this);
        inter_game_popup_ad.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        rewarded_video_ad = MobileAds.getRewardedVideoAdInstance(this);
        rewarded_video_ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            // Music is paused while the video plays. The next rewarded ad is requested at once,
            // but load_rewarded_video_ads skips the request while an ad is already loaded.
            @Override
            public void onRewardedVideoAdOpened() {
                if (SoundManager.music != null)
                    if (SoundManager.music.isPlaying())
                        SoundManager.music.pause();
                load_rewarded_video_ads();
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Music restarts only if the player has it switched on, so closing a video never turns
            // on music the player muted.
            @Override
            public void onRewardedVideoAdClosed() {
                if (SoundManager.music != null)
                    if (DataManager.is_music_on())
                        if (!SoundManager.music.isPlaying())
                            SoundManager.music.start();
                load_rewarded_video_ads();
            }

            // The reward follows the same steps as pressing back on game over, and it also removes
            // the watch-ad button and records the watch in GameManager.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                ImageLoader.get_current_layout().removeView(ImageLoader.get_watch_ad_iv());
                GameManager.watch_ad_counter++;
                GameManager.player_watched_ad = true;
                ImageLoader.removing_game_over = true;
                ImageLoader.remove_game_over_screen();
                GameManager.resume_game();
                ImageLoader.removing_game_over = false;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // Each failed load starts another request straight away, with no delay or retry limit.
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                load_rewarded_video_ads();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        load_rewarded_video_ads();
    }

    /**
     * A new load starts only when no ad is ready, so calls from the listener never replace an ad
     * that is waiting to be shown.
     */
    public static void load_rewarded_video_ads() {
        if (!rewarded_video_ad.isLoaded()) {
            rewarded_video_ad.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
        }
    }

    /**
     * Despite the name, this shows the interstitial when one is ready and otherwise only starts
     * loading it. The first call usually just loads, and a later call shows the ad.
     */
    public static void load_inter_game_popup_ad() {
        if (inter_game_popup_ad.isLoaded()) {
            inter_game_popup_ad.show();
        } else {
            inter_game_popup_ad.loadAd(adRequest);
        }
    }

    /**
     * Shows the rewarded video only if one is loaded. Otherwise nothing happens, and loading is
     * left to load_rewarded_video_ads and the listener.
     */
    public static void load_rewarded_video_ad() {
        if (rewarded_video_ad.isLoaded()) {
            rewarded_video_ad.show();
        }
    }

    // The request code tells the result handler what to open after sign-in
    public void attempt_to_sign_into_play_games_interactively(int request_code) {
        // The result arrives in onActivityResult with the same request code.
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), request_code);
    }

    private void signOut() {
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut().addOnCompleteListener(
                this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Clearing the account makes isSignedIn return false. The clients are
                        // dropped too, so nothing keeps using the signed-out account.
                        mGoogleSignInAccount = null;
                        mAchievementsClient = null;
                        mLeaderboardsClient = null;
                        ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_offline_dr);
                    }
                });
    }

    private void signInSilently() {
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // On success the clients are built and Play Games popups are attached to
                        // relativeLayout, which onStart assigns before it calls this method. On
                        // failure the interactive prompt opens only if the player has never
                        // declined it, so a refusal is not asked again on each start.
                        if (task.isSuccessful()) {
                            mGoogleSignInAccount = task.getResult();
                            mAchievementsClient =
                                    Games.getAchievementsClient(current_context, mGoogleSignInAccount);
                            mLeaderboardsClient =
                                    Games.getLeaderboardsClient(current_context, mGoogleSignInAccount);
                            ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_online_dr);
                            Games.getGamesClient(current_context, mGoogleSignInAccount).setViewForPopups(relativeLayout);
                            Games.getGamesClient(current_context, mGoogleSignInAccount).setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        } else {
                            if (!DataManager.declined_interactive_sign_in_before())
                                attempt_to_sign_into_play_games_interactively(RC_SIGN_IN);
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // first is static, so this also skips setup when the activity is recreated in the same
        // process. The manifest's configChanges keep configuration changes from recreating it.
        if (!first)
            return;

        // current_context must be set first, because the sign-in callbacks and the Play Games
        // client calls below use it.
        MainActivity.current_context = this;
        relativeLayout = current_view.findViewById(R.id.relativeLayout);
        // An account that is already signed in is used at once, and silent sign-in runs only when
        // there is none.
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (mGoogleSignInAccount == null) {
            signInSilently();
        } else {
            mAchievementsClient = Games.getAchievementsClient(current_context, mGoogleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(current_context, mGoogleSignInAccount);
            Games.getGamesClient(this, mGoogleSignInAccount).setViewForPopups(relativeLayout);
            Games.getGamesClient(this, mGoogleSignInAccount).setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The metrics fill the shared displayMetrics, and the screen size read from it is used for
        // banner placement and by the game classes.
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.getWindow().setBackgroundDrawable(null);
        Variables.init();
        SoundManager.init_music();
        this.screen_width_px = this.displayMetrics.widthPixels;
        this.screen_height_px = this.displayMetrics.heightPixels;
        System.out.println(this.screen_width_px + "X" + this.screen_height_px + " RES");

        /** ADS **/

        this.banner_ad = new AdView(this);
        this.banner_ad.setAdSize(AdSize.SMART_BANNER);
        // The banner sits at the bottom of the screen: y = screen height − banner height − nav bar
        // height. For example, 1920 − 150 − 0 gives 1770.
        this.banner_height = AdSize.SMART_BANNER.getHeightInPixels(this);
        this.banner_ad.setY(this.screen_height_px - this.banner_height - this.nav_bar_height);
        this.banner_ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.banner_ad.loadAd(adRequest);
        this.banner_ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });

        // These sizes come from the view before its first layout pass, so they can both be 0. They
        // are only printed.
        int screen_width = current_view.getWidth();
        int screen_height = current_view.getHeight();
        System.out.println(screen_width+"x"+screen_height);

        inflater = (LayoutInflater) current_context.getSystemService(current_context.LAYOUT_INFLATER_SERVICE);
        // These initializers run after Variables.init, the music setup and the screen size, and
        // before the listeners below use ImageLoader's views.
        GameSurface.init();
        PathConstructor.init();
        ImageLoader.init();
        IlluminateTimer.init();

        /** ADD LEADERBOARD LISTENER **/
        ImageLoader.leaderboards_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                // startActivityForResult returns at once, so the second check passes only if the
                // player was already signed in. After a new sign-in, the LDB_SIGN_IN branch of
                // onActivityResult submits the score and opens the leaderboard.
                if (!isSignedIn()) {
                    attempt_to_sign_into_play_games_interactively(LDB_SIGN_IN);
                }
                if (isSignedIn()) {
                    // The stored high score is sent each time before the leaderboard opens, so the
                    // board shows the player's best.
                    mLeaderboardsClient.submitScore(getString(R.string.leaderboard_id), DataManager.get_high_score());
                    showLeaderboard();
                }
            }
        });

        /** GAME SERVICES **/
        ImageLoader.game_services_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                // The same button signs out when signed in and signs in when not. Its icon is
                // updated by the sign-out callback or in onActivityResult.
                if (isSignedIn()) {
                    signOut();
                } else {
                    attempt_to_sign_into_play_games_interactively(RC_SIGN_IN);
                }
            }
        });

        /** ACHIEVEMENTS **/
        ImageLoader.achievements_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                if (!isSignedIn()) {
                    attempt_to_sign_into_play_games_interactively(ACH_SIGN_IN);
                } else {
                    showAchievements();
                }
            }
        });

        // The game screen is loaded and the update loop started only after every other setup step.
        // first is cleared last, so the block runs once per process.
        LightCircle.reset();
        ImageLoader.load_game_screen();

        GraphicsUpdateLoop.start();
        UserInputManager.set_default_game_controls();
        this.first = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused whenever the activity loses the foreground, and onResume restarts it.
        if (SoundManager.music != null)
            if (SoundManager.music.isPlaying())
                SoundManager.music.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts only if the player has it on and it is not already playing. Full screen
        // is set again on each resume because the system can clear it while the activity is in the
        // background.
        if (SoundManager.music != null)
            if (DataManager.is_music_on()) {
                if (!SoundManager.music.isPlaying())
                    SoundManager.music.start();
            }
        View decorView = this.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The three sign-in codes share the same success steps and then open different screens.
        // Any failure records the refusal, so failed silent sign-ins stop opening the prompt.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                mGoogleSignInAccount = result.getSignInAccount();
                mAchievementsClient = Games.getAchievementsClient(current_context, mGoogleSignInAccount);
                mLeaderboardsClient = Games.getLeaderboardsClient(current_context, mGoogleSignInAccount);
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_online_dr);
                Games.getGamesClient(this, mGoogleSignInAccount).setViewForPopups(relativeLayout);
                Games.getGamesClient(this, mGoogleSignInAccount).setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            } else {
                DataManager.set_declined_interactive_sign_in();
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_offline_dr);
            }
        } else if (requestCode == LDB_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                mGoogleSignInAccount = result.getSignInAccount();
                mAchievementsClient = Games.getAchievementsClient(current_context, mGoogleSignInAccount);
                mLeaderboardsClient = Games.getLeaderboardsClient(current_context, mGoogleSignInAccount);
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_online_dr);
                Games.getGamesClient(this, mGoogleSignInAccount).setViewForPopups(relativeLayout);
                Games.getGamesClient(this, mGoogleSignInAccount).setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // Because mLeaderboardsClient was just built from the new account, the score
                // submission uses the player who just signed in.
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_id), DataManager.get_high_score());
                showLeaderboard();
            } else {
                DataManager.set_declined_interactive_sign_in();
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_offline_dr);
            }
        } else if (requestCode == ACH_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                mGoogleSignInAccount = result.getSignInAccount();
                mAchievementsClient = Games.getAchievementsClient(current_context, mGoogleSignInAccount);
                mLeaderboardsClient = Games.getLeaderboardsClient(current_context, mGoogleSignInAccount);
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_online_dr);
                Games.getGamesClient(this, mGoogleSignInAccount).setViewForPopups(relativeLayout);
                Games.getGamesClient(this, mGoogleSignInAccount).setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                showAchievements();
            } else {
                DataManager.set_declined_interactive_sign_in();
                ImageLoader.game_services_iv.setBackground(ImageLoader.game_services_offline_dr);
            }
        }
    }

    /**
     * The account field is the only sign-in state. It is set by silent sign-in, by the last
     * signed-in account or by onActivityResult, and it is cleared by signOut.
     */
    public static boolean isSignedIn() {
        if (mGoogleSignInAccount != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * mGoogleSignInAccount must be non-null here. Both callers reach this only after isSignedIn is
     * true or after a successful sign-in result.
     */
    public void showLeaderboard() {
        Games.getLeaderboardsClient(this, mGoogleSignInAccount)
                .getLeaderboardIntent(getString(R.string.leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /**
     * This has the same rule as showLeaderboard: it is called only when signed in. The
     * achievements screen opens only if fetching its intent succeeds, and a failure is silently
     * ignored.
     */
    private void showAchievements() {
        Games.getAchievementsClient(this, mGoogleSignInAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }
}
