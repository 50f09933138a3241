/*
 * Sticker folder picker: lists PLApplication's folder names and opens GridStickerActivity on the
 * uri at the same position. When the grid returns a pick, it stores that intent in a static field
 * and closes, leaving the editor to read it.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.valdano.com.temaplatestickers.PLApplication;

/**
 * Lists the sticker folders; a folder opens its grid, and the picked sticker is kept in lastIntent
 * for the editor.
 */
public class TabStickerActivity extends AppCompatActivity {

    public static Intent lastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PLApplication.folders_list));
        list.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(
                new Intent(this, GridStickerActivity.class).putExtra("uri_content", PLApplication.uri_content_list.get(position)), 0));
        setContentView(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled grid leaves the list open for another choice.
        if (resultCode == RESULT_OK) {
            lastIntent = data;
            finish();
        }
    }
}
