/*
 * Each row is a full-width, 48dp-high TextView showing a fixed sample in white, in the typeface
 * loaded from the asset path at that position. The public selectedPosition is read only inside
 * getView, so changing it shows once the list rebuilds its views.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

// A sample of each font (asset paths) in its own typeface; the selected one is marked.
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;
    /**
     * -1 means no font is selected, because it never matches a row.
     */
    public int selectedPosition = -1;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setText("Abc");
        // A bare setTextSize takes scaled pixels, so this sample follows the user's font-size
        // setting.
        view.setTextSize(20);
        // The typeface is loaded from assets again on every getView call. A path that is not in
        // assets makes createFromAsset throw.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        view.setTextColor(Color.WHITE);
        // Unselected rows are reset to transparent so that a recycled view loses an old highlight.
        view.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
