/*
 * Holds bitmaps by key in a strong map capped near 500,000 estimated bytes, moving entries evicted
 * from the head of lruKeys into a map of soft references so get can still return them until the
 * garbage collector clears them. put charges each bitmap width × height × 4 bytes to totalBytes
 * and sends bitmaps too large for the cap straight to the soft map; evict drops a key from all
 * three structures.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welvelia.android.vvm.VVMApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BitmapCache {

    static {
        LoggerFactory.getLogger(BitmapCache.class);
    }

    // forbid more than 500 KB
    private final static int MAX_CACHED_SIZE = 500 * 1000;

    public final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    public int totalBytes = 0;
    /**
     * Keys in order of first insertion; put polls from the head, and get never reorders the queue.
     */
    public final Queue<String> lruKeys = new ConcurrentLinkedQueue<String>();
    public final Map<String, SoftReference<Bitmap>> softBitmaps = new HashMap<String, SoftReference<Bitmap>>();

    public BitmapCache(Application context) {
        VVMApplication app = (VVMApplication) context;
    }

    public void put(String key, Bitmap bitmap) {

        final int size = getByteCount(bitmap);

        Bitmap existing = this.bitmaps.get(key);
        // Net change in totalBytes: replacing a 100×100 bitmap (40,000 bytes) with a 200×100 one
        // (80,000 bytes) costs 40,000.
        int overhead = size;
        if (existing != null) {
            overhead -= getByteCount(existing);
        }

        // Zero or less means this bitmap alone would break the cap, so it is kept only as a soft
        // reference.
        final int allowedSize = MAX_CACHED_SIZE - overhead;
        if (allowedSize > 0) {

            // Ensure we have remaining budget
            while (totalBytes > allowedSize) {
                String lruKey = this.lruKeys.poll();
                if (lruKey != null) {
                    // Polling the key being replaced drops it from the queue without evicting it;
                    // it is added again below.
                    if (!lruKey.equals(key)) {
                        Bitmap bk = this.bitmaps.remove(lruKey);
                        this.totalBytes -= getByteCount(bk);

                        // store reference as a fallback use
                        this.softBitmaps.put(lruKey, new SoftReference<Bitmap>(bk));
                    }
                } else {
                    // Queue empty: stop even if still over budget.
                    break;
                }
            }

            // put entry
            this.bitmaps.put(key, bitmap);
            this.totalBytes += overhead;

            // manage LRU
            if (!this.lruKeys.contains(key)) {
                this.lruKeys.add(key);
            }
        } else {

            // Bitmap exceeds max allowed cached size
            if (this.bitmaps.remove(key) != null) {
                this.totalBytes -= getByteCount(existing);
                this.lruKeys.remove(key);
            }
            this.softBitmaps.put(key, new SoftReference<Bitmap>(bitmap));
        }
    }

    // Approximate memory size of a bitmap, 4 bytes per pixel
    private int getByteCount(Bitmap b) {
        return b.getWidth() * b.getHeight() * 4;
    }

    public Bitmap get(String key) {
        Bitmap res = this.bitmaps.get(key);
        if (res == null) {
            SoftReference<Bitmap> ref = this.softBitmaps.get(key);
            if (ref != null) {
                // A cleared reference is removed, so the result is null and later lookups skip it.
                res = ref.get();
                if (res == null) {
                    this.softBitmaps.remove(key);
                }
            }
        }

        return res;
    }

    public void evict(String key) {
        // Null or empty keys are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Bitmap removed = this.bitmaps.remove(key);
        if (removed != null) {
            this.totalBytes -= getByteCount(removed);
        }
        this.softBitmaps.remove(key);
        this.lruKeys.remove(key);
    }
}
