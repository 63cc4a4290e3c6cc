/*
 * Reads whole text files as UTF-8 or windows-1250, writes text as UTF-8 after creating missing
 * parent folders, and gives the JVM's working directory.
 */
package ro.deversoft.utils.noarch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Citire si scriere de fisiere text.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static String getCurrentDir() {
		return System.getProperty("user.dir");
	}

	public static File getCurrentDirAsFile() {
		return new File(getCurrentDir());
	}

	public static String readFileToString(final String path) throws IOException {
		// Malformed UTF-8 bytes raise an IOException instead of being replaced.
		return Files.readString(Paths.get(path), StandardCharsets.UTF_8);
	}

	public static String readFileToStringWindows(final String path) throws IOException {
		return Files.readString(Paths.get(path), Charset.forName("windows-1250"));
	}

	public static void writeTextToFile(final String path, final String text) throws IOException {
		// getAbsoluteFile gives a bare name such as out.txt the working directory as its parent,
		// so the folder check still works.
		final File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// Creates the file or truncates it, then writes the text.
		Files.writeString(Paths.get(path), text, StandardCharsets.UTF_8);
	}
}
