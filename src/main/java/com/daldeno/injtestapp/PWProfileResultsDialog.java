package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.ecmlink.util.ui.DialogUtil;
import com.daldeno.injtestapp.utils.DecimalFormatRenderer;
import com.daldeno.injtestapp.utils.MethodBatcher;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.uif.AbstractDialog;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.Range;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.ui.Align;

/**
 * Dialog for viewing/managing test results.
 */
public class PWProfileResultsDialog extends AbstractDialog
{
	/*@PackageScope*/ PWProfileResultsForm diagForm;
	/*@PackageScope*/ JTable fileResultTable;
	/*@PackageScope*/ JTable injResultTable;
	/*@PackageScope*/ DefaultTableModel injResultTableModel;
	/*@PackageScope*/ DefaultTableModel fileResultTableModel;

	/** Parent frame */
	Frame parentFrame;
	/** Bitmask: bit 0 = fire 1, bit 1 = fire 2, ..., bit 3 = fire 4 */
	int fireReqMask;
	/** Flag set when dialog opened as test result viewer */
	final boolean openedAsTestResult;

	Vector<Object> inj1ResultRow = new Vector<Object>();
	Vector<Object> inj2ResultRow = new Vector<Object>();
	Vector<Object> inj3ResultRow = new Vector<Object>();
	Vector<Object> inj4ResultRow = new Vector<Object>();

	/**
	 * Null cells show blank in the table and are skipped when averaging.
	 */
	private static final Float FLOAT_RESULT_NONE = null;
	final static Logger logger = Logger.getLogger(PWProfileResultsDialog.class.getName());

	/**
	 * Should chart markers be displayed
	 * L: modelListener
	 */
	ValueHolder showChartMarkersModel = new ValueHolder(false);

	/**
	 * Should estimate lines be displayed
	 * L: modelListener
	 */
	ValueHolder showEstimatesModel = new ValueHolder(false);

	/**
	 * Should axes labels be displayed
	 */
	ValueHolder showAxesLabelsModel = new ValueHolder(false);

	/**
	 * Should white background be used
	 */
	ValueHolder showWhiteModel = new ValueHolder(true);

	/**
	 * Should logo be displayed
	 * L: modelListener
	 */
	ValueHolder showLogoModel = new ValueHolder(true);

	/**
	 * Should associate logo be displayed
	 * L: modelListener
	 */
	ValueHolder showAssocLogoModel = new ValueHolder(true);

	/**
	 * Should idle/cruise flow markers be displayed
	 * L: modelListener
	 */
	ValueHolder showFlowMarkersHolder = new ValueHolder(false);

	/**
	 * Should flow be shown per stroke instead of per minute
	 * L: modelListener
	 */
	ValueHolder showPerStrokeHolder = new ValueHolder(false);

	/**
	 * Should fuel pressure be normalized for flow calculations
	 * L: resultsAreaPCL
	 */
	ValueHolder adjustPressureHolder = new ValueHolder(true);

	/** Defines fit methods */
	SelectionInList fitMethodSelectionList = new SelectionInList(new String[] {
				"By value", "By rel error", "Force fit"
			});

	/**
	 * Flow rate value at which to calculate force fit deadtime
	 * L: resultsAreaPCL
	 */
	ValueHolder fitPointValueHolder = new ValueHolder(new Integer(30));

	/**
	 * Should data points be plotted against effective pulsewidth
	 * L: resultsAreaPCL, modelListener
	 */
	ValueHolder plotEffectiveValueHolder = new ValueHolder(Boolean.FALSE);

	/**
	 * Should data points below this flow rate be ignored
	 * L: resultsAreaPCL
	 */
	ValueHolder ignoreLowFlowValueHolder = new ValueHolder(Boolean.FALSE);

	/**
	 * Minimum flow rate value at which data points will be included in fit (only used if ignoreLowFlowValueHolder set)
	 * L: resultsAreaPCL
	 */
	ValueHolder lowFlowValueHolder = new ValueHolder(new Integer(30));

	/**
	 * Single deadtime value used for all injectors when plotting effective results (below 1 uses the calculated deadtime)
	 * L: resultsAreaPCL
	 */
	ValueHolder lockDTValueHolder = new ValueHolder(new Integer(0));

	/**
	 * Compensator value added to all deadtimes used when plotting
	 * L: resultsAreaPCL
	 */
	ValueHolder offsetDTValueHolder = new ValueHolder(new Integer(0));

	/**
	 * If non-zero, indicates a single global scale for all injectors, to be used instead of individual results
	 * L: resultsAreaPCL
	 */
	ValueHolder singleGlobalValueHolder = new ValueHolder(new Integer(0));

	/**
	 * Should axis labels be displayed
	 */
	ValueHolder displayAxisLabels = new ValueHolder(false);

	/** Triggers chart scale settings dialog */
	Action setChartRangeAction = new AbstractAction("Set chart range...") {
			public void actionPerformed(ActionEvent e) {
				GraphScaleDialog gsd = new GraphScaleDialog(PWProfileResultsDialog.this);
				UIUtils.configureSpinner(gsd.xMinSpnr, "Minimum X axis value", "testresults.xmin");
				UIUtils.configureSpinner(gsd.xMaxSpnr, "Maximum X axis value", "testresults.xmax");
				UIUtils.configureSpinner(gsd.yMinSpnr, "Minimum Y axis value", "testresults.ymin");
				UIUtils.configureSpinner(gsd.yMaxSpnr, "Maximum Y axis value", "testresults.ymax");
				gsd.pack();
				gsd.setLocationRelativeTo(gsd.getOwner());
				gsd.setVisible(true);
			}
		};

	/** Sets chart title (called from popup menu) */
	Action setChartTitleAction = new AbstractAction("Set chart title...") {
			public void actionPerformed(ActionEvent e) {
				TextTitle ttOld = chart.getTitle();
				String title = JOptionPane.showInputDialog(PWProfileResultsDialog.this, "Enter chart title", ttOld != null ? ttOld.getText() : "");
				// Cancel returns null and leaves the title as it is; a blank entry removes the
				// title.
				if (title != null) {
					if (title.trim().length() == 0) {
						chart.setTitle((String) null);
					} else {
						chart.setTitle(title.trim());
					}
				}
			}
		};

	/** Sets chart subtitle (called from popup menu) */
	Font DEFAULT_SUBTITLE_FONT = new Font("SansSerif", Font.ITALIC, 12);
	Action setChartSubtitleAction = new AbstractAction("Set chart subtitle...") {
			public void actionPerformed(ActionEvent e) {
				String currSubTitle = "";
				// Only the first subtitle is offered for editing, but setting or clearing one
				// removes all of them.
				if (chart.getSubtitleCount() > 0) {
					Title sub = chart.getSubtitle(0);
					if (sub instanceof TextTitle) {
						currSubTitle = ((TextTitle) sub).getText();
					}
				}
				String title = JOptionPane.showInputDialog(PWProfileResultsDialog.this, "Enter chart subtitle", currSubTitle);
				if (title != null) {
					if (title.trim().length() == 0) {
						chart.clearSubtitles();
					} else {
						chart.clearSubtitles();
						chart.addSubtitle(new TextTitle(title.trim(), DEFAULT_SUBTITLE_FONT));
					}
				}
			}
		};

