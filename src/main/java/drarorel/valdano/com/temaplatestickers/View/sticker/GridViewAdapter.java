package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

/** A grid cell per row of the cursor, showing the image of its "uri" column. */
public class GridViewAdapter extends ResourceCursorAdapter {

    public GridViewAdapter(Context context, int layout, Cursor cursor) {
        super(context, layout, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ImageView) view).setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
    }
}
