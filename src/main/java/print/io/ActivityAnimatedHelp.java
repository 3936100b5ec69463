package print.io;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the help video named by the VIDEO_URL extra, and finishes with RESULT_OK when it ends.
 */
public class ActivityAnimatedHelp extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animated_help);

		VideoView videoView = (VideoView) findViewById(R.id.videoview_help);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
		videoView.start();
	}
}