	/** Assists in management of model and its dependencies (like chart properties) */
	PropertyChangeListener modelListener = new PropertyChangeListener() {
			boolean inited = false;
			boolean prevShowShapes = false;
			boolean prevShowAxesLbls = false;
			boolean prevShowEffective = false;
			boolean prevShowPerStroke = false;
			boolean prevShowLogo = false;
			boolean prevShowAssocLogo = false;
			boolean prevShowFlowMarkers = false;
			boolean prevShowWhite = false;
			boolean prevShowEstimates = false;

			// Redoes only the settings that changed since the last call. On the first call, inited
			// is false, so everything is applied once. It uses chart, plot, renderer and diagForm,
			// so it must not run before constrInit has built them.
			public synchronized void propertyChange(PropertyChangeEvent evt) {
				// process chart markers request
				boolean showMarkers = showChartMarkersModel.booleanValue();
				// Only the four injector series toggle markers; estimate and marker lines never
				// show shapes.
				if ((showMarkers != prevShowShapes) || !inited) {
					renderer.setSeriesShapesVisible(0, showMarkers);
					renderer.setSeriesShapesVisible(1, showMarkers);
					renderer.setSeriesShapesVisible(2, showMarkers);
					renderer.setSeriesShapesVisible(3, showMarkers);
				}
				prevShowShapes = showMarkers;

				// process show estimates request
				boolean showEstimates = showEstimatesModel.booleanValue();
				if ((showEstimates != prevShowEstimates) || !inited) {
					updateResultsArea();
				}
				prevShowEstimates = showEstimates;

				// process white background request
				boolean showWhite = showWhiteModel.booleanValue();
				boolean showWhiteChanged = false;
				if ((showWhite != prevShowWhite) || !inited) {
					showWhiteChanged = true;
					renderer.setBaseFillPaint(showWhite ? Color.GRAY : Color.BLACK);
					renderer.setSeriesPaint(0, showWhite ? Color.RED : Color.RED);
					renderer.setSeriesPaint(1, showWhite ? Color.BLACK : Color.WHITE);
					renderer.setSeriesPaint(2, showWhite ? Color.ORANGE : Color.ORANGE);
					renderer.setSeriesPaint(3, showWhite ? Color.GREEN.darker() : Color.GREEN.darker());
					renderer.setSeriesPaint(5, showWhite ? Color.BLACK : Color.WHITE);
					renderer.setSeriesPaint(SERIES_IDLE_MARKER, showWhite ? Color.BLACK : Color.GRAY);
					renderer.setSeriesPaint(SERIES_CRUISE_MARKER, showWhite ? Color.BLACK : Color.GRAY);
					chartTheme.setPlotBackgroundPaint(showWhite ? Color.WHITE : Color.BLACK);
					chartTheme.setDomainGridlinePaint(showWhite ? Color.DARK_GRAY : Color.LIGHT_GRAY);
					chartTheme.setRangeGridlinePaint(showWhite ? Color.DARK_GRAY : Color.LIGHT_GRAY);
					chartTheme.apply(chart);
					// The dark background uses the owner's background, which is the private frame
					// from the constructor.
					chart.setBackgroundPaint(showWhite ? Color.WHITE : getParent().getBackground());
					// also update background of check box near chart
					diagForm.inj2CB.setBackground(showWhite ? Color.DARK_GRAY : Color.WHITE);
					diagForm.inj2CB.setForeground(showWhite ? Color.WHITE : Color.BLACK);
				}
				prevShowWhite = showWhite;

				// process axes labels request
				boolean showAxesLbls = showAxesLabelsModel.booleanValue();
				boolean showEffective = plotEffectiveValueHolder.booleanValue();
				boolean showPerStroke = showPerStrokeHolder.booleanValue();
				if ((showPerStroke != prevShowPerStroke) || (showEffective != prevShowEffective) || (showAxesLbls != prevShowAxesLbls) || !inited) {
					if (showAxesLbls) {
						xAxis.setLabel(showEffective ? "Effective pulsewidth (ms)" : "Injector pulsewidth (ms)");
						yAxis.setLabel(showPerStroke ? "Flowrate (mm3/st)" : "Flowrate (cc/min)");
					} else {
						xAxis.setLabel(null);
						yAxis.setLabel(null);
					}
					if (showPerStroke != prevShowPerStroke) {
						updateResultsArea();
					}
				}
				prevShowEffective = showEffective;
				prevShowAxesLbls = showAxesLbls;
				prevShowPerStroke = showPerStroke;

				// process logo and associate logo request
				boolean showLogo = showLogoModel.booleanValue();
				boolean showAssocLogo = showAssocLogoModel.booleanValue();
				if (showWhiteChanged || (showLogo != prevShowLogo) || (showAssocLogo != prevShowAssocLogo) || !inited) {
					if (showLogo | showAssocLogo) {
						plot.setBackgroundImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(showWhite ? "/images/biggraylogo.png" : "/images/bigwhitelogo.png")));
						plot.setBackgroundImageAlignment(Align.BOTTOM_RIGHT);
						plot.setBackgroundImageAlpha(0.20f);
					} else {
						plot.setBackgroundImage(null);
					}

					if (showAssocLogo) {
						plot.setBackgroundImage2(Toolkit.getDefaultToolkit().getImage(getClass().getResource(showWhite ? "/images/biggrayficlogo.png" : "/images/bigwhiteficlogo.png")));
						plot.setBackgroundImageAlignment2(Align.TOP_LEFT);
						plot.setBackgroundImageAlpha2(0.20f);
					} else {
						plot.setBackgroundImage2(null);
					}
				}
				prevShowLogo = showLogo;
				prevShowAssocLogo = showAssocLogo;

				// process flow markers request
				boolean showFlowMarkers = showFlowMarkersHolder.booleanValue();
				if ((showFlowMarkers != prevShowFlowMarkers) || !inited) {
					if (showFlowMarkers) {
						// DefaultXYDataset takes {x values, y values}. The idle marker is a flat
						// line at flow 30 from x=0 to 16, and cruise is the same at 60. Hiding
						// them swaps in empty data under the same keys, so indexes 8 and 9 keep
						// their styling.
						double[][] idleData = new double[][] {
								{0, 16}, {30, 30}
							}; // idle data
						double[][] cruiseData = new double[][] {
								{0, 16}, {60, 60}
							}; // cruise data
						dataset.addSeries("idle", idleData);
						dataset.addSeries("cruise", cruiseData);
					} else {
						dataset.addSeries("idle", emptySeriesData);
						dataset.addSeries("cruise", emptySeriesData);
					}
				}
				prevShowFlowMarkers = showFlowMarkers;

