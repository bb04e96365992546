/*
 * A parcelable value of two strings, written in SafeParcel format under field ids 2 and 3, with
 * CREATOR handling the reading side.
 */
package com.google.android.gms.internal.crash;

import android.os.Parcel;
import android.os.Parcelable;

import c.c.a.a.h.e.i_2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzk extends AbstractSafeParcelable {

  public static final Parcelable.Creator<zzk> CREATOR = new i_2();

  public String b;
  public String c_4;

  public zzk(
      String b,
      String c_4
  ) {
    this.b = b;
    this.c_4 = c_4;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The start position returned here lets finishObjectHeader write the object's total size. With
    // the false flag, a null string is left out rather than written as a null entry.
    final int start = SafeParcelWriter.beginObjectHeader(out);

    SafeParcelWriter.writeString(out, 2, b, false);
    SafeParcelWriter.writeString(out, 3, c_4, false);

    SafeParcelWriter.finishObjectHeader(out, start);
  }
}
