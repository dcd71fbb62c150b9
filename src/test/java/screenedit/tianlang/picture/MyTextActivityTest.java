/*
 * Opens MyTextActivity with various extras and checks that the preview follows the typed text,
 * that each of the 26 colour tabs and the font grid restyle it, that OK returns result code 1 with
 * the text and the chosen colour and style indices, and that the keyboard and font buttons show
 * and hide the soft keyboard. Native graphics mode gives the tab bitmaps real pixels, which the
 * colour check reads.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInputMethodManager;

import common.util.ViewAnimations;

/** The text screen: typing, colour tabs, font cells, keyboard buttons and its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTextActivityTest {

    static MyTextActivity open(Intent intent) {
        // visible() puts the activity's views in a shown window, which the tab clicks and keyboard
        // checks act on.
        return Robolectric.buildActivity(MyTextActivity.class, intent).setup().visible().get();
    }

    @Test
    public void typingColourAndFontShowInThePreviewAndGoBackOnOk() {
        MyTextActivity a = open(new Intent().putExtra("index_text", "Hi"));
        assertEquals("Hi", a.showText.getText().toString());
        // With no text_color extra the preview starts white, even though the result later reports
        // colour 0.
        assertEquals(Color.WHITE, a.showText.getCurrentTextColor());
        a.textInput.setText("Hello");
        assertEquals("Hello", a.showText.getText().toString());
        // The 26 tab icons are swatches of the colours the tabs give.
        assertEquals(26, a.colorTab.getTabCount());
        for (int i = 0; i < 26; i++) {
            // The custom view sits inside the tab's own view, and clicking that parent is what
            // selects the tab.
            ImageView icon = (ImageView) a.colorTab.getTabAt(i).getCustomView();
            ((View) icon.getParent()).performClick();
            assertEquals(i, a.colorTab.getSelectedTabPosition());
            // The swatch's pixel at (8, 8) must equal the colour the tab applied to the preview.
            assertEquals(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(8, 8), a.showText.getCurrentTextColor());
        }
        ((View) a.colorTab.getTabAt(5).getCustomView().getParent()).performClick();
        a.styleGrid.performItemClick(null, 4, 4);
        // assertSame: the preview uses the very typeface instance the helper returns for index 4.
        assertSame(ViewAnimations.getTypeface(4), a.showText.getTypeface());
        for (int i = 0; i < 10; i++) {
            // Exactly one of the ten font cells is marked selected, the one clicked.
            assertEquals(i == 4, a.styleItems.get(i).selected);
        }
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals(1, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Hello", result.getStringExtra("show_text"));
        // The result carries indices, tab 5 and cell 4, not the colour or typeface values.
        assertEquals(5, result.getIntExtra("text_color", -1));
        assertEquals(4, result.getIntExtra("text_style", -1));
    }

    @Test
    public void givenValuesAreShownAndUnsetOnesReturnAsZeroWithThePrompt() {
        MyTextActivity a = open(new Intent().putExtra("index_text", "").putExtra("text_color", 3).putExtra("text_style", 2));
        // An empty index_text leaves the prompt in the input, the same as sending no text.
        assertEquals("输入文字", a.textInput.getText().toString());
        assertEquals(3, a.colorTab.getSelectedTabPosition());
        assertEquals(Color.parseColor(ViewAnimations.getColorString(3)), a.showText.getCurrentTextColor());
        assertTrue(a.styleItems.get(2).selected);

        MyTextActivity plain = open(new Intent());
        assertEquals("输入文字", plain.showText.getText().toString());
        plain.findViewById(R.id.ok_btn).performClick();
        Intent result = shadowOf(plain).getResultIntent();
        assertEquals("输入文字", result.getStringExtra("show_text"));
        // Unset colour and style come back as 0 rather than the -1 default, so the activity always
        // writes both extras.
        assertEquals(0, result.getIntExtra("text_color", -1));
        assertEquals(0, result.getIntExtra("text_style", -1));
    }

    @Test
    public void keyboardButtonTogglesTheKeyboardAndFontButtonHidesIt() {
        MyTextActivity a = open(new Intent());
        ShadowInputMethodManager imm = shadowOf((InputMethodManager)
                MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard button toggles: one click shows the keyboard, a second hides it, and the
        // font button hides it too.
        a.keyboardButton.performClick();
        assertTrue(imm.isSoftInputVisible());
        a.styleButton.performClick();
        assertFalse(imm.isSoftInputVisible());
        a.keyboardButton.performClick();
        a.keyboardButton.performClick();
        assertFalse(imm.isSoftInputVisible());
    }
}
