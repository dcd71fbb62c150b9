/*
 * Holds the thumbnail drawable ids for the six sticker pages, sixteen per page. LoadStickersTask
 * copies each array, in order, into the matching StickerPanel list. A thumbnail's index is the
 * number of the full-size asset that addStickerImage loads for it, so the order of each array must
 * match the numbering of the asset files under that page's folder.
 */
package h.a.a.sticker;

import screenedit.tianlang.picture.R;

public class StickerResources {
    /**
     * Shared instance. This class never sets it; LoadStickersTask creates it on first use, and
     * every later panel reuses the same arrays.
     */
    public static StickerResources instance=null;
    /**
     * Page 0, copied into imageIconIds. Position i opens imageStickers/image1/bigimage(i+1).png,
     * so removing or inserting an entry shifts every later grid cell onto a different asset.
     */
    public int[] imageIcons = {
            R.drawable.drawable_imageicon_one,
            R.drawable.drawable_imageicon_two,
            R.drawable.drawable_imageicon_three,
            R.drawable.drawable_imageicon_four,
            R.drawable.drawable_imageicon_five,
            R.drawable.drawable_imageicon_six,
            R.drawable.drawable_imageicon_sevent,
            R.drawable.drawable_imageicon_ninght,
            R.drawable.drawable_imageicon_nine,
            R.drawable.drawable_imageicon_ten,
            R.drawable.drawable_imageicon_telemen,
            R.drawable.drawable_imageicon_threadb,
            R.drawable.drawable_imageicon_tenthrees,
            R.drawable.drawable_imageicon_tenfour,
            R.drawable.drawable_imageicon_tenfive,
            R.drawable.drawable_imageicon_tensix
    };

    /**
     * Page 1, copied into otherIconIds and shown first because the pager opens on page 1. Its
     * assets are under imageStickers/image2, numbered from 1 in array order.
     */
    public int[] otherIcons = {
            R.drawable.drawable_othreimageicons_one,
            R.drawable.drawable_othreimageicons_two,
            R.drawable.drawable_othreimageicons_three,
            R.drawable.drawable_othreimageicons_four,
            R.drawable.drawable_othreimageicons_five,
            R.drawable.drawable_othreimageicons_six,
            R.drawable.drawable_othreimageicons_sevent,
            R.drawable.drawable_othreimageicons_night,
            R.drawable.drawable_othreimageicons_nine,
            R.drawable.drawable_othreimageicons_ten,
            R.drawable.drawable_othreimageicons_element,
            R.drawable.drawable_othreimageicons_temmfs,
            R.drawable.drawable_othreimageicons_tenthres,
            R.drawable.drawable_othreimageicons_tenfours,
            R.drawable.drawable_othreimageicons_tenfive,
            R.drawable.drawable_othreimageicons_tenfixx

    };
    /**
     * Page 2, copied into myImageIconIds. Position i maps to
     * imageStickers/image3/bigimage(i+1).png, so the order here must follow the asset numbers.
     */
    public int[] myImageIcons = {
            R.drawable.drawable_myimagetits_icon_one,
            R.drawable.drawable_myimagetits_icon_two,
            R.drawable.drawable_myimagetits_icon_three,
            R.drawable.drawable_omyimagetits_icon_four,
            R.drawable.drawable_omyimagetits_icon_five,
            R.drawable.drawable_omyimagetits_icon_six,
            R.drawable.drawable_omyimagetits_icon_seven,
            R.drawable.drawable_omyimagetits_icon_nights,
            R.drawable.drawable_omyimagetits_icon_nightssd,
            R.drawable.drawable_omyimagetits_icon_tens,
            R.drawable.drawable_omyimagetits_icon_elecmtns,
            R.drawable.drawable_omyimagetits_icon_kdb,
            R.drawable.drawable_omyimagetits_icon_twelfth,
            R.drawable.drawable_omyimagetits_icon_tenfour,
            R.drawable.drawable_omyimagetits_icon_tenfive,
            R.drawable.drawable_omyimagetits_icon_tensix,

    };
     /**
      * Page 3, copied into mainIconIds. Its assets are under imageStickers/image4, numbered from 1
      * in the same order as these entries.
      */
     public int[] mainIcons = {
            R.drawable.drawable_mainorhtericon_one,
            R.drawable.drawable_mainorhtericon_two,
            R.drawable.drawable_mainorhtericon_three,
            R.drawable.drawable_mainorhtericon_four,
            R.drawable.drawable_mainorhtericon_five,
            R.drawable.drawable_mainorhtericon_six,
            R.drawable.drawable_mainorhtericon_sevent,
            R.drawable.drawable_mainorhtericon_night,
            R.drawable.drawable_mainorhtericon_nine,
            R.drawable.drawable_mainorhtericon_tens,
            R.drawable.drawable_mainorhtericon_elements,
            R.drawable.drawable_mainorhtericon_twelfth,
            R.drawable.drawable_mainorhtericon_tenthree,
            R.drawable.drawable_mainorhtericon_tenfour,
            R.drawable.drawable_mainorhtericon_tenfive,
            R.drawable.drawable_mainorhtericon_tensix,
    };

    /**
     * Page 4, copied into fourIconIds. Its assets are under imageStickers/image5; entry 0 opens
     * bigimage1.png and entry 15 opens bigimage16.png.
     */
    public int[] fourIcons = {
            R.drawable.drawable_fouricon_one,
            R.drawable.drawable_fouricon_two,
            R.drawable.drawable_fouricon_three,
            R.drawable.drawable_fouricon_four,
            R.drawable.drawable_fouricon_five,
            R.drawable.drawable_fouricon_six,
            R.drawable.drawable_fouricon_sevents,
            R.drawable.drawable_fouricon_eighth,
            R.drawable.drawable_fouricon_ninegs,
            R.drawable.drawable_fouricon_ten,
            R.drawable.drawable_fouricon_eleventh,
            R.drawable.drawable_fouricon_twelfth,
            R.drawable.drawable_fouricon_thirteenth,
            R.drawable.drawable_fouricon_fourteenth,
            R.drawable.drawable_fouricon_fifteenth,
            R.drawable.drawable_fouricon_sixteenth,
    };

    /**
     * Page 5, the last of the panel's six pages, copied into fiveIconIds. Its assets are under
     * imageStickers/image6, numbered from 1 in array order.
     */
    public int[] fiveIcons = {
            R.drawable.drawable_fiveicons_one,
            R.drawable.drawable_fiveicons_two,
            R.drawable.drawable_fiveicons_three,
            R.drawable.drawable_fiveicons_fours,
            R.drawable.drawable_fiveicons_fives,
            R.drawable.drawable_fiveicons_six,
            R.drawable.drawable_fiveicons_sevents,
            R.drawable.drawable_fiveicons_eighth,
            R.drawable.drawable_fiveicons_ninth,
            R.drawable.drawable_fiveicons_tenth,
            R.drawable.drawable_fiveicons_eleventh,
            R.drawable.drawable_fiveicons_twelfth,
            R.drawable.drawable_fiveicons_thirteenth,
            R.drawable.drawable_fiveicons_fourteenth,
            R.drawable.drawable_fiveicons_fifteenth,
            R.drawable.drawable_fiveicons_sixteenth,
    };
}
