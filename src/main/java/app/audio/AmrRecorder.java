package app.audio;

import org.slf4j.LoggerFactory;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone as AMR narrow-band into a fixed path. Once stopped, it is released and
 * cannot record again.
 */
public final class AmrRecorder extends MediaRecorder {

  public boolean recording = false;

  public File outputFile = null;

  /** The filepath. */
  public final String filePath;

  static {
    LoggerFactory.getLogger(AmrRecorder.class);
  }

  /**
   * Instantiates a new recorder.
   * 
   * @param filePath the filepath where to save the new voice memo file
   */
  public AmrRecorder(final String filePath) {
    super();
    this.filePath = withAmrExtension(filePath);
  }

  /**
   * Adds the '.amr' extension when the file path has no extension.
   * 
   * @param filePath the filepath of the new voice memo file
   * @return the file path, with the '.amr' extension if it had none
   */
  public static String withAmrExtension(final String filePath) {
    String path = filePath;
    // Any dot in the path counts as an extension, a dot in a folder name too, so "dir.v1/memo"
    // gets no ".amr".
    if (!path.contains(".")) {
      // if the file path does not contains an extension add .amr
      path += ".amr";
    }
    return path;
  }

  /**
   * Checks if is recording.
   * 
   * @return true, if is recording
   */
  public boolean isRecording() {
    return recording;
  }

  /**
   * Start recording.
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public synchronized void startRecording() throws IOException {
    setAudioSource(MediaRecorder.AudioSource.MIC);
    setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    setOutputFile(filePath);
    // If prepare throws, recording stays false and outputFile is unchanged.
    prepare();
    try {
      start();
    }
    catch(RuntimeException re) {
      // A failed start is turned into an IOException so callers deal with one exception type; the
      // cause is not kept.
      throw new IOException();
    }
    outputFile = new File(filePath);
    
    recording = true;
  }

  /**
   * Stop recording.
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public synchronized void stopRecording() throws IOException {
    
    // Cleared before stop so a failing stop still leaves the recorder marked as not recording.
    recording = false;
    
    try {
      stop();
    } finally {
    
      release();
    }
  }

  /**
   * Toggle recording.
   * 
   * @return the new recording file
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public File toggleRecording() throws IOException {

    if (recording) {
      stopRecording();
    } else {
      startRecording();
    }
    // Returns the file in both directions; after a stop, it is the file just finished.
    return outputFile;
  }
}
