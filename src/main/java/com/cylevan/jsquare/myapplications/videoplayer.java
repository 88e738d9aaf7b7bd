/*
 * Reads two extras from the starting intent: a name shown both as the window title and in the
 * title text view, and a file path handed to the VideoView, with playback started straight away.
 */
package com.cylevan.jsquare.myapplications;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylevan.VideoPlayer.R;

/** Plays the video at extra "url", with extra "videofilename1" as its title. */
public class videoplayer extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        String name = getIntent().getStringExtra("videofilename1");
        setTitle(name);
        ((TextView) findViewById(R.id.videotitle)).setText(name);

        VideoView videoView = findViewById(R.id.videoview);
        // Attaches play, pause and seek controls to the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        // Called straight after setVideoPath; the VideoView begins playing once the file has been
        // prepared.
        videoView.start();
    }
}
