/*
 * Checks MainActivity's two entry buttons under Robolectric. The photo button asks for any image,
 * and the picked image's URI reaches BeardActivity unchanged as intent data; the camera button
 * starts CameraActivity.
 */
package com.dalsarix.beardcamlive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalsarix.beardcamlive.glcam.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void photoPickStartsBeardScreenAndCameraControlStartsCamera() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static face processor must already exist once setup() has brought the activity to
        // resumed.
        assertNotNull(MainActivity.mFaceProcessor);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the result to the activity as if the picker had returned, matched to
        // the request by its intent.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // getNextStartedActivity consumes this intent, so the camera check below sees only the
        // next one started.
        Intent beard = shadow.getNextStartedActivity();
        assertEquals(BeardActivity.class.getName(), beard.getComponent().getClassName());
        assertEquals(picture, beard.getData());

        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
