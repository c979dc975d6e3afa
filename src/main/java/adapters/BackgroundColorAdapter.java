package adapters;

import android.content.Context;

// The text background colour swatches.
public class BackgroundColorAdapter extends TextColorAdapter {
    public BackgroundColorAdapter(Context context, int[] colors) {
        // No names are shown, and the selection is kept apart from any other adapter.
        super(context, colors);
    }
}
