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

public class Synth_fft extends JFrame {

  /**
   * Interleaved 16-bit little-endian stereo samples for one tone, 4 bytes per frame.
   */
  byte[] sound;		// sound samples of current spectrum
  int[]  freqInd;	// indices of frequencies in freq domain
  double[] phi;
  double[] amp;		// amplitude for current spectrum
  double[] ampLast;	// amplitude of previous spectrum	
  double[] ampAttack; 	//amplitude for attack at start of spectrum
  int nFramesPerTone;   // number of frames per tone
  
  int    nSampleFrequency= 11025;

  int    nToneDuration= 4;	// duration in seconds  (default)
  double fToneDuration= 0.0;
  JSlider jToneDuration;

  double fAttackFraction= 0.1f;	// fraction of attack to curr spectrum
  JSlider jAttackFraction;

  int    nAChannel;		// A channel
  JSlider jAChannel;

  int    nBase= 7;		// number of steps per octave 
  JSlider jBase;

  int    nGain= 50;
  JSlider jGain;

  String spectrumFileName;
  
                                          
  int    nFramesAttack;	                  // number of frames in attack
  int    nSampleSizeBits=   16;                      
  int    nChannels=         2;
  int    nFrameSize=        4;                    // 4 for 16 bits 2 channels
  int    nFrameRate=        nSampleFrequency;
  boolean bBigEndian=       false;
  int    nFreq;                         // number of frequencies
  int    nTones;
  int    nMinAmp;		// minimum amplitude
  int    nMaxAmp;		// maximum gray level
  int    nFrames;       // number of frames   per sound
  int    nToneBuffer= 20;	// number of tones to buffer
  float[] ar;            // FFT arrays
  float[]  ai;
  float[] arLast;
  double[] randPhase1;  // random phases and signs
  double[] randPhase2;
  int      nSamples;
  

  volatile boolean  playContinue;	// set to false to interrupt playing
  JCSpectrum spectrum;
  

  SynthThread   synthThread;

  /**
   * Drops the reference to the spectrum when the frame is finalized.
   */
  public  void finalize() {spectrum=null;}

  public static class SynthThread implements Runnable   {
    
    Thread t;
    SourceDataLine lineLine; // audio output line
    RandomAccessFile fileLine;	// line for output file
    AudioFormat format;
    Rectangle roi;		// region of interest
    DataLine.Info info;
    
    Timer timer;                // to run update task
    
    final Synth_fft synth;

    static class updateSpectrumLine extends
      TimerTask {
      final SynthThread thread; 
      updateSpectrumLine(SynthThread thread) {
	this.thread= thread; 
      }
      public void run() {
	// Runs on the Timer thread, not the Swing event thread.
	thread.synth.spectrum.
	  setSpectrumLine(thread.roi.x+
				 thread.getPlayingSpectrum());
      }
    } // end class updateSpectrumLine
    
    public SynthThread(Synth_fft synth, 
		       Rectangle r, int min, int max) {
      // constuctor opens output line
      this.synth= synth;
      initSynthThread(r, min, max);
      info= new DataLine.Info(SourceDataLine.class, format);
      initOutLine();
      timer= new Timer();
      // Updates the displayed playing position every half tone, about 93 ms.
      timer.schedule(new updateSpectrumLine(this), 
		     0, (long)(500*synth.fToneDuration));
      t.start();
    } // end SynthThread constructor

    public SynthThread(Synth_fft synth, 
		       Rectangle r, int min, int max, 
		       String fileName) {
      // constuctor opens output file
      this.synth= synth;
      initSynthThread(r, min, max);
      initFileLine(fileName);
      timer= new Timer();
      timer.schedule(new updateSpectrumLine(this), 
		     0, (long)(200*synth.fToneDuration));
      t.start();
    } // end SynthThread constructor

