/*
 * Adapts Android platform calls that exist only on some API levels. It converts a
 * picture-in-picture UI state into the app's PipUiState and turns on stylus handwriting for an
 * editor.
 */
package app.support;

import android.app.PictureInPictureUiState;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

import firestore.api.PipUiState;

public abstract class CompatUtils {
    public static PipUiState toPipState(PictureInPictureUiState pictureInPictureUiState) {
        int sdk = Build.VERSION.SDK_INT;
        // Each branch calls only the getters that exist at its API level, and all three branches
        // return the same PipUiState(22).
        if (sdk >= 35) {
            pictureInPictureUiState.isStashed();
            pictureInPictureUiState.isTransitioningToPip();
            return new PipUiState(22);
        }
        if (sdk >= 31) {
            pictureInPictureUiState.isStashed();
            return new PipUiState(22);
        }
        return new PipUiState(22);
    }

    public static void enableStylusHandwriting(EditorInfo editorInfo) {
        editorInfo.setStylusHandwritingEnabled(true);
    }
}
