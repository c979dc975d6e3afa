/*
 * A ColorFilterAdapter without names, so its swatches have no label; setSelectedPosition just
 * forwards to setSelected.
 */
package adapters;

import android.content.Context;

import adapter.ColorFilterAdapter;

// The text colour swatches.
public class TextColorAdapter extends ColorFilterAdapter {
    public TextColorAdapter(Context context, int[] colors) {
        super(context, colors, null);
    }

    public void setSelectedPosition(int position) {
        setSelected(position);
    }
}
