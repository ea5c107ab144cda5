/*
 * An applet that repeatedly fetches data.txt from beside its code base and paints the first
 * space-separated token of it. start loads the file once on the calling thread and launches one
 * background thread. That thread's run loop reloads, requests a repaint, sleeps one second and
 * reloads again, while paint draws whatever msg currently holds. msg is volatile because the
 * worker thread writes it while the painting thread reads it. Failures and empty content become
 * the displayed text instead of being thrown.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class Sapp extends Applet implements Runnable {

    Thread t = null;
    volatile String msg;
    long lastModifiedLoaded;

    public void parseDoc() {
        URL urlBase;
        URLConnection docCon;
        URL urlDoc;
        String urlDocStr;
        int len;

        urlBase = getCodeBase();
        urlDocStr = urlBase.toString() + "data.txt";
        byte[] bytes;
        try {
            urlDoc = new URL(urlDocStr);
            docCon = urlDoc.openConnection();
            len = docCon.getContentLength();
            // getContentLength returns -1 when the length is unknown, so such responses also take
            // the "No content available" branch.
            if (len > 0) {
                InputStream in = docCon.getInputStream();
                bytes = new byte[len];
                // a single read may return fewer bytes than requested
                int off = 0;
                while (off < len) {
                    int n = in.read(bytes, off, len - off);
                    // A negative count means end of stream; stopping early leaves the unread tail
                    // of the array as zero bytes.
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                in.close();
                StringTokenizer st = new StringTokenizer(new String(bytes), " ", false);
                // Throws NoSuchElementException if the text holds only spaces; the catch below
                // then shows that exception's text.
                msg = st.nextToken();
            } else {
                msg = "No content available";
            }

        } catch (Exception e) {
            msg = e.toString();
        }
    }

    public void start() {
        lastModifiedLoaded = 0;
        msg = "";
        parseDoc();
        // Guards against starting a second worker thread when start is called again.
        if (t == null) {
            t = new Thread(this);
            t.start();
        }
    }

    public void run() {
        while (true) {
            // Any exception, including interruption of the sleep, is ignored and the loop goes on.
            try {
                parseDoc();
                repaint();
                Thread.sleep(1000);
                parseDoc();
            } catch (Exception e) {
            }
        }
    }

    public void paint(Graphics g) {
        g.drawString(msg, 10, 20);
    }
}
