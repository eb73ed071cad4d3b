/*
 * Decodes the image behind a content Uri into a Bitmap, and try-with-resources closes the stream
 * on every path.
 */
package compat;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Decodes the image behind a content Uri. */
public class BitmapDecoder {
    public static Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            // A null stream or an undecodable image both end in an IOException, so callers never
            // receive null.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }
}
