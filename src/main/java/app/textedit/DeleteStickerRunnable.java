package app.textedit;

import java.util.Iterator;

import screenedit.tianlang.picture.edittxtdraw.TextStickerView;

/**
 * Removes the text sticker with the given view id from the panel; posted by the sticker's close
 * icon.
 */
public class DeleteStickerRunnable implements Runnable {

    public final TextEditorPanel panel;
    public final int id;

    public DeleteStickerRunnable(TextEditorPanel panel, int id) {
        this.panel = panel;
        this.id = id;
    }

    @Override
    public void run() {
        // The iterator's remove lets the list shrink during the loop.
        Iterator<TextStickerView> iterator = panel.stickerViews.iterator();
        while (iterator.hasNext()) {
            TextStickerView sticker = iterator.next();
            if (sticker.getId() == id) {
                iterator.remove();
                panel.stickerLayout.removeView(sticker);
                // Cleared so a later MyTextActivity result is dropped by updateSticker rather than
                // applied to a removed view.
                if (panel.currentSticker == sticker) {
                    panel.currentSticker = null;
                }
                // Ids come from generateViewId, so the first match is the only one; an unknown id
                // changes nothing.
                return;
            }
        }
    }
}
