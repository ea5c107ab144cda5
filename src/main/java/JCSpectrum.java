/*
 * Builds a spectrum viewer panel. The image sits in the centre. The east side holds a vertical
 * spectrum graph, an axis, a scrollbar and two colour sliders. The south side holds a lightcurve
 * graph, an axis, a scrollbar and the info panel. The constructor loads the Spectrum, wraps its
 * raster in a JCSpectrumImage and an info panel, then calls createUI, which needs those three
 * fields already set. Moving a scrollbar sets a new view on the image, which calls back into
 * updateView to realign the scrollbars, axes and graphs. Data operations change mSpectrum and then
 * push its raster back into the image.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.IndexColorModel;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// Component displaying a spectrum image together with its
// axes, scrollbars, color sliders, lightcurve and spectrum graphs.
//

public class JCSpectrum extends JComponent 
implements AdjustmentListener, ChangeListener {

	
	/* Instance variables */

    private Spectrum mSpectrum;
    /**
     * Image component; it calls back setPositionInfo, writePositionInfo and updateView on this
     * object.
     */
    private JCSpectrumImage mJCSpectrumImage;
	private JCSpectrumInfo mJCSpectrumInfo;
	private JScrollBar horizSB, vertSB;	
	private JCAxis horizAxis, vertAxis;
	private JSlider minColor, maxColor;
	/**
	 * mJCSpectrum is the vertical spectrum graph, not the mSpectrum data model.
	 */
	private JCGraph mJCLightcurve, mJCSpectrum;
    
	/**
	 * Passed to Palette.getPalette each time a colour model is built, so a new name takes effect
	 * at the next updateColor.
	 */
	private String mPaletteName = "";


	/**
	 * Expects mSpectrum, mJCSpectrumImage and mJCSpectrumInfo to be non-null, because both JCAxis
	 * instances and the info panel are built from them. dim_image sets scrollbar ranges in image
	 * pixels, and dim_component sets graph and axis lengths in screen pixels.
	 */
	public void createUI(Dimension dim_image, Dimension dim_component) {
		
		//set up vertical scrollbar

		vertSB = new JScrollBar(JScrollBar.VERTICAL, 0, dim_image.height, 0, dim_image.height);		
		vertSB.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		vertSB.addAdjustmentListener(this);
		vertSB.setVisibleAmount(dim_image.height);
		
		//set up min/max color sliders

		maxColor = new JSlider(JSlider.VERTICAL, 0, 255, 255);
		maxColor.addChangeListener(this);
		minColor = new JSlider(JSlider.VERTICAL, 0, 255, 0);
		minColor.addChangeListener(this);

		//set up the panel for color sliders

		JPanel colorhandles = new JPanel();
		colorhandles.setPreferredSize(new Dimension(15, dim_component.height));
		colorhandles.setLayout(new GridLayout(2,1));

		//add color sliders

		colorhandles.add(maxColor);
		colorhandles.add(minColor);
		
		//create spectrum panel

		mJCSpectrum = new JCGraph(70, dim_component.height, JCGraph.VERTICAL);
		mJCSpectrum.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));

		//add spectrum panel, vertical axis, vertical scrollbar, and color sliders

		JPanel eastside = new JPanel();
		eastside.setLayout(new BoxLayout(eastside, BoxLayout.X_AXIS));
		eastside.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
		eastside.add(mJCSpectrum);
		eastside.add(vertAxis = new JCAxis(mJCSpectrumImage, mSpectrum.getInfo(), JCAxis.VERTICAL, dim_component.height) );
		eastside.add(vertSB);
		eastside.add(colorhandles);
		eastside.validate();

		//add horizontal scrollbar

		horizSB = new JScrollBar(JScrollBar.HORIZONTAL, 0, dim_image.width, 0, dim_image.width);		
		horizSB.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		horizSB.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
		horizSB.addAdjustmentListener(this);
		horizSB.setVisibleAmount(dim_image.width);

		//create lightcurve panel

		mJCLightcurve = new JCGraph(dim_component.width, 50, JCGraph.HORIZONTAL);
		mJCLightcurve.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));

		//add lightcurve panel

		JPanel lcpanel = new JPanel();
		lcpanel.setLayout(new BoxLayout(lcpanel, BoxLayout.X_AXIS));
		lcpanel.setBorder(BorderFactory.createEmptyBorder(0,1,0,0));
		lcpanel.add(mJCLightcurve);
		
		//add lightcurve panel, horizontal axis and horizontal scrollbar

		JPanel southhandles = new JPanel();
		southhandles.setLayout(new BoxLayout(southhandles, BoxLayout.Y_AXIS));
		southhandles.add(lcpanel);
		southhandles.add( horizAxis = new JCAxis(mJCSpectrumImage, mSpectrum.getInfo(), JCAxis.HORIZONTAL, dim_component.width) );
		southhandles.add(horizSB);
		southhandles.validate();

		//add south panel and info panel
	
		JPanel southside = new JPanel();
		southside.setLayout(new BoxLayout(southside, BoxLayout.X_AXIS));

		// The info panel takes the east column's width and the south strip's height so it fills
		// the lower right corner. For example, an east width of 120 and a south height of 90 give
		// a 120x90 info panel.
		Dimension east_dim = eastside.getPreferredSize();
		
		east_dim.height = southhandles.getPreferredSize().height;
		
		mJCSpectrumInfo.setPreferredSize( east_dim );
		mJCSpectrumInfo.setAlignmentY(0);
		
		southside.add(southhandles);
		southside.add(mJCSpectrumInfo);
		
		//add image

		mJCSpectrumImage.setBorder(BorderFactory.createMatteBorder(1,1,0,0,Color.black));
		
		JPanel centerpanel = new JPanel();
		centerpanel.setLayout(new BoxLayout(centerpanel, BoxLayout.X_AXIS));
		centerpanel.setBorder(BorderFactory.createEmptyBorder(0,1,0,0));
		centerpanel.add(mJCSpectrumImage);
		
		//set title panel 
		
		JPanel northPanel = mJCSpectrumInfo.getTitlePanel();

		//arrange layout of panels

		setLayout(new BorderLayout());
		add(northPanel, "North");
		add(eastside, "East");
		add(southside, "South");
		add(centerpanel, "Center");
		validate();
	}

	/**
	 * size is the space offered; graphs and axes get 80% of it, so 1000x800 gives 800x640, with
	 * the casts truncating.
	 */
	public JCSpectrum(String name, Dimension size) {
		
		mSpectrum = null;
		mJCSpectrumImage = null;
		mJCSpectrumInfo = null;

        // Requests a garbage collection between each of the large allocations below.
        Runtime.getRuntime().gc();

        mSpectrum = new Spectrum(name);

        Runtime.getRuntime().gc();

		// mPaletteName still holds its initial value here; setPaletteName or rescaleColor replace
		// the colour model later.
		mJCSpectrumImage = new JCSpectrumImage(mSpectrum.getRaster(), Palette.getPalette(mPaletteName), this);

        Runtime.getRuntime().gc();

		mJCSpectrumInfo = new JCSpectrumInfo(mSpectrum.getInfo());

        Runtime.getRuntime().gc();
		
		Dimension dim_image = new Dimension(mJCSpectrumImage.getImageWidth(),
											mJCSpectrumImage.getImageHeight());
		Dimension dim_component = new Dimension((int)(0.8*size.width),
												(int)(0.8*size.height));
		createUI(dim_image, dim_component);
		validate();
	}

	/**
	 * Releases the axes and the image through their own finalize methods and drops the child
	 * component references; mSpectrum and the scrollbars stay referenced.
	 */
	public void finalize() {
		vertAxis.finalize();
		horizAxis.finalize();
		mJCSpectrumImage.finalize();

		mJCSpectrumImage = null;
		mJCSpectrumInfo = null;
		mJCLightcurve = null;
		mJCSpectrum = null;
	}
	
	public final void setPaletteName(String paletteName) {
		mPaletteName = paletteName;
		updateColor();
		repaint();
	}

	public final void zoom() {
		mJCSpectrumImage.zoom();
	}

	public final void unzoom() {
		mJCSpectrumImage.unzoom();
	}
	
	public final void unzoomAll() {
		mJCSpectrumImage.unzoomAll();
	}

	//Integrate selected part of the cube in spectral direction
	
	public final void integrate() {

		// roi is in image coordinates; with no selection, getRoi returns the whole image with
		// width and height reduced by one.
		Rectangle roi = mJCSpectrumImage.getRoi();

		// roi.width contains the number of wavelength chosen 
		// for integration
		
		mSpectrum.integrate( roi.width );

		mJCSpectrumImage.setRaster( mSpectrum.getRaster() );
	}

	//Subtract the background of the selected region
	
	public final void background() {
		Rectangle rect = mJCSpectrumImage.getRoi();
		mSpectrum.background(rect);
		mJCSpectrumImage.setRaster( mSpectrum.getRaster() );
	}

	
	public final float getScaleFactorShort() {
		return mSpectrum.getScaleFactorShort();
	}

	public final void setScaleFactorShort(float s) {
		mSpectrum.setScaleFactorShort(s);
	}

	public final boolean allowRescale() {
		return mSpectrum.allowRescale();
	}
	
	/**
	 * The raster is replaced first so that rescaleColor computes its extrema over the new data.
	 */
	public final void rescaleImage() {
		mSpectrum.rescaleImage();
		mJCSpectrumImage.setRaster( mSpectrum.getRaster() );
		rescaleColor();
		repaint();
	}
	
	public final void rescaleColor() {

		// Extrema are taken only over the visible view rectangle, so the colour stretch fits what
		// is on screen.
		Rectangle rect = mJCSpectrumImage.getView();

		mSpectrum.computeExtrema(rect);
        
		int minVal = mSpectrum.getMinValue();
		int maxVal = mSpectrum.getMaxValue();
		IndexColorModel cm = Palette.getPalette(mPaletteName, minVal, maxVal);
        
        // Setting a slider fires stateChanged, which already applies a colour model from the
        // slider values, and the sliders clamp to 0..255. setColorModel below then replaces it
        // with the model built from the raw extrema.
        minColor.setValue( minVal );
        maxColor.setValue(  maxVal );

        mJCSpectrumImage.setColorModel( cm );
	}

	
	//Shift the selected region of an image
	
	public final void shiftChannel() {
		Rectangle roi = mJCSpectrumImage.getRoi();
		Rectangle view = mJCSpectrumImage.getView();

		//Nothing is shifted when the region has no valid start row
		
		if ( roi.y < 0 ) return;

		// Calls shiftChannel with the same start row roi.height+1 times, so a selection 3 rows
		// tall yields 4 calls.
		for (int i=0;  i<=roi.height; i++) 
			mSpectrum.shiftChannel(roi.y);

		mJCSpectrumImage.setRaster( mSpectrum.getRaster() );
		// Restores the view saved before the shift; setView also pushes it to the scrollbars and
		// clears the selection.
		mJCSpectrumImage.setView( view );
	}

	
	public final byte[] getSpectrum(int x, int y, int h) {
		return mSpectrum.getSpectrum(x,y,h);
	}
    
    
	public final void setSpectrumLine(int x) {
        mJCSpectrumImage.setSpectrumLine(x);
	}

	public final Rectangle getRoi() {
		return mJCSpectrumImage.getRoi();
	}

	public final void updateGraph(int posX, int posY) {
		
		//Do not update the graphs while a point is selected.
            
		if ( mJCSpectrumImage.isPointSelected() ) return;
			
                // The lightcurve call passes row posY with the horizontal scrollbar's start and
                // visible amount. The spectrum call passes column posX with the vertical
                // scrollbar's start and visible amount. Both graphs are scaled to the current
                // slider range.
                mJCLightcurve.setData(mSpectrum.getLightcurve(horizSB.getValue(),
                        posY,
                        horizSB.getVisibleAmount()), 
                        minColor.getValue(),
                        maxColor.getValue());

                mJCSpectrum.setData(mSpectrum.getSpectrum(posX,
                        vertSB.getValue(),
                        vertSB.getVisibleAmount()), 
                        minColor.getValue(),
                        maxColor.getValue());
	}
        
	
	public final void setPositionInfo(int posX, int posY) {
		mJCSpectrumInfo.setPositionInfo(posX, posY);
		updateGraph(posX, posY);
	}

	public final void writePositionInfo(int posX, int posY) {
		mJCSpectrumInfo.writePositionInfo(posX, posY);
	}
		
	/**
	 * Called by the image whenever its view changes, and returns the same rectangle so the image
	 * can store it. Before createUI has built the scrollbars, it only returns view.
	 */
	public final Rectangle updateView(Rectangle view) {
		//set scrollbars

		if (horizSB!=null && vertSB!=null) {
			// Each scrollbar keeps value+extent within its maximum, so value and extent limit each
			// other. To reach both targets, the value is set, then the extent, then the value
			// again. With max 500, old extent 500 and a target of x=100 width 200, the first
			// setValue stays at 0, the extent becomes 200, and the second setValue reaches 100.
			horizSB.setValue(view.x);
			vertSB.setValue(view.y);
			
			//correct scrollbars

			horizSB.setVisibleAmount(view.width);
			vertSB.setVisibleAmount(view.height);
			
			horizSB.setValue(view.x);
			vertSB.setValue(view.y);
			
			// A page click moves by one view width or height.
			horizSB.setBlockIncrement(view.width);
			vertSB.setBlockIncrement(view.height);

			//set axes

			vertAxis.setRange( view.y, view.y+view.height );
			horizAxis.setRange( view.x, view.x+view.width );
			
			//update graphs
			
			updateGraph(view.x, view.y);
			repaint();
		}
		return view;
	}

	/**
	 * Builds the colour model from the slider values rather than from data extrema.
	 */
	public final void updateColor() {
		IndexColorModel cm = Palette.getPalette(mPaletteName,
												minColor.getValue(),
												maxColor.getValue());
	
		mJCSpectrumImage.setColorModel(cm);
	}
	
	public final int getMinColorValue() {
		return minColor.getValue();
	}

	public final int getMaxColorValue() {
		return maxColor.getValue();
	}


	public final void setColorValues(int min, int max) {
		minColor.setValue(min);
		maxColor.setValue(max);
		
		updateColor();
	}
	
	
	/**
	 * Any scrollbar move rebuilds the view from both bars; setView then calls updateView here
	 * again and clears the selection.
	 */
	public final void adjustmentValueChanged(AdjustmentEvent ae) {

		// the view follows the scrollbars
		
		Rectangle view = new Rectangle(horizSB.getValue(),
									   vertSB.getValue(),
									   horizSB.getVisibleAmount(),
									   vertSB.getVisibleAmount());

		mJCSpectrumImage.setView(view);

	}
	
	public final void stateChanged(ChangeEvent ae) {
		// Only the two colour sliders are handled, and the graphs get the same range as the
		// palette.
		if (ae.getSource()==minColor || ae.getSource()==maxColor) {
			updateColor();
			mJCLightcurve.updateExtremaY(minColor.getValue(),
										 maxColor.getValue());
			mJCSpectrum.updateExtremaY(minColor.getValue(),
									   maxColor.getValue());
		}
	}	

}
