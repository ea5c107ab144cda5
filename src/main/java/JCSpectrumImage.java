/*
 * Shows a window of an 8-bit indexed image scaled to fill the component, and lets the mouse draw a
 * selection rectangle. Two coordinate systems meet here: mRoi and im are in screen pixels, while
 * mView and the rectangle returned by getRoi are in image pixels. The pixToImage and imageToPix
 * methods convert between them using the last painted size stored in im. Zoom operations change
 * mView, then updateView hands it to the parent, which aligns the scrollbars, axes and graphs.
 * Mouse movement reports the image position under the cursor to the parent.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.JComponent;

//
// This class is used to display the spectrum image.
// The mouse allows to select a ROI (Region of Interest) which will be
// used for image calculations.
//

public class JCSpectrumImage extends JComponent {
	
	
	/**
	 * Indexed image; colour model changes replace this object but keep its raster.
	 */
	private BufferedImage mImage;
	
	
	
	/**
	 * im holds the drawable width and height in screen pixels, refreshed on each paint and by
	 * removeRoi; mView is the image rectangle being shown.
	 */
	private Rectangle im = new Rectangle(),
		mView = new Rectangle();

	/**
	 * Selection in screen pixels; x and y equal -1 when there is none, and width and height can be
	 * negative while dragging.
	 */
	Rectangle mRoi = new Rectangle();
	
	JCSpectrum parent;

	/**
	 * When non-null, graphs stop updating and a circle is drawn at its x,y.
	 */
	private Rectangle mPointSelected;
	
	
	/**
	 * Only x is used: the screen column of a red marker, or -1 to hide it.
	 */
	private Point spectrumLine = new Point(-1,-1);

	/* Source of the image is an index color model and a byte monochrome raster */

	public JCSpectrumImage(WritableRaster raster, IndexColorModel cm, JCSpectrum jcSpectrum) {
		super();

		parent=jcSpectrum;

		createImage(raster, cm);
        
		/* Attach a mouse motion listener to display the spectrum for the current pos */
        
		addMouseMotionListener(new MouseMotionAdapter() {

                public void mouseMoved(MouseEvent me) {

                    int nx = me.getX();

                    int nx1 = pixToImageX(nx);
                    int ny1 = pixToImageY(me.getY());
			
                    parent.setPositionInfo(nx1,ny1);

                }

                public void mouseDragged(MouseEvent me) {

                    if (mRoi.x==-1 || mRoi.y==-1) return;

                    int nx = me.getX();
                    int ny = me.getY();
			

                    // Width and height keep their sign, so dragging up or left gives negative
                    // values; cleanRoi normalises them for drawing.
                    mRoi.width = nx-mRoi.x;
                    mRoi.height = ny-mRoi.y;
                    
                    int nx1 = pixToImageX(nx);
                    int ny1 = pixToImageY(ny);
                    parent.setPositionInfo(nx1,ny1);

                    repaint();

                }

            });

		/* Attach a mouse listener to create a selection area */		

		addMouseListener( new MouseAdapter() {
            
                public void mousePressed(MouseEvent me) {
                    int nx = me.getX();
                    int ny = me.getY();

                    // Each press starts a new selection at the press point with zero size.
                    mRoi.x = nx;
                    mRoi.y = ny;
                    mRoi.height = mRoi.width = 0;

                    repaint();
                }

                public void mouseReleased(MouseEvent me) {
                    if (mRoi.x==-1 || mRoi.y==-1) return;

                    int nx = me.getX();
                    int ny = me.getY();
                    int w = nx - mRoi.x;
                    int h = ny - mRoi.y;
                    
                    mRoi.width = w;
                    mRoi.height = h;
				
                    // Stores the normalised rectangle so later conversions see non-negative width
                    // and height.
                    mRoi = cleanRoi();			
                }

                // Write the position info for the clicked pixel

                public void mouseClicked(MouseEvent me) {
                    int nx = me.getX();
                    int ny = me.getY();
			
                    int nx1 = pixToImageX(nx);
                    int ny1 = pixToImageY(ny);
                    parent.writePositionInfo(nx1,ny1);
                }

            });

		validate();
	}
	
	
	public void finalize() {
		parent = null;
		im = null;
		mView = null;
		mRoi = null;
		mPointSelected = null;
		mImage = null;
	}

	public final void setColorModel(IndexColorModel cm) {
		
		// The raster is reused, so only the colour mapping changes, not the pixel data.
		mImage = new BufferedImage(cm,
								   mImage.getRaster(),
								   false,
								   null);

		repaint();
	}

	public final void attachRaster(WritableRaster raster) {
		// setData copies the raster contents into the image's own raster.
		mImage.setData(raster);
	}
	
	public final void setRaster(WritableRaster raster) {
		attachRaster(raster);
		repaint();
	}

	public final void createImage(WritableRaster raster, IndexColorModel cm) {
		mImage = new BufferedImage(raster.getWidth(),
								   raster.getHeight(),
								   BufferedImage.TYPE_BYTE_INDEXED,
								   cm);
		attachRaster(raster);
	}
	
	/**
	 * Maps a screen x to an image column: scale by view width over screen width, floor, add the
	 * view origin, then clamp to the image. With view x=50, width 100 on 400 screen pixels, x=200
	 * gives 0.25*200+50=100. Returns 0 until im has a width.
	 */
	public final int pixToImageX(int x) {

		if (im.width<=0) return 0;

		float scalex = (float)mView.width/im.width;

		int imageX = (int) Math.round(Math.floor(scalex*x) + mView.x);

		int lastX = mImage.getWidth()-1;
		
		if (imageX>lastX) imageX=lastX;
        
		if (imageX<0) imageX=0;
	
		return imageX;
	}

	public final int pixToImageY(int y) {

		if (im.height<=0) return 0;
		
		float scaley = (float)mView.height/im.height;
		
		int imageY = (int) Math.round(Math.floor(scaley*y) + mView.y);

		int lastY = mImage.getHeight()-1;

		if (imageY>lastY) imageY=lastY;
        
		if (imageY<0) imageY=0;
		
		return imageY;
	}

	/**
	 * Inverse mapping to the screen centre of a column: with the same numbers, column 100 gives
	 * (100-50+0.5)/0.25=202.
	 */
	public final float imageXToPix(int x) {

		if (im.width<=0) return 0.0f;

		float scalex=(float)mView.width/im.width;

		return (x-mView.x + 0.5f)/scalex;
	}
	
	public final float imageYToPix(int y) {

		if (im.height<=0) return 0.0f;
		
		float scaley = (float)mView.height/im.height;

		return (y-mView.y + 0.5f)/scaley;
	} 

	
	public final int getImageWidth() {
		return mImage.getWidth();
	}
	
	public final int getImageHeight() {
		return mImage.getHeight();
	}

	public final void updateView() {
		// The parent aligns its scrollbars to this view, and its returned rectangle becomes the
		// stored view.
		mView = parent.updateView(mView);
	}
	
	public final Rectangle getView() {
		return mView;
	}
	
	public final int getGraphicsWidth() {
		Insets insets = getInsets();
		Dimension dim = getSize();
		return dim.width - insets.left - insets.right;
	}
	
	public final int getGraphicsHeight() {
		Insets insets = getInsets();
		Dimension dim = getSize();
		return dim.height - insets.top - insets.bottom;
	}
	
	public final boolean isPointSelected() {
		if (mPointSelected!=null) return true;
		return false;
	}

    public final void setSpectrumLine(int x) {
        spectrumLine.x = x>=0?(int)imageXToPix(x):-1;
        repaint();
    }

    /**
     * Marks that there is no selection and records the current drawable size, so conversions work
     * before the next paint.
     */
    public final void removeRoi() {
		mRoi.x = mRoi.y = mRoi.width = mRoi.height = -1;
		im.width = getGraphicsWidth();
		im.height = getGraphicsHeight();
	}
	

	/**
	 * Turns a dragged rectangle into one with non-negative size; x=100 with width=-30 becomes x=70
	 * with width 30.
	 */
	public final Rectangle cleanRoi() {
		Rectangle rect = new Rectangle();
        
		rect.x = mRoi.width > 0 ? mRoi.x : mRoi.x + mRoi.width;
		rect.y = mRoi.height > 0 ? mRoi.y : mRoi.y + mRoi.height;
		rect.width = mRoi.width > 0 ? mRoi.width : -mRoi.width;
		rect.height = mRoi.height > 0 ? mRoi.height : -mRoi.height;

		return rect;
	}
	
	public final Rectangle getRoi() {
		//If the region of interest is not defined select the whole image	

		if (mRoi.x<0 && mRoi.y<0)
			return new Rectangle(0,
								 0,
								 mImage.getWidth()-1,
								 mImage.getHeight()-1);
		
		
		// Converts both corners to image coordinates and forces at least 1x1, so a click without a
		// drag still yields one pixel.
		int x  = pixToImageX(mRoi.x);
		int y  = pixToImageY(mRoi.y);
		int w  = pixToImageX(mRoi.x + mRoi.width) - x;
		int h  = pixToImageY(mRoi.y + mRoi.height) - y;

		if (w<1) w=1;
		if (h<1) h=1;

		return new Rectangle(x, y, w, h);
	}
		
	/**
	 * Widens the view so the current view would fit into the selection: the size grows by the
	 * screen size divided by the selection size. A 400-pixel-wide screen and a 200-pixel selection
	 * double the width. The results are clipped to the image and kept at least 1x1. Without a
	 * selection, this falls back to unzoomAll.
	 */
	public final void setRoitoView() {

		if (mImage == null || im == null) return;

		if (mRoi.x<0 || mRoi.y<0) {
			unzoomAll();
			return;
		}

		float scalex = (float)im.width/mRoi.width;
		float scaley = (float)im.height/mRoi.height;

		int x = pixToImageX( (int)(-mRoi.x*scalex) );
		int y = pixToImageY( (int)(-mRoi.y*scaley) );
		
		//two stage pixToImage to get the actual width/height

		int w = pixToImageX((int) (im.width*scalex))-mView.x;
		int h = pixToImageY((int) (im.height*scaley))-mView.y;

		if (x<0) x=0;
		if (y<0) y=0;
		if (x+w>mImage.getWidth())  w = mImage.getWidth()-x;
		if (y+h>mImage.getHeight()) h = mImage.getHeight()-y;
		if (w<1) w=1;
		if (h<1) h=1;

		mView = new Rectangle(x, y, w, h);
	}
	

	public final void setViewtoRoi() {

		if (mImage == null || im == null) return;

		mView = getRoi();
	}
	

	/**
	 * The view is taken from the selection while it still exists, then the selection is cleared,
	 * then the parent is updated.
	 */
	public final void zoom() {

        setViewtoRoi();
		removeRoi();
        updateView();
		repaint();
	}

	/**
	 * Called by the parent on scrollbar moves; it clears any selection.
	 */
	public final void setView(Rectangle rect) {
		mView = rect;
		updateView();
		removeRoi();
		repaint();
	}
	

	public final void unzoom() {
		setRoitoView();
		removeRoi();
        updateView();
		repaint();
	}

	public final void unzoomAll() {
		mView.y = mView.x = 0;
		// Width is capped at 32000 columns; height is not capped.
		mView.width = mImage.getWidth()<32000?mImage.getWidth():32000;
		mView.height = mImage.getHeight();
		removeRoi();
        updateView();
		repaint();
	}

	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		Insets insets = getInsets();

		Dimension dim = getSize();

		if (mImage!=null) {

			/* That's where the image is painted */
		
			im.width = dim.width - insets.left - insets.right;
			// im is refreshed from the current size on every paint, so later mouse conversions use
			// the last drawn scale.
			im.height = dim.height - insets.top - insets.bottom;

			float scalex = (float)im.width/mView.width;
			float scaley = (float)im.height/mView.height;

			// mView must lie inside the image, since getSubimage throws otherwise; the subimage is
			// scaled so the view fills the component.
			BufferedImage si = mImage.getSubimage(mView.x,
												  mView.y,
												  mView.width,
												  mView.height);
		
			g2.drawImage(si,
						 new AffineTransform(scalex, 0.0f, 0.0f, scaley, 0.0f, 0.0f),
						 null);


		}
	
		/* That's where the selection area is painted */
	
		if ( !(mRoi.x==-1 && mRoi.y==-1) ) {

			Rectangle roi = cleanRoi();

            /* draw the spectrum selection area (white) */

            g2.setColor(Color.white);
		
            g2.drawRect(roi.x,
                        roi.y,
                        roi.width,
                        roi.height);
		
            if (mPointSelected!=null)		
                g2.drawArc(mPointSelected.x,
                           mPointSelected.y,
                           10,
                           10,
                           0,
                           360);
            
            /* draw an indication line for the spectrum among the selection area */

            if (spectrumLine.x >= 0) {
                g2.setColor(Color.red);
                // Clamps the marker into the selection; with roi x=50 and width 100, a marker at
                // 20 draws at 50 and one at 180 draws at 150.
                int x=spectrumLine.x>roi.x?spectrumLine.x:roi.x;
                if (x>roi.x+roi.width) x = roi.x+roi.width;

                g2.drawLine(x,
                            roi.y,
                            x,
                            roi.y+roi.height);
            }
            			
        }
	}
}
