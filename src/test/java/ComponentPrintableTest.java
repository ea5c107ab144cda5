/*
 * The test prints a black 400x200 panel onto a white page-sized image with the default PageFormat.
 * It checks that the scaled panel ends where expected and that page 1 is refused.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ComponentPrintableTest {

	@Test
	void pageZeroDrawsTheComponentAndThereIsNoSecondPage() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.black);
		panel.setSize(400, 200);
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		PageFormat pf = new PageFormat();

		ComponentPrintable cp = new ComponentPrintable(panel);
		assertEquals(Printable.PAGE_EXISTS, cp.print(g, pf, 0));
		// drawn inside the imageable area, scaled to its width
		int x = (int) (pf.getImageableX() + pf.getImageableWidth() - 2);
		int y = (int) (pf.getImageableY() + pf.getImageableWidth()/2 - 2);
		assertEquals(0, page.getRGB(x, y) & 0xffffff);
		assertNotEquals(0, page.getRGB(x, y + 6) & 0xffffff);
		assertEquals(Printable.NO_SUCH_PAGE, cp.print(g, pf, 1));
	}
}
