import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in one of the given extensions,
 * ignoring case.
 */
public class ExtensionFileFilter extends FileFilter {

	private final List<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension) {
		// The leading dot keeps a file named just "raw" from matching. Lowercasing here and in
		// accept makes the match ignore case.
		extensions.add("." + extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File f) {
		// Folders always pass so the chooser can still open them.
		if (f.isDirectory()) return true;
		String name = f.getName().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith(extension)) return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
