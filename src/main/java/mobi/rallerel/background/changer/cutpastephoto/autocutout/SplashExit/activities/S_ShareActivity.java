/*
 * Displays the image file named by the shared static AppData.savedImagePath and, when the share
 * button is tapped, offers that same file to other apps through a system chooser; the path is read
 * again at tap time, not captured once at creation.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

import util.AppData;

// Shows the picture that was just saved and shares it.
public class S_ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(AppData.savedImagePath));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                // FileProvider turns the path into a content URI under the authority "<package
                // name>.fileprovider"; the file must lie in a directory that provider is
                // configured to serve, or getUriForFile throws.
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(S_ShareActivity.this, getPackageName() + ".fileprovider", new File(AppData.savedImagePath)));
                // Without this grant the app picked in the chooser could not read the content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
