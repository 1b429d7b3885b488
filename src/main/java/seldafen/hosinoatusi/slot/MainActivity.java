/*
 * Runs a three-reel slot machine game. A drawing thread scrolls seven symbols per reel down a
 * SurfaceView, while buttons on the UI thread spend a coin to start the reels and stop each one.
 * Stopping a reel snaps it forward onto a grid of svy/4 steps. When the last reel stops, kekka
 * compares the symbols' y positions across the reels for a row or diagonal match and starts a
 * blinking payout that credits coins 2500 ms later. Symbol positions and reel speeds are plain
 * fields shared by both threads, and moving and snapping them happen under the lock on the
 * activity. Coins and the sound and vibration settings persist in shared preferences, a rewarded
 * ad from the menu adds coins, and junbi runs only once the surface has a height, which onCreate
 * waits for by polling every 100 ms.
 */
package seldafen.hosinoatusi.slot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The UI thread (buttons, Handler timers, menu) and the drawing thread both read and write the
 * fields below. junbi, onClick (and through it kekka) and the move step in InnerSurfaceView.run
 * all synchronize on this activity instance.
 */
public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";

    /**
     * tv1 shows the amount being paid while a win blinks and 0 afterwards, and tv2 shows the coin
     * balance. tv3, tv4, tv10, tv11 and tv12 are lit cyan and back to black to mark which kind of
     * line paid.
     */
    public TextView tv1,tv2,tv3,tv4,tv10,tv11,tv12;

    /**
     * btn1, btn2 and btn3 stop the left, middle and right reels, and btn4 starts a spin. Each is
     * disabled whenever its action must not run, as the onClick cases show.
     */
    public Button btn1,btn2,btn3,btn4;

    private SurfaceView surfaceView;

    /**
     * 0 until the first layout pass has run. After that it is updated on every pass.
     */
    public int svx;//画面サイズを取得
    public int svy;

    /**
     * Per-pass downward step of each reel in pixels: 28 while spinning and 0 when stopped. The
     * drawing thread adds it to every symbol of that reel on each loop pass.
     */
    public int rsy,gsy,bsy;

    /**
     * Left x of the symbols of each reel, computed once in junbi from svx.
     */
    public int rpx,gpx,bpx;
    /**
     * Baseline y of symbols 1 to 7 on each reel. Symbol k uses the same glyph and colour on all
     * three reels, so equal k-th values across reels mean three matching symbols on one line.
     * While spinning, the values are kept within one turn of svy·7/4.
     */
    public int r1py,r2py,r3py,r4py,r5py,r6py,r7py;
    public int g1py,g2py,g3py,g4py,g5py,g6py,g7py;
    public int b1py,b2py,b3py,b4py,b5py,b6py,b7py;

    /**
     * A flag is true from 600 ms after a spin starts until that reel's stop button is pressed. A
     * stop press does nothing while its flag is false.
     */
    public boolean ro,go,bo;

    /**
     * oto1 is played on a loss, oto2 on any win, and oto3 on every button press.
     */
    public SoundPool mSoundPool;
    public int oto1,oto2,oto3;
    /**
     * Sound and vibration switches. They are read from preferences in onCreate, toggled from the
     * menu, and saved with the coin balance.
     */
    public boolean oto = true;
    public boolean sindou = true;

    private AdView mAdView;

    /**
     * Null while no rewarded ad is ready, after a load fails, and after an ad is dismissed or
     * fails to show.
     */
    private RewardedAd mRewardedAd;

    /**
     * One coin is spent per spin. A win adds houbi or three times houbi, and a rewarded ad adds
     * 50. houbi is fixed at 5 in the shown code.
     */
    public int coin;
    public int houbi =5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion callback is empty, so nothing here waits for initialization before
        // requesting the banner below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starts the first rewarded ad load early so the menu item can show it later.
        yomikomi();

        // 音量コントロールを自分のアプリ独自のものにする
        setVolumeControlStream( AudioManager.STREAM_MUSIC );

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv10 = findViewById(R.id.tv10);
        tv11 = findViewById(R.id.tv11);
        tv12 = findViewById(R.id.tv12);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // Fills coin, oto and sindou from storage. It must run before tv2 is filled on the next
        // line, or the balance would show 0.
        readPreferences();
        //textview2をセット
        tv2.setText(Integer.toString(coin));


        //surfaceViewレイアウト表示後に実行したい処理を追加
        surfaceView = findViewById(R.id.surfaceView);
        // The instance adds itself as the surface holder's callback in its constructor, so no
        // field needs to keep it.
        new InnerSurfaceView(this, surfaceView);
        //画面表示完了後、svx, svyをセット
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs on every layout pass, so svx and svy follow later size changes. junbi,
                // however, runs only once and keeps the positions it computed from the first size.
                svx = surfaceView.getWidth();
                svy = surfaceView.getHeight();
            }
        });

        //隙間を作る
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // junbi reads svx and svy, which the layout listener sets. Until the first layout
                // has set them this waits another 100 ms.
                if (svy == 0) {
                    new Handler().postDelayed(this, 100);
                } else {
                    junbi();
                }
            }
        }, 100 );


    }

    /**
     * Loads a rewarded ad in the background. The callback stores it in mRewardedAd or leaves the
     * field null on failure. Called at start and again after each earned reward, so only one ad is
     * held at a time.
     */
    public void yomikomi () {
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        //読み込み
        mSoundPool = new SoundPool( 9 , AudioManager.STREAM_MUSIC , 0);
        // The pool, with up to 9 streams at once, is rebuilt on every resume because onPause
        // releases it. The ids stored here are valid only for this pool.
        oto1 = mSoundPool.load(this, R.raw.batu, 1);
        oto2 = mSoundPool.load(this, R.raw.door, 1);
        oto3 = mSoundPool.load(this, R.raw.elec_high_tom_1, 1);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the pool and its sounds. Button handlers would play on a released pool if they ran
        // before the next onResume.
        mSoundPool.release();
    }

    /**
     * Puts the three reels at their start layout: speeds 0, x positions from svx, and seven
     * symbols per reel spaced svy/4 apart going upward from svy + 30. It reads svx and svy, so it
     * must not run before the surface has been laid out.
     */
    public synchronized void junbi() {

        int margin = 40;
        // A 40 px margin on each side. With svx = 1080 the reels sit at 156, 478 and 800.
        rpx = (svx - margin - margin) / 5 - 44 ;
        // With svy = 800 each reel's symbols start at 830, 630, 430, 230, 30, -170 and -370.
        // Symbol 1 starts just below the bottom edge, symbols 2 to 5 are on screen, and the last
        // two are above the top.
        rsy = 0;
        //各絵柄を画面の高さの1/4ずつずらして配置
        r1py = svy + 30 ;
        r2py = svy + 30 - svy / 4;
        r3py = svy + 30  - svy * 2 / 4;
        r4py = svy + 30 - svy * 3 / 4;
        r5py = svy + 30 - svy * 4 / 4;
        r6py = svy + 30 - svy * 5 / 4;
        r7py = svy + 30 - svy * 6 / 4;
        gpx = (svx - margin - margin) / 2 - 22 ;
        gsy = 0;
        g1py = svy + 30 ;
        g2py = svy + 30 - svy / 4;
        g3py = svy + 30  - svy * 2 / 4;
        g4py = svy + 30 - svy * 3 / 4;
        g5py = svy + 30 - svy * 4 / 4;
        g6py = svy + 30 - svy * 5 / 4;
        g7py = svy + 30 - svy * 6 / 4;
        bpx = (svx - margin - margin ) * 4 / 5 ;
        bsy = 0;
        b1py = svy + 30 ;
        b2py = svy + 30 - svy / 4;
        b3py = svy + 30  - svy * 2 / 4;
        b4py = svy + 30 - svy * 3 / 4;
        b5py = svy + 30 - svy * 4 / 4;
        b6py = svy + 30 - svy * 5 / 4;
        b7py = svy + 30 - svy * 6 / 4;

    }

        //ボタンが押された時の処理
        public synchronized void onClick(View v) {
            // Dispatches on the id of the pressed view. Each of the three stop cases plays oto3,
            // vibrates for 50 ms when enabled, zeroes its reel's speed, snaps the reel, and calls
            // kekka only when the other two reels are already stopped.
            switch (v.getId()) {
                case R.id.btn1:
                    if (ro){
                        if (oto){
                            mSoundPool.play( oto3 , 1.0f , 1.0f , 0 , 0 , 1.0f );
                        }
                        if (sindou){
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(50);}
                        // Zeroing the speed stops the drawing thread from moving this reel.
                        // Because the loop's move step takes the same lock as onClick, the snap
                        // below cannot interleave with a move.
                        rsy = 0;
                        //絵柄の中央で停止
                        if ((r1py - svy / 16) % (svy / 4 ) != 0) {
                            // Stop positions are svy/16 plus a multiple of svy/4, and the snap
                            // always moves forward (down) to the next one. With svy = 800, r1py =
                            // 420 has remainder 20 and gains 30 to reach 450. r1py = 330 has
                            // remainder 130 and gains 250 - 130 = 120, also reaching 450.
                            if (r1py % (svy / 4 ) < svy / 16 ) {
                                r1py = r1py + (svy / 16 - (r1py % (svy / 4 )));
                            } else {
                                r1py = r1py + (svy / 16 * 5 - (r1py % (svy / 4 )));
                            }
                            // Rebuilds symbols 2 to 7 svy/4 apart from symbol 1. Symbol k, which
                            // would fall above the top while r1py is below (k-1)·svy/4, wraps
                            // below symbol 1 by (8-k)·svy/4 instead. With svy = 800 and r1py = 50,
                            // they become 1250, 1050, 850, 650, 450 and 250.
                            if (r1py < svy / 4 * 1) {
                                r2py = r1py + svy / 4 * 6;
                            } else {
                                r2py = r1py - svy / 4;
                            }
                            if (r1py < svy / 4 * 2) {
                                r3py = r1py + svy / 4 * 5;
                            } else {
                                r3py = r2py - svy / 4;
                            }
                            if (r1py < svy / 4 * 3) {
                                r4py = r1py + svy / 4 * 4;
                            } else {
                                r4py = r3py - svy / 4;
                            }
                            if (r1py < svy / 4 * 4) {
                                r5py = r1py + svy / 4 * 3;
                            } else {
                                r5py = r4py - svy / 4;
                            }
                            if (r1py < svy / 4 * 5) {
                                r6py = r1py + svy / 4 * 2;
                            } else {
                                r6py = r5py - svy / 4;
                            }
                            if (r1py < svy / 4 * 6) {
                                r7py = r1py + svy / 4 * 1;
                            } else {
                                r7py = r6py - svy / 4;
                            }
                        }
                        // Disabling the button and clearing ro stop a second tap from snapping
                        // again. The check that follows calls kekka only when go and bo are also
                        // false, so only the last reel to stop runs it.
                        btn1.setEnabled(false);
                        ro = false;
                        //停止後結果を調べる（全部止まったとき）
                        if (go == false) {
                            if (bo == false) {
                                kekka();
                            }
                        }
                    }
                    break;


                case R.id.btn2:
                    if (go){
                        if (oto){
                            mSoundPool.play( oto3 , 1.0f , 1.0f , 0 , 0 , 1.0f );
                        }
                        if (sindou){
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(50);}
                        gsy = 0;
                        // Same forward snap on the middle reel. With svy = 800 and g1py = 1190,
                        // the remainder is 190, so the reel gains 60 and stops at 1250. Because
                        // 1250 is not below 1200, symbols 2 to 7 all chain above it at 1050, 850,
                        // 650, 450, 250 and 50.
                        if ((g1py - svy / 16) % (svy / 4 ) != 0) {
                            if (g1py % (svy / 4 ) < svy / 16 ) {
                                g1py = g1py + (svy / 16 - (g1py % (svy / 4 )));
                            } else {
                                g1py = g1py + (svy / 16 * 5 - (g1py % (svy / 4 )));
                            }
                            if (g1py < svy / 4 * 1) {
                                g2py = g1py + svy / 4 * 6;
                            } else {
                                g2py = g1py - svy / 4;
                            }
                            if (g1py < svy / 4 * 2) {
                                g3py = g1py + svy / 4 * 5;
                            } else {
                                g3py = g2py - svy / 4;
                            }
                            if (g1py < svy / 4 * 3) {
                                g4py = g1py + svy / 4 * 4;
                            } else {
                                g4py = g3py - svy / 4;
                            }
                            if (g1py < svy / 4 * 4) {
                                g5py = g1py + svy / 4 * 3;
                            } else {
                                g5py = g4py - svy / 4;
                            }
                            if (g1py < svy / 4 * 5) {
                                g6py = g1py + svy / 4 * 2;
                            } else {
                                g6py = g5py - svy / 4;
                            }
                            if (g1py < svy / 4 * 6) {
                                g7py = g1py + svy / 4 * 1;
                            } else {
                                g7py = g6py - svy / 4;
                            }
                        }
                        btn2.setEnabled(false);
                        go = false;
                        // With ro and bo both false, this was the last reel to stop, so the result
                        // is scored now.
                        if (ro == false) {
                            if (bo == false) {
                                kekka();
                            }
                        }
                    }
                    break;

                case R.id.btn3:
                    if (bo){
                        if (oto){
                            mSoundPool.play( oto3 , 1.0f , 1.0f , 0 , 0 , 1.0f );
                        }
                        if (sindou){
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(50);}
                        bsy = 0;
                        // Same forward snap on the right reel. With svy = 800, b1py = 60 has
                        // remainder 60 and moves on to 250. Symbol 2 lands 200 above it at 50, and
                        // symbols 3 to 7 wrap below to 1250, 1050, 850, 650 and 450.
                        if ((b1py - svy / 16) % (svy / 4 ) != 0) {
                            if (b1py % (svy / 4 ) < svy / 16 ) {
                                b1py = b1py + (svy / 16 - (b1py % (svy / 4 )));
                            } else {
                                b1py = b1py + (svy / 16 * 5 - (b1py % (svy / 4 )));
                            }
                            if (b1py < svy / 4 * 1) {
                                b2py = b1py + svy / 4 * 6;
                            } else {
                                b2py = b1py - svy / 4;
                            }
                            if (b1py < svy / 4 * 2) {
                                b3py = b1py + svy / 4 * 5;
                            } else {
                                b3py = b2py - svy / 4;
                            }
                            if (b1py < svy / 4 * 3) {
                                b4py = b1py + svy / 4 * 4;
                            } else {
                                b4py = b3py - svy / 4;
                            }
                            if (b1py < svy / 4 * 4) {
                                b5py = b1py + svy / 4 * 3;
                            } else {
                                b5py = b4py - svy / 4;
                            }
                            if (b1py < svy / 4 * 5) {
                                b6py = b1py + svy / 4 * 2;
                            } else {
                                b6py = b5py - svy / 4;
                            }
                            if (b1py < svy / 4 * 6) {
                                b7py = b1py + svy / 4 * 1;
                            } else {
                                b7py = b6py - svy / 4;
                            }
                        }
                        btn3.setEnabled(false);
                        bo = false;
                        // Scores only when the other two reels were stopped before this one.
                        if (go == false) {
                            if (ro == false) {
                                kekka();
                            }
                        }
                    }
                    break;

                case R.id.btn4:
                    // A spin costs one coin, which is taken and shown before the reels move. At 0
                    // coins the R.string.tarinai toast is shown and nothing spins.
                    if (coin > 0){
                        coin--;
                        tv2.setText(Integer.toString(coin));

                        if (oto){
                            mSoundPool.play( oto3 , 1.0f , 1.0f , 0 , 0 , 1.0f );
                        }

                        if (sindou){
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(50);}

                        // Stays disabled until kekka re-enables it 500 ms after the last reel
                        // stops, so a spin cannot be restarted while the reels turn.
                        btn4.setEnabled(false);
                        // The left reel starts now, the middle at 200 ms and the right at 400 ms.
                        // The stop flags and buttons come on only at 600 ms, so no reel can be
                        // stopped before all three are moving.
                        rsy = 28;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gsy = 28;
                            }
                        }, 200 );
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bsy = 28;
                            }
                        }, 400 );
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Flags and buttons are switched on together, so an enabled stop
                                // button always finds its flag true.
                                ro = true;
                                go = true;
                                bo = true;
                                btn1.setEnabled(true);
                                btn2.setEnabled(true);
                                btn3.setEnabled(true);
                            }
                        }, 600 );

                    } else {
                        //コインが0なので
                        Toast.makeText(this, R.string.tarinai, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }

        }

    /**
     * Scores the stopped reels. It repeats each reel's snap, which changes nothing for a reel
     * already on a stop position. It then tests equal rows, then down-right diagonals, then
     * up-right diagonals, symbol by symbol, and the first match picks the payout method. No match
     * plays oto1.
     */
    public void kekka() {
        //停止後結果を調べる（結果が出るとき）
        //強制SLOT1四捨五入
        if ((r1py - svy/16)%(svy/4)!=0){
            // Same forward snap as in onClick. It only acts on a reel whose first symbol is off
            // the svy/4 grid.
            if (r1py%(svy/4)<svy/16){
                r1py = r1py + (svy/16-(r1py%(svy/4)));
            } else {
                r1py = r1py + (svy/16*5-(r1py%(svy/4)));
            }
            if (r1py<svy/4*1){
                r2py = r1py+svy/4*6;} else {
                r2py = r1py-svy/4;
            }
            if (r1py<svy/4*2){
                r3py = r1py+svy/4*5;} else {
                r3py = r2py-svy/4;
            }
            if (r1py<svy/4*3){
                r4py = r1py+svy/4*4;} else {
                r4py = r3py-svy/4;
            }
            if (r1py<svy/4*4){
                r5py = r1py+svy/4*3;} else {
                r5py = r4py-svy/4;
            }
            if (r1py<svy/4*5){
                r6py = r1py+svy/4*2;} else {
                r6py = r5py-svy/4;
            }
            if (r1py<svy/4*6){
                r7py = r1py+svy/4*1;} else {
                r7py = r6py-svy/4;
            }
        }
        //強制SLOT2四捨五入
        if ((g1py - svy/16)%(svy/4)!=0){
            if (g1py%(svy/4)<svy/16){
                g1py = g1py + (svy/16-(g1py%(svy/4)));
            } else {
                g1py = g1py + (svy/16*5-(g1py%(svy/4)));
            }
            if (g1py<svy/4*1){
                g2py = g1py+svy/4*6;} else {
                g2py = g1py-svy/4;
            }
            if (g1py<svy/4*2){
                g3py = g1py+svy/4*5;} else {
                g3py = g2py-svy/4;
            }
            if (g1py<svy/4*3){
                g4py = g1py+svy/4*4;} else {
                g4py = g3py-svy/4;
            }
            if (g1py<svy/4*4){
                g5py = g1py+svy/4*3;} else {
                g5py = g4py-svy/4;
            }
            if (g1py<svy/4*5){
                g6py = g1py+svy/4*2;} else {
                g6py = g5py-svy/4;
            }
            if (g1py<svy/4*6){
                g7py = g1py+svy/4*1;} else {
                g7py = g6py-svy/4;
            }
        }

        //強制SLOT3四捨五入
        if ((b1py - svy/16)%(svy/4)!=0){
            if (b1py%(svy/4)<svy/16){
                b1py = b1py + (svy/16-(b1py%(svy/4)));
            } else {
                b1py = b1py + (svy/16*5-(b1py%(svy/4)));
            }
            if (b1py<svy/4*1){
                b2py = b1py+svy/4*6;} else {
                b2py = b1py-svy/4;
            }
            if (b1py<svy/4*2){
                b3py = b1py+svy/4*5;} else {
                b3py = b2py-svy/4;
            }
            if (b1py<svy/4*3){
                b4py = b1py+svy/4*4;} else {
                b4py = b3py-svy/4;
            }
            if (b1py<svy/4*4){
                b5py = b1py+svy/4*3;} else {
                b5py = b4py-svy/4;
            }
            if (b1py<svy/4*5){
                b6py = b1py+svy/4*2;} else {
                b6py = b5py-svy/4;
            }
            if (b1py<svy/4*6){
                b7py = b1py+svy/4*1;} else {
                b7py = b6py-svy/4;
            }
        }
        //１等賞
        if (r1py==g1py&&r1py==b1py){
            // Symbol k has one y on all three reels, which means three of the same glyph on one
            // horizontal line. This pays houbi·3 through tenmetu4, which is 15 with houbi = 5.
            tenmetu4();
        } else if (r2py==g2py&&r2py==b2py){
            tenmetu4();
        } else if (r3py==g3py&&r3py==b3py){
            tenmetu4();
        } else if (r4py==g4py&&r4py==b4py){
            tenmetu4();
        } else if (r5py==g5py&&r5py==b5py){
            tenmetu4();
        } else if (r6py==g6py&&r6py==b6py){
            tenmetu4();
        } else if (r7py==g7py&&r7py==b7py){
            tenmetu4();
        }
        //以下斜めの当たり
        else if (r1py==g1py-svy/4&&g1py==b1py-svy/4){
            // Symbol k sits one step (svy/4) lower on each reel going right; with svy = 800 that
            // is, for example, 250, 450 and 650. This pays houbi through tenmetu12.
            tenmetu12();
        } else if (r2py==g2py-svy/4&&g2py==b2py-svy/4){
            tenmetu12();
        } else if (r3py==g3py-svy/4&&g3py==b3py-svy/4){
            tenmetu12();
        } else if (r4py==g4py-svy/4&&g4py==b4py-svy/4){
            tenmetu12();
        } else if (r5py==g5py-svy/4&&g5py==b5py-svy/4){
            tenmetu12();
        } else if (r6py==g6py-svy/4&&g6py==b6py-svy/4){
            tenmetu12();
        } else if (r7py==g7py-svy/4&&g7py==b7py-svy/4){
            tenmetu12();
        } else if (r1py==g1py+svy/4&&g1py==b1py+svy/4){
            tenmetu3();
        } else if (r2py==g2py+svy/4&&g2py==b2py+svy/4){
            tenmetu3();
        } else if (r3py==g3py+svy/4&&g3py==b3py+svy/4){
            tenmetu3();
        } else if (r4py==g4py+svy/4&&g4py==b4py+svy/4){
            tenmetu3();
        } else if (r5py==g5py+svy/4&&g5py==b5py+svy/4){
            tenmetu3();
        } else if (r6py==g6py+svy/4&&g6py==b6py+svy/4){
            tenmetu3();
        } else if (r7py==g7py+svy/4&&g7py==b7py+svy/4){
            tenmetu3();
        }
        else {
            // A loss only plays the sound. No coin changes, since the spin's coin was already
            // taken at the start.
            if (oto){
                mSoundPool.play( oto1 , 1.0f , 1.0f , 0 , 0 , 1.0f );
            }
        }

        // The payout is credited 2500 ms later in the tenmetu methods, which save it then. This
        // write stores the balance before it.
        writePreferences();  //書き出し
        // btn4 comes back at 500 ms, before any tenmetu blinking and crediting end at 2500 ms.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                btn4.setEnabled(true);
            }
        }, 500);

    }
    /**
     * Lights tv3 cyan with houbi in tv1 and toggles both every 500 ms, giving three lit phases at
     * 0, 1000 and 2000 ms. At 2500 ms it sets tv1 to 0, adds houbi to coin, shows the balance and
     * saves it. Each step is a separate Handler post on the UI thread.
     */
    public void tenmetu3(){
        if (oto){
            mSoundPool.play( oto2 , 1.0f , 1.0f , 0 , 0 , 1.0f );
        }
        tv3.setTextColor(Color.CYAN);
        tv1.setText(Integer.toString(houbi));
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv3.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv3.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi));
            }
        }, 1000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv3.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 1500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv3.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi));
            }
        }, 2000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv3.setTextColor(Color.BLACK);
                tv1.setText("0");
                // The win reaches coin only here. Until 2500 ms after the result, both the shown
                // and the stored balance lack it.
                coin=coin+houbi;
                tv2.setText((Integer.toString(coin)));
                writePreferences();
            }
        }, 2500);
    }
    /**
     * Same blink timing as tenmetu3, but it lights tv4, tv10 and tv11 together and pays houbi·3.
     * With houbi = 5, tv1 blinks 15 and coin grows by 15 at 2500 ms.
     */
    public void tenmetu4(){
        if (oto){
            mSoundPool.play( oto2 , 1.0f , 1.0f , 0 , 0 , 1.0f );
        }
        tv4.setTextColor(Color.CYAN);
        tv10.setTextColor(Color.CYAN);
        tv11.setTextColor(Color.CYAN);
        tv1.setText(Integer.toString(houbi*3));
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv4.setTextColor(Color.BLACK);
                tv10.setTextColor(Color.BLACK);
                tv11.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv4.setTextColor(Color.CYAN);
                tv10.setTextColor(Color.CYAN);
                tv11.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi*3));
            }
        }, 1000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv4.setTextColor(Color.BLACK);
                tv10.setTextColor(Color.BLACK);
                tv11.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 1500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv4.setTextColor(Color.CYAN);
                tv10.setTextColor(Color.CYAN);
                tv11.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi*3));
            }
        }, 2000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv4.setTextColor(Color.BLACK);
                tv10.setTextColor(Color.BLACK);
                tv11.setTextColor(Color.BLACK);
                tv1.setText("0");
                // Credited and saved together, so the stored balance includes the win once this
                // runs.
                coin=coin+houbi*3;
                tv2.setText((Integer.toString(coin)));
                writePreferences();
            }
        }, 2500);
    }
    /**
     * Same blink timing as tenmetu3 on tv12 alone, paying houbi.
     */
    public void tenmetu12(){
        if (oto){
            mSoundPool.play( oto2 , 1.0f , 1.0f , 0 , 0 , 1.0f );
        }
        tv12.setTextColor(Color.CYAN);

        tv1.setText(Integer.toString(houbi));
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv12.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv12.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi));
            }
        }, 1000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv12.setTextColor(Color.BLACK);
                tv1.setText(" ");
            }
        }, 1500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv12.setTextColor(Color.CYAN);
                tv1.setText(Integer.toString(houbi));
            }
        }, 2000);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                tv12.setTextColor(Color.BLACK);
                tv1.setText("0");
                coin=coin+houbi;
                tv2.setText((Integer.toString(coin)));
                writePreferences();
            }
        }, 2500);
    }


    //menuアイテムの読み込み
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // The check marks mirror oto and sindou as they stand when the menu is built, which after
        // onCreate means the stored values.
        if (!oto){
            MenuItem opt = menu.findItem(R.id.oto);
            opt.setChecked(false);
        } else {
            MenuItem opt = menu.findItem(R.id.oto);
            opt.setChecked(true);
        }

        if (!sindou){
            MenuItem opt = menu.findItem(R.id.sindou);
            opt.setChecked(false);
        } else {
            MenuItem opt = menu.findItem(R.id.sindou);
            opt.setChecked(true);
        }

        return true;
    }

    //リスナー1つで
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.oto:
                // Flips the check mark and copies it into oto, then saves it so readPreferences
                // restores the choice on the next start.
                item.setChecked(!item.isChecked());
                oto = item.isChecked();
                writePreferences();
                break;

            case R.id.sindou:
                // Same toggle and save for vibration, read back into sindou on the next start.
                item.setChecked(!item.isChecked());
                sindou = item.isChecked();
                writePreferences();
                break;

            // Shows the rewarded ad only when one is loaded. Otherwise the R.string.mada toast is
            // shown instead.
            case R.id.koukoku:
                if (mRewardedAd != null) {
                    Activity activityContext = MainActivity.this;
                    // Clearing the reference on dismissal or on a show failure keeps the same ad
                    // from being shown twice. It also makes the menu show the toast until yomikomi
                    // has loaded another ad.
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                        }

                        @Override
                        public void onAdClicked() {
                            // Called when ad is clicked.
                        }
                    });
                    // The earned-reward listener runs on the UI thread and updates coin and tv2
                    // directly.
                    mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            // Adds a fixed 50 coins, whatever amount the reward item carries. It
                            // then saves the balance and starts loading the next ad.
                            coin=coin+50;
                            tv2.setText((Integer.toString(coin)));
                            writePreferences();
                            yomikomi();
                        }
                    });
                } else {

                    Toast.makeText(this, R.string.mada, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }




    /**
     * Saves coin, oto and sindou together. It is called after each result, each credit and each
     * menu toggle.
     */
    void writePreferences() {

        // Writes to the same file name and keys that readPreferences reads; renaming either side
        // would lose the saved values.
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);  // Prefs.xml
        SharedPreferences.Editor editor = preferences.edit();  // 値を書くためのedit()
        editor.putInt("coin", coin);
        editor.putBoolean("oto", oto);
        editor.putBoolean("sindou", sindou);
        editor.commit();    // 同期的にSharedPreferencesに書き込み

    }
    void readPreferences() {

        // Prefs.xmlから値を取り出し
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        // On first run, with nothing stored yet, the player gets 50 coins with sound and vibration
        // on.
        coin = preferences.getInt("coin", 50);
        oto = preferences.getBoolean("oto", true);
        sindou = preferences.getBoolean("sindou", true);
    }


    /**
     * Drives the reel drawing. A thread loops while the thread field holds it.
     */
    public class InnerSurfaceView implements SurfaceHolder.Callback, Runnable {

        //　描画処理を別スレッドで行う
        private Thread thread;
        /**
         * Taken from the SurfaceView in the constructor. Both drawing and the loop use this
         * holder.
         */
        private SurfaceHolder holder;

        /**
         * Only registers the callbacks. Drawing starts when the surface reports a change, not
         * here.
         */
        public InnerSurfaceView(Context context, SurfaceView surfaceView) {
            super();

            holder = surfaceView.getHolder();
            // holderにこのコールバックを追加
            holder.addCallback(this);
        }

        /**
         * Called at least once after creation. Every call starts a new thread on this runnable,
         * and the field keeps only the newest, so an older loop ends at its next check.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder,
                                   int format, int width, int height) {
            // 描画領域のサイズが変更されたらここが呼ばれる
            // リールの描画ループのスレッドを作成
            thread = new Thread(this);
            // 描画ループのスレッドを開始
            thread.start();
        }

        /**
         * Paints the new surface black once. The drawing loop begins later, in surfaceChanged.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 描画領域が作成されたらここが呼ばれる

            Canvas canvas = holder.lockCanvas();
            // 背景色で初期化
            canvas.drawColor(Color.BLACK);

            holder.unlockCanvasAndPost(canvas);
        }

        /**
         * Clearing the field makes run's loop condition false, so that thread stops after the pass
         * it is in.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 描画領域が破棄されたらここが呼ばれる
            // スレッドを終了、nullとするのは念の為（再度このスレッドが呼ばれないようにするため）
            thread = null;
        }


        /**
         * Each pass draws one frame, then moves every symbol of each reel by that reel's speed.
         * There is no sleep between passes, so the on-screen speed follows how fast frames are
         * drawn.
         */
        @Override
        public void run() {

            // 　スレッドが存在する間GO
            while (thread == Thread.currentThread()) {
                // Draws before moving, so each frame shows the positions left by the previous pass
                // or by a snap.
                doDraw(holder);
                // Moves under the activity's lock, so a stop's snap is not overwritten.
                synchronized (MainActivity.this) {
                r1py = r1py + rsy;
                // Wraps after svy·7/4, which is seven spacings of svy/4 and so one full turn of
                // the reel. With svy = 800 the limit is 1400, and the symbol goes back up by 1400,
                // keeping what it passed the limit by so the spacing holds.
                if (r1py > svy + svy * 3 / 4) {
                    r1py = r1py - (svy + svy * 3 / 4);
                }
                r2py = r2py + rsy;
                if (r2py > svy + svy * 3 / 4) {
                    r2py = r2py - (svy + svy * 3 / 4);
                }
                r3py = r3py + rsy;
                if (r3py > svy + svy * 3 / 4) {
                    r3py = r3py - (svy + svy * 3 / 4);
                }
                r4py = r4py + rsy;
                if (r4py > svy + svy * 3 / 4) {
                    r4py = r4py - (svy + svy * 3 / 4);
                }
                r5py = r5py + rsy;
                if (r5py > svy + svy * 3 / 4) {
                    r5py = r5py - (svy + svy * 3 / 4);
                }
                r6py = r6py + rsy;
                if (r6py > svy + svy * 3 / 4) {
                    r6py = r6py - (svy + svy * 3 / 4);
                }
                r7py = r7py + rsy;
                if (r7py > svy + svy * 3 / 4) {
                    r7py = r7py - (svy + svy * 3 / 4);
                }
                //SLOT2
                g1py = g1py + gsy;
                // Middle reel, moved by gsy with the same one-turn wrap.
                if (g1py > svy + svy * 3 / 4) {
                    g1py = g1py - (svy + svy * 3 / 4);
                }
                g2py = g2py + gsy;
                if (g2py > svy + svy * 3 / 4) {
                    g2py = g2py - (svy + svy * 3 / 4);
                }
                g3py = g3py + gsy;
                if (g3py > svy + svy * 3 / 4) {
                    g3py = g3py - (svy + svy * 3 / 4);
                }
                g4py = g4py + gsy;
                if (g4py > svy + svy * 3 / 4) {
                    g4py = g4py - (svy + svy * 3 / 4);
                }
                g5py = g5py + gsy;
                if (g5py > svy + svy * 3 / 4) {
                    g5py = g5py - (svy + svy * 3 / 4);
                }
                g6py = g6py + gsy;
                if (g6py > svy + svy * 3 / 4) {
                    g6py = g6py - (svy + svy * 3 / 4);
                }
                g7py = g7py + gsy;
                if (g7py > svy + svy * 3 / 4) {
                    g7py = g7py - (svy + svy * 3 / 4);
                }
                //SLOT3
                 b1py = b1py + bsy;
                // Right reel, moved by bsy with the same one-turn wrap.
                if (b1py > svy + svy * 3 / 4) {
                 b1py = b1py - (svy + svy * 3 / 4);
                }
                b2py = b2py + bsy;
                if (b2py > svy + svy * 3 / 4) {
                    b2py = b2py - (svy + svy * 3 / 4);
                }
                b3py = b3py + bsy;
                if (b3py > svy + svy * 3 / 4) {
                    b3py = b3py - (svy + svy * 3 / 4);
                }
                b4py = b4py + bsy;
                if (b4py > svy + svy * 3 / 4) {
                    b4py = b4py - (svy + svy * 3 / 4);
                }
                b5py = b5py + bsy;
                if (b5py > svy + svy * 3 / 4) {
                    b5py = b5py - (svy + svy * 3 / 4);
                }
                b6py = b6py + bsy;
                if (b6py > svy + svy * 3 / 4) {
                    b6py = b6py - (svy + svy * 3 / 4);
                }
                b7py = b7py + bsy;
                if (b7py > svy + svy * 3 / 4) {
                    b7py = b7py - (svy + svy * 3 / 4);
                }
                }


            }
        }

        /**
         * lockCanvas can return null while the surface is unavailable; that pass then draws
         * nothing but still moves the reels.
         */
        private void doDraw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // キャンバスが取れた時だけ処理をする
                Paint paint = new Paint();
                // キャンバスをクリア
                canvas.drawColor(Color.BLACK);
                // drawText takes x as the left edge and y as the baseline, so a symbol at y = svy
                // + 30 is drawn mostly below the visible area.
                paint.setTextSize(90);  //絵のサイズ

                //★、赤
                paint.setColor(Color.argb(255, 255, 0, 0));
                // Each block draws one symbol index on all three reels with its own glyph and
                // colour. That one-to-one pairing is why kekka can compare indices instead of
                // glyphs.
                canvas.drawText("★",rpx, r1py, paint);
                canvas.drawText("★",gpx, g1py, paint);
                canvas.drawText("★",bpx, b1py, paint);

                //◆、緑
                paint.setColor(Color.argb(255, 0, 255, 0));
                canvas.drawText("◆",rpx,r2py,paint);
                canvas.drawText("◆",gpx,g2py,paint);
                canvas.drawText("◆",bpx,b2py,paint);

                //▲、青
                paint.setColor(Color.argb(255, 50, 100, 255));
                canvas.drawText("▲",rpx,r3py,paint);
                canvas.drawText("▲",gpx,g3py,paint);
                canvas.drawText("▲",bpx,b3py,paint);

                //●、黄
                paint.setColor(Color.argb(255, 255, 255, 0));
                canvas.drawText("●",rpx,r4py,paint);
                canvas.drawText("●",gpx,g4py,paint);
                canvas.drawText("●",bpx,b4py,paint);

                //▼、紫
                paint.setColor(Color.argb(255, 255, 0, 255));
                canvas.drawText("▼",rpx,r5py,paint);
                canvas.drawText("▼",gpx,g5py,paint);
                canvas.drawText("▼",bpx,b5py,paint);

                //♪、水色
                paint.setColor(Color.argb(255, 0, 255, 255));
                canvas.drawText("♪",rpx,r6py,paint);
                canvas.drawText("♪",gpx,g6py,paint);
                canvas.drawText("♪",bpx, b6py, paint);

                //■、灰色
                paint.setColor(Color.argb(255, 192, 192, 192));
                canvas.drawText("■",rpx,r7py,paint);
                canvas.drawText("■",gpx,g7py,paint);
                canvas.drawText("■",bpx,b7py,paint);

                // Posting shows the frame and releases the canvas for the next lockCanvas call.
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }


}
