/*
 * Start screen that leads either to the live camera or, through the system content picker, to
 * BeardActivity with the picked picture's URI; both buttons share one click handler that switches
 * on the view id.
 */
package com.dalsarix.beardcamlive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldalix.dlib.FaceProcessor;
import com.dalsarix.beardcamlive.glcam.CameraActivity;

/**
 * Start screen: picks a photo for BeardActivity or opens the live camera.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    // Created with the class, so every screen that reads it finds it, even when started first.
    public static FaceProcessor mFaceProcessor = new FaceProcessor();
    /**
     * Request code that lets onActivityResult tell the picker's result apart from any other
     * result.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_photo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                // Any image MIME type is accepted, and the picker hands back its choice as a URI.
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.btn_camera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that carries no URI, starts nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent beard = new Intent(this, BeardActivity.class);
            // The picked URI travels to the next screen as the new intent's data.
            beard.setData(data.getData());
            startActivity(beard);
        }
    }
}
