/*
 * Robolectric test of the path from saving on the editing screen to sharing. The editing activity
 * saves a 30 x 20 picture, and the intent it starts is handed to a newly built share activity,
 * whose share button's chooser is then checked. AppData.bitmap must be set before the editing
 * activity is built, and clear resets the statics after the test. The share screen must show a
 * bitmap as wide as the editing screen's main frame.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.ImageEditingActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.SplashExit.activities.S_ShareActivity;
import util.AppData;

@RunWith(RobolectricTestRunner.class)
public class S_ShareActivityTest {
    @After
    public void clear() {
        AppData.bitmap = null;
        AppData.savedImagePath = null;
    }

    @Test
    public void shareScreenShowsAndSendsTheSavedPicture() {
        AppData.bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ImageEditingActivity editing = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        editing.findViewById(R.id.save).performClick();
        Intent next = shadowOf(editing).getNextStartedActivity();
        assertEquals(S_ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(AppData.savedImagePath);

        // Building with the captured intent passes on whatever extras the save put in it.
        S_ShareActivity share = Robolectric.buildActivity(S_ShareActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // The shown width must match fl_main rather than the 30-pixel source.
        assertEquals(editing.findViewById(R.id.fl_main).getWidth(), shown.getWidth());

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must end with the saved file's name.
        assertEquals(saved.getName(), stream.getLastPathSegment());
        // The read grant lets the receiving app open the stream URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
