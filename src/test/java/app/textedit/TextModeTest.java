/*
 * Drives the editor's text mode under Robolectric. Each test starts in text mode with the panel's
 * first sticker fetched and the window drawn. Touches go to the panel's sticker layout. Answers
 * from the text screen come back through the shadow activity or straight through onActivityResult.
 * The results are checked on sticker fields, layout child counts, pixels of the saved image and
 * the undo history.
 */
package app.textedit;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import screenedit.tianlang.picture.EditorModes;
import screenedit.tianlang.picture.MyTextActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.TestUtil;
import screenedit.tianlang.picture.edittxtdraw.TextStickerView;

/** Text mode of the editor, entered from its tab. */
public class TextModeTest extends EditorModes {
    TextEditorPanel panel;
    TextStickerView sticker;

    @Before
    public void enterTextMode() throws Exception {
        // Tab 2 is the text tab; cancelOrBackDropsTheTexts reselects it by the same index.
        open(2);
        panel = activity.textController;
        // Entering text mode gives one default sticker, so index 0 exists here.
        sticker = panel.stickerViews.get(0);
        draw();
    }

    /** Draws the window as the screen does; the stickers place their icons when drawn. */
    void draw() {
        TestUtil.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // A new ARGB_8888 bitmap the size of the decor view is a throwaway target; only what
        // drawing sets on the views matters.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap; stickers count it only if the finger is down under 70 ms, so that is renewed. */
    void tap(float x, float y) {
        touch(panel.stickerLayout, ACTION_DOWN, x, y);
        // This runs after ACTION_DOWN, so every sticker's stamp is set just before ACTION_UP. A
        // slow test run therefore never pushes the press past 70 ms, whichever sticker handles the
        // up.
        for (TextStickerView s : panel.stickerViews) {
            s.lastDownTime = System.currentTimeMillis();
        }
        touch(panel.stickerLayout, ACTION_UP, x, y);
        draw();
    }

    void drag(RectF r, float dx, float dy) {
        // The drag runs from the rectangle's centre by (dx, dy). The redraw that follows refreshes
        // the rectangles the next step reads.
        drag(panel.stickerLayout, r.centerX(), r.centerY(), r.centerX() + dx, r.centerY() + dy);
        draw();
    }

    /** The text screen's answer for the current sticker, as the editor receives it. */
    void caption(String text, int colour) {
        // The text screen is skipped: REQUEST_TEXT, result code 1 and the show_text, text_color
        // and text_style extras are passed straight to the editor.
        activity.onActivityResult(TextEditorPanel.REQUEST_TEXT, 1, new Intent()
                .putExtra("show_text", text).putExtra("text_color", colour).putExtra("text_style", 0));
        draw();
    }

    ShadowActivity.IntentForResult tapSticker() {
        tap(sticker.boundingRect.centerX(), sticker.boundingRect.centerY());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void tapOpensTheTextScreenAndItsResultUpdatesTheSticker() {
        assertEquals(1, panel.stickerLayout.getChildCount());
        assertEquals(activity.getString(R.string.img_edit_text_default), sticker.getIndexShowText());
        assertTrue(sticker.showHelpBox);

        ShadowActivity.IntentForResult request = tapSticker();
        assertEquals(MyTextActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(sticker.getIndexShowText(), request.intent.getStringExtra("index_text"));
        // The real text screen runs with the request intent; the test types a caption, picks
        // colour tab 2 and style item 1, and confirms.
        MyTextActivity text = Robolectric.buildActivity(MyTextActivity.class, request.intent).setup().get();
        text.textInput.setText("Sea");
        ((View) text.colorTab.getTabAt(2).getCustomView().getParent()).performClick();
        text.styleGrid.performItemClick(null, 1, 1);
        text.findViewById(R.id.ok_btn).performClick();
        // The text screen's result code and intent are handed back to the editor as the answer to
        // the original request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals("Sea", sticker.getIndexShowText());
        assertEquals(Color.RED, sticker.textPaint.getColor());
        assertSame(Typeface.DEFAULT_BOLD, sticker.textPaint.getTypeface());

        draw();
        // A second tap must reopen the screen with the new text and the colour and style indices
        // chosen before, 2 and 1.
        Intent again = tapSticker().intent;
        assertEquals("Sea", again.getStringExtra("index_text"));
        assertEquals(2, again.getIntExtra("text_color", -1));
        assertEquals(1, again.getIntExtra("text_style", -1));
    }

    @Test
    public void dragMovesScaleIconScalesAddIconCopiesCloseIconRemoves() {
        caption("Sea", 0);
        int x = sticker.translateX, y = sticker.translateY;
        // A drag from inside the box moves translateX and translateY by exactly (-20, 30).
        drag(sticker.boundingRect, -20, 30);
        assertEquals(x - 20, sticker.translateX);
        assertEquals(y + 30, sticker.translateY);
        RectF icon = sticker.scaleIconRect;
        // The scale icon moves a fifth of the way toward the box centre, so its distance drops to
        // 0.8 of before. The move points straight at the centre, so the angle stays 0.
        drag(icon, (sticker.boundingRect.centerX() - icon.centerX()) * 0.2f, (sticker.boundingRect.centerY() - icon.centerY()) * 0.2f);
        assertEquals(0.8f, sticker.getScale(), 0.01);
        assertEquals(0, sticker.getRotateAngle(), 0.5);

        // The bottom-left icon, outside the box, adds a copy 60 px lower right; only it shows its box.
        tap(sticker.deleteIconRect.centerX() - 10, sticker.deleteIconRect.centerY() + 10);
        // The copy shows up both as a second layout child and as entry 1 of stickerViews.
        assertEquals(2, panel.stickerLayout.getChildCount());
        TextStickerView copy = panel.stickerViews.get(1);
        assertEquals("Sea", copy.getIndexShowText());
        // The offset is measured from the original's translate values after the earlier move and
        // scale, and the copy keeps that scale.
        assertEquals(sticker.translateX + 60, copy.translateX);
        assertEquals(sticker.translateY + 60, copy.translateY);
        assertEquals(0.8f, copy.getScale(), 0.01);
        assertTrue(copy.showHelpBox);
        assertFalse(sticker.showHelpBox);

        // Tapping the copy's close icon removes it from the list and the layout, leaving only the
        // original.
        tap(copy.closeIconRect.centerX(), copy.closeIconRect.centerY());
        assertEquals(1, panel.stickerViews.size());
        assertEquals(1, panel.stickerLayout.getChildCount());
    }

    @Test
    public void okWritesTheColouredCaptionWhereItStandsIntoTheSavedImage() {
        // Colour index 2 gives red text, as the first test shows, so caption pixels stand apart
        // from the image's blue.
        caption("AB", 2);
        // The box is taken before OK, because OK empties the sticker layout.
        RectF box = toImage(sticker.boundingRect);
        panel.rootView.findViewById(R.id.ok_btn).performClick();
        assertEquals(0, activity.editMode);
        assertEquals(0, panel.stickerLayout.getChildCount());

        Bitmap saved = save();
        int inside = 0, outside = 0;
        // Every pixel of the saved image is scanned; strongly red, low-blue pixels count as
        // caption pixels.
        for (int py = 0; py < saved.getHeight(); py++) {
            for (int px = 0; px < saved.getWidth(); px++) {
                int c = saved.getPixel(px, py);
                if (Color.red(c) > 200 && Color.blue(c) < 60) {
                    if (box.contains(px, py)) inside++; else outside++;
                }
            }
        }
        // More than 50 inside rules out a blank merge, and none outside shows the text landed
        // where the sticker stood.
        assertTrue(inside > 50);
        assertEquals(0, outside);
        // One undoable edit.
        assertEquals(Color.BLUE, undo().getPixel((int) box.centerX(), (int) box.centerY()));
    }

    @Test
    public void cancelOrBackDropsTheTexts() {
        // The reference is kept to check that neither cancel nor back replaces the bitmap.
        Bitmap before = activity.currentBitmap;
        panel.rootView.findViewById(R.id.cancle_btn).performClick();
        assertEquals(0, panel.stickerLayout.getChildCount());

        // Reselecting the tab re-enters text mode with a new default sticker, so back is tested on
        // its own.
        activity.tabLayout.getTabAt(2).select();
        assertEquals(1, panel.stickerLayout.getChildCount());
        activity.onBackPressed();
        assertEquals(0, activity.editMode);
        assertEquals(0, panel.stickerLayout.getChildCount());
        assertSame(before, activity.currentBitmap);
        // No undo history means neither way out recorded an edit.
        assertFalse(activity.undoRedoPanel.hasHistory(true));
    }
}
