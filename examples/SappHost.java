import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Does the applet viewer's part for Sapp: the code base is the folder named by the first
 * argument (a file: URL ending in '/').
 * Run: java -cp target/classes examples/SappHost.java file:/some/dir/
 */
public class SappHost {

	public static void main(String[] args) throws Exception {
		// Both code base and document base are this URL. Without a trailing '/', relative names
		// resolve against its parent folder.
		final URL base = new URL(args[0]);
		final Sapp applet = new Sapp();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});

		Frame frame = new Frame("Sapp");
		frame.add(applet);
		frame.setSize(300, 100);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Follows the applet lifecycle order of stop, then destroy, before the VM exits.
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		// init and start run before the frame is shown, as an applet viewer does.
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
