/*
 * Plots an array of values as one polyline, either left to right with values rising upward or top
 * to bottom with values growing leftward from the right edge. setData turns bytes into unsigned
 * values against their indices, takes the value range from the caller and the index range from the
 * data, then repaints; nothing is drawn before data is set.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;

public class JCGraph extends JComponent
{
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
	int orientation;
   
    float[] val_x = null;
	float[] val_y = null;
    float min_x; 
    float max_x;   
	float min_y;
    float max_y;
   
	public JCGraph(int w, int h, int orient)
	{
		// Set the size of the graphic
		setPreferredSize(new Dimension(w,h));
		orientation = orient;
	}

    public void setExtrema()
    {
		min_x = min(val_x);
		max_x = max(val_x);
		min_y = min(val_y);    	
		max_y = max(val_y);    	    	
	}

    public void setExtremaY(int min_val, int max_val)
    {
		min_y = min_val;
		max_y = max_val;    	
		min_x = min(val_x);
		max_x = max(val_x);    
    }

    public final void setData(byte[] a, int min_val, int max_val)
    {
		val_x = new float[a.length];
		val_y = new float[a.length];
		for (int i = 0; i < a.length; i++)
		{
			// The mask reads each byte as unsigned, so -1 becomes 255.
			val_y[i] = a[i] & 255;
			val_x[i] = i;
		}
		updateExtremaY(min_val, max_val);
    }

    public final void updateExtremaY(int min_val, int max_val)
    {
    	setExtremaY(min_val, max_val);	
    	repaint();
    }

    final float min(float[] a)
    {
    	// An empty array yields this sentinel unchanged, as max yields -1e20.
    	float minval = 1e20f;
        for (int i = 0; i < a.length; i++)
		{
            if (a[i] < minval)
			{
                minval = a[i];
			}
		}
		return minval;
    }

    final float max(float[] a)
    {   
    	float maxval = -1e20f;
		for (int i = 0; i < a.length; i++)
		{
            if (a[i] > maxval)
            {
                maxval = a[i];
            }
	    }
		return maxval;
    }

	public final void paintComponent(Graphics g)
	{
        Graphics2D g2 = (Graphics2D) g;
		getInsets();
		Dimension dim = getSize();
		if(val_x == null || val_y == null)
		{
			return;
		}
		float scal_x;
		float scal_y;
		GeneralPath graph = new GeneralPath();
		if (orientation == HORIZONTAL)
		{
			// Each of the max-min+1 values gets an equal slot and points sit at slot centres: with
			// range 0..255 and a height of 256, scal_y is 1 and value 0 lands at 256 - 0.5 =
			// 255.5.
			scal_x = dim.width/(max_x-min_x+1);
			scal_y = dim.height/(max_y-min_y+1);
            graph.moveTo(scal_x*(val_x[0]-min_x+.5f), dim.height-scal_y*(val_y[0]-min_y+.5f));
			for (int i = 1; i < val_x.length; i++)
            {
                graph.lineTo(scal_x*(val_x[i]-min_x+.5f), dim.height-scal_y*(val_y[i]-min_y+.5f));
			}
		}
		else
		{
			// The same mapping turned a quarter: indices run down the height and values grow
			// leftward from the right edge.
			scal_x = dim.height/(max_x-min_x+1);
			scal_y = dim.width/(max_y-min_y+1);
            graph.moveTo(dim.width-scal_y*(val_y[0]-min_y+.5f), scal_x*(val_x[0]-min_x+.5f));
			for (int i = 1; i < val_x.length; i++)
            {
                graph.lineTo(dim.width-scal_y*(val_y[i]-min_y+.5f), scal_x*(val_x[i]-min_x+.5f));
			}
		}
     	g2.draw(graph);
   	}

}