    public void initSynthThread(Rectangle r, int min, int max) {
      t    = new Thread(this, "SynthThread");
      roi  = r;
      lineLine = null;
      fileLine = null;
      synth.nTones= r.width;
      synth.nFreq  = r.height;
      synth.nMinAmp = min;
      synth.nMaxAmp = max;

      // Must stay a power of two for the FFT. At 11025 Hz this gives about 0.186 s per tone.
      synth.nFramesPerTone= 2048; // use a power of two

      synth.nFramesAttack= (int)(synth.nFramesPerTone*synth.fAttackFraction);

      // 16bit, stereo
      format= new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
			      synth.nSampleFrequency, 
			      synth.nSampleSizeBits, synth.nChannels,
			      synth.nFrameSize, synth.nFrameRate, 
			      synth.bBigEndian);

	    synth.nSamples= synth.nFramesPerTone;
	    // Derived from the sample count and rate. The timer periods in the constructors depend on
	    // this value, so it must be set before they are scheduled.
	    synth.fToneDuration= (double)(synth.nSamples)/synth.nSampleFrequency;
	    synth.sound= new byte[synth.nSamples*synth.nFrameSize]; // 4 bytes per frame: 16 bits, 2 channels
	    synth.ar= new float[synth.nSamples];
	    synth.ai= new float[synth.nSamples];
	    // Tail of the previous tone's first maxEcho samples, mixed into the next tone's fade-in.
	    synth.arLast= new float[synth.nSamples];
	    synth.amp= new double[synth.nFreq]; // initialize frequency amplitude
	    synth.ampLast= new double[synth.nFreq];
	    synth.freqInd= new int[synth.nFreq]; // and frequency indices
	    synth.initOmega();
	    
        // initialize random numbers
	    synth.randPhase1= new double[synth.nFreq];
	    synth.randPhase2= new double[synth.nFreq];
	    for(int i=0;i<synth.nFreq;i++) {
	      synth.randPhase1[i]= 2*Math.random()-1;
	      // Either -1 or +1, because Math.round returns 0 or 1.
	      synth.randPhase2[i]= 2*Math.round(Math.random())-1;
	    } // end for i< nFreq
    } // end initSynthThread()

    public void stopTimer() {
      timer.cancel(); timer= null;
      synth.spectrum.setSpectrumLine(-1);// get rid of spectrum line
    } // end stopTimer()

    /**
     * Interrupting the thread does not stop the run loop, because the loop checks only
     * playContinue and swallows exceptions from sleep.
     */
    public void stop() {
      t.interrupt();
      stopTimer(); 
      close();
    } // end stop()
    
    public boolean isAlive() {
      return t.isAlive();
    }// end isAlive()
    
    /**
     * Only sets the flag that run polls. The thread ends after its current tone and then drains
     * any buffered audio.
     */
    public void interrupt() {
      synth.playContinue= false;
    }// end interrupt()

    public void initOutLine() {

      if (!AudioSystem.isLineSupported(info)) {
	System.out.println("Line Error");
      }
      try {
	lineLine= (SourceDataLine)AudioSystem.getLine(info);
	// The buffer holds nToneBuffer tones of frames times bytes per frame: 2048*4*20 = 163840
	// bytes.
	lineLine.open(format,synth.nFramesPerTone*synth.nFrameSize*synth.nToneBuffer); // buffer nToneBuffer tones
	lineLine.drain();
	lineLine.start();
	lineLine.drain();
      } 
      catch (LineUnavailableException ex) {
	System.out.println("Line not available");
	lineLine= null;
	JOptionPane.showMessageDialog(synth, "Line not available", "Play", JOptionPane.ERROR_MESSAGE);
      }
    }// end initOutLine()

    public void initFileLine(String fileName) {
      try {
	// An empty stream gets only a valid WAVE header written to the file; the samples are written
	// afterward through RandomAccessFile.
	AudioInputStream ais= new AudioInputStream(new ByteArrayInputStream(new byte[0]), format, 0);
	File fileOut= new File(fileName);
	AudioSystem.write(ais,AudioFileFormat.Type.WAVE,fileOut);
	fileLine= new RandomAccessFile(fileName, "rw");
	// fileLineClose later patches the RIFF sizes at offsets 4 and 40, which assumes this header is
	// exactly 44 bytes long.
	fileLine.seek(44);	// skip the WAVE header
      }
      catch(Exception ex) { 
	System.out.println("Troubles opening write line"+ex);
	ex.printStackTrace();
	JOptionPane.showMessageDialog(synth, "Troubles opening write line "+ex, "Save", JOptionPane.ERROR_MESSAGE);
      }
    } // end initFileLine

