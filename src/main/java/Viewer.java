/*
 * Builds the main Swing window of a spectrogram viewer and routes each menu command to the
 * spectrum component currently loaded and to its companion synth window. Opening files fills a
 * list and an index into it; openIndexedFile is the one place that builds a new spectrum for the
 * indexed file, while Next and Previous only move the index, with wraparound. The other actions
 * read the shared fields mJCSpectrum, mSynth, the option check boxes and mPageFormat, and most
 * return without effect until a file has loaded. The constructor builds the menus and the
 * landscape page format before showing the frame.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main window of the radio spectrogram viewer.
 */

public class Viewer extends JFrame
{
	/**
	 * Null until a file opens; it is cleared before each load, so it stays null after a failed
	 * load and every spectrum action then returns early.
	 */
	private JCSpectrum mJCSpectrum;
	private Synth_fft mSynth;
	/**
	 * Null until the first approved open dialog; fileListIndex selects the entry that
	 * openIndexedFile loads, and the load guard tolerates an index past the end.
	 */
	private File[] fileList;
	private int fileListIndex;
	/**
	 * Parent folder of the last file attempted; it is set before loading, so it changes even when
	 * the load fails, and the chooser starts there next time.
	 */
	private String currentDirectory = null;

	private final String viewerName = "RAPP Viewer Version 1.2 2006/07/10";

	/**
	 * Its selected item's action command is the palette name given to every newly opened spectrum,
	 * so the first item is preselected at creation.
	 */
	ButtonGroup colorGroup;
	/**
	 * Shared by Print and Page Setup, so a page setup choice applies to every later print.
	 */
	private PageFormat mPageFormat;
	
	public static void main(String[] args) {
		new Viewer();
	}

	public Viewer()
	{
		createUI();
		initPrinter();
		setVisible(true);
	}

	/**
	 * Starts from the printer job's default page turned to landscape; if the orientation is
	 * refused, the error is only printed and the default page stays.
	 */
	public void initPrinter() {
		PrinterJob pj = PrinterJob.getPrinterJob();
		mPageFormat = pj.defaultPage();
		try {
			mPageFormat.setOrientation(PageFormat.LANDSCAPE);
		} catch (IllegalArgumentException e) {
			System.out.println(e);
		}
	}

	/**
	 * When checked, openIndexedFile carries the previous spectrum's minimum and maximum color
	 * values over to the next file.
	 */
	JCheckBoxMenuItem oKeepColorscale = new
	  JCheckBoxMenuItem("Keep Colorscale", false);
	
	/**
	 * When checked, background subtraction runs right after each file loads.
	 */
	JCheckBoxMenuItem oBackground = new
	  JCheckBoxMenuItem("Autom. Background Subtraction", false);

	 JCheckBoxMenuItem oTest = new JCheckBoxMenuItem("my test", false);

	 /**
	  * Read by the zoom, unzoom, background, integrate and rescale actions, which refit the colors
	  * after changing the data or the view.
	  */
	 JCheckBoxMenuItem oAutoColorRescale = new
	  JCheckBoxMenuItem("Auto Color Rescale", false);
	
