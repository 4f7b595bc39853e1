package com.daldeno.injtestapp;

import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationConfiguration;
import com.jgoodies.uif.application.ApplicationDescription;
import com.jgoodies.uif.laf.ExtUIManager;
import com.jgoodies.uif.laf.LookChoiceStrategies;
import com.jgoodies.uif.splash.LogSplash;
import com.jgoodies.uif.splash.Splash;
import com.jgoodies.uifextras.convenience.DefaultApplicationStarter;

/**
 * Supplies the hooks DefaultApplicationStarter calls while booting: main frame, splash and launch
 * sequence.
 */
public class InjTestApp extends DefaultApplicationStarter {
    static ApplicationDescription appDesc=
        new ApplicationDescription(
            "Acme Injector Testing App",
            "Acme Injector Testing App",
            "1.0",
            "1.0 (Apr-02-2011)",
            "Acme injector test station",
            "\u00A9 2011",
            "Acme",
            "http://www.acme.example",
            "support@acme.example");

    static ApplicationConfiguration appConf=
        new ApplicationConfiguration(
            "daldeno/injtestapp",
            "com/daldeno/injtestapp/", //I18NPrefix
            "docs/help/global/Help.hs", //HelpSetResourcePath
            null); //javax.help.CSH.BadIDHandler

    private MainModel mainModel;

    /**
     * Constructs the application's main frame.
     *
     * @return a subclass instance of <code>AbstractFrame</code>
     */
    protected AbstractFrame createMainFrame() {
        return new MainFrame();
    }

    protected void initializeActions() {
    }

    protected void configureLogging() {
    }

    protected void configureSplash() {
        Splash.setProvider( new LogSplash() );
    }

    /**
     * Creates the models and the main frame, builds and opens it while
     * reporting progress on the splash.
     */
    protected void launchApplication() {
        // Splash progress values rise through 30, 50, 60 and 90; keep them increasing when adding
        // steps.
        Splash.setNote("Creating Models", 30);
        mainModel = MainModel.getInstance();
        Application.fireApplicationStarting();

        Splash.setNote("Initializing Actions\u2026", 50);
        initializeActions();

        AbstractFrame mainFrame = createMainFrame();
        // Set before build and open. Dialogs such as EditInjDialog take
        // Application.getDefaultParentFrame() as their owner.
        Application.setDefaultParentFrame(mainFrame);

        Splash.setNote("Building UI\u2026", 60);
        mainFrame.build();
        mainModel.startUp();
        
        Splash.setNote("Finishing\u2026", 90);

        mainFrame.open();
        UIUtils.track(mainFrame);
    }

    /**
     * Method to be called by the VM when this class is booted as a standalone
     * application: main starts the application, configures it, and presents
     * the main JFrame.
     * 
     * @param args
     *            the application's command line arguments
     */
    public static void main(String[] args) {
        // Must precede boot so the look is chosen before any component is created.
        ExtUIManager.setLookChoiceStrategy(
                LookChoiceStrategies.FIXED_3D);
        new InjTestApp().boot(appDesc, appConf);
    }
}
