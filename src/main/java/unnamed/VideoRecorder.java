package unnamed;

import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Size;
import android.view.Surface;

import com.dalrofen.arviewer.ARView;

import java.io.File;
import java.io.IOException;

/**
 * Records the AR view into an MP4 video: the view is mirrored onto the recorder's input surface
 * (ViewerActivity.onRecordStarted sets that up) until stop.
 */
public class VideoRecorder {

    public ARView arView = null;
    public boolean recording = false;
    public MediaRecorder mediaRecorder = null;
    public Surface surface = null;
    public Size videoSize = new Size(1920, 1080);
    public File videoFile = null;

    private int bitRate = 10_000_000;
    private int frameRate = 30;

    /**
     * quality is a CamcorderProfile quality (6: 1080p); a device without it falls back to the
     * highest profile. The size follows the screen's orientation.
     */
    public void configure(int quality, int orientation) {
        int width = 1920;
        int height = 1080;
        try {
            CamcorderProfile profile = CamcorderProfile.hasProfile(quality)
                    ? CamcorderProfile.get(quality)
                    : CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            width = profile.videoFrameWidth;
            height = profile.videoFrameHeight;
            bitRate = profile.videoBitRate;
            frameRate = profile.videoFrameRate;
        } catch (RuntimeException noCamera) {
            // No camera profile on this device: 1080p at the defaults.
        }
        videoSize = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? new Size(width, height)
                : new Size(height, width);
    }

    /** A new file under Movies/ARViewer, named after the time. */
    public void setUpOutputFile() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ARViewer");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        videoFile = new File(dir, "ar-" + System.currentTimeMillis() + ".mp4");
    }

    public void setUpMediaRecorder() throws IOException {
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        if (arView != null && surface != null) {
            arView.stopMirroringToSurface(surface);
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException nothingRecorded) {
            // Stopped before any frame: the file holds no video, so it is removed and no file is left.
            if (videoFile != null) {
                videoFile.delete();
            }
            videoFile = null;
        }
        mediaRecorder.reset();
        surface = null;
    }
}
