import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Drives a Viewer the way its menus do: the file list is set as FileOpenFileAction sets it, and
 * a region is marked with the mouse on the image.
 */
public class ViewerDriver {

	/** a Viewer with these files in its list, the first one opened */
	public static Viewer open(File... files) throws Exception {
		Viewer viewer = new Viewer();
		set(viewer, "fileList", files);
		// Opening touches Swing, so it runs on the event thread, and the call waits for it.
		SwingUtilities.invokeAndWait(viewer::openIndexedFile);
		return viewer;
	}

	/** a menu item's action, on the event thread as a click runs it */
	public static void run(Action action) throws Exception {
		// The event is null, so actions driven this way must not read it.
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
	}

	public static JCSpectrum spectrum(Viewer viewer) throws Exception {
		return (JCSpectrum) get(viewer, "mJCSpectrum");
	}

	public static Info info(JCSpectrum spectrum) throws Exception {
		return ((Spectrum) get(spectrum, "mSpectrum")).getInfo();
	}

	/**
	 * Depth-first search; null if no JCSpectrumImage is below c.
	 */
	public static JCSpectrumImage image(Component c) {
		if (c instanceof JCSpectrumImage) return (JCSpectrumImage) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JCSpectrumImage found = image(child);
				if (found != null) return found;
			}
		return null;
	}

	/** drags the mouse from image pixel (x0,y0) to (x1,y1) */
	public static void select(JCSpectrumImage image, int x0, int y0, int x1, int y1) {
		// Converts image pixels to component coordinates for the mouse events.
		int px0 = (int) image.imageXToPix(x0), py0 = (int) image.imageYToPix(y0);
		int px1 = (int) image.imageXToPix(x1), py1 = (int) image.imageYToPix(y1);
		// Press, drag, release, in that order. Only the drag carries the button-down mask.
		mouse(image, MouseEvent.MOUSE_PRESSED, px0, py0);
		mouse(image, MouseEvent.MOUSE_DRAGGED, px1, py1);
		mouse(image, MouseEvent.MOUSE_RELEASED, px1, py1);
	}

	static void mouse(Component c, int id, int x, int y) {
		// dispatchEvent delivers at once, so callers must already be on the event thread.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
			id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