	protected void createUI() 
	{
		setSize(840,600);
		setTitle(viewerName);
		// center reads the frame's current size, so setSize has to run first.
		center();

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JMenuBar mb = new JMenuBar();

		JMenu file = new JMenu("File", true);
		file.add(new FileOpenFileAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		file.add(new FileNextFileAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		file.add(new FilePreviousFileAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
		file.addSeparator();
		file.add(new FilePrintAction(this));
		file.add(new FilePageSetupAction(this));
		file.addSeparator();
		file.add(new FileQuitAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
		mb.add(file);

		JMenu action = new JMenu("Action", true);
		action.add(new ActionZoomAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
		action.add(new ActionUnzoomAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.CTRL_MASK));
		action.add(new ActionUnzoomAllAction(this));
		action.addSeparator();
		action.add(new ActionBackgroundAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK));
		action.add(new ActionShiftAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		action.add(new ActionIntegrateAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, Event.CTRL_MASK));
		action.add(new ActionRescaleAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
		action.addSeparator();
		action.add(new ActionPlayAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
		mb.add(action);

		JMenu color = new JMenu("Color", true);
		color.add(new ColorRescaleAction(this));
		color.addSeparator();

		colorGroup = new ButtonGroup();
		ColorRadioListener cRadioListener = new ColorRadioListener();
		// One radio item per palette name; the name serves as both label and action command, and
		// that command is what ColorRadioListener and openIndexedFile pass to the spectrum.
		String[] colorNames = Palette.getNames();
		for (int i=0; i < colorNames.length; i++) {
		   JRadioButtonMenuItem colorMenuItem =
		     new JRadioButtonMenuItem(colorNames[i]);
		    colorGroup.add(colorMenuItem);
		    colorMenuItem.addActionListener(cRadioListener);
		    colorMenuItem.setActionCommand(colorNames[i]);
		    colorMenuItem.setSelected(i==0);
		    color.add(colorMenuItem);
		}

		mb.add(color);

		JMenu options = new JMenu("Options",true);
		options.add(oKeepColorscale);
		options.add(oBackground);
		options.add(oTest);
		options.add(oAutoColorRescale);
		mb.add(options);

		JMenu help = new JMenu("Help", true);
		help.add(new HelpAboutAction(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK));
		mb.add(help);

		setJMenuBar(mb);

		getContentPane().setLayout(new BorderLayout());
		// Closing the window ends the whole process, the same as Quit.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

	}

	/**
	 * A palette picked before any file loads only changes the group's selection; openIndexedFile
	 * applies it to the next spectrum.
	 */
	public class ColorRadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (mJCSpectrum == null) return;
			mJCSpectrum.setPaletteName(e.getActionCommand());
		}
	}

	protected void center() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();

		// Example: on a 1920x1080 screen an 840x600 frame goes to x=540, y=240; a frame larger
		// than the screen gets negative coordinates.
		int x = (screenSize.width - frameSize.width) / 2;
		int y = (screenSize.height - frameSize.height) / 2;

		setLocation(x, y);
	}

	/**
	 * Returns silently with no list or with the index past its end. Otherwise it swaps the pane's
	 * content for a new spectrum and then applies, in this order, palette, full unzoom, optional
	 * background and kept color values, so kept values are set last.
	 */
	public void openIndexedFile() {
		if (fileList == null) return;
		if (fileListIndex > fileList.length-1) return;

		// The saved cursor is restored at the end in both outcomes, because the catch handles the
		// failure instead of rethrowing.
		Cursor cursor = getCursor();

		try {
			// Defaults that apply when Keep Colorscale is checked but nothing was loaded before:
			// the new spectrum then gets 0 to 255.
			int minColorVal=0;
			int maxColorVal=255;

			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			getContentPane().removeAll();

			currentDirectory = fileList[fileListIndex].getParentFile().getPath();
			String fileName = fileList[fileListIndex].getName();
			String name = fileList[fileListIndex].getPath();
			setTitle(viewerName + " : " + fileName);

			// The old values must be read here, before the old spectrum is released below.
			if (oKeepColorscale.getState() && mJCSpectrum!=null) {
				maxColorVal = mJCSpectrum.getMaxColorValue();
				minColorVal = mJCSpectrum.getMinColorValue();
			}

			// The old spectrum and synth are released and a collection is requested before the new
			// spectrum is built.
			if (mJCSpectrum != null) mJCSpectrum.finalize();
			if (mSynth != null) mSynth.finalize();
			mJCSpectrum = null;
			mSynth = null;
			Runtime.getRuntime().gc();

			// Built from the file path and the pane's size, read after removeAll.
			mJCSpectrum = new JCSpectrum(name, getContentPane().getSize());
			getContentPane().add(mJCSpectrum);
			// Lays out the new child before the palette and zoom calls run on it.
			validate();
			mJCSpectrum.setPaletteName(
				colorGroup.getSelection().getActionCommand());
			mJCSpectrum.unzoomAll();
			if (oBackground.getState()) mJCSpectrum.background();
			if (oKeepColorscale.getState()) mJCSpectrum.setColorValues(minColorVal, maxColorVal);

			// A fresh synth is bound to each new spectrum; Play toggles its window.
			mSynth = new Synth_fft();
			mSynth.setSpectrum(mJCSpectrum);
			validate();
			Runtime.getRuntime().gc();

		} 
		catch (Exception e) {
			// The content pane is already cleared, so the failure is shown in its place.
			getContentPane().add(new JLabel("Cannot open " + fileList[fileListIndex].getPath(), JLabel.CENTER));
			validate();
		}

		setCursor(cursor);
	}

	public static class FileOpenFileAction extends AbstractAction 
	{
		final Viewer viewer;

		public FileOpenFileAction(Viewer viewer) 
		{
			super("Open File...");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae) 
		{
			JFileChooser fc = new JFileChooser();
			// Falls back to the working directory, or ".", when no file has been opened yet.
			String dirName = System.getProperty("user.dir",".");
			if (viewer.currentDirectory != null) {
				dirName = viewer.currentDirectory;
			}
			fc.setCurrentDirectory(new File(dirName));
	
			//Add a custom file filter.
			ExtensionFileFilter filter = new ExtensionFileFilter();
			filter.addExtension("raw");
			filter.addExtension("fit");
			filter.addExtension("fit.gz");
			filter.addExtension("raw.gz");
			filter.setDescription("Radio Spectrograms");
			fc.setFileFilter(filter);
			// Files and folders can both be picked, several at once.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fc.setMultiSelectionEnabled(true);

			int returnVal = fc.showOpenDialog(viewer);
			if (returnVal != JFileChooser.APPROVE_OPTION) return;

			viewer.repaint();
			viewer.fileList = fc.getSelectedFiles();
			viewer.fileListIndex = 0;

			// When getSelectedFiles comes back empty, the single selected file is used instead.
			if (viewer.fileList.length == 0) {
				viewer.fileList = new File[1];
				viewer.fileList[0] = fc.getSelectedFile();
			}
			// One chosen folder is replaced by its entries in listFiles order, unfiltered and
			// including subfolders; a folder with 3 entries gives a 3-entry list starting at index
			// 0.
			if ((viewer.fileList.length == 1) && (viewer.fileList[0].isDirectory())) {
				viewer.fileList = viewer.fileList[0].listFiles();
			}

			viewer.openIndexedFile();

		}
	}


	public static class FileNextFileAction extends AbstractAction
	{
		final Viewer viewer;
	
		public FileNextFileAction(Viewer viewer)
		{
			super("Next File");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.fileList == null) return;

			// Wraps to the start: with 3 files, index 2 goes to 3 and then back to 0.
			viewer.fileListIndex++;
			if (viewer.fileListIndex >= viewer.fileList.length) {
				viewer.fileListIndex = 0;
			}

			viewer.openIndexedFile();
		}
	}

	public static class FilePreviousFileAction extends AbstractAction
	{
		final Viewer viewer;

		public FilePreviousFileAction(Viewer viewer)
		{
			super("Previous File");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.fileList == null) return;

			// Wraps to the end: with 3 files, index 0 goes to -1 and then to 2.
			viewer.fileListIndex--;
			if (viewer.fileListIndex < 0) {
				viewer.fileListIndex = viewer.fileList.length - 1;
			}

			viewer.openIndexedFile();
		}
	}