    public void addSpectrum(byte[] s) { // s is array of bars range 0-255
      // create amplitudes in each frequency bin

      double fGain// normalization
	         =synth.nGain*32000.0/(10*synth.nFreq);
      // Recomputed for every tone because the base and A-channel sliders may change nBase and
      // nAChannel during playback.
      synth.initOmega();
      synth.nMinAmp= synth.spectrum.getMinColorValue();
      synth.nMaxAmp= synth.spectrum.getMaxColorValue();

      for(int i= 0;i<synth.nFreq;i++) { //convert spectrum into amplitudes
	// Masks to 0..255 because Java bytes are signed. The level is then clipped to nMaxAmp and
	// shifted down by nMinAmp, and levels at or below nMinAmp become silence.
	int level= s[i]&255;
	if (level>synth.nMaxAmp) {
	  level= synth.nMaxAmp;
	}
	level-= synth.nMinAmp;
	synth.amp[i]= (level>0) ? (fGain*level) : 0.0;
      }

      // clear the FFT arrays
      for(int i= 0;i<synth.nSamples; i++) {
	synth.ar[i]= synth.ai[i]= 0;
      }
      // synthesize the sound
		    
      for(int i= 0; i<synth.nFreq; i++){
	// randPhase1 lies in [-1,1], so |re| <= amp and the square root below is never negative. The
	// pair (ar, ai) has magnitude amp[i] at a random phase, and randPhase2 (+1 or -1) picks the
	// sign of the real part.
	float re= (float)(synth.amp[i]*synth.randPhase1[i]);
	// Bins are set by assignment, not added, so two frequencies that map to the same freqInd
	// (common at low pitch or when clamped at maxInd) leave only the last one.
	synth.ai[     synth.freqInd[i]]= re;
	synth.ar[     synth.freqInd[i]]= (float)(synth.randPhase2[i]*
		       Math.sqrt(synth.amp[i]*synth.amp[i]-re*re));
      }

      // Perform Fourier Transform
      Fft.complexToComplex(1, synth.nSamples, synth.ar, synth.ai);
      float fAmplitude= 0.1f;
      int   maxEcho= synth.nSamples/10;
      for(int i= 0;i<synth.nSamples;i++) {
	float scale= (i<maxEcho) ? i/(float)maxEcho : 1.0f;
	float newAmp=           synth.ar[i]*fAmplitude;
	// Each tone fades in over its first tenth (scale rises from 0 to 1) while arLast adds the
	// previous tone's tail, which fades out over the same span. This cross-fade avoids clicks
	// between tones. Values are not clamped, so anything outside the 16-bit range wraps when cast
	// to bytes.
	int nValue=(int)(newAmp*scale+synth.arLast[i]);
	// send 2 stereo channels
        synth.sound[4*i+0]= (byte)( nValue    &255);
        synth.sound[4*i+1]= (byte)((nValue>>>8)&255);
        synth.sound[4*i+2]= (byte)( nValue    &255);
        synth.sound[4*i+3]= (byte)((nValue>>>8)&255);
	// Stores the complementary part (1-scale) of this sample so the next tone's first maxEcho
	// samples can mix it in. From maxEcho on, scale is 1 and nothing is carried over.
	synth.arLast[i]= (1-scale)*newAmp;
      }// write frame
      
      if (lineLine!=null){
	lineLine.write(synth.sound,0,synth.nFrameSize*synth.nSamples);
      }
      
      if (fileLine!=null) {
	try{
	  // The file pointer starts at 44, past the WAVE header that AudioSystem.write left in place,
	  // so each tone is appended as raw PCM data after it.
	  fileLine.write(synth.sound,0,synth.nFrameSize*synth.nSamples);
	}
	catch(Exception ex) { ex.printStackTrace(); }
      }
      
      // save amplitude vector for next spectrum
      for(int i= 0; i<synth.nFreq; i++) synth.ampLast[i]= synth.amp[i];
    } // end addSpectrum(byte s)

