/*
 * Unboxes the sticker drawable ids into the int array OverlayAdapter needs.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

// The sticker thumbnails.
public class StickerAdapter extends OverlayAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds.stream().mapToInt(Integer::intValue).toArray());
    }
}
