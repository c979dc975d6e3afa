/*
 * Builds one square TextView per entry of colors, filled with that colour and labelled from names
 * at the same index. setSelected only stores an index, and getView compares each position against
 * it to decide the border, so rows show a new selection only when the list next asks for their
 * views.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

// Colour swatches, each with its name when names are given; the selected one has a border.
public class ColorFilterAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    private final String[] names;
    /**
     * -1 marks no selection, because it never equals a valid position.
     */
    private int selected = -1;

    public ColorFilterAdapter(Context context, int[] colors, String[] names) {
        this.context = context;
        this.colors = colors;
        // When names is given it is read by position in getView, so it must be at least as long as
        // colors.
        this.names = names;
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else gets a fresh one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 48dp in pixels; at density 2 this gives a 96px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int color = colors[position];
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setText(names == null ? "" : names[position]);
        // Dark text on light colours, white on dark ones.
        view.setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000 ? Color.BLACK : Color.WHITE);
        // A new drawable is built on every call, so a reused view never keeps the previous row's
        // stroke.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(color);
        if (position == selected) {
            // The border is a twelfth of the side, so a 96px swatch gets an 8px stroke.
            swatch.setStroke(size / 12, context.getResources().getColor(R.color.selecter_color));
        }
        view.setBackground(swatch);
        return view;
    }
}
