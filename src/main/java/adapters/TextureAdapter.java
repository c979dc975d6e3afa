package adapters;

import android.content.Context;

import adapter.OverlayAdapter;

// The text texture thumbnails; the selection is shared by every TextureAdapter.
public class TextureAdapter extends OverlayAdapter {
    /**
     * This is static, so setting it marks the same position in every TextureAdapter at once.
     */
    public static int selectedPosition = -1;

    public TextureAdapter(Context context, int[] patternIds) {
        super(context, patternIds);
    }

    @Override
    protected boolean isSelected(int position) {
        return position == selectedPosition;
    }
}