    public void lineLineClose() {
      //Block and wait for internal buffer of the data line to empty.
      lineLine.drain();
      lineLine.stop();
      lineLine.close();
      lineLine= null;
    }// end lineLineClose()

    public void fileLineClose() {
      // go back to complete RIFF header on outname file
      try {
	long fileLen = fileLine.length();
	long dataLen = fileLen - 44;
	fileLine.seek(4);
	// Offset 4 holds the RIFF chunk size, written little-endian: the file length minus 8.
	writeLSBInt(fileLine,(int)(fileLen-8));
	fileLine.seek(40);
	// Offset 40 holds the data chunk size, which is everything after the 44-byte header.
	writeLSBInt(fileLine,(int)dataLen);
	fileLine.close();
	fileLine= null;
      } catch (Exception e) { e.printStackTrace(); }
    }// end fileLineClose()

    public void close() {
      if (fileLine!=null) fileLineClose();
      if (lineLine!=null) lineLineClose();
    }// end close()
    
    public int getPlayingSpectrum() {
      // return playing spectrum
      int offset= 0;
      
      if (fileLine !=null) {
	try {
	  // The number of whole tones written so far. This count includes the 44-byte header offset,
	  // but that is less than one tone.
	  offset= (int)(fileLine.getFilePointer()
			/(synth.nFramesPerTone*
			  synth.nFrameSize));
	} catch (Exception e) {
	  System.out.println("Problem in writing file"+e);
	}
      }
      if (lineLine!=null) {
	offset= lineLine.getFramePosition()/synth.nFramesPerTone;
      }
      // Points one column ahead of the part already written or played.
      offset++;
      return offset;
    }
    
    public void run () {
      int i= 0;
      synth.playContinue= true;
      while (i<roi.width &&
	     synth.playContinue) {
	synth.
	  spectrum.setSpectrumLine(roi.x+getPlayingSpectrum());
	addSpectrum(synth.spectrum.
		    getSpectrum(roi.x + i, roi.y, roi.height));
	i++;

	if (lineLine!=null) {
	  // wait while too much is buffered or there is no room for another tone
	  while (lineLine.getBufferSize()-lineLine.available()>32*synth.nSamples ||
		 lineLine.available()<synth.nFrameSize*synth.nSamples) {
	    try {
	      Thread.sleep(0,500);
	    } catch (Exception e) {} 
	  } // end while waiting for lineLine to have space
	}
      } // end while i
      
      // After the last tone, keeps updating the spectrum line until the output buffer has fully
      // drained.
      if (lineLine!=null) {while (lineLine.available()!=
				  lineLine.getBufferSize()) {
	synth.spectrum.setSpectrumLine(roi.x+getPlayingSpectrum());
	try {
	  Thread.sleep(1);
	} catch (Exception e) { } // end while lineLine.available
      }
      }
      // close runs before stopTimer, so the final spectrum line is cleared after the line or file
      // is released.
      close();
      stopTimer();
    }    // end run()


