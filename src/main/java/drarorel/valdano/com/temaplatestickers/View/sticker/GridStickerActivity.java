/*
 * Shows a grid of the rows returned by a content URI and returns the tapped row's "uri" value to
 * the caller. The URI comes from the "uri_content" extra, or this app provider's /files path when
 * the extra is missing or empty. The row is returned as the "result" extra with RESULT_OK. The
 * cursor passed to the adapter stays open for the activity's lifetime and is closed in onDestroy.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;


public class GridStickerActivity extends AppCompatActivity {
    /**
     * The default listing, used when no "uri_content" extra is given.
     */
    private static final String CONTENT_PROVIDER_URI = "content://valdano.template.com.ContentProvider.AssetsProvider.app_animal_faces/";
    /**
     * The empty string, not null, is what selects the default URI in getData.
     */
    private String uri_content = "";
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    final ArrayList<String> imageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);

        gridView = findViewById(R.id.gridView);

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            if( b.containsKey("uri_content"))
                uri_content = b.getString("uri_content", "");
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id)
            {

                // The item the adapter returns for this position is cast to Cursor, and the "uri"
                // column is read from it.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                int columnIndex = cursor.getColumnIndex("uri");

                Intent intent = new Intent();
                intent.putExtra("result", cursor.getString(columnIndex));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String  external_package = "";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("external_package"))
        {
            external_package = getIntent().getExtras().getString("external_package");
        }

        getData();

    }

    private void getData()
    {
        Cursor cursor = null;

        if (uri_content.length() > 0)
            cursor = getContentResolver().query(Uri.parse(uri_content), null, null, null, null);
        else
            cursor = getContentResolver().query(Uri.parse(CONTENT_PROVIDER_URI + "files"), null, null, null, null);

        // A null cursor leaves the grid without an adapter and the screen empty, and onDestroy
        // then has no cursor to close.
        if (cursor != null)
        {
            gridAdapter = new GridViewAdapter(getApplicationContext(),
                    R.layout.grid_cell_layout, cursor);
            gridView.setAdapter(gridAdapter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor from getData; it is not closed anywhere else, because the adapter
        // reads from it while the grid is shown.
        if (gridAdapter != null) gridAdapter.getCursor().close();
    }

    private void track_click_external_app(String external_package_name)
    {

    }
}
