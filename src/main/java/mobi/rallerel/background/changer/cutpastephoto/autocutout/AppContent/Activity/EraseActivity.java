/*
 * Runs an erase screen that puts the shared bitmap from AppData into two stacked CutoutView
 * instances once the container has been laid out. Each bottom button changes the front view's
 * mode, its touch handling and which seek panel shows. Save writes the front view's final bitmap
 * back to AppData, opens ImageEditingActivity and then shows an interstitial if one has loaded. A
 * fresh interstitial is requested on every resume. Three seek bars feed the offset, radius and
 * threshold to the front view, each shifted by a fixed amount.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.CutoutView;

import listener.CutoutTouchListener;
import util.AppData;
import util.BitmapResizer;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView autoImage;
    public LinearLayout autoLayout;
    private TextView autoText;
    private FrameLayout bottomLayer;
    /**
     * Front view: it holds the image being edited, takes touches in the edit modes and supplies
     * the bitmap on save.
     */
    private CutoutView cutoutView;
    private RelativeLayout mainRelativeLayout;
    private ImageView manualImage;
    public LinearLayout manualLayout;
    private TextView manualText;
    public LinearLayout zoomLayout;
    private TextView zoomText;
    private LinearLayout offsetSeekLayout;
    private LinearLayout thresholdSeekLayout;
    private SeekBar offsetSeekBar;
    /**
     * Second offset bar, shown in the threshold panel; it shares OffsetSeekListener with
     * offsetSeekBar, so either bar drives the same offset.
     */
    private SeekBar offsetSeekBar1;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private ImageView redoButton;

    private ImageView undoButton;

    private ImageView zoomImage;
    private ImageView saveButton;
    private ImageView backButton;
    private ImageView restoreImage;
    private TextView restoreText;
    public LinearLayout restoreLayout;
    /**
     * Back view in mode 5, added below cutoutView and visible only while Restore is selected.
     */
    private CutoutView overlayView;
    /**
     * Replaced on each resume; set to null by the listener after a failed load or a close, which
     * makes showInterstitialAd do nothing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds and loads a new ad on every call, dropping the reference to any earlier one.
     */
    private void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        // Captured so the listener can tell whether the field still points at this ad or at a
        // newer one from a later resume.
        final InterstitialAd thisAd = interstitialAd;
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Clearing the field makes showInterstitialAd skip showing, since it checks for
                // null before isLoaded. A newer ad, loaded by a later resume, is kept.
                if (interstitialAd == thisAd) {
                    interstitialAd = null;
                }
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After this ad closes, the field is cleared, so later saves show nothing until
                // the next resume loads a new ad.
                if (interstitialAd == thisAd) {
                    interstitialAd = null;
                }
            }
        });
    }

    /**
     * Runs from the posted LoadBitmapRunnable, after layout, so the container's width and height
     * are real sizes rather than zero.
     */
    private void setupCutout(Bitmap bitmap) {
        this.cutoutView = new CutoutView(this);

        this.overlayView = new CutoutView(this);
        // The bitmap is scaled by BitmapResizer to the container's measured width and height
        // before the view gets it.
        this.cutoutView.setImageBitmap(BitmapResizer.resize(bitmap, this.mainRelativeLayout.getWidth(), this.mainRelativeLayout.getHeight()));
        this.cutoutView.setTouchEnabled(false);
        // Starts in the same state as Zoom: mode 0 with touch off on the front view.
        this.cutoutView.setMODE(0);
        this.cutoutView.invalidate();
        // The listeners are attached in initViews before this posted code runs, so, when the
        // progress changes, these forward offset 500-300=200, radius 10+18=28 and threshold
        // 20+10=30.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // Pins the parent to its current measured size by giving it fixed FrameLayout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Clears any earlier views and zoom scale so that a repeated setup does not stack views or
        // keep an old scale.
        this.mainRelativeLayout.removeAllViews();
        this.mainRelativeLayout.setScaleX(1.0F);
        this.mainRelativeLayout.setScaleY(1.0F);
        // Overlay is added first, so the cutout view is drawn above it.
        this.mainRelativeLayout.addView(this.overlayView);
        this.mainRelativeLayout.addView(this.cutoutView);
        relativeLayout.setLayoutParams(params);
        this.overlayView.setMODE(5);
        this.overlayView.setTouchEnabled(false);
        this.cutoutView.invalidate();
        // Hidden until Restore is chosen.
        this.overlayView.setVisibility(View.GONE);
    }

    /**
     * Binds every control, attaches click and seek listeners, and posts the bitmap load to run
     * after the container is laid out.
     */
    private void initViews() {
        this.backButton = findViewById(R.id.iv_Back);
        this.backButton.setOnClickListener(this);
        this.saveButton = findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.zoomLayout = findViewById(R.id.iv_Zoom);
        this.zoomLayout.setOnClickListener(this);
        this.restoreLayout = findViewById(R.id.iv_Restore);
        this.restoreLayout.setOnClickListener(this);
        this.autoLayout = findViewById(R.id.iv_Auto);
        this.autoLayout.setOnClickListener(this);
        this.manualLayout = findViewById(R.id.iv_Manual);
        this.manualLayout.setOnClickListener(this);
        this.redoButton = findViewById(R.id.iv_Redo);
        this.redoButton.setOnClickListener(this);
        this.undoButton = findViewById(R.id.iv_Undo);
        this.undoButton.setOnClickListener(this);
        this.offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.offsetSeekBar1 = findViewById(R.id.offset_seekbar1);
        // One instance serves both offset bars, so both write the same cutoutView offset.
        OffsetSeekListener listener = new OffsetSeekListener();
        this.offsetSeekBar1.setOnSeekBarChangeListener(listener);
        this.offsetSeekBar.setOnSeekBarChangeListener(listener);
        this.mainRelativeLayout = findViewById(R.id.main_rel);
        // The cutout views need the laid-out size of the container
        this.mainRelativeLayout.post(new LoadBitmapRunnable());
        this.radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
        this.restoreImage = findViewById(R.id.image_restore);
        this.restoreText = findViewById(R.id.ttrestore);
        this.zoomImage = findViewById(R.id.image_zoom);
        this.zoomText = findViewById(R.id.ttzoom);
        this.autoImage = findViewById(R.id.image_auto);
        this.autoText = findViewById(R.id.ttauto);
        this.manualImage = findViewById(R.id.image_manual);
        this.manualText = findViewById(R.id.tt_manual);
        this.bottomLayer = findViewById(R.id.bootmlayer);
    }

    private void hideSeekLayouts() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the highlight on all six mode buttons; each mode case then highlights only its own
     * button. Back and Save do not call this.
     */
    private void resetButtonBackgrounds() {
        undoButton.setBackgroundDrawable(null);
        redoButton.setBackgroundDrawable(null);
        manualLayout.setBackgroundDrawable(null);
        autoLayout.setBackgroundDrawable(null);
        restoreLayout.setBackgroundDrawable(null);
        zoomLayout.setBackgroundDrawable(null);
    }

    /**
     * Shows only an ad that exists and has finished loading; otherwise nothing happens.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Each mode case hides both seek panels and then shows only the one it uses.
     */
    public void onClick(View v) {
        // The upward slide that the mode buttons start; it moves the bottom layer up from 200 px
        // below its place.
        TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.iv_Auto:
                resetButtonBackgrounds();
                this.autoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                // Puts the current offset on the bar using the inverse of OffsetSeekListener:
                // offset 200 gives progress 500, which maps back to 200.
                this.offsetSeekBar1.setProgress(this.cutoutView.getOffset() + 300);
                this.thresholdSeekLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                this.cutoutView.setTouchEnabled(true);
                // Removes the container's pan and zoom listener so touches reach the cutout view.
                // Zoom installs that listener again.
                this.mainRelativeLayout.setOnTouchListener(null);
                this.cutoutView.setMODE(2);
                this.cutoutView.invalidate();
                return;
            case R.id.iv_Manual:
                resetButtonBackgrounds();
                this.manualLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                this.offsetSeekBar.setProgress(this.cutoutView.getOffset() + 300);
                this.cutoutView.setTouchEnabled(true);
                this.mainRelativeLayout.setOnTouchListener(null);
                this.cutoutView.setMODE(1);
                this.cutoutView.invalidate();
                this.offsetSeekLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                return;
            case R.id.iv_Restore:
                resetButtonBackgrounds();
                this.restoreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                hideSeekLayouts();
                // Restore is the only mode that shows the overlay behind the front view.
                this.overlayView.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setProgress(this.cutoutView.getOffset() + 300);
                this.offsetSeekLayout.setVisibility(View.VISIBLE);

                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                this.cutoutView.setTouchEnabled(true);
                this.mainRelativeLayout.setOnTouchListener(null);
                this.cutoutView.setMODE(4);
                this.cutoutView.invalidate();

                return;
            case R.id.iv_Redo:
                resetButtonBackgrounds();
                this.redoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                // The dialog cannot be cancelled and is dismissed by the worker thread after its
                // 500 ms sleep.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {

                    class RedoRunnable implements Runnable {

                        public void run() {
                            EraseActivity.this.cutoutView.redo();
                        }
                    }

                    public void run() {
                        try {
                            // Called from the worker thread, this posts redo to the UI thread; the
                            // worker does not wait for it and only sleeps 500 ms before
                            // dismissing.
                            EraseActivity.this.runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Undo:
                resetButtonBackgrounds();
                this.undoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                // Same flow as Redo: non-cancellable dialog, undo posted to the UI thread, 500 ms
                // sleep, then dismiss.
                final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {

                    class UndoRunnable implements Runnable {

                        public void run() {
                            EraseActivity.this.cutoutView.undo();
                        }
                    }

                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                resetButtonBackgrounds();
                this.zoomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgselector));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                // Turns off drawing on the cutout view and lets CutoutTouchListener on the
                // container handle touches instead.
                this.cutoutView.setTouchEnabled(false);
                this.mainRelativeLayout.setOnTouchListener(new CutoutTouchListener());
                this.cutoutView.setMODE(0);
                this.cutoutView.invalidate();
                return;

            case R.id.iv_Back:
                // Leaves without writing anything to AppData, so the next screen gets no edited
                // bitmap.
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                finish();
                return;

            case R.id.iv_save:
                hideSeekLayouts();
                // Overwrites the shared bitmap with the edited result, so the editor opened next
                // reads the cutout and not the input.
                AppData.bitmap = this.cutoutView.getFinalBitmap();
                this.overlayView.setVisibility(View.GONE);
                startActivity(new Intent(this, ImageEditingActivity.class));
                // Runs after startActivity, so the ad appears over the newly started editor when
                // one is loaded.
                showInterstitialAd();
                return;

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ereseactivity);
        initViews();
    }

    /**
     * A new ad is loaded each time the screen returns. Highlights are cleared, but the cutout view
     * keeps whatever mode it last had.
     */
    protected void onResume() {
        super.onResume();
        setupInterstitialAd(this);
        resetButtonBackgrounds();
    }

    /**
     * Reads AppData.bitmap only when it runs, after layout, rather than at creation.
     */
    class LoadBitmapRunnable implements Runnable {

        public void run() {
            setupCutout(AppData.bitmap);
        }
    }

    // Seek bar progress is the offset shifted by 300
    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Example: progress 0 gives offset -300 and progress 500 gives offset 200. Invalidate
         * redraws the view with the new offset.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EraseActivity.this.cutoutView.setOffset(progress - 300);
            EraseActivity.this.cutoutView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Threshold is progress plus 10, so it never falls below 10; progress 20 gives 30.
     */
    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EraseActivity.this.cutoutView.setThreshold(seekBar.getProgress() + 10);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Radius is progress plus 10, so its minimum is 10 at progress 0; progress 18 gives 28.
     */
    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EraseActivity.this.cutoutView.setRadius(10 + progress);
            EraseActivity.this.cutoutView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

}
