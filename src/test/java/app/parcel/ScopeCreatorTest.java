/*
 * Writes a Scope by hand in SafeParcel form, with fields out of order and one the reader does not
 * know, then checks that ScopeCreator still reads the URI.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopeCreatorTest {
  @Test
  public void readsScopeFromSafeParcelSkippingUnknownFields() {
    Parcel parcel = Parcel.obtain();
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, 1);
    // Field 3 is unknown to the reader and must be skipped by its written length rather than read
    // as the scope URI.
    SafeParcelWriter.writeString(parcel, 3, "unknown", false);
    SafeParcelWriter.writeString(parcel, 2, "https://www.googleapis.com/auth/drive", false);
    SafeParcelWriter.finishObjectHeader(parcel, header);
    // An int written after the object's end checks that reading stops exactly there, leaving the
    // parcel positioned on it.
    parcel.writeInt(42);
    parcel.setDataPosition(0);

    Scope scope = (Scope) new ScopeCreator().createFromParcel(parcel);
    assertEquals("https://www.googleapis.com/auth/drive", scope.getScopeUri());
    assertEquals(42, parcel.readInt());
  }
}
