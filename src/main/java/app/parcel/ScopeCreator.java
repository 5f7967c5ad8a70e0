package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int totalSize = SafeParcelReader.validateObjectHeader(parcel);
        int fieldId = 0;
        String scopeUri = null;
        while (parcel.dataPosition() < totalSize) {
            int field = parcel.readInt();
            if ((char) field == '\u0001') {
                fieldId = SafeParcelReader.readInt(parcel, field);
            } else if ((char) field != '\u0002') {
                SafeParcelReader.skipUnknownField(parcel, field);
            } else {
                scopeUri = SafeParcelReader.createString(parcel, field);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, totalSize);
        return new Scope(scopeUri);
    }

    @Override
    public final Object[] newArray(int length) {
        return new Scope[length];
    }
}