				inited = true;
			}
		};

	/**
	 * Change listener installed on various buttons, checkboxes, etc. These
	 * components should alter a calculated result, possibly involving
	 * significant processing, and should respond accordingly.
	 * In some cases we may use the property listener, as the value being
	 * monitored is associated with a ValueHolder.
	 */
	ChangeListener resultsAreaChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateResultsArea();
			}
		};

	/** Property listener companion of resultsAreaChangeListener */
	PropertyChangeListener resultsAreaPCL = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateResultsArea();
			}
		};

	/** Listens for fitMethodSelectionList change */
		PropertyChangeListener fitMethodPCL = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				enableFitMethodComponents();
				updateResultsArea();
			}
		};

	/** Last update version from ResultDB */
	private int lastUpdateVer = -1;
	/** Runnable passed to {@link MethodBatcher#batchCall} */
	final Runnable resultsAreaRunnable = new Runnable() {
			public void run() {
				_updateResultsArea();
			}
		};

	StandardChartTheme chartTheme = new StandardChartTheme("DaldeNo");

	NumberAxis xAxis = new NumberAxis();
	NumberAxis yAxis = new NumberAxis();
	XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false); // lines on, shapes off
	DefaultXYDataset dataset;
	static final int SERIES_IDLE_MARKER = 8;
	static final int SERIES_CRUISE_MARKER = 9;
	DualBGXYPlot plot;
	JFreeChart chart;

	public PWProfileResultsDialog(Frame _owner) {
		super(new JFrame()); // owner is a private frame, not the given parent
		parentFrame = _owner;
		openedAsTestResult = false;
		// The viewer opened this way can show all four injectors.
		fireReqMask = 0x0f; // always allow request to view all injectors
		constrInit();
	}

	public PWProfileResultsDialog(Frame _owner, int _fireReqMask) {
		super(new JFrame()); // owner is a private frame, not the given parent
		parentFrame = _owner;
		openedAsTestResult = true;
		fireReqMask = _fireReqMask;
		constrInit();
	}

	boolean isLSByValueFit() {
		return fitMethodSelectionList.getSelectionIndex() == 0;
	}

	boolean isLSByErrorFit() {
		return fitMethodSelectionList.getSelectionIndex() == 1;
	}

	boolean isForceFit() {
		return fitMethodSelectionList.getSelectionIndex() == 2;
	}

	private void constrInit() {
		MainModel mdlMain = MainModel.getInstance();

		// show markers, etc. option setup
		UIUtils.trackBooleanModel(showChartMarkersModel, "testresults.showChartMarkers");
		showChartMarkersModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showEstimatesModel, "testresults.showEstimates");
		showEstimatesModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showAxesLabelsModel, "testresults.showAxesLabels");
		showAxesLabelsModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showLogoModel, "testresults.showLogo");
		showLogoModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showWhiteModel, "testresults.showWhite");
		showWhiteModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showAssocLogoModel, "testresults.showAssocLogo");
		showAssocLogoModel.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showFlowMarkersHolder, "testresults.showFlowMarkers");
		showFlowMarkersHolder.addValueChangeListener(modelListener);
		UIUtils.trackBooleanModel(showPerStrokeHolder, "testresults.showPerStroke");
		showPerStrokeHolder.addValueChangeListener(modelListener);

		adjustPressureHolder.addPropertyChangeListener(resultsAreaPCL);

		mdlMain.resultsNotDisplayed.setValue(false); // avail if needed

		this.setModal(false);
		this.setAlwaysOnTop(false);

		diagForm = new PWProfileResultsForm(parentFrame);

		initChart();

		fileResultTable = diagForm.fileResultsTbl;
		fileResultTableModel = (DefaultTableModel) fileResultTable.getModel();
		// Table columns used by the getters below are: 0 on-time, 1 total time, 2 iterations, 3
		// volts, 4 temperature, 5 pressure, 6-9 the ml for injectors 1-4.
		fileResultTable.getColumnModel().getColumn(0).setCellRenderer(new DecimalFormatRenderer(3));
		fileResultTable.getColumnModel().getColumn(1).setCellRenderer(new DecimalFormatRenderer(1));
		fileResultTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalFormatRenderer(0));
		fileResultTable.getColumnModel().getColumn(3).setCellRenderer(new DecimalFormatRenderer(1));
		fileResultTable.getColumnModel().getColumn(4).setCellRenderer(new DecimalFormatRenderer(1));
		fileResultTable.getColumnModel().getColumn(5).setCellRenderer(new DecimalFormatRenderer(1));
		fileResultTable.getColumnModel().getColumn(6).setCellRenderer(new DecimalFormatRenderer(3));
		fileResultTable.getColumnModel().getColumn(7).setCellRenderer(new DecimalFormatRenderer(3));
		fileResultTable.getColumnModel().getColumn(8).setCellRenderer(new DecimalFormatRenderer(3));
		fileResultTable.getColumnModel().getColumn(9).setCellRenderer(new DecimalFormatRenderer(3));

		initInjResultArea();
		injResultTable = diagForm.injResultTbl;
		injResultTableModel = (DefaultTableModel) injResultTable.getModel();
		injResultTableModel.setRowCount(0);
		injResultTableModel.addRow(inj1ResultRow);
		injResultTableModel.addRow(inj2ResultRow);
		injResultTableModel.addRow(inj3ResultRow);
		injResultTableModel.addRow(inj4ResultRow);
		injResultTable.getColumnModel().getColumn(1).setCellRenderer(new DecimalFormatRenderer(2));
		injResultTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalFormatRenderer(0));
		
		fileResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateResultsArea();
				}
			});

		// results based on injector selection
		diagForm.inj1CB.addChangeListener(resultsAreaChangeListener);
		diagForm.inj2CB.addChangeListener(resultsAreaChangeListener);
		diagForm.inj3CB.addChangeListener(resultsAreaChangeListener);
		diagForm.inj4CB.addChangeListener(resultsAreaChangeListener);

		// plot effective data points cb
		Bindings.bind(diagForm.plotEffectiveCB, plotEffectiveValueHolder);
		plotEffectiveValueHolder.addPropertyChangeListener(resultsAreaPCL);
		plotEffectiveValueHolder.addPropertyChangeListener(modelListener);

		// ignore low flow cb
		Bindings.bind(diagForm.ignoreLowFlowCB, ignoreLowFlowValueHolder);
		DialogUtil.installComponentEnabler(ignoreLowFlowValueHolder, new Component[] {
				diagForm.lowFlowPointLbl, diagForm.lowFlowPointSpnr, diagForm.lowFlowPointUnitsLbl
			});
		ignoreLowFlowValueHolder.addPropertyChangeListener(resultsAreaPCL);
		Bindings.bind((JFormattedTextField) (diagForm.lowFlowPointSpnr.getEditor().getComponent(0)), lowFlowValueHolder);
		lowFlowValueHolder.addPropertyChangeListener(resultsAreaPCL);

		// single deadtime vs. offset use
		DialogUtil.installComponentEnabler(plotEffectiveValueHolder, new Component[] {
				diagForm.lockDTLbl, diagForm.lockDTSpnr, diagForm.lockDTUnitsLbl, diagForm.offsetDTLbl, diagForm.offsetDTSpnr, diagForm.offsetDTUnitsLbl
			});
		Bindings.bind((JFormattedTextField) (diagForm.lockDTSpnr.getEditor().getComponent(0)), lockDTValueHolder);
		lockDTValueHolder.addPropertyChangeListener(resultsAreaPCL);
		Bindings.bind((JFormattedTextField) (diagForm.offsetDTSpnr.getEditor().getComponent(0)), offsetDTValueHolder);
		offsetDTValueHolder.addPropertyChangeListener(resultsAreaPCL);

		Bindings.bind((JFormattedTextField) (diagForm.oneGlobalSpnr.getEditor().getComponent(0)), singleGlobalValueHolder);
		singleGlobalValueHolder.addPropertyChangeListener(resultsAreaPCL);

		Bindings.bind((JFormattedTextField) (diagForm.fitPointSpnr.getEditor().getComponent(0)), fitPointValueHolder);
		fitPointValueHolder.addPropertyChangeListener(resultsAreaPCL);

		Bindings.bind(diagForm.fitMethodCombo, fitMethodSelectionList);
		// Forces a valid fit method when none is set, so the isXxxFit checks always match one
		// method.
		if (fitMethodSelectionList.getSelectionIndex() == -1) {
			fitMethodSelectionList.setSelectionIndex(0);
		}
		fitMethodSelectionList.addValueChangeListener(fitMethodPCL);
		enableFitMethodComponents(); // bring clients of fitMethodSelectionList into accord

		// wrap the chart in a panel which provides a number of controls,
		// pan/zoom, save, etc.
		ChartPanel cp = new ChartPanel(chart,
				50, 50, // width/height
				300, 200, // min draw width/height
				1024, 768, // max draw width/height
				true, // buffer
				true, // prop - display properties menu
				true, // save - display save menu
				false, // print - print menu disabled
				false, // zoom
				false);// tooltips
		cp.setMouseWheelEnabled(true);
		cp.setMouseZoomable(true, false); // do not set fill plot

		JPopupMenu popup = cp.getPopupMenu();
		JPopupMenu newPopup = new JPopupMenu();
		Component[] cArray = popup.getComponents();
		// Rebuilds the chart's popup, inserting this dialog's actions and an Options menu just
		// ahead of the PROPERTIES item. Other items keep their order. The loop uses a snapshot
		// array, so moving items into the new menu does not disturb it.
		for (int i = 0; i < cArray.length; i++) {
			if ((cArray[i] instanceof JMenuItem) && "PROPERTIES".equals(((JMenuItem) cArray[i]).getActionCommand())) {
				// insert our own chart actions and options ahead of the properties item
				newPopup.add(setChartRangeAction);
				newPopup.add(setChartTitleAction);
				newPopup.add(setChartSubtitleAction);
				JMenu optionsMenu = new JMenu("Options");
				JCheckBoxMenuItem mi;
				mi = new JCheckBoxMenuItem("Display sample point markers");
				Bindings.bind(mi, showChartMarkersModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Show estimate lines");
				Bindings.bind(mi, showEstimatesModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Display axes labels");
				Bindings.bind(mi, showAxesLabelsModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Show logo");
				Bindings.bind(mi, showLogoModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Show associate logo");
				Bindings.bind(mi, showAssocLogoModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Use white background");
				Bindings.bind(mi, showWhiteModel);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Show flow markers");
				Bindings.bind(mi, showFlowMarkersHolder);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Show flow per stroke");
				Bindings.bind(mi, showPerStrokeHolder);
				optionsMenu.add(mi);
				mi = new JCheckBoxMenuItem("Normalize fuel pressure");
				Bindings.bind(mi, adjustPressureHolder);
				optionsMenu.add(mi);
				newPopup.add(optionsMenu);
				newPopup.addSeparator();
			}
			newPopup.add(cArray[i]);
		}
		cp.setPopupMenu(newPopup);

		diagForm.chartPanel.add(cp, BorderLayout.CENTER);

		// load/save buttons
		diagForm.unloadBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The table is refreshed even when clearing the active file throws; the
						// error is shown.
						ResultDB.setActiveFile(null);
					} catch (IOException ioe) {
						// no cleanup possible
						JOptionPane.showMessageDialog(parentFrame, ioe.toString(), "FAILED", JOptionPane.ERROR_MESSAGE);
					} finally {
						updateTableDataFromDB();
					} // end finally
				} // end actionPerformed()
			});

		diagForm.saveAsBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						handleSaveAsAction();
					} finally {
						updateTableDataFromDB();
					} // end finally
				} // end actionPerformed()
			});

		diagForm.loadBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleLoadAction();
				} // end actionPerformed()
			});

		diagForm.unloadBtn.setVisible(openedAsTestResult);
		diagForm.saveAsBtn.setVisible(openedAsTestResult);

		// persist control settings
		UIUtils.track(diagForm.fitPointSpnr, "testresults.fitpoint");
		UIUtils.track(diagForm.lowFlowPointSpnr, "testresults.lowflowpoint");
		UIUtils.track(diagForm.plotEffectiveCB, "testresults.ploteffective");
		UIUtils.track(diagForm.ignoreLowFlowCB, "testresults.ignorelowflow");
		UIUtils.track(diagForm.fitMethodCombo, "testresults.fitmethod");
		UIUtils.track(diagForm.lockDTSpnr, "testresults.lockdt");
		UIUtils.track(diagForm.offsetDTSpnr, "testresults.offsetdt");
		UIUtils.track(diagForm.oneGlobalSpnr, "testresults.singleglobal");

		UIUtils.configureSpinner(diagForm.fitPointSpnr, "Calculates deadtime needed to make all estimates meet at the given flow rate");
		UIUtils.configureSpinner(diagForm.oneGlobalSpnr, "Bases fit on a single global scale instead of using individual injector values");
		UIUtils.configureSpinner(diagForm.lockDTSpnr, "Uses single deadtime for all injectors instead of individual values");
		UIUtils.configureSpinner(diagForm.offsetDTSpnr, "Adds specified value to all deadtime values");
		UIUtils.configureSpinner(diagForm.lowFlowPointSpnr, "Value below which sample points will be ignored");

		updateTableDataFromDB();
		// Applies every stored chart option once, now that the chart and form exist.
		modelListener.propertyChange(null); // init settings
	}

	void setChartRange(float _xMin, float _xMax, float _yMin, float _yMax) {
		xAxis.setRange(new Range(_xMin, _xMax));
		yAxis.setRange(new Range(_yMin, _yMax));
	}

	protected void locateOnScreen() {
		UIUtils.track(this, "testresults");
		UIUtils.track(diagForm.splitPane, "testresults.splitpane");
	}

	private void initInjResultArea() {
		inj1ResultRow.add("Injector 1");
		inj1ResultRow.add(FLOAT_RESULT_NONE);
		inj1ResultRow.add(FLOAT_RESULT_NONE);
		inj2ResultRow.add("Injector 2");
		inj2ResultRow.add(FLOAT_RESULT_NONE);
		inj2ResultRow.add(FLOAT_RESULT_NONE);
		inj3ResultRow.add("Injector 3");
		inj3ResultRow.add(FLOAT_RESULT_NONE);
		inj3ResultRow.add(FLOAT_RESULT_NONE);
		inj4ResultRow.add("Injector 4");
		inj4ResultRow.add(FLOAT_RESULT_NONE);
		inj4ResultRow.add(FLOAT_RESULT_NONE);

		// Injectors whose bit is clear in the mask are unchecked and locked, so they never take
		// part in results.
		int fireReq = this.fireReqMask;
		if ((fireReq & 0x01) == 0) {
			diagForm.inj1CB.setSelected(false);
			diagForm.inj1CB.setEnabled(false);
		}
		if ((fireReq & 0x02) == 0) {
			diagForm.inj2CB.setSelected(false);
			diagForm.inj2CB.setEnabled(false);
		}
		if ((fireReq & 0x04) == 0) {
			diagForm.inj3CB.setSelected(false);
			diagForm.inj3CB.setEnabled(false);
		}
		if ((fireReq & 0x08) == 0) {
			diagForm.inj4CB.setSelected(false);
			diagForm.inj4CB.setEnabled(false);
		}
	}

	/**
	 * Indexes outside 0..3 count as disabled.
	 */
	boolean isInjEnabled(int idx) {
		switch (idx) {
			case 0:
				return diagForm.inj1CB.isSelected();
			case 1:
				return diagForm.inj2CB.isSelected();
			case 2:
				return diagForm.inj3CB.isSelected();
			case 3:
				return diagForm.inj4CB.isSelected();
		} // end switch 
		return false;
	}

	/**
	 * Indexes outside 0..3 have no row and return null.
	 */
	Vector<Object> getInjResultRowVec(int idx) {
		switch (idx) {
			case 0:
				return inj1ResultRow;
			case 1:
				return inj2ResultRow;
			case 2:
				return inj3ResultRow;
			case 3:
				return inj4ResultRow;
		} // end switch 
		return null;
	}

	@Override
	/*
	 * Saves the results database unless the dialog was canceled
	 */
	public void close() {
		// The base close runs, and the results flag is set, whether or not the dialog was
		// canceled. Only the "Save results" button, not Dismiss, writes the database, and a
		// failure is shown to the user.
		super.close();
		MainModel.getInstance().resultsNotDisplayed.setValue(true);

		if (hasBeenCanceled()) {
			return;
		}

		try {
			ResultDB.saveResults();
		} catch (Exception ioe) {
			JOptionPane.showMessageDialog(parentFrame, ioe.toString(), "Save failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void setResizable() {
		setResizable(true);
	}

	void handleSaveAsAction() {
		// After the preferences dialog closes, the active file is cleared even if the user
		// canceled it.
		PreferencesDialog pd = new PreferencesDialog(this);
		pd.setInitialTab(1);
		pd.open(); // user may cancel
		// reset the active results file
		try {
			ResultDB.setActiveFile(null);
		} catch (Exception excp) {
			logger.log(Level.INFO, "Failed action", excp);
			JOptionPane.showMessageDialog(parentFrame, excp.toString(), "FAILED", JOptionPane.ERROR_MESSAGE);
		}
	}

	void handleLoadAction() {
		try {
			JFileChooser chooser = UIUtils.getInjResultsFileChooser();
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				try {
					// The finally block refreshes the table and clears the title even if loading
					// fails. The error still reaches the outer catch and is shown.
					ResultDB.setActiveFile(chooser.getSelectedFile());
				} finally {
					updateTableDataFromDB();
					MainModel.getInstance().getFilenameModel().setLastAccessDirectory(chooser.getSelectedFile().getParentFile().getAbsolutePath());
					chart.setTitle((String) null);
				}
			}
		} catch (Exception ioe) {
			logger.log(Level.INFO, "Failed action", ioe);
			JOptionPane.showMessageDialog(parentFrame, ioe.toString(), "FAILED", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Reloads data from DB into table model and chart, if it has changed */
	void updateTableDataFromDB() {
		if (lastUpdateVer == ResultDB.getDataVectorVer()) {
			return;
		}

		fileResultTableModel.setRowCount(0);
		for (Vector v : ResultDB.getDataVector()) {
			fileResultTableModel.addRow(v);
		}
		diagForm.resultsFileLabel.setText(ResultDB.getActiveFileName());
		// Recording the version lets repeat calls return early until the DB changes. The initial
		// -1 makes the first call load.
		lastUpdateVer = ResultDB.getDataVectorVer();
		// Selecting all rows charts every point after a load. The selection listener also requests
		// an update, and both go through updateResultsArea.
		fileResultTable.selectAll(); // cause data points to appear in charted results automatically
		updateResultsArea();
	}

	/**
	 * Queues call to {@link #_updateResultsArea} to update displayed results
	 */
	void updateResultsArea() {
		// Every listener funnels through here instead of calling _updateResultsArea directly.
		MethodBatcher.batchCall(resultsAreaRunnable, true, 100);
	}

	/**
	 * Handles results display based on selected data points. This function
	 * is not intended to be always called initially, but is intended
	 * to be called as the selection changes.
	 */
	void _updateResultsArea() {
		try {
			// Rows are view indexes, and getValueAt also takes view indexes, so sorting keeps them
			// consistent.
			int selU[] = fileResultTable.getSelectedRows();

			// Results and series are cleared first, so an empty selection leaves blank rows and an
			// empty chart.
			clearResults();

			if ((selU == null) || (selU.length == 0)) {
				return;
			}

			if (selU.length == 1) {
				for (int injIdx = 0; injIdx < 4; injIdx++) {
					if (!isInjEnabled(injIdx)) {
						continue;
					}

					float r = calcFlowrate(selU[0], injIdx);
					setInjResultRow(injIdx, new Float(r), FLOAT_RESULT_NONE);
				}
			} else if (selU.length == 2) {
				for (int injIdx = 0; injIdx < 4; injIdx++) {
					if (!isInjEnabled(injIdx)) {
						continue;
					}

					float x1 = getOnTime(selU[0]);
					float x2 = getOnTime(selU[1]);
					float y1 = calcFlowrate(selU[0], injIdx);
					float y2 = calcFlowrate(selU[1], injIdx);
					float t1 = getStandardTotalTimeMs(selU[0]);
					float t2 = getStandardTotalTimeMs(selU[1]);

					// Equal flows give a zero slope and equal on-times give a zero divisor, so
					// such pairs report nothing.
					if ((y2 == y1) || (x2 == x1)) { // a line needs two distinct points
						continue;
					}
					if (t1 != t2) { // not likely to be valid if total times are not globally same
						continue;
					}

					// Two-point fit. With points (2, 80) and (4, 180): m=50 and b=-20. Flow at 20
					// ms is 980, and deadtime is 20 / 50 * 1000 = 400. The x-intercept is in ms,
					// so * 1000 gives the deadtime in the table's units.
					float m = (y2 - y1) / (x2 - x1); // slope
					float b = y2 - m * x2; // Y-intercept
					setInjResultRow(injIdx, new Float(m * t1 + b), new Float(-b / m * 1000)); // flowrate at standard total time; deadtime is the negated X-intercept scaled by 1000
					// add series and its estimate to dataset
					double xArr[] = new double[] {
							x1, x2
						};
					double yArr[] = new double[] {
							y1, y2
						};
					dataset.addSeries(getSeriesKey(injIdx, false), new double[][] { xArr, yArr });
					xArr = new double[] {
							-b / m, t1 * 0.9
						}; // Estimate line from xIntercept to slightly less than full throttle
					yArr = new double[] {
							0, m * xArr[1] + b
						};
					dataset.addSeries(getSeriesKey(injIdx, true), new double[][] { xArr, yArr });
				} // end for loop
			} else { // number selected is larger than 2
				handleMultiPoints(selU);
			}

			// update average results display labels
			float cumulativeFlowrate = 0;
			int cumulativeFRCount = 0;
			float cumulativeDeadtime = 0;
			int cumulativeDTCount = 0;
			for (int i = 0; i < 4; i++) { // iterate injector results table model values
				Vector v = getInjResultRowVec(i);
				Number frNum = (Number) v.get(1);
				Number dtNum = (Number) v.get(2);
				if (frNum != null) {
					cumulativeFlowrate += frNum.floatValue();
					cumulativeFRCount++;
				}
				if (dtNum != null) {
					cumulativeDeadtime += dtNum.floatValue();
					cumulativeDTCount++;
				}
			}
			// Averages cover only injectors with a result, since null entries are skipped. Flows
			// of 400 and 440 show 420.00. A total of 0 or less leaves the label blank.
			if (cumulativeFlowrate > 0f) {
				diagForm.avgFlowrateLbl.setText(XFormatter.format(cumulativeFlowrate / cumulativeFRCount, 2));
			}
			if (cumulativeDeadtime > 0f) {
				diagForm.avgDeadtimeLbl.setText(XFormatter.format(cumulativeDeadtime / cumulativeDTCount, 0));
			}
		} finally {
			// Runs even on early return, so the cleared rows are repainted.
			injResultTableModel.fireTableDataChanged(); // in case table didn't get noticed
		}
	} // end _updateResultsArea()

	private void handleMultiPoints(int[] _selU) {
		boolean est = false;
		for (int injIdx = 0; injIdx < 4; injIdx++) {
			if (!isInjEnabled(injIdx)) {
				continue;
			}

			// always iterate the entire set of selected data points to
			// create a series of xBuff, yBuff, xyBuff, xxBuff
			float xBuff[] = new float[_selU.length];
			float yBuff[] = new float[_selU.length];
			float xyBuff[] = new float[_selU.length];
			float xxBuff[] = new float[_selU.length];
			int sxyBuffLen = 0; // effective number of elements in xyBuff, xxBuff; some points may not be included in fit
			boolean ignoreLowFlows = ignoreLowFlowValueHolder.booleanValue();
			float lowFlowFloor = lowFlowValueHolder.intValue();
			float onTimes[] = new float[_selU.length];
			float flowrates[] = new float[_selU.length];
			float totalTime = Float.MAX_VALUE; // impossibly large
			boolean totalTimesEqual = true; // assumes all total times will be equal
			int flowRateArrLen = 0; // effective number of elements in onTimes, flowrates; some points with improper results may not be included
			for (int i = 0; i < _selU.length; i++) {
				// Points with near-zero flow are not kept anywhere: flowRateArrLen does not
				// advance, so the next point overwrites them. Points under the low-flow floor are
				// left out of the fit but are still plotted.
				onTimes[flowRateArrLen] = getOnTime(_selU[i]);
				flowrates[flowRateArrLen] = calcFlowrate(_selU[i], injIdx);
				if ((flowrates[flowRateArrLen] < 0.001f) ) { // probably zeros are going to throw off attempts to solve
					continue;
				}
				if ( (ignoreLowFlows == false) || (flowrates[flowRateArrLen] >= lowFlowFloor)) {
					xBuff[sxyBuffLen] = onTimes[flowRateArrLen];
					yBuff[sxyBuffLen] = flowrates[flowRateArrLen];
					xyBuff[sxyBuffLen] = onTimes[flowRateArrLen] * flowrates[flowRateArrLen];
					xxBuff[sxyBuffLen] = onTimes[flowRateArrLen] * onTimes[flowRateArrLen];
					sxyBuffLen++;
				}
				flowRateArrLen++;
				// totalTime is taken from the first kept point, and any later point with a
				// different value clears totalTimesEqual. If every point is skipped, totalTime stays
				// MAX_VALUE and N is 0.
				if (totalTime == Float.MAX_VALUE) { // basically indicates first pass before any total time set
					totalTime = getStandardTotalTimeMs(_selU[i]);
				} else {
					if (totalTime != getStandardTotalTimeMs(_selU[i])) {
						totalTimesEqual = false;
					}
				}
			} // end for

			// copy flow rate values into exactly sized arrays
			float keptOnTimes[] = new float[flowRateArrLen];
			float keptFlowrates[] = new float[flowRateArrLen];
			System.arraycopy(onTimes, 0, keptOnTimes, 0, flowRateArrLen);
			System.arraycopy(flowrates, 0, keptFlowrates, 0, flowRateArrLen);

			// perform calculations to estimate slope/intercept from selected values
			float slope = 0.0f;
			float intercept = 0.0f;
			boolean fitByCalcError = isLSByErrorFit();
			boolean fitByFlowPoint = isForceFit();
			float sn_x = sum(xBuff, sxyBuffLen);
			float sn_y = sum(yBuff, sxyBuffLen);
			float sn_xy = sum(xyBuff, sxyBuffLen);
			float sn_x2 = sum(xxBuff, sxyBuffLen);
			float N = sxyBuffLen;
			// Least-squares fit over the points kept in the fit buffers. With points (2, 80), (4,
			// 180) and (6, 280): N=3, sx=12, sy=540, sxy=2560, sx2=56, so slope = (7680 - 6480) /
			// (168 - 144) = 50 and intercept = (540 - 600) / 3 = -20. A zero denominator, from no
			// points or all equal on-times, skips the fit and only plots the raw points.
			if (totalTimesEqual && ((N*sn_x2 - (sn_x*sn_x)) != 0.0f)) { // check for division by zero
				slope = (N*sn_xy - sn_x*sn_y) / (N*sn_x2 - (sn_x*sn_x));
				intercept = (sn_y - (slope * sn_x)) / N;
				// flowrate and deadtime come from the plain fit. Later steps may replace deadtime
				// and slope, but flowrate stays from this fit. With the example, flowrate is 50 *
				// 20 - 20 = 980 and deadtime is 20 / 50 * 1000 = 400.
				float flowrate = (slope * totalTime) + intercept;
				float deadtime = -intercept / slope * 1000;
				float intercept2FindDT = intercept;
				boolean useSingleGlobal = false;
				// A positive global value makes the slope pass through (totalTime, global) from
				// the fitted intercept. This slope is used only by the error search and the
				// estimate line, not by the flowrate reported above.
				if (singleGlobalValueHolder.intValue() > 0) {
                    useSingleGlobal = true;
                    slope = (singleGlobalValueHolder.intValue() - intercept2FindDT) / totalTime;
				}

				if (fitByCalcError) {
					// DT value is adjusted to minimize relative error of all dependent variables to value line
					int bottomDT = (Math.round(deadtime - (0.5f * 1000)) & ~3); // last two binary digits 00 makes int evenly divisible by 4
					int topDT = (Math.round(deadtime + (0.5f * 1000)) & ~3);
					if (bottomDT < 0) { // check for complete failure of best guess fit
						bottomDT = 0;
						topDT = 1 * 1000;
					}
					float lowestError = Float.MAX_VALUE; // impossibly large
					float lowestDT = Float.MAX_VALUE; // impossibly large
					for (int idx=bottomDT; idx < topDT; idx += 4) { // try deadtimes in steps of 4
						float overallError = 0f;
						for (int e=0; e < keptFlowrates.length; e++) { // iterate sample points
							if ( (ignoreLowFlows == false) || (keptFlowrates[e] >= lowFlowFloor)) {
								// The estimate is the line through the origin shifted right by the
								// candidate deadtime. Error is relative to the estimate, so
								// low-flow points weigh as much as high ones.
								float estValue = slope * (keptOnTimes[e] - ((float) idx)/1000); // solve individual factor of linear eq. 
								float delta = (keptFlowrates[e] - estValue) / estValue; // delta from actual
								delta *= delta; // delta squared
								overallError += delta; // sum of squared deltas
							}
						}
						if (overallError < lowestError) {
							lowestError = overallError; // record error
							lowestDT = idx; // record DT value associated with error
						}
					}
					deadtime = lowestDT; // load the best guessed deadtime
					intercept2FindDT = -deadtime/1000 * slope;
				} else if (fitByFlowPoint) {
					// force a common cross point
					float fitFlowRate = fitPointValueHolder.intValue();
					// On-time at the fit flow on the origin line. With fit 30 and slope 50 this is
					// 0.6 ms.
					float fitOnTime = fitFlowRate / slope;
					float absEffPWms = Float.MAX_VALUE;
					// Scans adjacent samples from the end backward for a pair whose flows bracket
					// the fit flow. The check only matches when flows rise with index. If no pair
					// matches, the least-squares deadtime is kept.
					for (int e=keptOnTimes.length-2; (absEffPWms == Float.MAX_VALUE) && (e >= 0); e--) { // iterate pairs of sample points
						// determine if value falls on current pair of points
						if ( keptFlowrates[e] <= fitFlowRate && fitFlowRate <= keptFlowrates[e+1]) {
							// determine line of current pair
							float m = (keptFlowrates[e+1] - keptFlowrates[e]) / (keptOnTimes[e+1] - keptOnTimes[e]); // slope
							float b  = keptFlowrates[e] - m * keptOnTimes[e];
							// A point on the found line that is on the adjusted flow rate, Y1, can be found using Y1 = Y2 = mX1+b
							// rearrange to get: X1 = (Y1-b)/m
							absEffPWms = (fitFlowRate - b) / m;
						}
					}
					if (absEffPWms != Float.MAX_VALUE) {
						// Continuing the example, the pair (0.8, 20), (1.2, 40) gives m=50 and
						// b=-20, so the measured on-time is (30 + 20) / 50 = 1.0. Deadtime is then
						// (1.0 - 0.6) * 1000 = 400.
						deadtime = (absEffPWms - fitOnTime) * 1000f; // offset between measured and estimated on time at the fit flow rate
						intercept2FindDT = -deadtime/1000 * slope;
					}
				}
				setInjResultRow(injIdx, new Float(flowrate), new Float(deadtime));

				// add series and its estimate to dataset
				// use effective ontimes if plotEffective is true, oterwise use original onTimes
				boolean plotEffective = plotEffectiveValueHolder.booleanValue();
				double xArr[] = convertToDouble(keptOnTimes);
				double yArr[] = convertToDouble(keptFlowrates);
				if (plotEffective) {
					// A locked deadtime below 1 means none is set, so the calculated deadtime is
					// used. The offset is added in both cases. Example: deadtime 400 plus offset
					// 50 shifts each on-time left by 0.45 ms.
					float plotDT = lockDTValueHolder.intValue();
					if (plotDT < 1f) { // no locked deadtime given
						plotDT = deadtime; // use calculated deadtime for effective on time
					}
					plotDT += offsetDTValueHolder.intValue();
					float adjOnTimes[] = new float[keptOnTimes.length];
					for (int idx=0; idx < keptOnTimes.length; idx++) {
						adjOnTimes[idx] = keptOnTimes[idx] - (plotDT / 1000); // subtract deadtime to get effective on time
					}
					xArr = convertToDouble(adjOnTimes);
				}
				dataset.addSeries(getSeriesKey(injIdx, false), new double[][] { xArr, yArr });
				// Without a single global scale, every enabled injector gets its own estimate
				// line. With one, only the first enabled injector draws a line, because est is set
				// once it has been drawn.
				if ( showEstimatesModel.booleanValue() && ((useSingleGlobal == false) || (isInjEnabled(injIdx) && (false==est)))) {
					// The line runs from the deadtime, converted to ms, to 90% of the total time.
					// In effective mode it is shifted so it starts at 0, matching the shifted
					// points.
					xArr = new double[] {
							deadtime / 1000f, totalTime * 0.9
						}; // Estimate line from deadtime to slightly less than full throttle
					yArr = new double[] {
							0, slope * xArr[1] + intercept2FindDT
						};
					if (plotEffective) {
						xArr[1] -= xArr[0]; // just set second X value to adjusted difference
						xArr[0] = 0; // and set first X value to zero to display raw adjusted series
					}
					dataset.addSeries(getSeriesKey(injIdx, true), new double[][] { xArr, yArr });
					est = true; // with a single global scale only one estimate line is drawn
				} else {
					setEmptySeries(injIdx, true);
				}
			} else {
				double xArr[][] = new double[][] { convertToDouble(keptOnTimes), convertToDouble(keptFlowrates) };
				dataset.addSeries(getSeriesKey(injIdx, false), xArr);
			}
		} // end for, iterate over injectors
	}

	static double[] convertToDouble(float fArr[]) {
		double dArr[] = new double[fArr.length];
		for (int i=0; i < dArr.length; i++) {
			dArr[i] = fArr[i];
		}
		return dArr;
	}

	/**
	 * Adds only the first _validLen entries; the rest of the buffer may hold stale values.
	 */
	float sum(float[] _fArr, int _validLen) {
		float retVal = 0f;
		for (int i=0; i < _validLen; i++) {
			retVal += _fArr[i];
		}
		return retVal;
	}

	void setInjResultRow(int injIdx, Float _fltFlowRate, Float _fltDeadtime) {
		Vector injResultRow = getInjResultRowVec(injIdx);
		injResultRow.set(1, _fltFlowRate);
		injResultRow.set(2, _fltDeadtime);
	}

	float getOnTime(int idx) {
		return ((Number) fileResultTable.getValueAt(idx, 0)).floatValue();
	}

	float getStandardTotalTimeMs(int idx) {
		return 20.0f;
	}

	float getTotalTimeMs(int idx) {
		return ((Number) fileResultTable.getValueAt(idx, 1)).floatValue();
	}

	int getIterations(int idx) {
		return ((Number) fileResultTable.getValueAt(idx, 2)).intValue();
	}

	float getVolts(int idx) { // not currently used
		return ((Number) fileResultTable.getValueAt(idx, 3)).floatValue();
	}

	float getTemp(int idx) { // not currently used
		return ((Number) fileResultTable.getValueAt(idx, 4)).floatValue();
	}

	float getPress(int idx) {
		return ((Number) fileResultTable.getValueAt(idx, 5)).floatValue();
	}

	float getInjML(int dataIdx, int injIdx) {
		return ((Number) fileResultTable.getValueAt(dataIdx, 6 + injIdx)).floatValue();
	}

	/**
	 * Flow for one injector in one table row. In per-minute mode the row's own total time cancels
	 * out. For example, 0.045 ml over 1 iteration at a 10 ms total time gives 0.045 / 0.01 * 60 =
	 * 270, and 270 * 10 / 20 = 135, which is the same as 0.045 / 0.02 * 60. Per-stroke results are
	 * only scaled by totalTime / 20.
	 */
	float calcFlowrate(int idx, int injIdx) {
		float totalTime = getTotalTimeMs(idx);
		int iterations = getIterations(idx);
		float press = getPress(idx);
		float injMl = getInjML(idx, injIdx);
		float rawResult = calcFlowrate(totalTime, iterations, press, injMl);
		return (totalTime/getStandardTotalTimeMs(idx) * rawResult); // adjust by percentage of firetime
	}

	/**
	 * Raw flow for one sample, or 0 when the total time or iteration count is not positive. Per
	 * stroke it is ml * 1000 / iterations, which is mm3 per stroke. Per minute it is ml /
	 * iterations / seconds * 60, for example 45 ml / 1000 / 0.02 s * 60 = 135 cc/min.
	 */
	float calcFlowrate(float _totalTime, int _iterations, float _press, float _injML) {
		/*
		 * Flow per stroke or per minute, optionally scaled to a 450 cc/min
		 * reference and normalized to a 43.5 pressure reference
		 */
		float rawResult = 0f;
		if ((_totalTime > 0) && (_iterations > 0)) {
			float totalTimeSecs = _totalTime / 1000;
			if ((Boolean) showPerStrokeHolder.getValue()) {
				rawResult = _injML * 1000f / _iterations;
			} else {
				rawResult = _injML/_iterations / totalTimeSecs *60; // convert seconds to minute basis for comparing other injectors
			}
			float requiredML = MainModel.getInstance().getBaseFlowrateCCPerMin(); // tuner provides reference test value in CC/min
			if (requiredML > 0) { // 0 indicates do not check
				// A base flow of 225 doubles every result: 135 * 450 / 225 = 270.
				rawResult = rawResult * 450f / requiredML; // indicate results at 450cc rate
			}
			if ((_press > 0) && ((Boolean) adjustPressureHolder.getValue()).booleanValue()) {
				// The square-root pressure correction is skipped when pressure is 0 or less. At 87
				// it multiplies by sqrt(0.5), about 0.707.
				rawResult *= (float) Math.sqrt(43.5f / _press);
			}
		}
		return rawResult;
	}

	private void clearResults() {
		// Columns 1 and 2 are flow and deadtime; column 0, the name, is kept.
		int flowrateColumn = 1; // 1 indicates column 1, the flowrate column
		inj1ResultRow.set(flowrateColumn, FLOAT_RESULT_NONE);
		inj1ResultRow.set(flowrateColumn + 1, FLOAT_RESULT_NONE);
		inj2ResultRow.set(flowrateColumn, FLOAT_RESULT_NONE);
		inj2ResultRow.set(flowrateColumn + 1, FLOAT_RESULT_NONE);
		inj3ResultRow.set(flowrateColumn, FLOAT_RESULT_NONE);
		inj3ResultRow.set(flowrateColumn + 1, FLOAT_RESULT_NONE);
		inj4ResultRow.set(flowrateColumn, FLOAT_RESULT_NONE);
		inj4ResultRow.set(flowrateColumn + 1, FLOAT_RESULT_NONE);

		diagForm.avgFlowrateLbl.setText("");
		diagForm.avgDeadtimeLbl.setText("");

		setEmptySeries(0, false);
		setEmptySeries(1, false);
		setEmptySeries(2, false);
		setEmptySeries(3, false);
		setEmptySeries(0, true);
		setEmptySeries(1, true);
		setEmptySeries(2, true);
		setEmptySeries(3, true);
	}

	protected JComponent buildContent() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(diagForm.mainPanel, BorderLayout.CENTER);
		p.add(buildButtonBarWithOKCancel(), BorderLayout.SOUTH);
		this.getOKAction().putValue(Action.NAME, "Save results");
		this.getCancelAction().putValue(Action.NAME, "Dismiss");
		return p;
	}

	private void initChart() {
		initEmptyDataset();
		renderer.setAutoPopulateSeriesStroke(false);
		renderer.setAutoPopulateSeriesPaint(false);
		renderer.setUseFillPaint(true);
		renderer.setBaseFillPaint(Color.black);
		BasicStroke baseStroke = new BasicStroke(.8f); // shape outline stroke
		// A circle of diameter 3.5 centred on the data point.
		Ellipse2D.Double baseShape = new Ellipse2D.Double(-1.75, -1.75, 3.5, 3.5);
		BasicStroke instLineStroke = new BasicStroke(1.75f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, null, 0.0f);
		renderer.setSeriesStroke(0, instLineStroke);
		renderer.setSeriesStroke(1, instLineStroke);
		renderer.setSeriesStroke(2, instLineStroke);
		renderer.setSeriesStroke(3, instLineStroke);
		renderer.setSeriesPaint(0, Color.RED);
		renderer.setSeriesOutlineStroke(0, baseStroke);
		renderer.setSeriesShape(0, baseShape);
		renderer.setSeriesPaint(1, Color.BLACK);
		renderer.setSeriesOutlineStroke(1, baseStroke);
		renderer.setSeriesShape(1, baseShape);
		renderer.setSeriesPaint(2, Color.ORANGE);
		renderer.setSeriesOutlineStroke(2, baseStroke);
		renderer.setSeriesShape(2, baseShape);
		renderer.setSeriesPaint(3, Color.GREEN.darker());
		renderer.setSeriesOutlineStroke(3, baseStroke);
		renderer.setSeriesShape(3, baseShape);
		float dash[] = new float[] {2.0f, 2.0f};
		BasicStroke dashedStroke = new BasicStroke(.8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash, 0.0f);
		// Series 4-7 are estimate lines, drawn dashed.
		renderer.setSeriesStroke(4, dashedStroke);
		renderer.setSeriesStroke(5, dashedStroke);
		renderer.setSeriesStroke(6, dashedStroke);
		renderer.setSeriesStroke(7, dashedStroke);
		// estimate lines use the paint of their injector series
		renderer.setSeriesPaint(4, renderer.getSeriesPaint(0));
		renderer.setSeriesPaint(5, renderer.getSeriesPaint(1));
		renderer.setSeriesPaint(6, renderer.getSeriesPaint(2));
		renderer.setSeriesPaint(7, renderer.getSeriesPaint(3));
		// Idle/cruise lines
		renderer.setSeriesStroke(SERIES_IDLE_MARKER, new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, null, 0.0f));
		renderer.setSeriesPaint(SERIES_IDLE_MARKER, Color.BLACK);
		renderer.setSeriesStroke(SERIES_CRUISE_MARKER, new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, null, 0.0f));
		renderer.setSeriesPaint(SERIES_CRUISE_MARKER, Color.BLACK);

		plot = new DualBGXYPlot(dataset, xAxis, yAxis, renderer);
		
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		plot.setOrientation(PlotOrientation.VERTICAL);

		chart = new JFreeChart(
				null, // Title
				JFreeChart.DEFAULT_TITLE_FONT,
				plot,
				false); // legend

		chartTheme.setPlotBackgroundPaint(Color.WHITE);
		chartTheme.setDomainGridlinePaint(Color.DARK_GRAY);
		chartTheme.setRangeGridlinePaint(Color.DARK_GRAY);
		chartTheme.apply(chart);

		chart.setBackgroundPaint(getParent().getBackground());
	} // end initChart()

	/**
	 * Series are added in a fixed order, and that order fixes the renderer indexes: 0-3 are
	 * injectors, 4-7 their estimates, 8 idle and 9 cruise. Later addSeries calls with an existing
	 * key replace the data in place, so the indexes and styling stay put.
	 */
	private void initEmptyDataset() {
		dataset = new DefaultXYDataset();
		setEmptySeries(0, false);
		setEmptySeries(1, false);
		setEmptySeries(2, false);
		setEmptySeries(3, false);
		setEmptySeries(0, true);
		setEmptySeries(1, true);
		setEmptySeries(2, true);
		setEmptySeries(3, true);
		dataset.addSeries("idle", emptySeriesData);
		dataset.addSeries("cruise", emptySeriesData);
	}

	/** Empty x/y data used to clear a series */
	private static double[][] emptySeriesData = new double[][] {{}, {}};
	private void setEmptySeries(int idx, boolean est) {
		dataset.addSeries(getSeriesKey(idx, est), emptySeriesData);
	}

	/**
	 * Keys are the injector number plus "Est" for estimates; indexes outside 0..3 give "".
	 */
	private static String getSeriesKey(int idx, boolean est) {
		switch (idx) {
			case 0:
				return "Inj1"+(est ? "Est":"");
			case 1:
				return "Inj2"+(est ? "Est":"");
			case 2:
				return "Inj3"+(est ? "Est":"");
			case 3:
				return "Inj4"+(est ? "Est":"");
		} // end switch 
		return "";
	}

	private void enableFitMethodComponents() {
		// Fit point controls matter only for Force fit.
		boolean enable = fitMethodSelectionList.getSelectionIndex() == 2; // index 2 represents Force fit selected
		diagForm.forceFitLbl.setEnabled(enable);
		diagForm.fitPointSpnr.setEnabled(enable);
		diagForm.forceFitUnitsLbl.setEnabled(enable);
	}
}
