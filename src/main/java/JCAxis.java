/*
 * Draws one axis strip beside a spectrum image: horizontally it labels columns with times from
 * Info.getTime and getTimeString, vertically it labels rows with frequencies from Info.getFreq
 * rounded to integers. Tick positions come from the image's imageXToPix and imageYToPix for each
 * index from low up to high, so the image must map every index in that range. Labels are thinned
 * by skipping any index whose pixel lies too close to the last drawn one.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class JCAxis extends JComponent
{
	JCSpectrumImage mJCSpectrumImage;
    Info info;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private int orientation;

    /**
     * Index range drawn, low inclusive and high exclusive; setRange() resets it to the full axis
     * length.
     */
    private int low;
    private int high;

	private Font mFont;
	private float mFontSize;
	private String mFontName;

    public JCAxis(JCSpectrumImage im, Info i, int o, int dim)
    {
		orientation = o;
		mJCSpectrumImage = im;
		info = i;
		// The Info axes must already exist, since setRange reads their lengths.
		setRange();

		mFontSize = 14.f;
		mFontName = "Lucida Sans Bold";
		mFont = (new Font(mFontName, Font.PLAIN, 14)).deriveFont( mFontSize);
		
		// Vertical strips are seven digit widths wide and horizontal strips 1.2 font ascents tall;
		// dim sets the other side.
		int cWidth = 7*getFontMetrics(mFont).charWidth('0');
		int cHeight =(int)(1.2f*getFontMetrics( mFont).getAscent());

		switch (orientation)
		{
			case HORIZONTAL:
				setPreferredSize(new Dimension(dim, cHeight));
				break;
			case VERTICAL:
				setPreferredSize(new Dimension(cWidth, dim));
				break;
			default:
				setPreferredSize(new Dimension(cWidth, dim));
				break;
         }
    }

    public void finalize()
    {
		mJCSpectrumImage = null;    
    }
	
	public final void setRange()
	{
		switch (orientation)
		{
        case HORIZONTAL:
			high = info.axis1.length;
			break;
        case VERTICAL:
			high = info.axis2.length;
	    	break;
        default:
			high = info.axis2.length;
			break;
		}
	    setRange(0, high);
	}

	public final void setRange(int l, int h)
	{
		low = l;
		high = h;
		repaint();
	}

	public final void paintVertical(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		Dimension dim = getSize();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setFont(mFont);
		FontRenderContext frc = g2.getFontRenderContext();

        GeneralPath axis = new GeneralPath();
 
	    Rectangle2D bounds = g2.getFont().getStringBounds("0", frc);
        float height = (float)bounds.getHeight();
        float width = (float)bounds.getWidth();

		// A label is drawn only if it lies more than 1.5 digit heights past the previous one and
		// its baseline stays inside the strip; starting lastPix at minus half that spacing lets
		// the first label appear once its pixel exceeds half the spacing.
		float verticalSpace = 1.5f * height;
	    float verticalOffset = width*0.5f;
		float verticalLength = width/2.f;

		float lastPix = -verticalSpace/2;    
    	int i;
        float pix;
		for (i = low; i < high; i++)
        {
			pix = mJCSpectrumImage.imageYToPix(i);
			if (pix-lastPix > verticalSpace && pix+height/2.f-1.f < dim.height)
			{
				axis.moveTo(verticalOffset, pix);
				axis.lineTo(verticalOffset+verticalLength, pix);					
				lastPix=pix;
				g2.drawString( Integer.toString(Math.round(info.getFreq(i))),
								2.f*verticalOffset+verticalLength, pix+height/2.f-1.f );
			}
		}
		g2.draw(axis);
	}

	public final void paintHorizontal(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setFont(mFont);
		FontRenderContext frc = g2.getFontRenderContext();

        GeneralPath axis = new GeneralPath();
 
		Rectangle2D bounds = g2.getFont().getStringBounds("00:00:00.0000", frc);

	    float height = (float)bounds.getHeight();
        float width = (float)bounds.getWidth();

		// Spacing is 1.5 widths of a full time-label template, so centred labels keep a gap
		// between them.
		float horizontalSpace = 1.5f * width;
		float horizontalOffset = height*0.1f;
		float horizontalLength = height/4.f;

		float lastPix = -horizontalSpace/2;
        float pix;
        String t;
        Rectangle2D b;

		for (int i = low; i < high; i++)
        {
			pix = mJCSpectrumImage.imageXToPix(i);
			if (pix-lastPix > horizontalSpace)
			{
				axis.moveTo(pix, horizontalOffset);
				axis.lineTo(pix, horizontalOffset+horizontalLength);					
				lastPix=pix;
				t = info.getTimeString(info.getTime(i));

							// Measured per label so that each label is centred under its tick.
							b = g2.getFont().getStringBounds(t, frc);
				g2.drawString( t,
								pix - ((float)b.getWidth())/2.f, 2.f*horizontalOffset+horizontalLength+height);
			}
		}
		g2.draw(axis);
    } 

	public final void paintComponent(Graphics g)
	{
    	switch (orientation)
        {
		case HORIZONTAL:
			paintHorizontal(g);
			break;
        case VERTICAL:
			paintVertical(g);
			break;
        default:
			paintVertical(g);
			break;
        }
    }
}
