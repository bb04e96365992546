package c.d.g.b.b.c;

import android.content.Intent;

/**
 * Stand-in for the Huawei update SDK's renamed intent wrapper (the SDK is not on the class path):
 * a copy of the received intent, never null, handed to the update SDK's receivers.
 */
public class a_2 extends Intent {

    public a_2(Intent intent) {
        super(intent != null ? intent : new Intent());
    }

    public static a_2 a(Intent intent) {
        return new a_2(intent);
    }
}
