/*
 * Turns a rectangle of a spectrum image into sound: each column becomes one tone, and each row in
 * it becomes a sine channel whose loudness comes from the pixel value. Play or Save reads the
 * rectangle and color range from JCSpectrum and starts a SynthThread. That thread renders the
 * columns one after another into stereo 16-bit PCM. It sends them either to an audio output line
 * or to a WAVE file whose header sizes are patched on close. The window's sliders and the thread
 * share this object's fields: tone duration and attack are read when a thread starts, while gain,
 * base and A channel are read again for every tone. A Timer task moves the spectrum display's
 * marker to the column currently playing or written.
 */
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Synth extends JFrame {

  /**
   * One tone of PCM bytes, nFramesPerTone * nFrameSize long, refilled for every column.
   */
  byte sound[];
  /**
   * Per-row arrays: omega is radians per sample, phi is the phase carried from tone to tone, amp
   * is this tone's amplitude, ampLast is the previous tone's amplitude, and ampAttack is the
   * per-frame step of the ramp between them.
   */
  double omega[],phi[],amp[],ampLast[],ampAttack[];
  /**
   * Sample frames per column, e.g. 22050 * 0.10 = 2205.
   */
  int nFramesPerTone;

  int nSampleFrequency = 22050;
  /**
   * Seconds per column; the slider sets it in milliseconds, with 0 mapped to 1.
   */
  double fToneDuration = 0.10f;
  JSlider jToneDuration;
  /**
   * Fraction of each tone spent ramping from the previous amplitudes to the new ones.
   */
  double fAttackFraction = 0.10f;
  JSlider jAttackFraction;
  /**
   * Row index that sounds at 440 Hz; it may be negative or beyond the rectangle.
   */
  int nAChannel;
  JSlider jAChannel;
  /**
   * Rows per octave in initFreq.
   */
  int nBase;
  JSlider jBase;
  /**
   * Gain percentage from 0 to 100, applied in addSpectrum.
   */
  int nGain;
  JSlider jGain;

  String spectrumFileName;

  /**
   * Frames of the attack ramp, e.g. 2205 * 0.10 = 220.
   */
  int nFramesAttack;
  int nSampleSizeBits = 16;
  int nChannels = 2;
  /**
   * 2 channels of 16 bits give 4 bytes per frame; addSpectrum writes exactly this layout.
   */
  int nFrameSize = 4;

  /**
   * Copied once at construction, so a later change to nSampleFrequency would not follow here.
   */
  int nFrameRate = nSampleFrequency;
  /**
   * Left false by the constructor; addSpectrum writes the low byte first, which matches
   * little-endian.
   */
  boolean bBigEndian;

  int nFreq;
  int nTones;
  int nMinAmp;
  int nMaxAmp;

  int nFrames;

// Number of tones held in the output line buffer.
  int nToneBuffer;

// Continue playing the spectrum
  volatile boolean playContinue;

  JCSpectrum spectrum;

  /**
   * Most recent worker; the Play and Save buttons do nothing while it is still alive.
   */
  SynthThread synthThread;
  public void finalize() {
    spectrum = null;
  }

  /**
   * Runs on the Timer's thread at every tone period, placing the display marker at roi.x plus the
   * tone index reported by the worker.
   */
  static class updateSpectrumLine extends TimerTask {
    // Update the spectrum line being displayed as it plays.

    final SynthThread thread;

    updateSpectrumLine(SynthThread thread)
    {
      this.thread = thread;
    }

    public void run() {
      thread.synth.spectrum.setSpectrumLine(thread.roi.x + thread.getPlayingSpectrum());
    }
  }

  /**
   * Renders one rectangle on its own thread. Each constructor sets up the output, starts the
   * marker timer and starts the thread immediately.
   */
  public static class SynthThread implements Runnable  {

    Thread t;

    SourceDataLine lineLine;
    RandomAccessFile fileLine;
    AudioFormat format;
    Rectangle roi;
    DataLine.Info info;
    Timer timer;
    final Synth synth;

    /**
     * Order matters: initSynthThread builds format, and info and initOutLine depend on it. The
     * printed play time is nTones * fToneDuration, e.g. 300 columns * 0.10 s = 30 s. The timer
     * period is the tone length in ms, e.g. 100.
     */
    public SynthThread(Synth synth, Rectangle r, int min, int max)
    {
      this.synth = synth;
      initSynthThread(r,min,max);
      // initialize play endpoint
      info = new DataLine.Info(SourceDataLine.class, format); 
      initOutLine();
      System.out.println("Playtime: "+(int)(synth.nTones * synth.fToneDuration)+"s");
      timer = new Timer();
      timer.schedule(new updateSpectrumLine(this),0,(long)(synth.fToneDuration*1000));
      t.start();
    }

    /**
     * Same as the line constructor, but the samples go to fileName; the timer still uses tone
     * duration as its period, although file writing is not paced by playback.
     */
    public SynthThread(Synth synth, Rectangle r, int min, int max, String fileName)
    {
      this.synth = synth;
      initSynthThread(r,min,max);
      // initialize file endpoint
      initFileLine(fileName);
      System.out.println("Playtime: "+(int)(synth.nTones * synth.fToneDuration)+"s");
      // Start the spectum line updater.
      timer = new Timer();
      timer.schedule(new updateSpectrumLine(this),0,(long)(synth.fToneDuration*1000));
      t.start();
    }

    /**
     * Copies the rectangle and color range into the shared Synth fields and sizes the tone buffer,
     * e.g. 2205 * 4 = 8820 bytes. The omega, phi and amp arrays are sized from the nFreq set here,
     * so those calls must come last. Amplitudes start at zero, so the first tone ramps up from
     * silence.
     */
    public void initSynthThread(Rectangle r, int min, int max)
    {
      t = new Thread(this,"SynthThread");
      roi = r;
      lineLine = null;
      fileLine = null;
      // initialize waveform packet
      synth.nTones = r.width;
      synth.nFreq = r.height;
      synth.nMinAmp = min;
      synth.nMaxAmp = max;
      synth.nFramesPerTone = (int)(synth.nSampleFrequency * synth.fToneDuration);
      synth.nFramesAttack = (int)(synth.nFramesPerTone * synth.fAttackFraction);
      synth.sound = new byte[synth.nFramesPerTone * synth.nFrameSize];
      // initialize format
      format = new AudioFormat(
        AudioFormat.Encoding.PCM_SIGNED,
        synth.nSampleFrequency,
        synth.nSampleSizeBits,
        synth.nChannels,
        synth.nFrameSize,
        synth.nFrameRate,
        synth.bBigEndian);

      synth.initOmega();
      synth.initPhi();
      synth.initAmp();
    }

    /**
     * Passes -1, which is not a column, to the display's marker.
     */
    public void stopTimer() {
      timer.cancel();
      timer = null;
      synth.spectrum.setSpectrumLine(-1);
    }
    public void stop() {
      t.interrupt();
      stopTimer();
      close();
      System.out.println("In stop");
    }
    public boolean isAlive() {
      return t.isAlive();
    }
    /**
     * Only clears the shared flag; run checks it before each column, so rendering ends after the
     * current tone is written.
     */
    public void interrupt() {
      synth.playContinue = false;
    }

    /**
     * The buffer holds nToneBuffer tones, e.g. 2205 * 4 * 20 = 176400 bytes, about 2 s at 0.10 s
     * per tone.
     */
    public void initOutLine() {
      if(!AudioSystem.isLineSupported(info)) {
        System.out.println("Line Error");
      }
      // Obtain and open the line.
      try {
        lineLine = (SourceDataLine) AudioSystem.getLine(info);
        lineLine.open(format, synth.nFramesPerTone * synth.nFrameSize * synth.nToneBuffer);
        lineLine.start();
      }
      catch (LineUnavailableException ex) { 
        // The thread still runs with lineLine null; addSpectrum then writes nothing.
        System.out.println("Line not available");
        lineLine = null;
        JOptionPane.showMessageDialog(synth, "Line not available", "Play", JOptionPane.ERROR_MESSAGE);
      }
    }
    /**
     * Writes an empty WAVE file for its header, then reopens it for random access. It seeks to
     * byte 44 so that samples follow the header, which the code takes to be 44 bytes;
     * fileLineClose later fills in the sizes.
     */
    public void initFileLine(String fileName) {
      // Write the WAVE header from an empty stream; no capture line is needed for it.
      try {
        AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(new byte[0]), format, 0);
        File fileOut = new File(fileName);
        AudioSystem.write(ais, AudioFileFormat.Type.WAVE, fileOut);
        fileLine = new RandomAccessFile(fileName, "rw");
        fileLine.seek(44);
      }
      catch (Exception ex) { 
        System.out.println("Troubles opening write line" + ex);
        ex.printStackTrace();
        JOptionPane.showMessageDialog(synth, "Troubles opening write line " + ex, "Save", JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * Builds one tone from a column of pixel bytes and sends it to whichever output is open. fGain
     * scales amplitudes so that every row at the maximum color sums to nGain% of 32000. For
     * example, gain 50, colors 0 to 255 and 100 rows give 16000 / 25500 = 0.627, and a 255 pixel
     * gives amplitude 160.
     */
    public void addSpectrum( byte spect[] ) {
      int s,f,i,intTotAmp,a;
      double fGain;
      double totAmp;

      fGain = (synth.nGain * 32000.0 / 100.0) / ((double)(synth.nMaxAmp - synth.nMinAmp) * synth.nFreq);
      // Recomputed for each tone so that changes to base or A channel apply from the next column.
      synth.initOmega();
      for (i = 0; i < synth.nFreq; i++) {
        // The byte is read unsigned (0 to 255), capped at nMaxAmp and shifted by nMinAmp; values
        // at or below the minimum are silent.
        a = spect[i] & 0xff;
        if (a > synth.nMaxAmp) {a = synth.nMaxAmp;}
        a -= synth.nMinAmp;
        synth.amp[i] = (a > 0)?(fGain*a):0.0;
      }
      for (i = 0; i < synth.nFreq; i++) {
        // Linear step that moves from ampLast at frame 0 to amp at frame nFramesAttack. If
        // nFramesAttack is 0 these values are infinite or NaN, but the attack branch then never
        // runs.
        synth.ampAttack[i] = (synth.amp[i] - synth.ampLast[i])/synth.nFramesAttack;
      }
      // Make a waveform for the Frequency/Amplitude pairs in spect[]
      s = 0;
      // Each frame is the sum over all rows of amplitude * sin(omega * f + phi).
      for (f = 0; f < synth.nFramesPerTone; f++) {
        totAmp = 0.0f;
        if (f < synth.nFramesAttack) {
          for (i = 0; i < synth.nFreq; i++) {
            totAmp += (f*synth.ampAttack[i]+synth.ampLast[i]) * Math.sin( synth.omega[i] * f + synth.phi[i]);
          }
        }
        else {
          for (i = 0; i < synth.nFreq; i++) {
            totAmp += synth.amp[i] * Math.sin( synth.omega[i] * f + synth.phi[i]);
          }
        }
        // Positive sums above 0x7FFF are held at 0x7FFF.
        intTotAmp = (totAmp < 0x7FFF)?((int)(totAmp)):0x7FFF;
        // The same sample goes to left and right, low byte first, four bytes per frame.
        synth.sound[s+0] = (byte)(intTotAmp & 0xFF);
        synth.sound[s+1] = (byte)((intTotAmp >>> 8) & 0xFF);
        synth.sound[s+2] = (byte)(intTotAmp & 0xFF);
        synth.sound[s+3] = (byte)((intTotAmp >>> 8) & 0xFF);
        s += 4;
      }
      // SourceDataLine.write blocks while the buffer is full, which holds the render loop to
      // playback speed.
      if(lineLine != null) {
        lineLine.write(synth.sound, 0, s);
      }
      if(fileLine != null) {
        try {
        fileLine.write(synth.sound, 0, s);
        } catch (Exception e) { e.printStackTrace(); }
      }
      // Advances each phase by one tone's worth, so the next tone continues every sine where this
      // one ended and no click appears at the join.
      for (i = 0; i < synth.nFreq; i++) {
        synth.phi[i] = synth.omega[i] * synth.nFramesPerTone + synth.phi[i];
      }
      for (i = 0; i < synth.nFreq; i++) {
        synth.ampLast[i] = synth.amp[i];
      }
    }
    /**
     * drain blocks until the queued audio has played, so closing waits up to nToneBuffer tones.
     */
    public void lineLineClose() {
      lineLine.drain();
      lineLine.stop();
      lineLine.close();
      lineLine = null;
    }
    /**
     * Patches the little-endian WAVE sizes. For one tone, the file length is 44 + 8820 = 8864, so
     * 8856 is written at offset 4 and 8820 at offset 40.
     */
    public void fileLineClose() {
      try {
        long fileLen = fileLine.length();
        // RIFF data size excludes the 44-byte header. The RIFF chunk size excludes its first 8
        // bytes.
        long dataLen = fileLen-44;
        fileLine.seek(4);
        writeLSBInt(fileLine, (int)(fileLen-8));
        fileLine.seek(40);
        writeLSBInt(fileLine, (int)dataLen);
        fileLine.close();
        fileLine = null;
      } catch (Exception e) { e.printStackTrace(); }
    }
    public void close() {
      if(fileLine != null) {
        fileLineClose();
      }
      if(lineLine != null) {
        lineLineClose();
      }
    }
    /**
     * For a file, the byte position divided by bytes per tone; the 44-byte header adds less than
     * one tone, e.g. (44 + 3 * 8820) / 8820 = 3. For a line, the frames actually played divided by
     * frames per tone, so the marker follows what is heard rather than what is queued.
     */
    public int getPlayingSpectrum() {
      int offset = 0;
      if (fileLine != null) {
        try {
          offset = (int)(fileLine.getFilePointer()/(synth.nFramesPerTone*synth.nFrameSize));
        }
        catch (Exception e){
            System.out.println("Problem in writing file" + e);
        }
      }
      if (lineLine != null) {
          offset = lineLine.getFramePosition()/synth.nFramesPerTone;
      }
      return(offset);
    }
    /**
     * Renders one column per tone, from roi.x across roi.width, passing roi.y and roi.height to
     * getSpectrum. It stops early when playContinue is cleared.
     */
    public void run() {
      System.out.println("start run");
      int i = 0;
      synth.playContinue = true;
      while (i < roi.width && synth.playContinue)
      {
        addSpectrum(synth.spectrum.getSpectrum(roi.x+i,roi.y,roi.height));
        ++i;
      }
      // tidy up
      close();
      stopTimer();
      System.out.println("End of start");
    }
    /**
     * Writes x least significant byte first, as WAVE size fields require.
     */
    public void writeLSBInt(RandomAccessFile r, int x ) {
      byte b1, b2, b3, b4;
      b1 = (byte) ((x >> 24) & 0xFF);
      b2 = (byte) ((x >> 16) & 0xFF);
      b3 = (byte) ((x >> 8) & 0xFF);
      b4 = (byte) (x & 0xFF);
      try {
        r.writeByte(b4);
        r.writeByte(b3);
        r.writeByte(b2);
        r.writeByte(b1);
      } catch (Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * Sets defaults, builds one label-and-slider panel per parameter plus the button row, and starts
   * hidden.
   */
  public Synth() {

    // by default
    bBigEndian = false;
    nGain = 50;
    nToneBuffer = 20;
    nBase = 7;
    nAChannel = 0;

    setTitle("RAPP Syntesizer");

    JLabel lToneDuration = new JLabel("Tone Duration = ");
    JLabel lToneDuration_unit = new JLabel("ms");
    JLabel lToneDuration_value = new JLabel(Integer.toString((int)(1000*fToneDuration)));
    jToneDuration = new JSlider(JSlider.HORIZONTAL, 0, 1000, (int)(fToneDuration*1000));
    jToneDuration.setMajorTickSpacing(200);
    jToneDuration.setMinorTickSpacing(50);
    jToneDuration.setPaintTicks(true);
    jToneDuration.setPaintLabels(true);
    jToneDuration.setSize(100,10);
    jToneDuration.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jToneDuration.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ae) {
        int value = jToneDuration.getValue();
        // Zero is mapped to 1 ms because Timer.schedule rejects a period of 0, and a tone needs at
        // least one frame.
        if (value == 0) { value = 1; }
        fToneDuration = value / 1000.0;
        lToneDuration_value.setText(Integer.toString(value));
        lToneDuration_value.validate();
    }} );
    JPanel pToneDuration_label = new JPanel();
    pToneDuration_label.setLayout(new BoxLayout(pToneDuration_label, BoxLayout.X_AXIS));
    pToneDuration_label.add(lToneDuration);
    pToneDuration_label.add(lToneDuration_value);
    pToneDuration_label.add(lToneDuration_unit);
    JPanel pToneDuration = new JPanel();
    pToneDuration.setAlignmentX(0.5f);
    pToneDuration.setLayout(new BoxLayout(pToneDuration,BoxLayout.Y_AXIS));
    pToneDuration.add(pToneDuration_label);
    pToneDuration.add(jToneDuration);

    JLabel lAttackFraction = new JLabel("Attack = ");
    JLabel lAttackFraction_value = new JLabel(Integer.toString((int)(100*fAttackFraction)));
    JLabel lAttackFraction_unit = new JLabel("%");
    jAttackFraction = new JSlider(JSlider.HORIZONTAL, 0, 100, (int)(fAttackFraction*100));
    jAttackFraction.setMajorTickSpacing(20);
    jAttackFraction.setMinorTickSpacing(5);
    jAttackFraction.setPaintTicks(true);
    jAttackFraction.setPaintLabels(true);
    jAttackFraction.setSize(100,10);
    jAttackFraction.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jAttackFraction.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ae) {
        int value = jAttackFraction.getValue();
        // Zero is mapped to 1% so the attack keeps a nonzero length at longer tone durations.
        if (value == 0) { value = 1; }
        fAttackFraction = value / 100.0;
        lAttackFraction_value.setText(Integer.toString(value));
        lAttackFraction_value.validate();
    }} );
    JPanel pAttackFraction_label = new JPanel();
    pAttackFraction_label.setAlignmentX(0.5f);
    pAttackFraction_label.setLayout(new BoxLayout(pAttackFraction_label, BoxLayout.X_AXIS));
    pAttackFraction_label.add(lAttackFraction);
    pAttackFraction_label.add(lAttackFraction_value);
    pAttackFraction_label.add(lAttackFraction_unit);
    JPanel pAttackFraction = new JPanel();
    pAttackFraction.setAlignmentX(0.5f);
    pAttackFraction.setLayout(new BoxLayout(pAttackFraction,BoxLayout.Y_AXIS));
    pAttackFraction.add(pAttackFraction_label);
    pAttackFraction.add(jAttackFraction);

    JLabel lAChannel = new JLabel("A is on channel ");
    JLabel lAChannel_value = new JLabel(Integer.toString(nAChannel));
    // Allows 440 Hz to sit up to 20 rows outside either end of the rectangle.
    jAChannel = new JSlider(JSlider.HORIZONTAL, -20, 20, nAChannel);
    jAChannel.setMajorTickSpacing(10);
    jAChannel.setMinorTickSpacing(2);
    jAChannel.setPaintTicks(true);
    jAChannel.setPaintLabels(true);
    jAChannel.setSize(100,10);
    jAChannel.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jAChannel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ae) {
        nAChannel = jAChannel.getValue();
        lAChannel_value.setText(Integer.toString(nAChannel));
    }} );
    JPanel pAChannel_label = new JPanel();
    pAChannel_label.setLayout(new BoxLayout(pAChannel_label, BoxLayout.X_AXIS));
    pAChannel_label.add(lAChannel);
    pAChannel_label.add(lAChannel_value);
    JPanel pAChannel = new JPanel();
    pAChannel.setLayout(new BoxLayout(pAChannel,BoxLayout.Y_AXIS));
    pAChannel.add(pAChannel_label);
    pAChannel.add(jAChannel);

    JLabel lBase = new JLabel("Frequency Base = ");
    JLabel lBase_value = new JLabel(Integer.toString(nBase));
    jBase = new JSlider(JSlider.HORIZONTAL, 0, 20, nBase);
    jBase.setMajorTickSpacing(5);
    jBase.setMinorTickSpacing(1);
    jBase.setPaintTicks(true);
    jBase.setPaintLabels(true);
    jBase.setSize(100,10);
    jBase.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jBase.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ae) {
        nBase = jBase.getValue();
        // Zero would divide by zero in initFreq, so it becomes one row per octave.
        if (nBase == 0) { nBase = 1; }
        lBase_value.setText(Integer.toString(nBase));
        lBase_value.validate();
    }} );
    JPanel pBase_label = new JPanel();
    pBase_label.setLayout(new BoxLayout(pBase_label, BoxLayout.X_AXIS));
    pBase_label.add(lBase);
    pBase_label.add(lBase_value);
    JPanel pBase = new JPanel();
    pBase.setLayout(new BoxLayout(pBase,BoxLayout.Y_AXIS));
    pBase.add(pBase_label);
    pBase.add(jBase);

    JLabel lGain = new JLabel("Gain = ");
    JLabel lGain_value = new JLabel(Integer.toString(nGain));
    JLabel lGain_unit = new JLabel("%");
    jGain = new JSlider(JSlider.HORIZONTAL, 0, 100, nGain);
    jGain.setMajorTickSpacing(20);
    jGain.setMinorTickSpacing(5);
    jGain.setPaintTicks(true);
    jGain.setPaintLabels(true);
    jGain.setSize(100,10);
    jGain.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jGain.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ae) {
        nGain = jGain.getValue();
        lGain_value.setText(Integer.toString(nGain));
        lGain_value.validate();
    }} );
    JPanel pGain_label = new JPanel();
    pGain_label.setLayout(new BoxLayout(pGain_label, BoxLayout.X_AXIS));
    pGain_label.add(lGain);
    pGain_label.add(lGain_value);
    pGain_label.add(lGain_unit);
    JPanel pGain = new JPanel();
    pGain.setLayout(new BoxLayout(pGain,BoxLayout.Y_AXIS));
    pGain.add(pGain_label);
    pGain.add(jGain);

    // Button controls
    JButton playButton = new JButton("Play");
    playButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (spectrum == null) { return; }
        if (synthThread != null && synthThread.isAlive()) { return; }
        play();
    }} );
    JButton saveButton = new JButton("Save");
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (spectrum == null) { return; }
        if (synthThread != null && synthThread.isAlive()) { return; }
        // The dialog blocks until the user chooses; getFile returns null on cancel.
        FileDialog fd = new FileDialog(Synth.this,"Save Audio File ...",FileDialog.SAVE);
        fd.show();
        if (fd.getFile() == null) { return; }
        String fileName = fd.getDirectory() + fd.getFile();
        save(fileName);
        spectrumFileName = fileName;
    }} );
    JButton stopButton = new JButton("Stop");
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (spectrum == null) { return; }
        // Clears the flag, then busy-waits on the event thread until the worker finishes its tone
        // and closes. For the line, that includes draining the buffered audio.
        if (synthThread != null) {
          synthThread.interrupt();
          while (synthThread.isAlive());
        }
    }} );
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (spectrum == null) { return; }
        if (synthThread != null) {
          synthThread.interrupt();
          while (synthThread.isAlive());
        }
        // Hides the window only after any worker has stopped.
        setVisible(false);
    }} );

    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
      buttons.add(playButton);
      buttons.add(saveButton);
      buttons.add(stopButton);
      buttons.add(closeButton);

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
    contentPane.add(pToneDuration);
    contentPane.add(pAttackFraction);
    contentPane.add(pAChannel);
    contentPane.add(pBase);
    contentPane.add(pGain);
    contentPane.add(buttons);
    setContentPane(contentPane);

    pack();
    setVisible(false);

    // Closing the window hides it instead of disposing it, so openDialog can show it again.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        Synth.this.setVisible(false);
    }} );
  }

  public void setSpectrum(JCSpectrum s) {
    spectrum = s;
  }

  public void openDialog() {
    setVisible(true);
  }

  /**
   * f = 440 * 2^((i - nAChannel) / nBase). With base 7 and A at row 0, row 7 gives 880 Hz and row
   * 3 gives about 592 Hz.
   */
  public double[] initFreq() {
    double dBase;
    double f[] = new double[nFreq];
    dBase = nBase;
    for (int i = 0; i < nFreq; i++) {
      f[i] = 440.0f * Math.exp(Math.log(2.0f)*(i-nAChannel)/dBase );
    }
    return(f);
  }

  /**
   * Each row starts at a phase equal to its index in radians, so the rows do not all start at zero
   * phase.
   */
  public void initPhi() {
    phi = new double[nFreq];
    for (int i = 0; i < nFreq; i++) {
      phi[i] = i;
    }
  }

  public void initAmp() {
    amp = new double[nFreq];
    ampLast = new double[nFreq];
    ampAttack = new double[nFreq];
    for (int i = 0; i < nFreq; i++) {
      amp[i] = ampLast[i] = ampAttack[i] = 0;
    }
  }

  /**
   * Converts Hz to radians per sample: 2π * 440 / 22050 ≈ 0.1254.
   */
  public void initOmega() {
    double sf = nSampleFrequency;
    omega = initFreq();
    for (int i = 0; i < nFreq; i++) {
      omega[i] = omega[i] * 2.0 * Math.PI / sf;
    }
  }

  /**
   * Returns without starting a thread if there is no spectrum or the rectangle's y is negative;
   * otherwise it renders into fileName.
   */
  public void save(String fileName) {

    if (spectrum == null) {
      return;
    }
    Rectangle roi = spectrum.getRoi();
    if (roi.y < 0) {
      return;
    }
    int minColor = spectrum.getMinColorValue();
    int maxColor = spectrum.getMaxColorValue();

    synthThread = new SynthThread(this, roi,minColor,maxColor, fileName);
  }

  /**
   * Same checks as save, but the output is the audio line.
   */
  public void play() {

    if (spectrum == null) {
      return;
    }

    Rectangle roi = spectrum.getRoi();
    if (roi.y < 0) {
      return;
    }
    int minColor = spectrum.getMinColorValue();
    int maxColor = spectrum.getMaxColorValue();

    synthThread = new SynthThread(this, roi,minColor,maxColor);
  }

}
