package screenedit.tianlang.picture.beans.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable x:y ratio with a display title. The parcel order is title, then aspectX, then
 * aspectY. writeToParcel and the Parcel constructor must keep the same order, or values land in
 * the wrong fields.
 */
public class AspectRatio implements Parcelable {
    public static final Parcelable.Creator<AspectRatio> CREATOR
            = new Parcelable.Creator<AspectRatio>() {
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    /**
     * The title of the {@code AspectRatio} to display.
     */
    public final String title;

    /**
     * The value to use for x in the aspect ratio x:y.
     */
    public final float aspectX;

    /**
     * The value to use for y in the aspect ratio x:y.
     */
    public final float aspectY;

    public AspectRatio(Parcel in) {
        title = in.readString();
        aspectX = in.readFloat();
        aspectY = in.readFloat();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeFloat(aspectX);
        out.writeFloat(aspectY);
    }
}
