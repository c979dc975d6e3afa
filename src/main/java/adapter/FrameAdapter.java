/*
 * Hands OverlayAdapter each FrameItem's thumbnail resource id, in list order.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.FrameItem;

// The background thumbnails.
public class FrameAdapter extends OverlayAdapter {
    public FrameAdapter(Context context, ArrayList<FrameItem> frameItems) {
        super(context, frameItems.stream().mapToInt(FrameItem::getThumbResId).toArray());
    }
}
