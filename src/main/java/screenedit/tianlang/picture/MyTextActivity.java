/*
 * Collects a text string, a color index and a style index for a caption, previews them live, and
 * returns them to the calling activity. onCreate reads the starting values from the intent extras
 * text_color, text_style and index_text. It then builds a 26-tab color strip and a 10-item
 * typeface grid, and hands keyboard, style, tab, grid and text events to listener objects that
 * receive this activity and work on its public fields. A color or style of -1 means none was
 * given. The OK button turns either -1 into 0, returns show_text, text_color and text_style with
 * result code 1, and finishes.
 */
package screenedit.tianlang.picture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import common.util.ViewAnimations;

import app.textedit.FontStyleAdapter;
import app.textedit.FontStyleItem;
import app.edit.KeyboardListener;
import app.capture.ToastUtil;
import app.capture.ColorTabHelper;
import app.edit.StyleClickListener;
import app.edit.TopViewsRunnable;
import app.edit.InputTextWatcher;
import app.edit.InputPostRunnable;
import app.edit.StyleAnimationListener;
import app.edit.TabSelectionHelper;
import app.edit.StyleItemClickListener;
import app.edit.ColorTabClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyTextActivity extends BaseActivity {
    public EditText textInput;
    public GridView styleGrid;
    public TextView showText;
    /**
     * Color index, used both as a tab position in colorTab and as the argument to
     * ViewAnimations.getColorString; it is -1 until one is given or picked.
     */
    public int textColor;
    public Intent resultIntent;
    /**
     * Style index, used both as a position in styleItems and as the argument to
     * ViewAnimations.getTypeface; -1 means none was chosen.
     */
    public int textStyle;
    public TabLayout colorTab;
    /**
     * Height of the top views; stays -1 until it is first measured.
     */
    public int topViewsHeight = -1;
    public List<FontStyleItem> styleItems;
    public FontStyleAdapter styleAdapter;
    public TextView keyboardButton;
    public TextView styleButton;
    public View topViews;
    public View topTextViews;
    public String indexText;
    public AlphaAnimation fadeAnimation = null;
    public ImageView bgImage;
    public int keyboardHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN keeps the layout size when the keyboard opens and pans the window so the
        // focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //状态栏字体的颜色修改
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and above this call replaces the flags set above, so the final set is
            // fullscreen layout with dark status bar icons and without LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Added to the layout flags set above, which stay.
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }

        Intent intent = getIntent();
        // With no intent there are no starting values, so the screen shows a message and closes;
        // the return stops the rest of setup from running on a finishing activity.
        if (intent == null) {
            ToastUtil.showToast(R.string.def_page_no_data);
            finish();
            return;
        }
        // The default of -1 marks a missing extra, and that value is checked again below and in
        // the OK handler.
        textColor = intent.getIntExtra("text_color", -1);
        textStyle = intent.getIntExtra("text_style", -1);
        indexText = intent.getStringExtra("index_text");
        bgImage = findViewById(R.id.image_bg);
        topTextViews = findViewById(R.id.top_text_views);
        styleGrid = findViewById(R.id.show_text_style);
        showText = findViewById(R.id.show_text);
        colorTab = findViewById(R.id.color_tab);
        textInput = findViewById(R.id.text_show_text);
        topViews = findViewById(R.id.top_views);
        // Lets the preview scroll when the text is taller than its view.
        showText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Runs only on click, after onCreate has assigned resultIntent. For example, if no color
        // and no style were given, both are sent as 0, which matches the color-0 preview set
        // below.
        findViewById(R.id.ok_btn).setOnClickListener(view -> {
            if (-1 == textColor) {
                textColor = 0;
            }
            if (-1 == textStyle) {
                textStyle = 0;
            }
            resultIntent.putExtra("show_text", textInput.getText().toString());
            resultIntent.putExtra("text_color", textColor);
            resultIntent.putExtra("text_style", textStyle);
            // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller has to
            // test for 1.
            MyTextActivity.this.setResult(1, resultIntent);
            finish();
        });
        // A null or empty index_text falls back to a fixed prompt, so indexText is non-null for
        // the length() call below.
        if (TextUtils.isEmpty(indexText)) {
            indexText = "输入文字";
        }
        showText.setText(indexText);
        textInput.setText(indexText);
        // Puts the cursor after the last character.
        textInput.setSelection(indexText.length());

        // bottomTabListener reaches the color helper only through its listener field; in this
        // method neither object is attached to a view.
        TabSelectionHelper bottomTabListener = new TabSelectionHelper(this);
        ColorTabHelper colorTabListener = new ColorTabHelper(this);
        colorTabListener.listener = bottomTabListener;

        keyboardButton = findViewById(R.id.keyboard);
        keyboardButton.setOnClickListener(new KeyboardListener(this));

        styleButton = findViewById(R.id.text_style);
        styleButton.setOnClickListener(new StyleClickListener(this));

        // Queued to run after onCreate returns, once the view is attached, when view sizes can be
        // read.
        topViews.post(new TopViewsRunnable(this));

        textInput.addTextChangedListener(new InputTextWatcher(this));
        textInput.post(new InputPostRunnable(this));

        resultIntent = new Intent();

        // Tabs are built only when the layout supplies none. A tab's position equals its color
        // index: tab i gets icons[i], and the tag i on its clickable view carries that index to
        // ColorTabClickListener.
        if (colorTab.getTabCount() == 0) {
            LayoutInflater inflater = getLayoutInflater();
            int[] icons = new int[]{R.mipmap.icon_txt_photo_kdme,
                    R.mipmap.icon_txt_photo_kmb,
                    R.mipmap.icon_txt_photo_two,
                    R.mipmap.icon_txt_photo_three,
                    R.mipmap.icon_txt_photo_four,
                    R.mipmap.icon_txt_photo_five,
                    R.mipmap.icon_txt_photo_six,
                    R.mipmap.icon_txt_photo_seven,
                    R.mipmap.icon_txt_photo_nine,
                    R.mipmap.icon_txt_photo_nights,
                    R.mipmap.icon_txt_photo_ten,
                    R.mipmap.icon_txt_photo_elects,
                    R.mipmap.icon_txt_photo_kfjke,
                    R.mipmap.icon_txt_photo_kdjf,
                    R.mipmap.icon_txt_photo_tenfour,
                    R.mipmap.icon_txt_photo_tenfive,
                    R.mipmap.icon_txt_photo_tensix,
                    R.mipmap.icon_txt_photo_tenseven,
                    R.mipmap.icon_txt_photo_tennight,
                    R.mipmap.icon_txt_photo_kdjfd,
                    R.mipmap.icon_txt_photo_kejmd,
                    R.mipmap.icon_txt_photo_kmd,
                    R.mipmap.icon_txt_photo_kjdsv,
                    R.mipmap.icon_txt_photo_zero,
                    R.mipmap.icon_txt_photo_one,
                    R.mipmap.icon_txt_photo_kmdf};
            // The bound 26 matches the length of icons; if one changes without the other, icons[i]
            // throws or icons go unused.
            for (int i = 0; i < 26; i++) {
                View tabView = inflater.inflate(R.layout.layout_select, null);
                ImageView tabIcon = tabView.findViewById(R.id.images);
                tabIcon.setImageResource(icons[i]);
                // A failure on one tab is printed, and the loop goes on with the next index.
                try {
                    tabIcon.setBackgroundResource(R.drawable.drawable_fam_img_bg);
                    TabLayout.Tab tab = colorTab.newTab();
                    tab.setCustomView(tabIcon);
                    // After setCustomView, the clickable view is the icon's parent, not the icon
                    // itself.
                    View parent = (View) tabIcon.getParent();
                    parent.setTag(i);
                    parent.setOnClickListener(new ColorTabClickListener(this));
                    // Only the first tab added is selected, since the tab count is 0 only at that
                    // point.
                    colorTab.addTab(tab, colorTab.getTabCount() == 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A color index outside the tab range makes tab null, and the resulting exception is
        // caught and only logged.
        if (textColor >= 0) {
            try {
                TabLayout.Tab tab = colorTab.getTabAt(textColor);
                tab.select();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Item i holds typeface i, so a textStyle value is also a position in styleItems and
        // styleGrid. The list is filled after setAdapter, and notifyDataSetChanged makes the grid
        // show the 10 items.
        styleItems = new ArrayList<>();
        styleAdapter = new FontStyleAdapter(styleItems, MyTextActivity.this);
        styleGrid.setAdapter(styleAdapter);
        for (int i = 0; i < 10; i++) {
            FontStyleItem styleItem = new FontStyleItem();
            styleItem.typeface = ViewAnimations.getTypeface(i);
            styleItems.add(styleItem);
        }
        styleAdapter.notifyDataSetChanged();
        styleGrid.setOnItemClickListener(new StyleItemClickListener(this));
        // With no color given, the preview uses color 0, the same value OK will return.
        if (-1 != textColor) {
            showText.setTextColor(Color.parseColor(ViewAnimations.getColorString(textColor)));
        } else {
            showText.setTextColor(Color.parseColor(ViewAnimations.getColorString(0)));
        }
        // The grid is highlighted only for a given style; with -1 no item is marked.
        if (-1 != textStyle) {
            showText.setTypeface(ViewAnimations.getTypeface(textStyle));
            selectStyle(textStyle);
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        // Fades the background image from transparent to opaque over 2200 ms. fillAfter keeps it
        // opaque after the fade ends, and StyleAnimationListener receives the animation's events.
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(2200);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new StyleAnimationListener(this));
        bgImage.startAnimation(fadeAnimation);
    }

    /**
     * Marks exactly the item at position style as selected, clears the rest, then redraws the
     * grid. Example: style 3 with 10 items sets only item 3, while a value outside 0..9 clears
     * every item.
     */
    public final void selectStyle(int style) {
        int length = styleItems.size();
        for (int i = 0; i < length; i++) {
            styleItems.get(i).selected = i == style;
        }
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
