/*
 * Extends JFreeChart's XYPlot with a second background image, drawn after the plot's own
 * background image with its own alignment and alpha. Setters fire a plot change event so listening
 * charts redraw, and equals takes the three extra properties into account.
 */
package com.daldeno.injtestapp;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Align;
import org.jfree.util.ObjectUtilities;

/**
 * XY plot that draws a second background image on top of the regular one.
 */
public class DualBGXYPlot extends XYPlot {
	/**
	 * Transient and not restored by readObject, so a deserialized plot has no second image.
	 */
	private transient Image backgroundImage2;
	/**
	 * By default the image fills the plot area at half opacity.
	 */
	private int backgroundImageAlignment2 = Align.FIT;
	private float backgroundImageAlpha2 = 0.5f;

	public DualBGXYPlot()
	{
		super();
	}

	public DualBGXYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer)
	{
		super(dataset, domainAxis, rangeAxis, renderer);
	}

	public Image getBackgroundImage2()
	{
		return backgroundImage2;
	}

	public void setBackgroundImage2(Image image)
	{
		// Fires a change even when the same image is set again, unlike the alignment and alpha
		// setters.
		backgroundImage2 = image;
		fireChangeEvent();
	}

	public int getBackgroundImageAlignment2()
	{
		return backgroundImageAlignment2;
	}

	public void setBackgroundImageAlignment2(int alignment)
	{
		if(backgroundImageAlignment2 != alignment)
		{
			backgroundImageAlignment2 = alignment;
			fireChangeEvent();
		}
	}

	public float getBackgroundImageAlpha2()
	{
		return backgroundImageAlpha2;
	}

	public void setBackgroundImageAlpha2(float alpha)
	{
		// Values outside 0 to 1 are rejected before any state changes.
		if(alpha < 0.0F || alpha > 1.0F)
		{
			throw new IllegalArgumentException("The 'alpha' value must be in the range 0.0f to 1.0f.");
		}
		if(backgroundImageAlpha2 != alpha)
		{
			backgroundImageAlpha2 = alpha;
			fireChangeEvent();
		}
	}

	@Override
	public void drawBackgroundImage(Graphics2D g2, Rectangle2D area)
	{
		// Drawing after the superclass puts this image over the first background.
		super.drawBackgroundImage(g2, area);
		if(backgroundImage2 != null)
		{
			// The composite is saved so later plot drawing is not left translucent.
			Composite originalComposite = g2.getComposite();
			// SRC_OVER blends the image over what is already drawn.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, backgroundImageAlpha2));
			// Starts from the image's own pixel size; Align then positions or scales it within the
			// area.
			Rectangle2D dest = new Rectangle2D.Double(0.0D, 0.0D, backgroundImage2.getWidth(null),
					backgroundImage2.getHeight(null));
			Align.align(dest, area, backgroundImageAlignment2);
			// The int casts truncate, and the extra pixel covers the lost fraction at the edges.
			g2.drawImage(backgroundImage2, (int)dest.getX(), (int)dest.getY(), (int)dest.getWidth() + 1,
					(int)dest.getHeight() + 1, null);
			g2.setComposite(originalComposite);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof DualBGXYPlot))
			return false;
		DualBGXYPlot p = (DualBGXYPlot)obj;
		// ObjectUtilities.equal treats two null images as equal.
		if(!ObjectUtilities.equal(backgroundImage2, p.backgroundImage2))
			return false;
		if(backgroundImageAlignment2 != p.backgroundImageAlignment2)
			return false;
		return backgroundImageAlpha2 == p.backgroundImageAlpha2 && super.equals(obj);
	}

	private void writeObject(ObjectOutputStream stream)
			throws IOException
	{
		stream.defaultWriteObject();
	}

	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
	}
}