	public static class FilePrintAction extends AbstractAction
	{
		final Viewer viewer;

		public FilePrintAction(Viewer viewer)
		{
			super("Print");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			PrinterJob pj = PrinterJob.getPrinterJob();
			// Prints the whole content pane, spectrum or failure label, using the shared page
			// format.
			ComponentPrintable cp = new ComponentPrintable(viewer.getContentPane());
			pj.setPrintable(cp, viewer.mPageFormat);
			// Prints only if the user confirms the print dialog; a printer error is only written
			// to standard output.
			if (pj.printDialog()) {
				try {
					pj.print();
				} catch (PrinterException e) {
					System.out.println(e);
				}
			}
		}
	}

	public static class FilePageSetupAction extends AbstractAction
	{
		final Viewer viewer;

		public FilePageSetupAction(Viewer viewer)
		{
			super("Page setup...");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			PrinterJob pj = PrinterJob.getPrinterJob();
			// pageDialog returns the format it was given when cancelled, so cancelling keeps the
			// current setting.
			viewer.mPageFormat = pj.pageDialog(viewer.mPageFormat);
		}
	}

	public static class FileQuitAction extends AbstractAction
	{
		final Viewer viewer;
	
		public FileQuitAction(Viewer viewer)
		{
			super("Quit");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			System.exit(0);
		}
	}

