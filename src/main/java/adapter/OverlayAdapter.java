/*
 * Builds one square ImageView per drawable resource id, padded so that the background colour shows
 * as a frame around the thumbnail. Only a selected cell gets that colour. setSelected stores the
 * position, and getView asks isSelected, which subclasses can override to take the selection from
 * elsewhere.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

// Thumbnails of drawables in a row; the selected one is marked with the highlight colour.
public class OverlayAdapter extends BaseAdapter {
    protected final Context context;
    private final int[] resIds;
    private int selected = -1;

    public OverlayAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    public void setSelected(int position) {
        selected = position;
    }

    protected boolean isSelected(int position) {
        return position == selected;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64dp in pixels; at density 3 this is 192px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // A padding of a twelfth of the side (16px in the 192px case) is the band where the
        // highlight colour shows.
        view.setPadding(size / 12, size / 12, size / 12, size / 12);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(resIds[position]);
        // Unselected cells are set transparent explicitly so that a recycled view loses an old
        // highlight.
        view.setBackgroundColor(isSelected(position) ? context.getResources().getColor(R.color.selecter_color) : Color.TRANSPARENT);
        return view;
    }
}
