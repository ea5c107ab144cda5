/*
 * A Swing panel that shows the time, frequency and flux at a pixel position of a spectrum image,
 * reading every value from a shared Info object. The constructor builds three right-aligned value
 * labels and lays them out horizontally between a column of blank spacer labels and a column of
 * unit labels. setPositionInfo stores a new position and calls setLabels to refresh the text.
 * getTitlePanel builds a separate two-line summary panel, and writePositionInfo prints time and
 * frequency to standard output instead of updating the labels.
 */
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JCSpectrumInfo extends JPanel {
	int curX;
	int curY;
	/**
	 * Last position passed to setPositionInfo; starting at 0 makes the constructor's first
	 * setLabels call show values for pixel (0,0).
	 */
	int mouseX;
	int mouseY;
    
    Info mInfo;
    Font mFont;
    float mFontSize;
    String mFontName;
    
    String fluxUnits;
    String fluxTitle;

    JLabel lTime;
    JLabel lFreq;
    JLabel lFlux;

    public JCSpectrumInfo(Info info) {
        mInfo = info;
        mouseX = 0;
        mouseY = 0;
		mFontSize = 12;
        mFontName = "Lucida Sans Bold";
        mFont = new Font(mFontName, Font.PLAIN, 12).deriveFont(mFontSize);
        
        // Unit and title are read once here, so the unit column keeps the text Info held at
        // construction.
        fluxUnits = info.getFluxUnit();
        fluxTitle = info.getFluxTitle();
        
        lTime = new JLabel();
        lTime.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        
        lFreq = new JLabel();
        lFreq.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        
        lFlux = new JLabel();
        lFlux.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        
        
        // Must run after the three labels exist, since setLabels writes their text; called earlier
        // it would throw a NullPointerException.
        setLabels();
        
        JPanel pTitles = new JPanel();
        pTitles.setAlignmentY(JPanel.TOP_ALIGNMENT);
        pTitles.setLayout(new BoxLayout(pTitles, BoxLayout.Y_AXIS));
        pTitles.add(new JLabel("Time [UT]"));
        pTitles.add(new JLabel("Freq [" + mInfo.axisUnit2 + "]"));
        pTitles.add(new JLabel(fluxTitle + " [" + fluxUnits + "]"));
        
        JPanel pUnits = new JPanel();
        pUnits.setAlignmentY(JPanel.TOP_ALIGNMENT);
        pUnits.setLayout(new BoxLayout(pUnits, BoxLayout.Y_AXIS));
        pUnits.add(new JLabel(" UT"));
        pUnits.add(new JLabel(" " + mInfo.axisUnit2));
        pUnits.add(new JLabel(" " + fluxUnits));
        
        JPanel pEqual = new JPanel();
        pEqual.setAlignmentY(JPanel.TOP_ALIGNMENT);
        pEqual.setLayout(new BoxLayout(pEqual, BoxLayout.Y_AXIS));
        // One blank label per value row keeps the spacer column the same height as the value and
        // unit columns.
        pEqual.add(new JLabel("   "));
        pEqual.add(new JLabel("   "));
        pEqual.add(new JLabel("   "));
        
        JPanel pValues = new JPanel();
        pValues.setAlignmentY(JPanel.TOP_ALIGNMENT);
        pValues.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        pValues.setLayout(new BoxLayout(pValues, BoxLayout.Y_AXIS));
        pValues.add(lTime);
        pValues.add(lFreq);
        pValues.add(lFlux);
        
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        
        // Added left to right as spacer, value, unit, so each row reads as a number followed by
        // its unit.
        add(pEqual);
        add(pValues);
        add(pUnits);
        
        validate();
        
    }
    
    /*
     * Get a JPanel with information about the image and its corresponding
     * observation. 
     */
    public final JPanel getTitlePanel() {
        JPanel tp = new JPanel();
        tp.setLayout(new BoxLayout(tp, BoxLayout.Y_AXIS));
        tp.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 0));
        tp.add(new JLabel(mInfo.content + ",  " +
                mInfo.width + " x " +
                mInfo.height + " pixels"));
        // Shows the observation start and end times, then cdelt1 labelled as the time step in
        // seconds.
        tp.add(new JLabel(mInfo.timeObs + "-" +
                mInfo.timeEnd + " UT,  dt = " +
                mInfo.cdelt1 + "s"));
        return tp;
    }
    
    public final void writePositionInfo(int x, int y) {
        System.out.println(mInfo.content + " Time = " +
                mInfo.getTimeString(mInfo.getPixelTime(x,y)) + " Freq = " +
                Float.toString(mInfo.getFreq(y)));
    }
    
    public final void setLabels() {
        lTime.setText(mInfo.getTimeString(mInfo.getPixelTime(mouseX,mouseY)));
        lFreq.setText(Float.toString(mInfo.getFreq(mouseY)));
        // The int cast truncates toward zero, so a flux of 37.9 shows as 37 and -2.7 as -2.
        lFlux.setText(Integer.toString((int) mInfo.getFlux(mouseX,mouseY)));
    }

    /*  Updates the displayed values for the given pixel position.
     */
    public final void setPositionInfo(int x, int y) {
        mouseX = x;
        mouseY = y;
        setLabels();
        // Re-lays out the panel because the new label text may be wider or narrower than before.
        validate();
    }
}
