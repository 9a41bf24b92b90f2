/*
 * Empty helper whose constructor takes a context and keeps no state.
 */
package framework.app;

import android.content.Context;

public class ExceptionHelper {
    public ExceptionHelper(Context context) {
    }
}
