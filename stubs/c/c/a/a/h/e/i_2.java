package c.c.a.a.h.e;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.crash.zzk;

/**
 * Stand-in for the renamed Parcelable creator of the crash-report safe parcel zzk (firebase-crash is
 * not on the class path): reads field 2 and 3 as zzk.writeToParcel writes them, skipping others.
 */
public class i_2 implements Parcelable.Creator<zzk> {

    @Override
    public zzk createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String b = null, c = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    b = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    c = SafeParcelReader.createString(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzk(b, c);
    }

    @Override
    public zzk[] newArray(int size) {
        return new zzk[size];
    }
}
