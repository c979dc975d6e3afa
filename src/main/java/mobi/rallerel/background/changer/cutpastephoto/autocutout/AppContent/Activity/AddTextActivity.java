/*
 * Runs a text editor screen where the user types into an EditText and styles it with font, color,
 * shadow, background, opacity, size and texture tools, then hands the result back as a bitmap.
 * onCreate inflates the layout and calls initViews, which finds every view, wires the tool
 * buttons, grids and seek bars, and loads the color arrays before the color adapters are built.
 * Each tool button shows its own option panel and hides the others, while grid and seek bar
 * changes are applied straight to the EditText. Pressing done renders the EditText with
 * getViewBitmap, stores the bitmap and opacity in AppData, sets isApplyText and finishes with
 * RESULT_OK.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters.BackgroundColorAdapter;
import adapters.FontAdapter;
import adapters.TextColorAdapter;
import adapters.TextureAdapter;
import util.AppData;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

import java.io.IOException;

@SuppressLint({"Range"})
public class AddTextActivity extends AppCompatActivity {
    // Asset paths of the fonts, each prefixed with "font/" by setupFontGrid so it can be passed
    // straight to Typeface.createFromAsset. A grid position indexes this array directly. Being
    // static, it is shared by every instance of this screen.
    public static String[] fontList;
    // Set to true when done stores a text bitmap in AppData. This class only ever sets it to true,
    // so any reset is left to the code that reads it.
    public static boolean isApplyText = false;
    LinearLayout textureLayout;
    LinearLayout sizeLayout;
    LinearLayout fontButton;
    LinearLayout colorButton;
    LinearLayout shadowButton;
    LinearLayout backgroundButton;
    LinearLayout opacityButton;
    LinearLayout textureButton;
    LinearLayout sizeButton;
    EditText editText;
    GridView fontGrid;
    GridView colorGrid;
    GridView backgroundGrid;
    GridView textureGrid;
    private SeekBar opacitySeekBar;
    private SeekBar sizeSeekBar;
    // Colors read from R.array.rainbow by loadColorArrays, filled in the same pass as colorsArr.
    public int[] rainbowColors;
    // Colors read from R.array.textcolorarr by loadColorArrays. Both the text color grid and the
    // background grid are built from this array, so item i in either grid maps to colorsArr[i].
    public int[] colorsArr;
    ImageView shadowIcon;
    ImageView editDoneButton;
    // true while no shadow is applied to the text
    boolean isShadowOff = true;
    // Recorded when a font is picked in the grid, together with selectedFontPosition, which is
    // that font's index into fontList.
    boolean isFontSelected;
    int selectedFontPosition;
    ImageView fontIcon;
    ImageView colorIcon;
    ImageView backgroundIcon;
    ImageView opacityIcon;
    ImageView sizeIcon;
    ImageView textureIcon;
    LinearLayout editTextLayout;
    LinearLayout fontLayout;
    LinearLayout colorLayout;
    LinearLayout backgroundLayout;
    LinearLayout opacityLayout;

    private ImageView close, doneButton;
    private TextView titleText;

    // Captures the view at its current laid-out size. A width or height of zero makes
    // Bitmap.createBitmap throw, so the view must already be measured and laid out. The background
    // drawable, if there is one, is painted first and view.draw renders on top of it. With no
    // background the ARGB_8888 bitmap starts transparent, so only the text pixels are opaque.
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return bitmap;
    }

    // When nothing has focus, a new unattached View stands in for the focused view so
    // getWindowToken is not called on null.
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    // Looks up every view and attaches the listeners. It is called once from onCreate right after
    // setContentView, because every findViewById here depends on that layout being set.
    private void initViews() {
        this.fontIcon = (ImageView) findViewById(R.id.i1);
        this.colorIcon = (ImageView) findViewById(R.id.i2);
        this.backgroundIcon = (ImageView) findViewById(R.id.i4);
        this.opacityIcon = (ImageView) findViewById(R.id.i5);
        this.sizeIcon = (ImageView) findViewById(R.id.i6);
        textureIcon = (ImageView) findViewById(R.id.i7);

        editTextLayout = (LinearLayout) findViewById(R.id.edittextLL);
        // The listener reads the editText field only at click time, so it works even though
        // editText is assigned a few lines below.
        editTextLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(AddTextActivity.this.editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                AddTextActivity.this.editText.requestFocus();
            }
        });
        editText = (EditText) findViewById(R.id.edittext);
        fontButton = (LinearLayout) findViewById(R.id.text_font);
        colorButton = (LinearLayout) findViewById(R.id.text_color);
        shadowButton = (LinearLayout) findViewById(R.id.text_shadow);
        shadowIcon = (ImageView) findViewById(R.id.ic_shadow);
        backgroundButton = (LinearLayout) findViewById(R.id.text_bg);
        sizeButton = (LinearLayout) findViewById(R.id.text_size);
        opacityButton = (LinearLayout) findViewById(R.id.text_opacity);
        textureButton = (LinearLayout) findViewById(R.id.text_bg_texture);
        this.fontLayout = (LinearLayout) findViewById(R.id.textfontLL);
        this.colorLayout = (LinearLayout) findViewById(R.id.textcolorLL);
        this.backgroundLayout = (LinearLayout) findViewById(R.id.textbgLL);
        this.textureLayout = (LinearLayout) findViewById(R.id.textureLL);
        this.opacityLayout = (LinearLayout) findViewById(R.id.textopacityLL);
        this.sizeLayout = (LinearLayout) findViewById(R.id.textsizeLL);
        fontGrid = (GridView) findViewById(R.id.fontGV);
        colorGrid = (GridView) findViewById(R.id.colorGV);
        backgroundGrid = (GridView) findViewById(R.id.bgGV);
        textureGrid = (GridView) findViewById(R.id.textureGv);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Maps progress to the view alpha by dividing by 255. For example, a progress of
                // 128 gives an alpha of about 0.5, and 255 gives fully opaque.
                AddTextActivity.this.editText.setAlpha(i / 255.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeSeekBar = (SeekBar) findViewById(R.id.seek_size);
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // The seek bar value is used as the text size in raw pixels, not in sp.
                AddTextActivity.this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clears the text and puts opacity, background and text color back to their
                // starting values before finishing.
                AddTextActivity.this.editText.setText("");
                AddTextActivity.this.editText.clearFocus();

                AddTextActivity.this.editText.setAlpha(255.0f);
                AddTextActivity.this.opacitySeekBar.setProgress(255);
                AddTextActivity.this.editText.setBackgroundColor(Color.TRANSPARENT);
                AddTextActivity.this.editText.setTextColor(Color.BLACK);
                // Nothing is written to AppData on this path.
                AddTextActivity.this.setResult(RESULT_CANCELED);
                AddTextActivity.this.finish();
                AddTextActivity.this.recreate();
                return;
            }
        });
        titleText = (TextView) findViewById(R.id.titleAddText);

        editDoneButton = (ImageView) findViewById(R.id.editDone);
        editDoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the content with its plain String form drops any spans on it, such as
                // the keyboard's composing underline, before the keyboard is hidden.
                AddTextActivity.this.editText.setText(AddTextActivity.this.editText.getText().toString());
                AddTextActivity.this.editText.setCursorVisible(false);

                editDoneButton.setVisibility(View.GONE);

                hideKeyboard(AddTextActivity.this);
            }
        });
        // Tapping the text brings back the edit tick and the cursor, which the tick's own handler
        // hid. The two handlers form a pair.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editDoneButton.setVisibility(View.VISIBLE);

                AddTextActivity.this.editText.setCursorVisible(true);
            }
        });
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(new OnClickListener() {
            @SuppressLint({"Range"})
            public void onClick(View view) {
                // Empty text produces only a toast and the screen stays open, so no empty bitmap
                // is ever stored.
                if (AddTextActivity.this.editText.length()!=0) {
                    AddTextActivity.isApplyText = true;
                    AppData.textAlpha = AddTextActivity.this.opacitySeekBar.getProgress();
                    // The cursor is hidden before the capture so the caret does not end up in the
                    // stored bitmap.
                    AddTextActivity.this.editText.setCursorVisible(false);
                    // The capture happens before the text is cleared and the styling reset below,
                    // so the bitmap keeps what the user saw.
                    AppData.textBitmap = AddTextActivity.getViewBitmap(AddTextActivity.this.editText);
                    AddTextActivity.this.editText.setText("");

                    AddTextActivity.this.editText.clearFocus();

                    AddTextActivity.this.editText.setAlpha(255.0f);
                    AddTextActivity.this.opacitySeekBar.setProgress(255);
                    AddTextActivity.this.editText.setBackgroundColor(Color.TRANSPARENT);
                    AddTextActivity.this.editText.setTextColor(Color.BLACK);
                    AddTextActivity.this.editText.setHintTextColor(Color.BLACK);
                    // The caller is told a text bitmap is ready in AppData. The close button
                    // sends RESULT_CANCELED.
                    AddTextActivity.this.setResult(RESULT_OK);
                    AddTextActivity.this.finish();
                    AddTextActivity.this.recreate();
                } else {
                    Toast.makeText(AddTextActivity.this, "Please Enter Something !!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // loadColorArrays must run before the text color and background grids are set up, because
        // their adapters receive colorsArr when they are constructed.
        loadColorArrays();
        setupTextColorGrid();
        setupFontGrid();
        setupBackgroundGrid();
        setupTextureGrid();
        // fontLayout is not hidden here, so the font panel is the one open at start. This matches
        // onCreate highlighting the font icon.
        this.colorLayout.setVisibility(View.GONE);
        this.backgroundLayout.setVisibility(View.GONE);
        this.opacityLayout.setVisibility(View.GONE);
        this.sizeLayout.setVisibility(View.GONE);
        this.textureLayout.setVisibility(View.GONE);
        // Every panel button follows this pattern. It hides the keyboard, whitens all icons, tints
        // its own icon with the accent color, and, only if its panel is GONE, shows that panel and
        // hides the other five. Pressing it again while its panel is open changes nothing.
        fontButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.fontIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.fontLayout.getVisibility() == View.GONE) {
                    AddTextActivity.this.fontLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.colorLayout.setVisibility(View.GONE);
                    AddTextActivity.this.backgroundLayout.setVisibility(View.GONE);
                    AddTextActivity.this.opacityLayout.setVisibility(View.GONE);
                    AddTextActivity.this.sizeLayout.setVisibility(View.GONE);
                    AddTextActivity.this.textureLayout.setVisibility(View.GONE);
                }
            }
        });
        colorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.colorIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.colorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    AddTextActivity.this.colorLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontLayout.setVisibility(View.GONE);
                    AddTextActivity.this.backgroundLayout.setVisibility(View.GONE);
                    AddTextActivity.this.sizeLayout.setVisibility(View.GONE);
                    AddTextActivity.this.opacityLayout.setVisibility(View.GONE);
                    AddTextActivity.this.textureLayout.setVisibility(View.GONE);
                }
            }
        });
        backgroundButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.backgroundIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.backgroundLayout.getVisibility() == View.GONE) {
                    AddTextActivity.this.backgroundLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontLayout.setVisibility(View.GONE);
                    AddTextActivity.this.sizeLayout.setVisibility(View.GONE);
                    AddTextActivity.this.colorLayout.setVisibility(View.GONE);
                    AddTextActivity.this.opacityLayout.setVisibility(View.GONE);
                    AddTextActivity.this.textureLayout.setVisibility(View.GONE);
                }
            }
        });
        shadowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                // The shadow button is highlighted like the panel buttons, but it toggles a shadow
                // instead of opening a panel, so whichever panel is open stays open.
                AddTextActivity.this.shadowIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.isShadowOff) {
                    // Turns the shadow on: radius 5, offset (-1, 1), opaque black.
                    AddTextActivity.this.editText.setShadowLayer(5.0f, -1.0f, 1.0f, Color.BLACK);
                    AddTextActivity.this.shadowIcon.setImageResource(R.drawable.ic_shdow2);
                    AddTextActivity.this.isShadowOff = false;
                    return;
                }
                AddTextActivity.this.shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                // A radius of 0 removes the shadow layer. The color (white) has no visible
                // effect at radius 0.
                AddTextActivity.this.editText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                AddTextActivity.this.isShadowOff = true;
            }
        });
        opacityButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.opacityIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.opacityLayout.getVisibility() == View.GONE) {
                    AddTextActivity.this.opacityLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontLayout.setVisibility(View.GONE);
                    AddTextActivity.this.colorLayout.setVisibility(View.GONE);
                    AddTextActivity.this.backgroundLayout.setVisibility(View.GONE);
                    AddTextActivity.this.sizeLayout.setVisibility(View.GONE);
                    AddTextActivity.this.textureLayout.setVisibility(View.GONE);
                }
            }
        });
        sizeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.sizeIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.sizeLayout.getVisibility() == View.GONE) {
                    AddTextActivity.this.sizeLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontLayout.setVisibility(View.GONE);
                    AddTextActivity.this.colorLayout.setVisibility(View.GONE);
                    AddTextActivity.this.backgroundLayout.setVisibility(View.GONE);
                    AddTextActivity.this.textureLayout.setVisibility(View.GONE);
                    AddTextActivity.this.opacityLayout.setVisibility(View.GONE);
                }
            }
        });
        textureButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AddTextActivity.hideKeyboard(AddTextActivity.this);

                AddTextActivity.this.resetIconColors();
                AddTextActivity.this.textureIcon.setColorFilter(AddTextActivity.this.getResources().getColor(R.color.colorAccent));
                if (AddTextActivity.this.textureLayout.getVisibility() == View.GONE) {
                    AddTextActivity.this.textureLayout.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontLayout.setVisibility(View.GONE);
                    AddTextActivity.this.colorLayout.setVisibility(View.GONE);
                    AddTextActivity.this.backgroundLayout.setVisibility(View.GONE);
                    AddTextActivity.this.opacityLayout.setVisibility(View.GONE);
                    AddTextActivity.this.sizeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    // Fills the background grid from colorsArr. A tap paints the EditText's background with the
    // matching color and marks that cell as selected in the adapter.
    private void setupBackgroundGrid() {
        final BackgroundColorAdapter backgroundColorAdapter = new BackgroundColorAdapter(this, this.colorsArr);
        AddTextActivity.this.backgroundGrid.setAdapter(backgroundColorAdapter);
        AddTextActivity.this.backgroundGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                AddTextActivity.this.editText.setBackgroundColor(AddTextActivity.this.colorsArr[i]);
                backgroundColorAdapter.setSelectedPosition(i);
                backgroundColorAdapter.notifyDataSetChanged();
            }
        });
    }

    // Lists the files in the "font" assets folder and prefixes each name. It then builds the font
    // grid from that array, so grid positions and fontList indexes line up. If listing throws, the
    // stack trace is printed; if fontList is null, no adapter or listener is attached.
    private void setupFontGrid() {
        try {
            AddTextActivity.fontList = AddTextActivity.this.getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (AddTextActivity.fontList != null) {
            int i = 0;
            while (true) {
                if (i < AddTextActivity.fontList.length) {
                    // For example, an asset named a.ttf becomes "font/a.ttf". The prefixing runs
                    // on the freshly listed array, so each name gains the prefix once.
                    AddTextActivity.fontList[i] = "font/" + AddTextActivity.fontList[i];
                    i++;
                } else {
                    final FontAdapter fontAdapter = new FontAdapter(this, AddTextActivity.fontList);
                    AddTextActivity.this.fontGrid.setAdapter(fontAdapter);
                    AddTextActivity.this.fontGrid.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                            // A Typeface is created from the asset on each tap and applied at
                            // once. The adapter's selectedPosition and notifyDataSetChanged then
                            // redraw the highlight.
                            AddTextActivity.this.editText.setTypeface(Typeface.createFromAsset(AddTextActivity.this.getAssets(), AddTextActivity.fontList[i]));
                            AddTextActivity.this.isFontSelected = true;
                            AddTextActivity.this.selectedFontPosition = i;
                            fontAdapter.selectedPosition = i;
                            fontAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }

    // Fills the text color grid from colorsArr. A tap applies that color to both the text and the
    // hint, so the placeholder shows the chosen color too.
    private void setupTextColorGrid() {
        final TextColorAdapter textColorAdapter = new TextColorAdapter(this, this.colorsArr);
        AddTextActivity.this.colorGrid.setAdapter(textColorAdapter);
        AddTextActivity.this.colorGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (AddTextActivity.this.editText.getText().toString() != null) {
                    // Removing the paint shader first drops any texture picked in the texture
                    // grid. Without this the shader would keep overriding the solid color, so a
                    // texture and a solid color never apply together.
                    AddTextActivity.this.editText.getPaint().setShader(null);
                    AddTextActivity.this.editText.setTextColor(0);
                    AddTextActivity.this.editText.setTextColor(AddTextActivity.this.colorsArr[i]);
                    AddTextActivity.this.editText.setHintTextColor(AddTextActivity.this.colorsArr[i]);
                    textColorAdapter.setSelectedPosition(i);
                    textColorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Offers ten pattern drawables. Picking one turns the pattern into a shader on the text paint,
    // so the glyphs are filled with the image instead of a solid color.
    private void setupTextureGrid() {
        final int[] patternIds = {R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03, R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10};
        final TextureAdapter textureAdapter = new TextureAdapter(this, patternIds);
        textureGrid.setAdapter(textureAdapter);
        textureGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The pattern is decoded again on each tap, and REPEAT on both axes tiles it
                // across the whole text, however large the text is.
                Bitmap bitmap = BitmapFactory.decodeResource(AddTextActivity.this.getResources(), patternIds[i]);
                BitmapShader bitmapShader =  new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                editText.getPaint().setShader(bitmapShader);
                // selectedPosition is set through the class, not the instance, so the highlighted
                // texture is one static value on TextureAdapter.
                TextureAdapter.selectedPosition = i;
                textureAdapter.notifyDataSetChanged();
            }
        });
    }

    // Reads the two color resource arrays into int arrays. getColor falls back to 0, fully
    // transparent, for any entry that is not a color. Each TypedArray is recycled only after all
    // of its values are copied out.
    public void loadColorArrays() {
        TypedArray rainbowArr = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        this.rainbowColors = new int[rainbowArr.length()];
        for (int i = 0; i < rainbowArr.length(); i++) {
            this.rainbowColors[i] = rainbowArr.getColor(i, 0);
        }
        rainbowArr.recycle();
        TypedArray colorArr = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        this.colorsArr = new int[colorArr.length()];
        for (int i = 0; i < colorArr.length(); i++) {
            this.colorsArr[i] = colorArr.getColor(i, 0);
        }
        colorArr.recycle();
    }

    // Whitens all seven tool icons, including the shadow icon. Callers then tint a single icon
    // with the accent color, so exactly one stays highlighted after each tool press.
    public void resetIconColors() {
        this.fontIcon.setColorFilter(getResources().getColor(R.color.white));
        this.colorIcon.setColorFilter(getResources().getColor(R.color.white));
        this.shadowIcon.setColorFilter(getResources().getColor(R.color.white));
        this.backgroundIcon.setColorFilter(getResources().getColor(R.color.white));
        this.opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        this.sizeIcon.setColorFilter(getResources().getColor(R.color.white));
        this.textureIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.textdemolayout);
        initViews();

        editText.setCursorVisible(false);

        resetIconColors();
        this.fontIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
