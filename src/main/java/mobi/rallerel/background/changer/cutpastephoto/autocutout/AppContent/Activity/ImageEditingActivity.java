/*
 * Runs the photo editing screen that follows the cutout step. The cut-out image from
 * AppData.bitmap sits in a square canvas, mainLayout, together with a frame image, an optional
 * overlay and a layer of movable picture and text stickers. One click handler, onClick, switches
 * between the toolbar panels: frames, effect thumbnails, tint colors, overlays, stickers, and the
 * brightness, contrast, saturation and hue bars, hiding the competing panels each time. Effects,
 * tints and adjust bars all act on the single mainImageView, and a revert dialog rebuilds that
 * view from AppData.bitmap. Saving renders mainLayout into resultBitmap, writes a JPEG to external
 * storage, opens the share screen, finishes this activity and shows an interstitial ad that
 * onResume loaded.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.ColorFilterAdapter;
import adapter.FrameAdapter;
import adapter.OverlayAdapter;
import adapter.StickerAdapter;

import model.FrameItem;

import listener.CutoutTouchListener;
import listener.StickerEditListener;

import util.AppData;
import util.ColorFilterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.EffectFilters;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.HorizontalListView;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.StickerView;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.SplashExit.activities.S_ShareActivity;

/**
 * Registered as the click listener of every toolbar, option and effect button, so all of their
 * clicks arrive in onClick, which tells them apart by view id.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Holds the canvas that shareResult last rendered. Being static, it stays reachable after this
     * activity finishes, which happens right after it is set.
     */
    public static Bitmap resultBitmap = null;
    /**
     * Static so the overlay list and the revert dialog reach it by class name. Visibility GONE
     * means no overlay is applied, which is what overlay item 0 chooses.
     */
    public static ImageView overlayImageView;
    /**
     * The sticker currently in edit mode. It is null until the first picture or text sticker is
     * added, and it is replaced through setActiveSticker or a sticker's onEdit callback.
     */
    public static StickerView currentSticker;
    /**
     * Index into frameItems of the frame shown in frameImageView. A revert sets it back to 0,
     * which matches the b1 drawable set at startup.
     */
    public static int selectedFrame = 0;
    /**
     * Drives overlayImageView's alpha. It is shown only while a non-empty overlay is picked, and
     * it is hidden when other panels open or when the sticker layer is touched.
     */
    public static SeekBar opacitySeekBar;
    LinearLayout bottomPanel;
    ImageView closeOpButton;
    /**
     * Labels for the tint list, handed to ColorFilterAdapter together with colorFilterColors.
     * Position i of one array goes with position i of the other; there are 22 labels, with None at
     * position 0.
     */
    public String[] colorFilterNames = {"None", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9", "C10", "C11", "C12", "C13", "C14", "C15", "C16", "C17", "C18", "C19", "C20", "C21"};
    public int[] colorFilterColors;
    /**
     * Shared deselect hook that takes the current sticker out of edit mode and does nothing when
     * no sticker exists yet. Panel buttons call it, and so do touches that reach mainLayout.
     */
    public static StickerEditListener stickerEditListener = new StickerEditListener() {
        @Override
        public void deselect() {
            if (ImageEditingActivity.currentSticker != null) {
                ImageEditingActivity.currentSticker.setInEdit(false);
            }
        }
    };
    private HorizontalListView overlayList;
    private HorizontalListView stickerList;
    /**
     * Square canvas whose whole drawing becomes the saved picture.
     */
    private FrameLayout mainLayout;
    private FrameLayout stickerLayout;
    /**
     * Every picture or text sticker added to stickerLayout. onTop keeps a touched sticker at the
     * end of this list, and a revert clears it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Drawable ids for the sticker picker. A tap at position i decodes stickerIds.get(i), so this
     * list must stay in step with the adapter built from it.
     */
    private ArrayList<Integer> stickerIds;
    /**
     * Screen width in pixels, used for both sides of the square mainLayout.
     */
    private int screenWidth;

    private FrameAdapter frameAdapter;
    private FrameLayout galleryContainer;
    private ImageView mainImageView;
    private ImageView overlayButton;
    private ImageView frameImageView;
    private HorizontalScrollView effectScrollView;
    private HorizontalListView frameList;
    private StickerAdapter stickerAdapter;
    private FrameLayout listPanel;
    private TextView titleText;
    private ImageView backButton;
    private ImageView resetButton;
    private ImageView saveButton;
    private ImageView frameButton;
    private SeekBar contrastSeekBar;
    private SeekBar saturationSeekBar;
    private SeekBar hueSeekBar;
    private SeekBar brightnessSeekBar;
    private ImageView saturationButton;
    private ImageView hueButton;
    private ImageView adjustButton;
    private TextView seekNameText;
    private LinearLayout adjustLayout;
    /**
     * Frame entries in list order. A tap at position i shows the frame resource of
     * frameItems.get(i).
     */
    private ArrayList<FrameItem> frameItems;
    private HorizontalListView colorFilterList;
    LinearLayout originalLayout;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout4;
    LinearLayout layout5;
    LinearLayout layout6;
    LinearLayout layout7;
    LinearLayout layout9;
    LinearLayout layout12;
    LinearLayout layout14;
    LinearLayout layout15;
    LinearLayout layout16;
    LinearLayout layout17;
    LinearLayout layout18;
    LinearLayout layout19;
    LinearLayout layout20;
    LinearLayout layout21;
    LinearLayout layout22;
    /**
     * Renders the layout, and every child drawn inside it, at its current pixel size into a new
     * ARGB_8888 bitmap. The layout must already be measured, because a width or height of 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException. For the square canvas on a
     * 1080-pixel-wide screen the result is 1080 by 1080, about 4.7 MB at 4 bytes per pixel.
     */
    private Bitmap createBitmapFromLayout(FrameLayout frameLayout) {
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(bitmap)); return bitmap;
    }
    /**
     * A new ad object is created on every onResume. It is set back to null once it closes or fails
     * to load, so showInterstitialAd then skips it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Builds an interstitial for the unit id in R.string.admob_interstitial and starts loading it,
     * replacing any earlier ad. Loading is asynchronous. The listener only tracks the ad's
     * lifecycle and never shows the ad itself; showing happens in showInterstitialAd.
     */
    private void setupInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        // Captured so the callbacks can check whether the field still points at this ad, since a
        // later onResume may have swapped in a newer one.
        final InterstitialAd thisAd = this.interstitialAd;
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clears the field only if it still holds this ad, so a close event from an older
                // ad cannot discard a newer one that is still loading.
                if (ImageEditingActivity.this.interstitialAd == thisAd) {
                    ImageEditingActivity.this.interstitialAd = null;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Uses the same identity check as onAdClosed, then logs the error code that the ad
                // SDK passes in.
                if (ImageEditingActivity.this.interstitialAd == thisAd) {
                    ImageEditingActivity.this.interstitialAd = null;
                }
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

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
        });
    }
    private ImageView effect12View;
    private ImageView effect14View;
    private ImageView effect15View;
    private ImageView effect16View;
    private ImageView effect17View;
    private ImageView effect18View;
    private ImageView effect19View;

    private ImageView effect20View;
    private ImageView effect21View;
    private ImageView effect22View;

    /**
     * Writes the bitmap as a JPEG into a folder named after the app under external storage,
     * records the path in AppData.savedImagePath and asks the media scanner to index the file. It
     * returns false and shows a toast on any exception from opening, writing or closing the
     * stream, and shareResult stops at that point.
     */
    private boolean saveBitmap(Bitmap bitmap)
    {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        // mkdirs returns false when the folder already exists, and that result is ignored. A
        // folder that cannot be created shows up later as the exception from FileOutputStream.
        file.mkdirs();
        // The file name is the current time to the second, in yyyyMMdd_HHmmss form. Two saves
        // within the same second therefore resolve to the same name, and the second write replaces
        // the first file.
        File file2 = new File(file, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        file2.renameTo(file2);
        String fileUri = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + file2.getName();
        // Plain filesystem path of the new file, shared through AppData. It is assigned before the
        // stream is opened.
        AppData.savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + file2.getName();
        try {
            OutputStream fileOutputStream = new FileOutputStream(file2);
            // Quality 100 is the top JPEG setting. JPEG stores no alpha channel, so any
            // transparency in the rendered canvas is not kept in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Announces the new file to the media scanner so the device's media index includes it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Tints every toolbar and option button white, then tints the given button with the selection
     * color, so one button at a time looks active. Every button field listed here must already be
     * assigned, which is why initViews calls this last. Each call also attaches the slide-up
     * animation to the list panel.
     */
    private void highlightButton(ImageView imageView)
    {
        this.frameButton.setColorFilter(getResources().getColor(R.color.white));
        this.adjustButton.setColorFilter(getResources().getColor(R.color.white));
        this.effectButton.setColorFilter(getResources().getColor(R.color.white));
        this.stickerButton.setColorFilter(getResources().getColor(R.color.white));
        this.textButton.setColorFilter(getResources().getColor(R.color.white));
        this.resetButton.setColorFilter(getResources().getColor(R.color.white));
        this.hueButton.setColorFilter(getResources().getColor(R.color.white));
        this.overlayButton.setColorFilter(getResources().getColor(R.color.white));
        this.galleryButton.setColorFilter(getResources().getColor(R.color.white));
        this.brightButton.setColorFilter(getResources().getColor(R.color.white));
        this.contrastButton.setColorFilter(getResources().getColor(R.color.white));
        this.saturationButton.setColorFilter(getResources().getColor(R.color.white));
        this.hueButtonAdjust.setColorFilter(getResources().getColor(R.color.white));
        this.adjustCloseButton.setColorFilter(getResources().getColor(R.color.white));

        this.filterOpButton.setColorFilter(getResources().getColor(R.color.white));
        this.tonningOpButton.setColorFilter(getResources().getColor(R.color.white));
        this.overlayOpButton.setColorFilter(getResources().getColor(R.color.white));
        this.closeOpButton.setColorFilter(getResources().getColor(R.color.white));
        this.saveButton.setColorFilter(getResources().getColor(R.color.white));
        imageView.setColorFilter(getResources().getColor(R.color.selecter_color));
        this.listPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_slide));
    }

    /**
     * Moves edit mode to the given sticker. The previous sticker, if any, is switched off first,
     * so on this path only one sticker is in edit mode at a time.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Order matters here. The canvas is rendered and saved first, and only a successful save opens
     * the share screen, finishes this activity and then shows the ad if one has loaded. A failed
     * save leaves the user on this screen with the toast from saveBitmap.
     */
    private void shareResult()
    {
        resultBitmap = createBitmapFromLayout(this.mainLayout);
        if (!saveBitmap(resultBitmap)) {
            return;
        }
        startActivity(new Intent(this, S_ShareActivity.class));
        finish();
        showInterstitialAd();
    }

    /**
     * The option row that the effect button opens, and the adjust panel that the adjust button
     * opens. While either one is up, bottomPanel is hidden, and their close buttons bring
     * bottomPanel back.
     */
    LinearLayout filterOptionLayout,adjustPanel;

    /**
     * Wires each effect thumbnail to onClick, looks up the row layouts whose background marks the
     * selected effect, and renders each effect onto its own thumbnail so the strip previews it. It
     * uses effectScrollView, so initViews must assign that view before calling here. The strip
     * starts hidden.
     */
    private void bindEffectButtons()
    {
        this.originalEffectView = (ImageView) findViewById(R.id.ef_original);
        this.originalEffectView.setOnClickListener(this);
        this.effect1View = (ImageView) findViewById(R.id.ef1);
        this.effect1View.setOnClickListener(this);
        this.effect2View = (ImageView) findViewById(R.id.ef2);
        this.effect2View.setOnClickListener(this);
        this.effect4View = (ImageView) findViewById(R.id.ef4);
        this.effect4View.setOnClickListener(this);
        this.effect5View = (ImageView) findViewById(R.id.ef5);
        this.effect5View.setOnClickListener(this);
        this.effect6View = (ImageView) findViewById(R.id.ef6);
        this.effect6View.setOnClickListener(this);
        this.effect7View = (ImageView) findViewById(R.id.ef7);
        this.effect7View.setOnClickListener(this);
        this.effect9View = (ImageView) findViewById(R.id.ef9);
        this.effect9View.setOnClickListener(this);

        this.effect12View = (ImageView) findViewById(R.id.ef12);
        this.effect12View.setOnClickListener(this);
        this.effect14View = (ImageView) findViewById(R.id.ef14);
        this.effect14View.setOnClickListener(this);
        this.effect15View = (ImageView) findViewById(R.id.ef15);
        this.effect15View.setOnClickListener(this);
        this.effect16View = (ImageView) findViewById(R.id.ef16);
        this.effect16View.setOnClickListener(this);
        this.effect17View = (ImageView) findViewById(R.id.ef17);
        this.effect17View.setOnClickListener(this);
        this.effect18View = (ImageView) findViewById(R.id.ef18);
        this.effect18View.setOnClickListener(this);
        this.effect19View = (ImageView) findViewById(R.id.ef19);
        this.effect19View.setOnClickListener(this);
        this.effect20View = (ImageView) findViewById(R.id.ef20);
        this.effect20View.setOnClickListener(this);
        this.effect21View = (ImageView) findViewById(R.id.ef21);
        this.effect21View.setOnClickListener(this);
        this.effect22View = (ImageView) findViewById(R.id.ef22);
        this.effect22View.setOnClickListener(this);

        // Row containers behind the thumbnails. clearLayoutBackgrounds wipes all of them, and the
        // row of the chosen effect then gets the highlight drawable.
        originalLayout = (LinearLayout) findViewById(R.id.ll_original);
        layout1 =(LinearLayout) findViewById(R.id.ll_1);
        layout2 =(LinearLayout) findViewById(R.id.ll_2);
        layout4 =(LinearLayout) findViewById(R.id.ll_4);
        layout5 =(LinearLayout) findViewById(R.id.ll_5);
        layout6 =(LinearLayout) findViewById(R.id.ll_6);
        layout7 =(LinearLayout) findViewById(R.id.ll_7);
        layout9 =(LinearLayout) findViewById(R.id.ll_9);
        layout12 =(LinearLayout) findViewById(R.id.ll_12);
        layout14 =(LinearLayout) findViewById(R.id.ll_14);
        layout15 =(LinearLayout) findViewById(R.id.ll_15);
        layout16 =(LinearLayout) findViewById(R.id.ll_16);
        layout17 =(LinearLayout) findViewById(R.id.ll_17);
        layout18 =(LinearLayout) findViewById(R.id.ll_18);
        layout19 =(LinearLayout) findViewById(R.id.ll_19);
        layout20 =(LinearLayout) findViewById(R.id.ll_20);
        layout21 =(LinearLayout) findViewById(R.id.ll_21);
        layout22 =(LinearLayout) findViewById(R.id.ll_22);

        // Render each effect's preview onto its own thumbnail
        EffectFilters.applyOriginal(this.originalEffectView);
        EffectFilters.applyEffect1(this.effect1View);
        EffectFilters.applyEffect2(this.effect2View);
        EffectFilters.applyEffect4(this.effect4View);
        EffectFilters.applyEffect5(this.effect5View);
        EffectFilters.applyEffect6(this.effect6View);
        EffectFilters.applyEffect7(this.effect7View);
        EffectFilters.applyEffect9(this.effect9View);

        EffectFilters.applyEffect12(this.effect12View);
        EffectFilters.applyEffect14(this.effect14View);
        EffectFilters.applyEffect15(this.effect15View);
        EffectFilters.applyEffect16(this.effect16View);
        EffectFilters.applyEffect17(this.effect17View);
        EffectFilters.applyEffect18(this.effect18View);
        EffectFilters.applyEffect19(this.effect19View);
        EffectFilters.applyEffect20(this.effect20View);
        EffectFilters.applyEffect21(this.effect21View);
        EffectFilters.applyEffect22(this.effect22View);

        this.effectScrollView.setVisibility(View.GONE);
    }

    private ImageView effect1View;
    private ImageView effect2View;
    private ImageView effect4View;
    private ImageView effect5View;
    private ImageView effect6View;
    private ImageView effect7View;
    private ImageView effect9View;
    private ImageView originalEffectView;
    /**
     * Looks up and wires every view, builds the square canvas and the edited image view, then
     * fills the frame, adjust, effect, tint, sticker and overlay lists.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {

        this.frameButton = (ImageView) findViewById(R.id.frame);
        this.frameButton.setOnClickListener(this);
        this.adjustButton = (ImageView) findViewById(R.id.adjust);
        this.adjustButton.setOnClickListener(this);
        this.hueButton = (ImageView) findViewById(R.id.hue);
        this.hueButton.setOnClickListener(this);
        this.effectButton = (ImageView) findViewById(R.id.effect);
        this.effectButton.setOnClickListener(this);
        this.overlayButton = (ImageView) findViewById(R.id.overlay);
        this.overlayButton.setOnClickListener(this);
        this.stickerButton = (ImageView) findViewById(R.id.sticker);
        this.stickerButton.setOnClickListener(this);
        this.textButton = (ImageView) findViewById(R.id.text);
        this.textButton.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.titleText = (TextView) findViewById(R.id.titleImageEditing);
        this.backButton.setOnClickListener(this);
        this.resetButton = (ImageView) findViewById(R.id.reset);
        this.resetButton.setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.effectScrollView = (HorizontalScrollView) findViewById(R.id.HL_Effact);
        this.seekNameText = (TextView) findViewById(R.id.seek_name);
        // The canvas is a square as wide as the screen, centered in its parent; a 1080-pixel-wide
        // display gives 1080 by 1080.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.mainLayout = (FrameLayout) findViewById(R.id.fl_main);
        this.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth, this.screenWidth, Gravity.CENTER));
        // Touches that reach the canvas itself take the current sticker out of edit mode.
        // Returning false leaves the event unconsumed.
        this.mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageEditingActivity.stickerEditListener.deselect();
                return false;
            }
        });
        filterOptionLayout = (LinearLayout) findViewById(R.id.filter_option_LL);
        bottomPanel = (LinearLayout) findViewById(R.id.bottomPanel);
        filterOpButton = (ImageView) findViewById(R.id.filter_op);
        tonningOpButton = (ImageView) findViewById(R.id.tonning_op);
        overlayOpButton = (ImageView) findViewById(R.id.overlay_op);
        closeOpButton = (ImageView) findViewById(R.id.close_op);
        filterOpButton.setOnClickListener(this);
        tonningOpButton.setOnClickListener(this);
        overlayOpButton.setOnClickListener(this);
        closeOpButton.setOnClickListener(this);

        brightButton = (ImageView) findViewById(R.id.brightbtn);
        contrastButton = (ImageView) findViewById(R.id.contrsatbtn);
        saturationButton = (ImageView) findViewById(R.id.saturationbtn);
        hueButtonAdjust = (ImageView) findViewById(R.id.huebtn);
        adjustCloseButton = (ImageView) findViewById(R.id.adjust_close_btn);
        adjustPanel = (LinearLayout) findViewById(R.id.adjustpanel);
        brightButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        hueButtonAdjust.setOnClickListener(this);
        adjustCloseButton.setOnClickListener(this);

        this.galleryContainer = (FrameLayout) findViewById(R.id.fl_gallery_img);
        // The edited image view is created here rather than taken from the layout, so the revert
        // dialog can throw it away and build a fresh one. Listeners and filters always reach it
        // through this field.
        this.mainImageView = new ImageView(this);
        this.mainImageView.setImageBitmap(AppData.bitmap);
        // Touches on the edited image are handled by CutoutTouchListener.
        this.mainImageView.setOnTouchListener(new CutoutTouchListener());

        this.galleryContainer.addView(this.mainImageView);

        this.frameImageView = (ImageView) findViewById(R.id.frame_img);
        // Starts on the b1 drawable, the first frameItems entry, which the revert dialog also
        // restores.
        this.frameImageView.setImageResource(R.drawable.b1);


        overlayImageView = (ImageView) findViewById(R.id.overlay_img);
        this.stickerLayout = (FrameLayout) findViewById(R.id.fl_sticker);
        // A touch on the sticker layer hides the opacity bar and returns false, so the touch
        // continues to be handled.
        this.stickerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageEditingActivity.opacitySeekBar.setVisibility(View.GONE);
                return false;
            }
        });
        this.listPanel = (FrameLayout) findViewById(R.id.fl_list_panel);

        // loadColorFilters must run before setupColorFilterList, which hands colorFilterColors to
        // its adapter. bindEffectButtons relies on effectScrollView, which is found above.
        setupFrameList();
        setupAdjustSeekBars();
        bindEffectButtons();
        loadColorFilters();
        setupColorFilterList();
        setupStickerList();
        setupOverlayList();
        this.galleryButton = (ImageView) findViewById(R.id.gallery);
        this.galleryButton.setOnClickListener(this);
        // Called after galleryButton is assigned because it tints that field. The frame button
        // starts highlighted because setupFrameList leaves the frame list visible.
        highlightButton(this.frameButton);
    }
    /**
     * Asks for confirmation first. YES puts the screen back to its starting look, and NO only
     * closes the dialog.
     */
    private void showRevertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to revert all changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The old image view is removed and replaced with a new one built from
                // AppData.bitmap. Any tint, adjust filter or effect set on the old view object is
                // dropped along with it.
                ImageEditingActivity.this.galleryContainer.removeAllViews();
                ImageEditingActivity.overlayImageView.setVisibility(View.GONE);
                ImageEditingActivity.this.mainImageView = new ImageView(ImageEditingActivity.this);
                ImageEditingActivity.this.mainImageView.setImageBitmap(AppData.bitmap);
                ImageEditingActivity.this.mainImageView.setOnTouchListener(new CutoutTouchListener());
                ImageEditingActivity.this.galleryContainer.addView(ImageEditingActivity.this.mainImageView);
                ImageEditingActivity.this.frameImageView.setImageResource(R.drawable.b1);
                // The frame goes back to index 0, and the adapter is told so that its selection
                // mark moves too.
                ImageEditingActivity.selectedFrame = 0;
                ImageEditingActivity.this.frameAdapter.setSelected(ImageEditingActivity.selectedFrame);
                ImageEditingActivity.this.frameAdapter.notifyDataSetChanged();
                // Each sticker leaves both the layer and stickerViews, so the two stay in step.
                ImageEditingActivity.this.stickerLayout.removeAllViews();
                ImageEditingActivity.this.stickerViews.clear();
                // The bars go back to 10. A bar that was at another value fires onProgressChanged,
                // which rebuilds the combined filter on the new mainImageView, because the
                // listeners read the field rather than the view they started with.
                ImageEditingActivity.this.brightnessSeekBar.setProgress(10);
                ImageEditingActivity.this.contrastSeekBar.setProgress(10);
                ImageEditingActivity.this.saturationSeekBar.setProgress(10);
                ImageEditingActivity.this.hueSeekBar.setProgress(10);
                ImageEditingActivity.this.adjustPanel.setVisibility(View.GONE);
                ImageEditingActivity.this.brightnessSeekBar.setVisibility(View.GONE);
                ImageEditingActivity.this.filterOptionLayout.setVisibility(View.GONE);
                ImageEditingActivity.this.bottomPanel.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Tint list. Tapping position i marks it selected and multiplies the image by
     * colorFilterColors[i]. An ImageView holds one color filter at a time, so this replaces the
     * filter from the adjust bars, and moving a bar later replaces the tint in the same way.
     */
    private void setupColorFilterList() {
        this.colorFilterList = (HorizontalListView) findViewById(R.id.hlv_colorfilter);
        final ColorFilterAdapter colorFilterAdapter = new ColorFilterAdapter(this, this.colorFilterColors, this.colorFilterNames);
        this.colorFilterList.setAdapter(colorFilterAdapter);
        this.colorFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                colorFilterAdapter.setSelected(i);
                ImageEditingActivity.this.mainImageView.setColorFilter(ImageEditingActivity.this.colorFilterColors[i], PorterDuff.Mode.MULTIPLY);
            }
        });
    }

     private ImageView effectButton;
     private ImageView stickerButton;
     private ImageView textButton;
     private ImageView galleryButton;
     private ImageView brightButton;
     private ImageView contrastButton;
     private ImageView hueButtonAdjust;
     ImageView filterOpButton,tonningOpButton,overlayOpButton;
     ImageView adjustCloseButton;

    /**
     * Removes the highlight from every effect row before a new row is marked, so only one row
     * shows as selected.
     */
    private void clearLayoutBackgrounds(){
        originalLayout.setBackgroundDrawable(null);
        layout1.setBackgroundDrawable(null);
        layout2.setBackgroundDrawable(null);
        layout4.setBackgroundDrawable(null);
        layout5.setBackgroundDrawable(null);
        layout6.setBackgroundDrawable(null);
        layout7.setBackgroundDrawable(null);
        layout9.setBackgroundDrawable(null);
        layout12.setBackgroundDrawable(null);
        layout14.setBackgroundDrawable(null);
        layout15.setBackgroundDrawable(null);
        layout16.setBackgroundDrawable(null);
        layout17.setBackgroundDrawable(null);
        layout18.setBackgroundDrawable(null);
        layout19.setBackgroundDrawable(null);
        layout20.setBackgroundDrawable(null);
        layout21.setBackgroundDrawable(null);
        layout22.setBackgroundDrawable(null);

    }

    /**
     * Dispatches by view id. Most panel buttons follow one pattern: deselect the current sticker,
     * show or toggle their own panel, hide the competing panels, then highlight themselves. Effect
     * ids apply that effect to mainImageView and mark its row. Ids without a case fall to default
     * and return.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                return;
            // Each of the four adjust tabs shows its own bar, hides the other three and sets the
            // label above the bar. All four bars feed one combined filter, so switching tabs keeps
            // the earlier settings.
            case R.id.brightbtn:
                this.seekNameText.setText("Bridghtness");
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.brightnessSeekBar.setVisibility(View.VISIBLE);
                this.contrastSeekBar.setVisibility(View.GONE);
                this.saturationSeekBar.setVisibility(View.GONE);
                this.hueSeekBar.setVisibility(View.GONE);
                highlightButton(brightButton);
                return;
            case R.id.contrsatbtn:
                this.seekNameText.setText("Contrast");
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.contrastSeekBar.setVisibility(View.VISIBLE);
                this.saturationSeekBar.setVisibility(View.GONE);
                this.hueSeekBar.setVisibility(View.GONE);
                highlightButton(contrastButton);
                return;
            case R.id.saturationbtn:
                this.seekNameText.setText("Saturation");
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.contrastSeekBar.setVisibility(View.GONE);
                this.saturationSeekBar.setVisibility(View.VISIBLE);
                this.hueSeekBar.setVisibility(View.GONE);
                highlightButton(saturationButton);
                return;
            case R.id.huebtn:
                this.seekNameText.setText("Hue");
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.contrastSeekBar.setVisibility(View.GONE);
                this.saturationSeekBar.setVisibility(View.GONE);
                this.hueSeekBar.setVisibility(View.VISIBLE);
                highlightButton(hueButtonAdjust);
                return;
            case R.id.iv_back:

                    onBackPressed();
                    return;

            // Toggles the effect strip and hides the other lists and bottomPanel.
            case R.id.filter_op:
                stickerEditListener.deselect();
                if (this.effectScrollView.getVisibility() == View.VISIBLE) {
                    this.effectScrollView.setVisibility(View.GONE);
                } else {
                    this.effectScrollView.setVisibility(View.VISIBLE);
                }
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                highlightButton(filterOpButton);
                return;
            // Toggles the tint list and hides the other lists.
            case R.id.tonning_op:
                stickerEditListener.deselect();
                if (this.colorFilterList.getVisibility() == View.VISIBLE) {
                    this.colorFilterList.setVisibility(View.GONE);
                } else {
                    this.colorFilterList.setVisibility(View.VISIBLE);
                }
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                highlightButton(tonningOpButton);
                return;
            // Toggles the overlay list and hides the other lists.
            case R.id.overlay_op:
                stickerEditListener.deselect();
                if (this.overlayList.getVisibility() == View.VISIBLE) {
                    this.overlayList.setVisibility(View.GONE);
                } else {
                    this.overlayList.setVisibility(View.VISIBLE);
                }
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                highlightButton(overlayOpButton);
                return;
            // Closes the option row and every list, then shows bottomPanel again.
            case R.id.close_op:
                this.frameList.setVisibility(View.GONE);
                this.filterOptionLayout.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.frameList.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.VISIBLE);
                highlightButton(closeOpButton);
                return;
            // Does the same as close_op, and also hides adjustPanel and the brightness bar.
            case R.id.adjust_close_btn:
                this.frameList.setVisibility(View.GONE);
                this.filterOptionLayout.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.frameList.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.adjustPanel.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.VISIBLE);
                highlightButton(adjustCloseButton);
                return;
            // Each effect case applies its effect to the edited image, clears all row highlights
            // and marks this effect's row.
            case R.id.ef1:
                EffectFilters.applyEffect1(this.mainImageView);
                clearLayoutBackgrounds();
                layout1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef12:
                EffectFilters.applyEffect12(this.mainImageView);
                clearLayoutBackgrounds();
                layout12.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef14:
                EffectFilters.applyEffect14(this.mainImageView);
                clearLayoutBackgrounds();
                layout14.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef15:
                EffectFilters.applyEffect15(this.mainImageView);
                clearLayoutBackgrounds();
                layout15.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef16:
                EffectFilters.applyEffect16(this.mainImageView);
                clearLayoutBackgrounds();
                layout16.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef17:
                EffectFilters.applyEffect17(this.mainImageView);
                clearLayoutBackgrounds();
                layout17.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef18:
                EffectFilters.applyEffect18(this.mainImageView);
                clearLayoutBackgrounds();
                layout18.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef19:
                EffectFilters.applyEffect19(this.mainImageView);
                clearLayoutBackgrounds();
                layout19.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef2:
                EffectFilters.applyEffect2(this.mainImageView);
                clearLayoutBackgrounds();
                layout2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;

            case R.id.ef4:
                EffectFilters.applyEffect4(this.mainImageView);
                clearLayoutBackgrounds();
                layout4.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef5:
                EffectFilters.applyEffect5(this.mainImageView);
                clearLayoutBackgrounds();
                layout5.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef6:
                EffectFilters.applyEffect6(this.mainImageView);
                clearLayoutBackgrounds();
                layout6.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef7:
                EffectFilters.applyEffect7(this.mainImageView);
                clearLayoutBackgrounds();
                layout7.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef9:
                EffectFilters.applyEffect9(this.mainImageView);
                clearLayoutBackgrounds();
                layout9.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;

            case R.id.ef20:
                EffectFilters.applyEffect20(this.mainImageView);
                clearLayoutBackgrounds();
                layout20.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef21:
                EffectFilters.applyEffect21(this.mainImageView);
                clearLayoutBackgrounds();
                layout21.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            case R.id.ef22:
                EffectFilters.applyEffect22(this.mainImageView);
                clearLayoutBackgrounds();
                layout22.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            // The original entry takes the same path, through EffectFilters.applyOriginal.
            case R.id.ef_original:
                EffectFilters.applyOriginal(this.mainImageView);
                clearLayoutBackgrounds();
                originalLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.aaa));
                return;
            // Opens the option row in place of bottomPanel, with every list closed until an option
            // is picked.
            case R.id.effect:
                this.frameList.setVisibility(View.GONE);
                this.filterOptionLayout.setVisibility(View.VISIBLE);
                stickerEditListener.deselect();
                this.effectScrollView.setVisibility(View.GONE);
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.GONE);
                highlightButton(this.effectButton);
                return;
            // Toggles the frame list. The frame itself changes only when an item is tapped.
            case R.id.frame:
                stickerEditListener.deselect();
                if (this.frameList.getVisibility() == View.VISIBLE) {
                    this.frameList.setVisibility(View.GONE);
                } else {
                    this.frameList.setVisibility(View.VISIBLE);
                }
                this.adjustLayout.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                highlightButton(this.frameButton);
                return;
            case R.id.overlay:
                stickerEditListener.deselect();
                if (this.overlayList.getVisibility() == View.VISIBLE) {
                    this.overlayList.setVisibility(View.GONE);
                } else {
                    this.overlayList.setVisibility(View.VISIBLE);
                }
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                highlightButton(this.overlayButton);
                return;
            // Closes the lists, then opens the revert dialog. Nothing changes until YES is tapped.
            case R.id.reset:
                stickerEditListener.deselect();
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                highlightButton(this.resetButton);
                showRevertDialog();
                return;
            // Deselects the sticker before shareResult renders the canvas, so the capture happens
            // with no sticker in edit mode. The highlight call after shareResult still runs, even
            // though the activity is already finishing at that point.
            case R.id.save:
                stickerEditListener.deselect();
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                shareResult();
                highlightButton(this.saveButton);
                return;
            case R.id.sticker:
                stickerEditListener.deselect();
                if (this.stickerList.getVisibility() == View.VISIBLE) {
                    this.stickerList.setVisibility(View.GONE);
                } else {
                    this.stickerList.setVisibility(View.VISIBLE);
                }
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                highlightButton(this.stickerButton);
                return;
            // Starts the text screen with request code 111. Its result becomes a text sticker in
            // onActivityResult.
            case R.id.text:
                stickerEditListener.deselect();
                this.frameList.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, AddTextActivity.class), 111);
                highlightButton(this.textButton);
                return;
            // Opens the image picker with request code 110 and hides the opacity bar.
            case R.id.gallery:
                pickImage();
                this.opacitySeekBar.setVisibility(View.GONE);
                return;
            // Opens the adjust panel on the brightness bar, in place of bottomPanel and every
            // list.
            case R.id.adjust:
                stickerEditListener.deselect();
                this.filterOptionLayout.setVisibility(View.GONE);
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.brightnessSeekBar.setVisibility(View.VISIBLE);
                this.seekNameText.setText("Bridghtness");
                this.adjustPanel.setVisibility(View.VISIBLE);
                this.bottomPanel.setVisibility(View.GONE);
                this.frameList.setVisibility(View.GONE);
                this.effectScrollView.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                this.opacitySeekBar.setVisibility(View.GONE);
                this.colorFilterList.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.VISIBLE);
                highlightButton(this.adjustButton);
                return;
        }
    }

    /**
     * Handles two request codes. Code 111 with RESULT_OK turns AppData.textBitmap into a new text
     * sticker. Code 110 with RESULT_OK and a data URI loads the picked image into
     * AppData.sourceBitmap and starts FreeCropActivity. Any other code or result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 111) {
            StickerView stickerView = new StickerView(this);
            // AppData.textAlpha is applied first. The text bitmap is then doubled on each side
            // without filtering, so 150 by 40 pixels becomes 300 by 80, and the scaled bitmap is
            // written back to AppData.textBitmap.
            AppData.textBitmap = applyAlphaMask(AppData.textBitmap, AppData.textAlpha);
            AppData.textBitmap = Bitmap.createScaledBitmap(AppData.textBitmap, AppData.textBitmap.getWidth() * 2, AppData.textBitmap.getHeight() * 2, false);
            stickerView.setBitmap(AppData.textBitmap);
            stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onDelete() {
                    ImageEditingActivity.this.stickerViews.remove(stickerView);
                    ImageEditingActivity.this.stickerLayout.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    // Edit mode moves from the current sticker to the tapped one.
                    ImageEditingActivity.currentSticker.setInEdit(false);
                    ImageEditingActivity.currentSticker = stickerView;
                    stickerView.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // Moves the sticker to the end of stickerViews unless it is already last, so
                    // [A, B, C] with A raised becomes [B, C, A]. Only the list order changes here,
                    // not the child order in stickerLayout.
                    int indexOf = ImageEditingActivity.this.stickerViews.indexOf(stickerView);
                    if (indexOf != ImageEditingActivity.this.stickerViews.size() - 1) {
                        ImageEditingActivity.this.stickerViews.add(ImageEditingActivity.this.stickerViews.remove(indexOf));
                    }
                }
            });
            // The MATCH_PARENT params passed to addView replace the 200 by 200 params set on the
            // next line, so the sticker view fills stickerLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            this.stickerLayout.addView(stickerView, layoutParams);
            // The sticker is added to the list and made active, so it opens in edit mode and any
            // earlier sticker leaves edit mode.
            this.stickerViews.add(stickerView);
            setActiveSticker(stickerView);
        }
        // The null checks on the intent and its URI come before any decode is attempted.
        if (requestCode == 110 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            try {
                // Decodes the whole picked image into memory. An IOException from the resolver
                // shows a toast, and no crop screen starts.
                AppData.sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
                startActivity(new Intent(this, FreeCropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Scales the bitmap's alpha by the given 0-255 value
    public Bitmap applyAlphaMask(Bitmap bitmap, int i) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        new Canvas(bitmap).drawColor((i & 255) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the colors in R.array.colorfilter into colorFilterColors, one per entry; an entry
     * that is not a color reads as 0. The TypedArray is recycled once read. This must run before
     * setupColorFilterList.
     */
    public void loadColorFilters() {
        TypedArray typedArray = getApplication().getResources().obtainTypedArray(R.array.colorfilter);
        this.colorFilterColors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            this.colorFilterColors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
    }

    /**
     * Title removal and the fullscreen flag are set before setContentView, because
     * requestWindowFeature has to come before any content is added.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editing);
        initViews();
    }

    /**
     * Requests a fresh interstitial on every resume, replacing the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupInterstitialAd(this);
    }

    /**
     * Offers every app that provides image content through a chooser. The result arrives in
     * onActivityResult under code 110.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 110);
    }

    /**
     * Sets up four bars, each starting at 10 with a maximum of 100. All four listeners do the same
     * thing: they pass the current progress of every bar to ColorFilterUtils.createAdjustFilter
     * and set the result on mainImageView, so moving one bar keeps the others' values. Progress is
     * set before each listener is attached, so no listener runs during setup, while later bar
     * fields are still null.
     */
    private void setupAdjustSeekBars() {
        this.adjustLayout = (LinearLayout) findViewById(R.id.ll_adjust);
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        this.brightnessSeekBar.setProgress(10);
        this.brightnessSeekBar.setMax(100);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                mainImageView.setColorFilter(ColorFilterUtils.createAdjustFilter(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress(), saturationSeekBar.getProgress(), hueSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.hueSeekBar = (SeekBar) findViewById(R.id.seek_hue);
        this.hueSeekBar.setProgress(10);
        this.hueSeekBar.setMax(100);
        this.hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                mainImageView.setColorFilter(ColorFilterUtils.createAdjustFilter(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress(), saturationSeekBar.getProgress(), hueSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.contrastSeekBar = (SeekBar) findViewById(R.id.seek_contrast);
        this.contrastSeekBar.setProgress(10);
        this.contrastSeekBar.setMax(100);
        this.contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                mainImageView.setColorFilter(ColorFilterUtils.createAdjustFilter(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress(), saturationSeekBar.getProgress(), hueSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.saturationSeekBar = (SeekBar) findViewById(R.id.seek_saturation);
        this.saturationSeekBar.setProgress(10);
        this.saturationSeekBar.setMax(100);
        this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                mainImageView.setColorFilter(ColorFilterUtils.createAdjustFilter(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress(), saturationSeekBar.getProgress(), hueSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fills 15 frame entries, b1 through b15, each passing the same drawable for both FrameItem
     * arguments. The adapter's selection starts at AppData.frameIndex. The list is left visible,
     * so the frames panel is open when the screen appears.
     */
    private void setupFrameList() {
        this.frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        this.frameItems = new ArrayList<>();
        this.frameItems.add(new FrameItem(R.drawable.b1, R.drawable.b1));
        this.frameItems.add(new FrameItem(R.drawable.b2, R.drawable.b2));
        this.frameItems.add(new FrameItem(R.drawable.b3, R.drawable.b3));
        this.frameItems.add(new FrameItem(R.drawable.b4, R.drawable.b4));
        this.frameItems.add(new FrameItem(R.drawable.b5, R.drawable.b5));
        this.frameItems.add(new FrameItem(R.drawable.b6, R.drawable.b6));
        this.frameItems.add(new FrameItem(R.drawable.b7, R.drawable.b7));
        this.frameItems.add(new FrameItem(R.drawable.b8, R.drawable.b8));
        this.frameItems.add(new FrameItem(R.drawable.b9, R.drawable.b9));
        this.frameItems.add(new FrameItem(R.drawable.b10, R.drawable.b10));
        this.frameItems.add(new FrameItem(R.drawable.b11, R.drawable.b11));
        this.frameItems.add(new FrameItem(R.drawable.b12, R.drawable.b12));
        this.frameItems.add(new FrameItem(R.drawable.b13, R.drawable.b13));
        this.frameItems.add(new FrameItem(R.drawable.b14, R.drawable.b14));
        this.frameItems.add(new FrameItem(R.drawable.b15, R.drawable.b15));
        this.frameAdapter = new FrameAdapter(this, this.frameItems);
        this.frameList.setAdapter(this.frameAdapter);
        this.frameAdapter.setSelected(AppData.frameIndex);
        this.frameAdapter.notifyDataSetChanged();
        this.frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // A tap stores the position, moves the adapter's selection mark and shows that
                // entry's frame resource.
                selectedFrame = i;
                frameAdapter.setSelected(selectedFrame);
                frameAdapter.notifyDataSetChanged();
                frameImageView.setImageResource(frameItems.get(i).getFrameResId());
            }
        });
        this.frameList.setVisibility(View.VISIBLE);
    }

    /**
     * Eleven overlay entries. Position 0 is the no-image entry, and positions 1 to 10 are
     * drawables. The array is effectively final, so the click listener reads it directly.
     */
    private void setupOverlayList() {
        int[] overlayResIds = {R.mipmap.no_image, R.drawable.galaxy_00001, R.drawable.galaxy_00002, R.drawable.galaxy_00003, R.drawable.galaxy_00004, R.drawable.galaxy_00005, R.drawable.galaxy_00006, R.drawable.galaxy_00007, R.drawable.galaxy_00008, R.drawable.galaxy_00009, R.drawable.galaxy_00010};
        this.overlayList = (HorizontalListView) findViewById(R.id.hlv_overlay);
        final OverlayAdapter overlayAdapter = new OverlayAdapter(this, overlayResIds);
        this.overlayList.setAdapter(overlayAdapter);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Progress maps onto view alpha as i/255. For example, 51 gives 0.2, and 255 gives
                // fully opaque.
                overlayImageView.setAlpha(i / 255.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Position 0 hides the overlay. Any other position shows that drawable on
                // overlayImageView.
                if (i == 0) {
                    ImageEditingActivity.overlayImageView.setVisibility(View.GONE);
                } else {
                    ImageEditingActivity.overlayImageView.setVisibility(View.VISIBLE);
                    ImageEditingActivity.overlayImageView.setImageResource(overlayResIds[i]);
                }
                // The opacity bar appears only alongside a real overlay.
                ImageEditingActivity.opacitySeekBar.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                overlayAdapter.setSelected(i);
                overlayAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sticker picker over 28 drawables. Each tap wraps the chosen drawable in a new StickerView
     * with delete, edit and bring-to-top callbacks, adds it to the sticker layer and stickerViews,
     * and makes it the active sticker, so every tap adds one more sticker.
     */
    private void setupStickerList() {
        this.stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        this.stickerIds = new ArrayList<>();
        this.stickerIds.add(R.drawable.s1);
        this.stickerIds.add(R.drawable.s2);
        this.stickerIds.add(R.drawable.s3);
        this.stickerIds.add(R.drawable.s4);
        this.stickerIds.add(R.drawable.s5);
        this.stickerIds.add(R.drawable.s6);
        this.stickerIds.add(R.drawable.s9);
        this.stickerIds.add(R.drawable.s10);
        this.stickerIds.add(R.drawable.s11);
        this.stickerIds.add(R.drawable.s12);
        this.stickerIds.add(R.drawable.s13);
        this.stickerIds.add(R.drawable.s14);
        this.stickerIds.add(R.drawable.s15);
        this.stickerIds.add(R.drawable.s16);
        this.stickerIds.add(R.drawable.s17);
        this.stickerIds.add(R.drawable.s18);
        this.stickerIds.add(R.drawable.s19);
        this.stickerIds.add(R.drawable.s20);
        this.stickerIds.add(R.drawable.s21);
        this.stickerIds.add(R.drawable.s22);
        this.stickerIds.add(R.drawable.s23);
        this.stickerIds.add(R.drawable.s24);
        this.stickerIds.add(R.drawable.s25);
        this.stickerIds.add(R.drawable.s26);
        this.stickerIds.add(R.drawable.s27);
        this.stickerIds.add(R.drawable.s28);
        this.stickerIds.add(R.drawable.s29);
        this.stickerIds.add(R.drawable.s30);
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                final StickerView stickerView = new StickerView(ImageEditingActivity.this);
                // The drawable is decoded fresh on every tap, so picking the same sticker twice
                // yields two separate bitmaps.
                stickerView.setBitmap(BitmapFactory.decodeResource(ImageEditingActivity.this.getResources(), ImageEditingActivity.this.stickerIds.get(i)));
                stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onDelete() {
                        ImageEditingActivity.this.stickerViews.remove(stickerView);
                        ImageEditingActivity.this.stickerLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        ImageEditingActivity.currentSticker.setInEdit(false);
                        ImageEditingActivity.currentSticker = stickerView;
                        currentSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        int indexOf = ImageEditingActivity.this.stickerViews.indexOf(stickerView);
                        if (indexOf != ImageEditingActivity.this.stickerViews.size() - 1) {
                            ImageEditingActivity.this.stickerViews.add(ImageEditingActivity.this.stickerViews.remove(indexOf));
                        }
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                stickerLayout.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            }
        });
    }

    /**
     * Shows the ad only when one exists and has finished loading. Otherwise nothing happens, and
     * the save flow continues without it.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }


}
