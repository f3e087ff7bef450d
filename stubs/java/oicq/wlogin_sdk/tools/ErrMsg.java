// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: an error text.
package oicq.wlogin_sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrMsg implements Parcelable {
    private final String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<ErrMsg> CREATOR = new Creator<ErrMsg>() {
        public ErrMsg createFromParcel(Parcel in) {
            return new ErrMsg(in.readString());
        }

        public ErrMsg[] newArray(int size) {
            return new ErrMsg[size];
        }
    };
}
