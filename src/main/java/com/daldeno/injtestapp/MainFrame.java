/*
 * Builds the main test window and connects its widgets to the shared MainModel singleton through
 * JGoodies value models, property listeners and action listeners. All of this wiring happens in
 * build(). It also adds LED readouts for live ECU values and puts a JFreeChart plot in place of a
 * placeholder panel. Button handlers start or stop a test task kept in
 * mainModel.runningTaskHolder, and that holder's listener updates the button labels. They also
 * switch draining and the fuel pump through portMonitor register reads and writes, open a results
 * file in a viewer dialog, and write four key words to the ECU. When a test starts, the spinner
 * and checkbox values are copied into a descriptor object, so edits made after the start do not
 * change it.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.ecmlink.util.ui.DialogUtil;
import com.daldeno.ecmlink.util.ui.ProgressTaskMonitor;
import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.DbInj;
import com.daldeno.injtestapp.utils.Converters;
import com.daldeno.injtestapp.utils.IORunner;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.Application;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.DefaultXYDataset;

public class MainFrame extends AbstractFrame
{
	/**
	 * Returned by getWindowMinimumSize; build uses it to enlarge a frame that starts smaller than
	 * this.
	 */
	private static final Dimension MINIMUM_SIZE = new Dimension(495, 295);
	
	static final Logger logger = Logger.getLogger(MainFrame.class.getName());

	/**
	 * Holds the widgets used throughout this class; its panels receive the LED components and the
	 * chart panel created here.
	 */
	final MainFrameForm mainForm = new MainFrameForm();
	
	/**
	 * Each LED field is set once, by its build method, and its component is added to the matching
	 * form panel.
	 */
	ValueModelLEDDisplay connectionStatusLED;
	ValueModelLEDDisplay batteryLED;
	ValueModelLEDDisplay pressureLED;
	ValueModelLEDDisplay flowLED;
	ValueModelLEDDisplay fuelPumpLED;
	ValueModelLEDDisplay railHeaterLED;
	ValueModelLEDDisplay tankFanLED;
	ValueModelLEDDisplay railTempLED;
	ValueModelLEDDisplay tankTempLED;
	
	/**
	 * initChart sets this theme's plot background to black and its gridlines to light gray, then
	 * applies it to the chart.
	 */
	StandardChartTheme chartTheme = new StandardChartTheme("DaldeNo");
	
	NumberAxis xAxis = new NumberAxis();
    NumberAxis yAxis = new NumberAxis();
    
    /**
     * The constructor arguments turn line drawing on and shape drawing off for every series.
     */
    XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(
    			true, false );
    
    /**
     * Assigned in initChart. TimeTestDescr keeps this same dataset reference, so a time test works
     * on the series the chart shows.
     */
    DefaultXYDataset dataset;
    
    JFreeChart chart;	
    
    /**
     * One array of x values and one of y values, both empty, so the "data" series starts with zero
     * points.
     */
    private static double[][] emptySeriesData = {{ /* no x values */ }, { /* no corresponding y values */ }};

	
	public MainFrame()
	{
		// The window title joins the application's window title and its full version, separated by
		// a space.
		super(Application.getDescription().getWindowTitle() + " " + Application.getDescription().getFullVersion());
		
		setName("mainframe");
	}
	
	@Override
	public void build()
	{
		super.build();
		
		final MainModel mainModel = MainModel.getInstance();

		// Enlarges each dimension separately to at least the minimum; for example, a 400x300 frame
		// becomes 495x300.
		Dimension windowMinimumSize = getWindowMinimumSize();
		if (windowMinimumSize != null)
		{
			setSize(Math.max(windowMinimumSize.width, getWidth()),
						Math.max(windowMinimumSize.height, getHeight()));
		}

		// When lclState is false, the database menu and the configure button are both disabled and
		// hidden, so their listeners cannot be reached.
		if (!mainModel.lclState)
		{
			mainForm.dbMenu.setEnabled(false);
			mainForm.dbMenu.setVisible(false);
			
			mainForm.configureBtn.setEnabled(false);
			mainForm.configureBtn.setVisible(false);
		}
		setJMenuBar(mainForm.mainMenuBar);
		
		configureButtons();
		
		buildStatusPanel();
		buildBatteryPanel();
		buildPressurePanel();
		buildFlowPanel();
		buildFuelPumpPanel();
		buildRailHeaterPanel();
		buildTankFanPanel();
		
		// The label is first set when the model reports a change; until then it keeps whatever
		// text the form gave it.
		mainModel.runCountsLeftModel.addValueChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				mainForm.countsLeftLbl.setText(mainModel.runCountsLeftModel.getValue().toString());
			}
		});
		
		//
		// Listen for changes in the fuel pump state and update button text
		// in clue to users of what this will do when pushed
		//
		mainModel.rawFuelPumpModel.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updatePumpButtonText();
			}
		});
		// Called once directly, so the label matches the current pump state before any change
		// event arrives.
		updatePumpButtonText();
		mainForm.pumpButton.addActionListener(fuelPumpActionListener);
		
		// button text is based upon this drain state
		mainModel.drainActiveModel.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateDrainButtonText();
			}
		});
		// Called once directly, so the drain label is correct before the first drain state change.
		updateDrainButtonText();
		mainForm.drainButton.addActionListener(drainActionListener);
		
		buildTempPanel();
		
		mainForm.runTestButton.addActionListener(testListener);
		// A null task means idle: the test button offers START and draining is allowed. Any task
		// means a test is running: the button offers STOP and the drain button is disabled.
		mainModel.runningTaskHolder.addValueChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getNewValue() == null)
				{
					mainForm.runTestButton.setText("Test: START");
					mainForm.drainButton.setEnabled(true);
				}
				else
				{
					mainForm.runTestButton.setText("Test: STOP");
					mainForm.drainButton.setEnabled(false);
				}
			}
		});
		
		// Links the enabled state of the test button and both file-open controls to the
		// resultsNotDisplayed value model.
		DialogUtil.installComponentEnabler(mainModel.resultsNotDisplayed, new Component[] {mainForm.runTestButton, mainForm.openMenuItem, mainForm.fileOpenButton });
		
		// SelectionInList joins the profile list with its selection holder, so choosing an item in
		// the combo writes it into selectedProfileHolder.
		SelectionInList profiles = new SelectionInList(mainModel.testProfiles, mainModel.selectedProfileHolder);
		mainForm.profileComboBox.setModel(new ComboBoxAdapter(profiles));
		
		SelectionInList valveModes = new SelectionInList(mainModel.valveModeList, mainModel.selectedValveModeHolder);
		mainForm.valveModeCombo.setModel(new ComboBoxAdapter(valveModes));
		
		// The checkbox reads and writes confirmMeteredHolder directly through the toggle adapter.
		mainForm.confirmMeteredCB.setModel(new ToggleButtonAdapter(mainModel.confirmMeteredHolder));
		mainForm.confirmMeteredCB.setEnabled(false);	// default is not metered

		// The confirmation can be set only in metered mode. Any other mode also forces the holder
		// to false, so an old confirmation never carries over. The mode is compared by identity
		// with the model constant.
		mainModel.selectedValveModeHolder.addValueChangeListener(new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getNewValue() == MainModel.VALVE_MODE_METERED)
				{
					mainForm.confirmMeteredCB.setEnabled(true);
				} else
				{
					mainForm.confirmMeteredCB.setEnabled(false);
					mainModel.confirmMeteredHolder.setValue(false);
				}
			}
		});
				
		
		// The instance initializer runs updateDesc when the listener is created, so the
		// description shows the initially selected profile before any combo event.
		mainForm.profileComboBox.addActionListener(new ActionListener()
		{
			{
				updateDesc();
			}
			
			void updateDesc()
			{
				final MainModel mainModel = MainModel.getInstance();
				ValueModel selectedProfileHolder = mainModel.selectedProfileHolder;				
				TestProfile profile = (TestProfile)selectedProfileHolder.getValue();
				mainForm.profileDescTextArea.setText(profile.getDescription());
			}
			
			public void actionPerformed(ActionEvent arg0)
			{
				updateDesc();
			}
		});
		
		// As with the profile listener, the initializer fills the RPM label once at creation;
		// later it is refreshed on each spinner change.
		mainForm.timeTotalPWSpnr.addChangeListener(new ChangeListener()
		{
			{
				updateRPMLabel();
			}
			
			public void stateChanged(ChangeEvent e)
			{
				updateRPMLabel();
			}

			// Treats the total pulse time as microseconds between pulses, turns it into pulses per
			// second, multiplies by 60 and halves the result. For example, 20000 us gives 50
			// pulses/s, which is 3000 per minute, halved to 1500 RPM.
			void updateRPMLabel()
			{
				float injTimeUsecs = getFloatVal(mainForm.timeTotalPWSpnr);
				float injsPerSec = 1.f / injTimeUsecs * 1e6f;
				float injRPM = injsPerSec * 60.f/ 2.f;
				
				mainForm.timeRPMLbl.setText(XFormatter.format(injRPM, 0));
			}
		});
		
		/*
		 * install component item tracking so that when a component is modified,
		 * the prefs is notified to flush these changes.
		 */
		UIUtils.track(mainForm.stopBelowSpinner, "main.stopbelow");
		UIUtils.track(mainForm.subtestMinTimeSpinner, "main.subtestmintime");
		UIUtils.track(mainForm.subtestMaxTimeSpinner, "main.subtestmaxtime");
		UIUtils.track(mainForm.subtestMinVolumeSpinner, "main.subtestminvol");
		
		UIUtils.track(mainForm.inj1CheckBox, "main.inj1enable");
		UIUtils.track(mainForm.inj2CheckBox, "main.inj2enable");
		UIUtils.track(mainForm.inj3CheckBox, "main.inj3enable");
		UIUtils.track(mainForm.inj4CheckBox, "main.inj4enable");
		
		UIUtils.track(mainForm.timeSampleVolSpnr, "main.timeSampleVol");
		UIUtils.track(mainForm.timeSampleIntSpnr, "main.timeSampleInt");
		UIUtils.track(mainForm.timeSampleMaxIntSpnr, "main.timeSampleMaxInt");
		UIUtils.track(mainForm.timeRunSpnr, "main.timeRun");
		UIUtils.track(mainForm.timePWSpnr, "main.timePW");
		UIUtils.track(mainForm.timeTotalPWSpnr, "main.timeTotalPW");
		UIUtils.track(mainForm.pauseSampleCheckbox, "main.pausesample");
		
		UIUtils.track(mainForm.fixedPWIntervalSpnr, "main.fixedPWInt");
		
		UIUtils.configureSpinner(mainForm.twentyStepPointSpnr,
								"Step by 20us below the given point");
		
		UIUtils.configureSpinner(mainForm.twelveStepPointSpnr,
								"Step by 12us below the given point");

		UIUtils.configureSpinner(mainForm.fourStepPointSpnr,
								"Step by 4us below the given point");

		UIUtils.configureSpinner(mainForm.stopBelowSpinner,
				"Stop the current injector test when measured flow rate drops below the value specified.");

		UIUtils.configureSpinner(mainForm.subtestMinTimeSpinner,
					"Minimum time to run each subtest.  Both min time and min vol must be met to move on.");
		
		UIUtils.configureSpinner(mainForm.subtestMinVolumeSpinner,
					"Minimum volume to flow on each subtest.  Both min time and min vol must be met to move on.");
		
		UIUtils.configureSpinner(mainForm.subtestMaxTimeSpinner,
				"Maximum time to run each subtest while waiting for min volume to be displaced.");
		
		UIUtils.configureSpinner(mainForm.fixedPWIntervalSpnr, "If non-zero, use a fixed interval between pulses");
		UIUtils.configureSpinner(mainForm.minPWSpnr,
				"Minimum PW to run from test profile.");
		UIUtils.configureSpinner(mainForm.maxPWSpnr,
				"Maximum PW to run from test profile.");
		
		UIUtils.configureSpinner(mainForm.timeSampleVolSpnr,
				"Minimum volume to run each sample.  Both min time and min vol must be met to trigger a sample.");
		UIUtils.configureSpinner(mainForm.timeSampleIntSpnr,
					"Minimum time to run each sample.  Both min time and min vol must be met to trigger a sample.");
		UIUtils.configureSpinner(mainForm.timeSampleMaxIntSpnr,
					"Maximum time to run while waiting for min time/volume to be met before doing a sample.");

		UIUtils.configureSpinner(mainForm.timeRunSpnr, "Run time in minutes");
		UIUtils.configureSpinner(mainForm.timePWSpnr, "The injector pulsewidth to test.");
		UIUtils.configureSpinner(mainForm.timeTotalPWSpnr, "The time allocated from one pulse to the next.");
		
		// Both text fields are bound to FilenameModel properties with change observation on, so
		// changes in the model also update the fields. Each field selects its whole text when it
		// gains focus.
		FilenameModel filenameModel = mainModel.getFilenameModel();

		PropertyAdapter nameAdapter = new PropertyAdapter(filenameModel, FilenameModel.PROPERTYNAME_INJECTOR_FILENAME, true);		
		Bindings.bind(mainForm.injFilenameTF, nameAdapter, true);
		SelectionFocusListener.ensureSelectOnFocus(mainForm.injFilenameTF);

		PropertyAdapter subnameAdapter = new PropertyAdapter(filenameModel, FilenameModel.PROPERTYNAME_FILE_SUBNAME, true);		
		Bindings.bind(mainForm.fileSubnameTF, subnameAdapter, true);
		SelectionFocusListener.ensureSelectOnFocus(mainForm.fileSubnameTF);
		
		// Must come before the ChartPanel is created, because initChart is what assigns the chart
		// field.
		initChart();
		
		// JFreeChart arguments: preferred size 50x50, minimum draw size 300x200, maximum draw size
		// 1024x768, buffering on, properties and save menu items on, print off, zoom menu items
		// off, tooltips off.
		ChartPanel chartPanel = new ChartPanel(chart, 50, 50, 300, 200, 1024, 768, true, true, true, false, false, false);
		
		//
		// Add mouse zooming and wheel support
		//
		chartPanel.setMouseWheelEnabled(true);
		// Turns on both horizontal and vertical mouse zoom; the false argument leaves the zoom
		// rectangle unfilled.
		chartPanel.setMouseZoomable(true, false);

		// The form's placeholder graph panel is swapped for the live chart in the CENTER position
		// of the time test panel.
		mainForm.timeTestPanel.remove(mainForm.timeGraphPanel);
		mainForm.timeTestPanel.add(chartPanel, BorderLayout.CENTER);
	}

	/**
	 * Attaches handlers for the menu items and buttons that open files, dialogs and input prompts;
	 * the test, drain and pump buttons are wired in build instead.
	 */
	private void configureButtons()
	{
		// The menu item and the toolbar button share one listener, so both open a file the same
		// way.
		mainForm.openMenuItem.addActionListener(fileOpenActionListener);
		mainForm.fileOpenButton.addActionListener(fileOpenActionListener);		
		
		mainForm.countsMenuItem.addActionListener(fileCountsActionListener);
		
		mainForm.editInjMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EditInjDialog dlg = new EditInjDialog(Application.getDefaultParentFrame());
				dlg.open();
			}
		});
		
		mainForm.editInjTypesMenuItem.addActionListener(EditInjTypeDialog.openActionListener);

		mainForm.editDriverTypesMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EditDriverTypeDialog dlg = new EditDriverTypeDialog(Application.getDefaultParentFrame());
				dlg.open();
			}
		});
		
		// Prompts with the current base flow rate to one decimal. If the user cancels or enters
		// nothing, the value is kept. Text that does not parse shows an error and leaves the model
		// unchanged.
		mainForm.editBaseFlowMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MainModel mainModel = MainModel.getInstance();
				String str = JOptionPane.showInputDialog(MainFrame.this,
									"Enter 450 flow rate on current test fluid:",
									XFormatter.format(mainModel.getBaseFlowrateCCPerMin(), 1));
				if (str != null && str.length() > 0)
				{
					try
					{
						mainModel.setBaseFlowrateCCPerMin(Float.parseFloat(str));
					} catch (NumberFormatException ignore)
					{
						JOptionPane.showMessageDialog(MainFrame.this, "Failed to parse number provided.", "Parse failed", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		// Lists every DbDriverType and remembers the one whose ID matches the model. With no types
		// it shows an error. With exactly one, that type is chosen and the user is told. With
		// more, it shows a choice list that preselects the current type, or the first type if none
		// matches.
		mainForm.editDriverTypeMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MainModel mainModel = MainModel.getInstance();
				
				ArrayList<DbDriverType> drivers = new ArrayList<DbDriverType>();
				
				DbDriverType curDT = null;
				int curDTID = mainModel.getDriverTypeID();
				Iterator<DbDriverType> iter = DbDriverType.table.iterator();
				while (iter.hasNext())
				{
					DbDriverType dt = iter.next();
					drivers.add(dt);
					
					if (dt.getID() == curDTID)
					{
						curDT = dt;
					}
				}

				if (drivers.size() == 0)
				{
					JOptionPane.showMessageDialog(MainFrame.this, "No driver types defined",
							"FAILED", JOptionPane.ERROR_MESSAGE);
				} else if (drivers.size() == 1)
				{
					curDT = drivers.get(0);
					JOptionPane.showMessageDialog(MainFrame.this, "Only one driver type found: " + curDT,
							"Auto selected", JOptionPane.INFORMATION_MESSAGE);
				} else
				{
					DbDriverType[] choices = new DbDriverType[drivers.size()];
					drivers.toArray(choices);
					if (curDT == null)
					{
						curDT = choices[0];
					}
					
					// there are multiple drivers to choose from..
					// pick one...
					curDT = (DbDriverType)JOptionPane.showInputDialog(MainFrame.this,
								"Select current driver type:",	"Select driver type", JOptionPane.PLAIN_MESSAGE,
								null, choices, curDT);	// no icon
				}
				
				// Cancelling the choice dialog returns null, and an error case leaves curDT null
				// too; in both cases the stored driver type ID stays unchanged.
				if (curDT != null)
				{
					mainModel.setDriverTypeID(curDT.getID());
				}
			}
		});
		// Loads the four injectors by their stored IDs into the dialog. The IDs the dialog holds
		// are written back only when it was not cancelled.
		mainForm.configureBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EditInjConfigDialog dlg = new EditInjConfigDialog(MainFrame.this);
				MainModel mainModel = MainModel.getInstance();
				dlg.setInj1(DbInj.readInj(mainModel.getInj1ID()));
				dlg.setInj2(DbInj.readInj(mainModel.getInj2ID()));
				dlg.setInj3(DbInj.readInj(mainModel.getInj3ID()));
				dlg.setInj4(DbInj.readInj(mainModel.getInj4ID()));
				dlg.open();
				if (!dlg.hasBeenCanceled())
				{
					mainModel.setInj1ID(dlg.getInj1().getID());
					mainModel.setInj2ID(dlg.getInj2().getID());
					mainModel.setInj3ID(dlg.getInj3().getID());
					mainModel.setInj4ID(dlg.getInj4().getID());
				}
			}
		});
	}

	/**
	 * Creates the one-series dataset and the renderer styling, builds the XY plot and chart, then
	 * applies the theme. Called once from build.
	 */
	private void initChart()
	{
		dataset = new DefaultXYDataset();
		dataset.addSeries("data", MainFrame.emptySeriesData);
		
		// With auto-populate off, series 0 uses the stroke and paint set explicitly below.
		renderer.setAutoPopulateSeriesStroke(false);
		renderer.setAutoPopulateSeriesPaint(false);

		renderer.setUseFillPaint(true);
		renderer.setBaseFillPaint(Color.black);
		Stroke defaultOutlineStroke = new BasicStroke(0.8f);
		// A 3.5-unit circle with its corner at -1.75,-1.75, so it is centred on each data point.
		Ellipse2D.Double defaultValueShape =
				new Ellipse2D.Double(-1.75, -1.75, 3.5, 3.5);

		renderer.setSeriesStroke(0, new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, null, 0.0f));
		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesOutlineStroke(0, defaultOutlineStroke);
		renderer.setSeriesShape(0, defaultValueShape);
		
		XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
		
		plot.setDomainPannable(true);
		plot.setRangePannable(true);

		plot.setOrientation(PlotOrientation.VERTICAL);
		
		// No title, and false means no legend.
		chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot,  false);

		chartTheme.setPlotBackgroundPaint(Color.BLACK);
		chartTheme.setDomainGridlinePaint(Color.LIGHT_GRAY);
		chartTheme.setRangeGridlinePaint(Color.LIGHT_GRAY);
		chartTheme.apply(chart);
		
		// apply the background color to the chart so that the titles don't have
		// a stupid background color.  They should match the background of their containing panel.
		chart.setBackgroundPaint(getBackground());
	}

	/**
	 * ORs in one FIREREQ flag for each ticked injector checkbox. For example, injectors 1 and 3
	 * give FIREREQ_CYL_1 | FIREREQ_CYL_3; with nothing ticked the mask is 0.
	 */
	int createFireReqMaskFromCBs()
	{
		int mask = 0;
		
		if (mainForm.inj1CheckBox.isSelected()) mask |= MainModel.FIREREQ_CYL_1;
		if (mainForm.inj2CheckBox.isSelected()) mask |= MainModel.FIREREQ_CYL_2;
		if (mainForm.inj3CheckBox.isSelected()) mask |= MainModel.FIREREQ_CYL_3;
		if (mainForm.inj4CheckBox.isSelected()) mask |= MainModel.FIREREQ_CYL_4;
		
		return mask;
	}

	/**
	 * Reads all settings into a TimeTestDescr first, then requires exactly one injector. On any
	 * failure it shows a message and returns null, so testListener does not store a task.
	 */
	TestTask startTimeTest() throws IOException
	{
		TimeTestDescr test = new TimeTestDescr();
		
		if (test.injCount == 0)
		{
			JOptionPane.showMessageDialog(MainFrame.this,
					"No injectors selected to fire.", "Test failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		if (test.injCount > 1)
		{
			JOptionPane.showMessageDialog(MainFrame.this,
					"More than one injector selected to fire.", "Test failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		//
		// Test that the output file can actually be opened for writing.
		//
		try
		{
			// An empty filename skips this check. Opening a FileWriter creates the file, or
			// empties an existing one, before the test runs.
			if (test.saveFilename.length() != 0)
			{
				FileWriter fw = new FileWriter(new File(test.saveFilename));
				fw.close();
			}
		} catch (IOException e1)
		{
			JOptionPane.showMessageDialog(MainFrame.this,
											new String[] { "Failed to open file for writing.", e1.getMessage() },
											"Test failed",
											JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// The time test task is returned as it is, without the progress monitor used for profile
		// tests.
		return new TimeBasedTask(test);
	}
	
	/**
	 * Requires at least one injector and accepts several. It wraps the new PWProfileTestTask in a
	 * progress monitor and returns the task, not the monitor.
	 */
	TestTask startPWProfileTest() throws IOException
	{
		PWProfileTestDescr test = new PWProfileTestDescr();
		
		if (test.injCount == 0)
		{
			JOptionPane.showMessageDialog(MainFrame.this,
					"No injectors selected to fire", "Test failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		PWProfileTestTask testTask = new PWProfileTestTask(MainFrame.this, test);

		//
		// Wrap the task in a progress task monitor.  The popup is delayed so that
		// a test which ends quickly doesn't flash a dialog.
		//
		ProgressTaskMonitor monitor;
		// Both checked exceptions from creating the monitor become an IOException, which
		// testListener reports as a failed start.
		try
		{
			monitor = ProgressTaskMonitor.createProgressTaskMonitor(MainFrame.this, testTask);
		} catch (InterruptedException e)
		{
			throw new IOException("Internal error: exception raised while creating progress monitor.");
		} catch (InvocationTargetException e)
		{
			throw new IOException("Internal error: exception raised while creating progress monitor.");
		}
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(200);	// should give enough time for the test to shutdown before popping up.
		
		return testTask;
	}

	/**
	 * Casts the spinner value to Number, so any numeric spinner model works.
	 */
	private static float getFloatVal(JSpinner spnr)
	{
		return ((Number)spnr.getValue()).floatValue();
	}
	
	private static int getIntVal(JSpinner spnr)
	{
		return ((Number)spnr.getValue()).intValue();
	}

	/**
	 * Field initializers run in order when the object is constructed and read the widgets at that
	 * moment, so each instance is a snapshot taken at test start.
	 */
	class TimeTestDescr
	{
		final int fireReqMask = createFireReqMaskFromCBs();
		final float sampleIntVol = getFloatVal(mainForm.timeSampleVolSpnr);
		final float sampleIntSecs = getFloatVal(mainForm.timeSampleIntSpnr);	// this is float val BTW
		final float sampleIntMaxSecs = getFloatVal(mainForm.timeSampleMaxIntSpnr);	// this is float val BTW
		/**
		 * Converts minutes in the spinner to milliseconds; for example, 2.5 becomes 150000.
		 */
		final long runTimeMillis = Math.round(60.0f * 1000 *
										getFloatVal(mainForm.timeRunSpnr));
		final int targetPWUsecs = getIntVal(mainForm.timePWSpnr);
		final int totalPWUsecs = getIntVal(mainForm.timeTotalPWSpnr);
		final boolean pauseSample = mainForm.pauseSampleCheckbox.isSelected();
		final String saveFilename = mainForm.timeFileField.getText().trim();
		final int injCount = countInjectorConfig();
		/**
		 * Keeps the frame's dataset reference itself, so data a test adds goes into the series the
		 * chart plots.
		 */
		final DefaultXYDataset chartDataset = MainFrame.this.dataset;
	}
	
	/**
	 * Snapshot of the profile test settings; every pulse width and interval is rounded to a
	 * multiple of 4 us by makeDivBy4.
	 */
	class PWProfileTestDescr
	{
		final int fireReqMask = createFireReqMaskFromCBs();
		final boolean doDualband = mainForm.dualbandCheckbox.isSelected();
		final int twentySwitchUsecs = makeDivBy4(getIntVal(mainForm.twentyStepPointSpnr));
		final int twelveSwitchUsecs =makeDivBy4( getIntVal(mainForm.twelveStepPointSpnr));
		final int fourSwitchUsecs = makeDivBy4(getIntVal(mainForm.fourStepPointSpnr));
		final float stopBelowFlowCCMin = getFloatVal(mainForm.stopBelowSpinner);	// CC/Min
		final float subtestMinVolumeCC = getFloatVal(mainForm.subtestMinVolumeSpinner);	// CC
		final float subtestMinTimeSecs = getFloatVal(mainForm.subtestMinTimeSpinner);	// seconds
		final float subtestMaxTimeSecs = getFloatVal(mainForm.subtestMaxTimeSpinner);	// seconds
		final int fixedPWIntUsecs = makeDivBy4(getIntVal(mainForm.fixedPWIntervalSpnr));
		final int minPWUsecs = makeDivBy4(getIntVal(mainForm.minPWSpnr));
		final int maxPWUsecs = makeDivBy4(getIntVal(mainForm.maxPWSpnr));
		final int injCount = countInjectorConfig();
		final TestProfile profile;
		
		/**
		 * Field initializers run before this body, so the profile is read from the holder after
		 * all spinner values have been captured.
		 */
		PWProfileTestDescr()
		{
			final MainModel mainModel = MainModel.getInstance();
			ValueModel selectedProfileHolder = mainModel.selectedProfileHolder;
			profile = (TestProfile)selectedProfileHolder.getValue();
		}
	}
	
	/**
	 * Counts ticked injector checkboxes, from 0 to 4; the two start methods check this count
	 * before creating a task.
	 */
	int countInjectorConfig()
	{
		int injCount = 0;
		
		if (mainForm.inj1CheckBox.isSelected()) injCount++;
		if (mainForm.inj2CheckBox.isSelected()) injCount++;
		if (mainForm.inj3CheckBox.isSelected()) injCount++;
		if (mainForm.inj4CheckBox.isSelected()) injCount++;
		
		return injCount;
	}

	/*
	 * rounds to the nearest 4usec period
	 */
	static int makeDivBy4(int val)
	{
		// Divides by 4, rounds with Math.round and scales back up. For example, 1001 gives 250.25,
		// then 250, then 1000; 1002 gives 250.5, rounded up to 251, then 1004; -6 gives -1.5, then
		// -1, then -4.
		return (Math.round(val / 4.f) * 4);
	}

	/**
	 * Works as a toggle on runningTaskHolder. When idle, it starts the test that matches the
	 * selected tab; any other tab leaves testTask null and nothing happens. When a test is
	 * running, it stops the task and clears the holder.
	 */
	ActionListener testListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			final MainModel mainModel = MainModel.getInstance();
			TestTask testTask = (TestTask)mainModel.runningTaskHolder.getValue();
			if (testTask == null)
			{
				try
				{
					Component selectedComponent = mainForm.mainTabPane.getSelectedComponent();
					if (selectedComponent == mainForm.pwProfilePanel)
					{
						testTask = startPWProfileTest();
					} else if (selectedComponent == mainForm.timeTestPanel)
					{
						testTask = startTimeTest();
					}
					// Only a started task is stored. Setting the holder fires its listener, which
					// changes the button to STOP and disables draining.
					if (testTask != null) mainModel.runningTaskHolder.setValue(testTask);
				} catch (IOException ioex)
				{
					// Only IOException is caught here; validation failures were already reported
					// by the start methods, which returned null.
					JOptionPane.showMessageDialog(MainFrame.this, "Task failed to start", "FAILED START", JOptionPane.ERROR_MESSAGE);
				}
			} else
			{
				testTask.stop();
				mainModel.runningTaskHolder.setValue(null);
			}
		}
	};
	
	/**
	 * Toggles draining based on drainActiveModel. Stopping writes a zero fire count and clears the
	 * counts bit. Starting writes the timing, mask and fire count, then updates the control bits.
	 * Every failure is logged at INFO and nothing is shown to the user.
	 */
	ActionListener drainActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				final MainModel mainModel = MainModel.getInstance();
				// The model flag, not the ECU, decides which branch runs, so the flag is updated
				// inside each branch.
				if (mainModel.drainActiveModel.booleanValue())
				{
					// stop the injector control
					mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);

					mainModel.drainActiveModel.setValue(false);
					
					// stop counts
					int ctrlBits = mainModel.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
					// Clears only the counts bit and keeps every other bit as read from the ECU.
					ctrlBits &= ~MainModel.TOOL_REQ_COUNTS;
					mainModel.portMonitor.setByte(MainModel.ADDR_TOOLCTL, ctrlBits);
				} else
				{
					// Uses the same checkbox mask as the tests; with no injectors ticked it logs
					// the request and returns without writing anything.
					int fireReqMask = createFireReqMaskFromCBs();
					
					if (fireReqMask == 0)
					{
						logger.info("No injectors to fire...ignore pulse request");
						return;
					}
					
					// set up injector timing, mask and start control
					mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, 2000);
					mainModel.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, 5000);
					mainModel.portMonitor.setWord(MainModel.ADDR_OFFSETTIME4US, 0);
					mainModel.portMonitor.setByte(MainModel.ADDR_FIREREQ, fireReqMask);
					// The fire count is written after the timing and mask; in the stop branch,
					// writing zero to this word is the first step.
					mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 65535);
					
					mainModel.drainActiveModel.setValue(true);
					
					// disable double injection and start counts
					int ctrlBits = mainModel.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
					// Clears the double injection bit and sets the counts bit in one step, leaving
					// the other bits as read; for example, bits 0x03 become 0x05.
					ctrlBits = (ctrlBits & ~MainModel.TOOL_REQ_DBL_INJ) | MainModel.TOOL_REQ_COUNTS;
					mainModel.portMonitor.setByte(MainModel.ADDR_TOOLCTL, ctrlBits);
				}
			} catch (Throwable ex)
			{
				logger.log(Level.INFO, "Failed injector pulse action", ex);
			}
		};
	};

	/**
	 * Both label updaters are synchronized on the frame, because they can be called from model
	 * change events as well as from build.
	 */
	synchronized void updateDrainButtonText()
	{
		boolean drainActive = MainModel.getInstance().drainActiveModel.booleanValue();
		mainForm.drainButton.setText(drainActive ? "Drain: STOP" : "Drain: START");
	}
	
	synchronized void updatePumpButtonText()
	{
		final MainModel mainModel = MainModel.getInstance();
		int rawFuelPump = mainModel.rawFuelPumpModel.intValue();
		// The pump counts as on only when the raw value is exactly 1; any other value makes the
		// button offer START.
		boolean isOn = rawFuelPump == 1;
		mainForm.pumpButton.setText(isOn ? "Pump: STOP" : "Pump: START");
	}
	
	/**
	 * Asks the model to force the pump to the opposite of its current raw state, using the same
	 * exactly-1 test as the button label.
	 */
	ActionListener fuelPumpActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				final MainModel mainModel = MainModel.getInstance();
				int rawFuelPump = mainModel.rawFuelPumpModel.intValue();
				boolean isOn = rawFuelPump == 1;
				mainModel.setPumpCtlForcedOn(!isOn);
			} catch (Throwable ex)
			{
				logger.log(Level.INFO, "Failed fuel pump control", ex);
			}
		}
	};

	/**
	 * Shows the results file chooser. If the user approves a file, it becomes the active result
	 * file, its folder is remembered as the last directory, and the results dialog opens. Any
	 * exception is logged and shown in an error dialog.
	 */
	ActionListener fileOpenActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				JFileChooser fc = UIUtils.getInjResultsFileChooser();

				int rVal = fc.showOpenDialog(Application.getDefaultParentFrame());
				
				if (rVal == JFileChooser.APPROVE_OPTION)
				{
					// The active file is set before the results viewer opens. The viewer is not
					// modal, so the file stays active while it is shown; the next test clears it.
					ResultDB.setActiveFile(fc.getSelectedFile());

					final MainModel mainModel = MainModel.getInstance();
					// Stores the parent folder's absolute path so later file choices can start
					// there.
					mainModel.getFilenameModel().setLastAccessDirectory(fc.getSelectedFile().getParentFile().getAbsolutePath());					
					
					PWProfileResultsDialog dlg = new PWProfileResultsDialog(Application.getDefaultParentFrame());
					dlg.open();
				}
			} catch (Exception ex)
			{
				// Errors here are logged under MainFrameForm's logger name, not this class's
				// logger.
				Logger.getLogger(MainFrameForm.class.getName()).log(Level.INFO, "Failed action", ex);
				JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), ex.toString(),
										"FAILED", JOptionPane.ERROR_MESSAGE);
			}
		}
	};
	
	/**
	 * Works only while the ECU is connected. It reads the two current key words and shows them in
	 * hex, asks for 16 hex digits, checks them, then writes them to the ECU as four words.
	 */
	ActionListener fileCountsActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				final MainModel mainModel = MainModel.getInstance();
				
				if (mainModel.connectionStatusModel.getValue() != MainModel.STATUS_CONNECTED)
				{
					JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), "Must be connected to ECU to do this.",
										"FAILED", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				
				// read the two current key words from the ECU
				IORunner fetchTask = new IORunner()
				{
					public void runIO() throws IOException
					{
						int key1 = mainModel.portMonitor.readWord(131);
						int key2 = mainModel.portMonitor.readWord(133);
						params.put("key1", key1);
						params.put("key2", key2);
					}
				};
				
				IORunner.run(fetchTask);

				// The params values are read as Number, so any numeric boxed type that runIO
				// stored works.
				int existingKey1 = ((Number)fetchTask.params.get("key1")).intValue();
				int existingKey2 = ((Number)fetchTask.params.get("key2")).intValue();
				final String existingKeysDisplayStr = "[ " + XFormatter.toHex4(existingKey1) + " - " + XFormatter.toHex4(existingKey2) + " ]";

				Object[] message =
				{
						"Call DaldeNo for new key codes and enter below.",
						existingKeysDisplayStr
				};
				
				// pop up a dialog to accept the magic codes used to allow this operation.

				String codes = (String)JOptionPane.showInputDialog(Application.getDefaultParentFrame(),
													message,
													"Enter new key codes",
													JOptionPane.QUESTION_MESSAGE,
													null,
													null,
													null);

				// A cancelled dialog returns null, which ends the action without writing anything.
				if (codes == null) return;

				// Scrub out anything besides hex chars.  Then convert to uppercase.
				codes = codes.trim().toUpperCase();
				// Keeps only 0-9 and A-F after uppercasing. For example, "0123-4567-89ab-cdef"
				// becomes "0123456789ABCDEF" (16 digits, accepted), while any separator or extra
				// digit changes the count.
				StringBuffer sb = new StringBuffer();
				for (int mx = 0; mx < codes.length(); mx++)
				{
					char ch = codes.charAt(mx);

					if ((ch >= '0' && ch <= '9') ||
						(ch >= 'A' && ch <= 'F'))
					{
						sb.append(ch);
					}
				}
				codes = sb.toString();

				// Exactly 16 hex digits are needed, which splits into four 4-digit words.
				if (codes.length() != 16)
				{
					JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), "Invalid input received: " + codes,
											"FAILED", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Now break up the hex into four word values.
				int key1 = XFormatter.fromHex(codes.substring(0, 4));
				int key2 = XFormatter.fromHex(codes.substring(4, 8));
				int key3 = XFormatter.fromHex(codes.substring(8, 12));
				int key4 = XFormatter.fromHex(codes.substring(12));

				// Make sure formatting overall is retained..
				String recodedStr = XFormatter.toHex4(key1) +
									XFormatter.toHex4(key2) +
									XFormatter.toHex4(key3) +
									XFormatter.toHex4(key4);

				// Compares the re-encoded text with the filtered input; any difference is
				// rejected, and the error shows the re-encoded form.
				if (!recodedStr.equals(codes))
				{
					JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), "Invalid input received: " + recodedStr,
											"FAILED", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// write the new keys, last word first
				IORunner.run(new IORunner()
				{
					public void runIO() throws IOException
					{
						mainModel.portMonitor.setWord(141, key4);
					}
				});
				IORunner.run(new IORunner()
				{
					public void runIO() throws IOException
					{
						mainModel.portMonitor.setWord(139, key3);
					}
				});
				IORunner.run(new IORunner()
				{
					public void runIO() throws IOException
					{
						mainModel.portMonitor.setWord(137, key2);
					}
				});
				IORunner.run(new IORunner()
				{
					public void runIO() throws IOException
					{
						mainModel.portMonitor.setWord(135, key1);
					}
				});
			} catch (Exception ex)
			{
				Logger.getLogger(MainFrameForm.class.getName()).log(Level.INFO, "Failed action", ex);
				JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), ex.toString(),
										"FAILED", JOptionPane.ERROR_MESSAGE);
			}
		}
	};
	
	/**
	 * Both temperature LEDs pass the raw float value through the same Converters temperature
	 * formatter.
	 */
	private void buildTempPanel()
	{
		final MainModel mainModel = MainModel.getInstance();

		railTempLED = new ValueModelLEDDisplay(mainModel.rawCoolTempModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				float val = ((Number)value).floatValue();
				return Converters.convertRawTempToStr(val);
			}
		};
		mainForm.railTempPanel.add(railTempLED.getLEDComponent(), BorderLayout.CENTER);
		
		tankTempLED = new ValueModelLEDDisplay(mainModel.rawIATTempModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				float val = ((Number)value).floatValue();
				return Converters.convertRawTempToStr(val);
			}
		};
		mainForm.tankTempPanel.add(tankTempLED.getLEDComponent(), BorderLayout.CENTER);
	}
	
	/**
	 * Displays "-" for raw values outside 0 to 255, "OFF" for 0 and "ON" for any other value. The
	 * rail heater and tank fan LEDs use the same mapping.
	 */
	private void buildFuelPumpPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		fuelPumpLED = new ValueModelLEDDisplay(mainModel.rawFuelPumpModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				int val = ((Number)value).intValue();
				if (val < 0 || val > 255) return "-";
				if (val == 0) return "OFF";
				return "ON";
			}
		};
		mainForm.pumpPanel.add(fuelPumpLED.getLEDComponent(), BorderLayout.CENTER);
	}
	
	private void buildRailHeaterPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		railHeaterLED = new ValueModelLEDDisplay(mainModel.rawRailCtrlModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				int val = ((Number)value).intValue();
				if (val < 0 || val > 255) return "-";
				if (val == 0) return "OFF";
				return "ON";
			}
		};
		mainForm.railHeaterPanel.add(railHeaterLED.getLEDComponent(), BorderLayout.CENTER);
	}
	
	private void buildTankFanPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		tankFanLED = new ValueModelLEDDisplay(mainModel.rawTankCtrlModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				int val = ((Number)value).intValue();
				if (val < 0 || val > 255) return "-";
				if (val == 0) return "OFF";
				return "ON";
			}
		};
		mainForm.tankFanPanel.add(tankFanLED.getLEDComponent(), BorderLayout.CENTER);
	}

	/**
	 * Displays the raw MDP value formatted by Converters.convertRawMDPToStr.
	 */
	private void buildPressurePanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		pressureLED = new ValueModelLEDDisplay(mainModel.rawMDPModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				float val = ((Number)value).floatValue();
				return Converters.convertRawMDPToStr(val);
			}
		};
		mainForm.pressurePanel.add(pressureLED.getLEDComponent(), BorderLayout.CENTER);
	}

	/**
	 * A negative flow displays "-"; otherwise the value is shown with one decimal place, for
	 * example 123.46 becomes 123.5.
	 */
	private void buildFlowPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		flowLED = new ValueModelLEDDisplay(mainModel.rawCCPerMinModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				float val = ((Number)value).floatValue();
				if (val < 0) return "-";
				return XFormatter.format(val, 1);
			}
		};
		mainForm.flowPanel.add(flowLED.getLEDComponent(), BorderLayout.CENTER);
	}

	private void buildBatteryPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		// Displays the raw battery value formatted by Converters.convertRawBatToStr.
		batteryLED = new ValueModelLEDDisplay(mainModel.rawBatVoltsModel, Color.YELLOW)
		{
			public String translateValue(Object value)
			{
				float val = ((Number)value).floatValue();
				return Converters.convertRawBatToStr(val);
			}
		};
		mainForm.voltagePanel.add(batteryLED.getLEDComponent(), BorderLayout.CENTER);
	}

	/**
	 * The three known status constants, compared by identity, get a short text and a colour: green
	 * only when connected. Any other value falls back to the base class for both text and colour.
	 */
	private void buildStatusPanel()
	{
		final MainModel mainModel = MainModel.getInstance();
		connectionStatusLED = new ValueModelLEDDisplay(mainModel.connectionStatusModel, Color.YELLOW)
		{
			public String translateValue(Object val)
			{
				// override base class where necessary and fall back to base class where needed
				if (val == MainModel.STATUS_NOCABLE) return "NoCbl";
				if (val == MainModel.STATUS_NOCOMM) return "NoCom";
				if (val == MainModel.STATUS_CONNECTED) return "GOOD";
				return super.translateValue(val);
			}
			
			public Color translateColor(Object val)
			{
				if (val == MainModel.STATUS_NOCABLE) return Color.YELLOW;
				if (val == MainModel.STATUS_NOCOMM) return Color.YELLOW;
				if (val == MainModel.STATUS_CONNECTED) return Color.GREEN;
				return super.translateColor(val);
			}
		};
		mainForm.connectionPanel.add(connectionStatusLED.getLEDComponent(), BorderLayout.CENTER);
	}
	
	/**
	 * The form's main panel becomes the frame's content pane.
	 */
	protected JComponent buildContentPane()
	{
		return mainForm.mainPanel;
	}
	
	public Dimension getWindowMinimumSize()
	{
		return MINIMUM_SIZE;
	}
	
	/**
	 * Closing the window does nothing by itself; the application's close handler, added as a
	 * window listener, decides what happens.
	 */
	protected void configureCloseOperation()
	{
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(Application.getApplicationCloseOnWindowClosingHandler());
	}

	public String getWindowID()
	{
		return "main";
	}
}
