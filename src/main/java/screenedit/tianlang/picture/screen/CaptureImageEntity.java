/*
 * Holds one row of the saved-image lists and passes it between Android components as a Parcelable,
 * with CREATOR rebuilding rows from a Parcel.
 */
package screenedit.tianlang.picture.screen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the saved-image lists: a date header (type 0) or an image cell (type 1).
 * Ordered by time, newest first.
 */
public class CaptureImageEntity implements Parcelable, Comparable<CaptureImageEntity> {

    public String path;
    // "MMM d, yyyy"
    public String date;
    public long time;
    public int type;

    public CaptureImageEntity() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: path, date, time, type.
     * Changing one side alone misreads every later field.
     */
    protected CaptureImageEntity(Parcel in) {
        path = in.readString();
        date = in.readString();
        time = in.readLong();
        type = in.readInt();
    }

    public static final Creator<CaptureImageEntity> CREATOR = new Creator<CaptureImageEntity>() {
        @Override
        public CaptureImageEntity createFromParcel(Parcel in) {
            return new CaptureImageEntity(in);
        }

        @Override
        public CaptureImageEntity[] newArray(int size) {
            return new CaptureImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(date);
        dest.writeLong(time);
        dest.writeInt(type);
    }

    @Override
    public int compareTo(CaptureImageEntity other) {
        // The arguments are swapped so that a larger time sorts first. Long.compare avoids the
        // overflow that subtracting two longs could give.
        return Long.compare(other.time, time);
    }
}