	public static class ActionZoomAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionZoomAction(Viewer viewer)
		{
			super("Zoom");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Like the two unzoom actions below, this changes the view, optionally refits the
			// colors and then revalidates the frame.
			if (viewer.mJCSpectrum == null) return;
			viewer.mJCSpectrum.zoom();
			if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();

			viewer.validate();
		}
	}

	public static class ActionUnzoomAction extends AbstractAction
	{
		final Viewer viewer;
	
		public ActionUnzoomAction(Viewer viewer)
		{
			super("Unzoom");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;
			viewer.mJCSpectrum.unzoom();
			if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();

			viewer.validate();
		}
	}

	public static class ActionUnzoomAllAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionUnzoomAllAction(Viewer viewer)
		{
			super("Unzoom All");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;
			viewer.mJCSpectrum.unzoomAll();
			if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();

			viewer.validate();
		}
	}

	public static class ActionBackgroundAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionBackgroundAction(Viewer viewer)
		{
			super("Background");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;

			Cursor cursor = viewer.getCursor();
			// Background subtraction may take a while, so the wait cursor is shown until it
			// finishes.
			viewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			viewer.mJCSpectrum.background();
			if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();
			viewer.setCursor(cursor);
		}
	}

	public static class ColorRescaleAction extends AbstractAction
	{
		final Viewer viewer;

		public ColorRescaleAction(Viewer viewer)
		{
			super("Color Rescale");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;
			// Refits the colors whether or not Auto Color Rescale is checked.
			viewer.mJCSpectrum.rescaleColor();
		}
	}

	public static class ActionShiftAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionShiftAction(Viewer viewer)
		{
			super("Shift Channel");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;
			viewer.mJCSpectrum.shiftChannel();
		}
	}

	public static class ActionIntegrateAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionIntegrateAction(Viewer viewer)
		{
			super("Integrate");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			Cursor cursor = viewer.getCursor();
			// The wait cursor goes up before the null check, so the early return restores it
			// first.
			viewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if (viewer.mJCSpectrum == null) {
				viewer.setCursor(cursor);
				return;
			}
			viewer.mJCSpectrum.integrate();
			if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();
			viewer.setCursor(cursor);
		}
	}

	/**
	 * Modal dialog with a 0 to 300 slider that starts at the current factor truncated to an int,
	 * so 47.8 starts at 47. Either button closes it. A rescale is requested only when Rescale is
	 * pressed with a slider value above zero, so choosing 0 does nothing.
	 */
	public static class RescaleDialog extends JDialog
	  implements ActionListener, ChangeListener
	{
		JSlider slider;
		JButton rescale;
		JButton cancel;
		int scale;
		boolean performRescale;
		JLabel label_value;
		final Viewer viewer;

		RescaleDialog(Viewer viewer, Frame parent, float s)
		{
			super(parent, "Rescale Factor", true);
			this.viewer = viewer;

			scale = (int) s;

			JLabel label_title = new JLabel("Rescale Factor = ", JLabel.CENTER);
			label_title.setAlignmentX(Component.CENTER_ALIGNMENT);
			// Placeholder text that pack lays out with; the caller calls updateLabel after pack to
			// show the real value.
			label_value = new JLabel("000");
			label_value.setAlignmentX(Component.CENTER_ALIGNMENT);
			JPanel labels = new JPanel();
			labels.setAlignmentX(Component.CENTER_ALIGNMENT);
			labels.add(label_title);
			labels.add(label_value);

			slider = new JSlider(0, 300, scale);
			slider.addChangeListener(this);
			slider.setMajorTickSpacing(50);
			slider.setMinorTickSpacing(10);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			slider.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));

			rescale = new JButton("Rescale");
			rescale.addActionListener(this);
			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			JPanel buttons = new JPanel();
			buttons.setAlignmentX(Component.CENTER_ALIGNMENT);
			buttons.add(rescale);
			buttons.add(cancel);

			JPanel contentPane = new JPanel();
			contentPane.setLayout(new BoxLayout(contentPane,
				BoxLayout.Y_AXIS));
			contentPane.add(labels);
			contentPane.add(slider);
			contentPane.add(buttons);
			contentPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

			setContentPane(contentPane);
		}

		public void updateLabel() {
			label_value.setText(Integer.toString(slider.getValue()));
			validate();
		}

		public void actionPerformed(ActionEvent ae)
		{
			// The fields below are set within the same event, so they are ready when the caller's
			// show returns; Cancel keeps the starting scale and leaves performRescale false.
			dispose();
			performRescale = false;
			if (ae.getSource() == rescale)
			{
				scale = slider.getValue();
				if (scale > 0) performRescale = true;
			}

		}

		public void stateChanged(ChangeEvent ae) { updateLabel(); }

		public float getScale() {
			// The int scale is widened to float for setScaleFactorShort.
			return scale;
		}

		public boolean performRescale() {
			return performRescale;
		}

	} // end RescaleDialog


	public static class ActionRescaleAction extends AbstractAction
	{
		final Viewer viewer;

		public ActionRescaleAction(Viewer viewer)
		{
			super("Rescale");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mJCSpectrum == null) return;
			// Does nothing when the spectrum refuses rescaling.
			if (!viewer.mJCSpectrum.allowRescale()) return;

			RescaleDialog d =
			  new RescaleDialog(viewer, viewer, viewer.mJCSpectrum.getScaleFactorShort());
			d.pack(); d.updateLabel();
			// show blocks until the modal dialog closes, so the checks below see the user's
			// choice.
			d.show();

			if (d.performRescale()) {
				Cursor cursor = viewer.getCursor();
				viewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				viewer.mJCSpectrum.setScaleFactorShort(d.getScale());
				System.out.println("About to rescale " + d.getScale());
				// The factor is stored first; rescaleImage then rebuilds the image from it before
				// the optional color refit.
				viewer.mJCSpectrum.rescaleImage();
				if (viewer.oAutoColorRescale.getState()) viewer.mJCSpectrum.rescaleColor();

				viewer.setCursor(cursor);
			}
		}
	}

	public static class ActionPlayAction extends AbstractAction
	{
		final Viewer viewer;
	
		public ActionPlayAction(Viewer viewer)
		{
			super("Play");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (viewer.mSynth == null) return;
			// Toggles the synth window; before any load mSynth is null and this does nothing.
			viewer.mSynth.setVisible(!viewer.mSynth.isVisible());
		}
	}

	public static class HelpAboutAction extends AbstractAction
	{
		final Viewer viewer;

		public HelpAboutAction(Viewer viewer)
		{
			super("About");
			this.viewer = viewer;
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Shows the title string with a credit line in an information box.
			JOptionPane.showMessageDialog(viewer,
				viewer.viewerName
				+"\n(C) 1999-2002 Jordan Sample;updated 2006/ab/cd", 
				"About RAPP Viewer",
				JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