    /**
     * Writes x little-endian as RIFF requires. RandomAccessFile.writeInt would write it
     * big-endian.
     */
    public void writeLSBInt(RandomAccessFile r, int x) {
      byte b1=(byte)((x>>24)&255);
      byte b2=(byte)((x>>16)&255);
      byte b3=(byte)((x>> 8)&255);
      byte b4=(byte)( x     &255);
      try{
	r.writeByte(b4);
	r.writeByte(b3);
	r.writeByte(b2);
	r.writeByte(b1);
      } catch (Exception e) {
	e.printStackTrace();
      }
    }// end writeLSBint()

  } // end class SynthThread



  public Synth_fft() {
    setTitle("RAPP Syntesizer");

    // A channel
    JLabel lAChannel= new JLabel("A is on channel ");
    final JLabel lAChannel_value= new JLabel(Integer.toString(nAChannel));
    jAChannel= new JSlider(JSlider.HORIZONTAL, 
			   -20, 20, nAChannel);
    jAChannel.setMajorTickSpacing(10); 
    jAChannel.setMinorTickSpacing(2); 
    jAChannel.setPaintTicks(true);
    jAChannel.setPaintLabels(true);
    jAChannel.setSize(100,10);
    jAChannel.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jAChannel.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
	      nAChannel= jAChannel.getValue(); 
	      lAChannel_value.setText(Integer.toString(nAChannel)); 
        } 
      } 
    );

    JPanel pAChannel_label= new JPanel(); 
    pAChannel_label.setLayout(new BoxLayout(pAChannel_label, BoxLayout.X_AXIS));
    pAChannel_label.add(lAChannel);
    pAChannel_label.add(lAChannel_value);
    JPanel pAChannel= new JPanel(); 
    pAChannel.setLayout(new BoxLayout(pAChannel, BoxLayout.Y_AXIS));
    pAChannel.add(pAChannel_label);
    pAChannel.add(jAChannel);

    // Base
    JLabel lBase= new JLabel("Frequency Base = ");
    final JLabel lBase_value= new JLabel(Integer.toString(nBase));
    jBase= new JSlider(JSlider.HORIZONTAL, 
		       0, 20, nBase);
    jBase.setMajorTickSpacing(5); 
    jBase.setMinorTickSpacing(1); 
    jBase.setPaintTicks(true);
    jBase.setPaintLabels(true);
    jBase.setSize(100,10);
    jBase.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jBase.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
	      nBase= jBase.getValue(); 
	      // nBase divides the octave in initFreq, so zero is replaced by one.
	      if (nBase==0) {nBase= 1;}
	      lBase_value.setText(Integer.toString(nBase)); 
	      lBase_value.validate();
        } 
      } 
    );

    JPanel pBase_label= new JPanel(); 
    pBase_label.setLayout(new BoxLayout(pBase_label, BoxLayout.X_AXIS));
    pBase_label.add(lBase);
    pBase_label.add(lBase_value);
    JPanel pBase= new JPanel(); 
    pBase.setLayout(new BoxLayout(pBase, BoxLayout.Y_AXIS));
    pBase.add(pBase_label);
    pBase.add(jBase);

    // Gain
    JLabel lGain= new JLabel("Gain = ");
    final JLabel lGain_value= new JLabel(Integer.toString(nGain));
    final JLabel lGain_unit= new JLabel("%");
    jGain= new JSlider(JSlider.HORIZONTAL, 
		       0, 100, nGain);
    jGain.setMajorTickSpacing(20)    ; 
    jGain.setMinorTickSpacing(5) ; 
    jGain.setPaintTicks(true);
    jGain.setPaintLabels(true);
    jGain.setSize(100,10);
    jGain.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    jGain.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
	      nGain= jGain.getValue(); 
	      lGain_value.setText(Integer.toString(nGain)); 
	      lGain_value.validate();
        }
      }
    );

    JPanel pGain_label= new JPanel(); 
    pGain_label.setLayout(new BoxLayout(pGain_label, BoxLayout.X_AXIS));
    pGain_label.add(lGain);
    pGain_label.add(lGain_value);
    pGain_label.add(lGain_unit);
    JPanel pGain= new JPanel(); 
    pGain.setLayout(new BoxLayout(pGain, BoxLayout.Y_AXIS));
    pGain.add(pGain_label);
    pGain.add(jGain);

    JButton playButton= new JButton("Play");
    playButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  // Ignored until setSpectrum has provided a source spectrum.
	  if (spectrum == null) { return; } // guard
	  if (synthThread!=null &&  synthThread.isAlive()) { 
	    return;
	  } // don't respond if already playing
	  play();
	}// end actionPerformed
      }// end new ActionListener
    );// end playButton.addActionListener()


    JButton saveButton= new JButton("Save");
    saveButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (spectrum == null) { return; } // guard
	  if (synthThread!=null &&  synthThread.isAlive()) { 
	    return;
	  } // don't respond if already playing
	  FileDialog fd=  new FileDialog(Synth_fft.this,
					 "Save Audio File ...",
					 FileDialog.SAVE);
	  fd.show();
	  if (fd.getFile()==null) { return; } // canceled
	  // assemble filename
	  String fileName= fd.getDirectory()+fd.getFile();
	  save(fileName);
	  spectrumFileName= fileName;
	} // end actionPerformed()
      } // end new ActionListener()
    ); // end saveButton.addActionListener()


    JButton stopButton= new JButton("Stop");
    stopButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (spectrum == null) { return; }// guard 
	  if (synthThread != null) {
	    synthThread.interrupt(); // set playContinue= false
	    while (synthThread.isAlive());
	  }// wait for thread to die
	}// end actionPerformed
      }// end new ActionListener
    );// end stopButton.addActionListener()

    JButton closeButton= new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  if (spectrum == null) { return; }// guard 
	  if (synthThread != null) {
	    synthThread.interrupt(); // set playContinue= false
	    while (synthThread.isAlive()); // wait for thread to die
	  }// wait for thread to die
	  hide();
	}// end actionPerformed
      }// end new ActionListener
    );// end closeButton.addActionListener()
 


    JPanel buttons= new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
    buttons.add(playButton);
    buttons.add(saveButton);
    buttons.add(stopButton);
    buttons.add(closeButton);
    JPanel contentPane= new JPanel(); 
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.add(pAChannel);
    contentPane.add(pBase);
    contentPane.add(pGain);
    contentPane.add(buttons);
    setContentPane(contentPane);


    pack();                                                                            
    setVisible(false);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	setVisible(false);
      }
    });
  } // end Synth_fft constructor


  public void setSpectrum(JCSpectrum s) {
    spectrum= s;
  }

  public void openDialog() {
    setVisible(true);
  }

  public double[] initFreq()   {
    double dBase= nBase;
    double []freq= new double[nFreq];
    for (int i= 0;i< nFreq;i++) {
      // Equal-tempered scale: each row is one of nBase steps per octave above or below 440 Hz, and
      // row nAChannel is exactly 440 Hz. With nBase=7, row nAChannel+7 is 880 Hz.
      freq[i]= 440*Math.exp(Math.log(2)*(i-nAChannel)/dBase);
    }
    return freq;
  } // end initFreq()

  public void initOmega()  {
    double sf= nSampleFrequency;
    double []omega= initFreq();
    double dt= 1.0/sf;
    // Bin width is sampleRate/nSamples, so 11025/2048 is about 5.38 Hz per FFT bin.
    double df= 1.0/(nSamples*dt);   // delta frequency: total time is t
    int    maxInd= nSamples/2;
    for (int i= 0; i<nFreq; i++) {
      int ind;
      // Frequencies at or above Nyquist are clamped to bin nSamples/2. For example, 440 Hz maps to
      // bin 81.
      freqInd[i]= (ind= (int)(omega[i]/df))<maxInd ? ind : maxInd;
    }
  } // end initOmega()


  public void save(String fileName) {
    //
    // save spectrum as a wave file
    //
    // get spectrum length
    if (spectrum == null) {return;} // guard
    Rectangle roi         = spectrum.getRoi();
    // A negative y is treated as having no valid region selected.
    if (roi.y < 0)         { return; } // check valid num frequencies
    int minColor= spectrum.getMinColorValue();
    int maxColor= spectrum.getMaxColorValue();
    synthThread= new SynthThread(this, roi, minColor, maxColor,
				 fileName);// start synth thread
  }// end save


  public void play() {
    // 1. open output line synthThread.(Only once) 
    // 2. for each line of JCSpectrum
    //    a. get amplitudes for array of freqs
    //    b. do inverse FFT (do all the samples)
    //    c. write sound to output line
    // 3. close output line
    if (spectrum == null) {return;} // guard

    Rectangle roi         = spectrum.getRoi();
    if (roi.y < 0)         { return; } // check valid num frequencies
    int minColor= spectrum.getMinColorValue();
    int maxColor= spectrum.getMaxColorValue();
    synthThread=  new SynthThread(this, roi,
				  minColor,maxColor);

  }// end play 


  // end Synth_fft class

}
