import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints a component on one page, scaled to fit the imageable area with its aspect ratio kept.
 */
public class ComponentPrintable implements Printable {

	private final Component mComponent;

	public ComponentPrintable(Component c) {
		mComponent = c;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// Only page 0 exists, so any higher index ends the job.
		if (pageIndex > 0) return NO_SUCH_PAGE;

		Graphics2D g2 = (Graphics2D) g;
		// Translating before scaling keeps the imageable origin unscaled.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// The 1-pixel floor keeps a zero-sized component from dividing by zero. For example,
		// 400x200 in a 468x648 area gives min(1.17, 3.24) = 1.17.
		double w = Math.max(1, mComponent.getWidth());
		double h = Math.max(1, mComponent.getHeight());
		double scale = Math.min(pageFormat.getImageableWidth()/w,
								pageFormat.getImageableHeight()/h);
		g2.scale(scale, scale);
		mComponent.printAll(g2);
		return PAGE_EXISTS;
	}
}
