/*
 * Runs the program in a child JVM whose user home and preferences root point into a fresh
 * directory under target, so File ▸ Exit writes its preferences there. The child's main sets a
 * base flow and then clicks Exit. Main itself would end with code 3 after ten seconds, so an exit
 * code of 0 shows that Exit ended the program.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** File ▸ Exit ends the program and keeps its preferences; run in a program of its own. */
public class ExitJobTest {

    /** The program: changes the base flow, then chooses File ▸ Exit. */
    public static void main(String[] args) throws Exception {
        MainFrame frame = TestApp.start();
        MainModel.getInstance().setBaseFlowrateCCPerMin(432.5f);
        SwingUtilities.invokeAndWait(frame.mainForm.exitMenuItem::doClick);
        Thread.sleep(10000);
        System.exit(3);
    }

    @Test
    public void exitStoresThePreferences() throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "exit").toFile();
        Process program = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.util.prefs.userRoot=" + new File(home, "prefs"), "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), ExitJobTest.class.getName())
                .inheritIO().start();
        // A timed waitFor doesn't kill the child; if it is still running, exitValue throws
        // IllegalThreadStateException.
        program.waitFor(60, TimeUnit.SECONDS);
        assertEquals(0, program.exitValue());
        String prefs = new String(Files.readAllBytes(
                new File(home, "prefs/.java/.userPrefs/daldeno/injtestapp/prefs.xml").toPath()));
        assertEquals(true, prefs.contains("<entry key=\"baseFlowrateCCPerMin\" value=\"432.5\"/>"));
    }
}
