/*
 * Renders a horizontal bar chart. render runs the data definition and reads a label and a value
 * from the first two data fields of each row. It scales every bar to the largest value, writes a
 * PNG with a random name into the image cache folder, and emits an img tag for the cache URL
 * followed by an ordered list of "label: value". The result set is pushed on the render context
 * while rows are read, so getColumnValue resolves against it.
 */
package oracle.webdb.reformlet.definition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;

import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletConstants;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.renderer.ReformletHtmlRenderer;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;

/**
 * Container of the chart style: a bar per record, its length the second data field's value, drawn
 * as a PNG into the render context's image cache folder, with the first field's values as the
 * legend.
 */
public class ChartDefinition extends Definition
{
    static public final String NODE_NAME = "chart";

    private static final int BAR_HEIGHT = 20;
    private static final int WIDTH      = 400;

    public String getNodeName()
    {
        return NODE_NAME;
    }

    public void render(ReformletRenderContext aRenderContext, DataDefinition data, Vector datafields)
        throws ReformletException
    {
        // Field 0 gives the label and field 1 the value, so at least two fields are required.
        Reformlet.assertTrue(datafields != null && datafields.size() >= 2);
        // With no data definition nothing is written.
        if (data == null)
        {
            return;
        }
        String labelField = ((DataFieldDefinition) datafields.get(0)).getName();
        String valueField = ((DataFieldDefinition) datafields.get(1)).getName();
        List labels = new ArrayList();
        List values = new ArrayList();
        ResultSet results = data.execute(aRenderContext);
        try
        {
            aRenderContext.pushData(results);
            String numRows = data.getNumRows(aRenderContext.getCustomizations());
            int limit = Integer.parseInt(numRows);
            // "0" means no limit; otherwise reading stops after limit rows, so "5" over 8 rows
            // reads 5. A non-numeric limit fails parseInt and surfaces as UnexpectedError.
            while ((numRows.equals("0") || labels.size() < limit) && results.next())
            {
                labels.add(aRenderContext.getColumnValue(labelField));
                String value = aRenderContext.getColumnValue(valueField);
                // A null value counts as 0; non-numeric text throws NumberFormatException, which
                // becomes UnexpectedError.
                values.add(new Double(value == null ? 0 : Double.parseDouble(value)));
            }
            aRenderContext.popData(results);
            results.close();
        }
        catch (ReformletException e)
        {
            // ReformletException passes through unchanged so its own message key survives; any
            // other exception is wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new ReformletException(e, "UnexpectedError");
        }

        // Starting at 0 means negative values never become the scale.
        double max = 0;
        for (int i = 0; i < values.size(); i++)
        {
            max = Math.max(max, ((Double) values.get(i)).doubleValue());
        }
        // 20 pixels per bar, and one bar's height even when there are no rows, since an image
        // needs a positive height.
        BufferedImage image = new BufferedImage(WIDTH, Math.max(1, values.size()) * BAR_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x33, 0x66, 0x99));
        for (int i = 0; i < values.size(); i++)
        {
            // Length is 400 * value / max: values 50 and 200 give 100 and 400 pixels. When max is
            // 0 every bar is zero length, which avoids dividing by zero.
            int length = max <= 0 ? 0 : (int) (WIDTH * ((Double) values.get(i)).doubleValue() / max);
            // Each bar is 16 pixels tall, with a 2-pixel gap above and below it inside its
            // 20-pixel row.
            g.fillRect(0, i * BAR_HEIGHT + 2, length, BAR_HEIGHT - 4);
        }
        g.dispose();

        // A random UUID name keeps charts from separate renders from overwriting each other in the
        // shared folder.
        String fileName = "chart-" + UUID.randomUUID() + ".png";
        try
        {
            ImageIO.write(image, "png", new File(aRenderContext.getImageCacheDir(), fileName));
        }
        catch (Exception e)
        {
            throw new ReformletException(e, "RendOutputError");
        }
        // The whole URL is escaped because it sits inside an HTML attribute.
        StringBuffer html = new StringBuffer("<img src=\"")
            .append(ReformletHtmlRenderer.escape(aRenderContext.getImageCacheUrl() + "?" + ReformletConstants.IMAGE_URL_PARAM + "=" + fileName))
            .append("\" alt=\"chart\"><ol>");
        for (int i = 0; i < labels.size(); i++)
        {
            // Labels are escaped; values print as Double text, so 50 shows as 50.0.
            html.append("<li>").append(ReformletHtmlRenderer.escape((String) labels.get(i))).append(": ").append(values.get(i)).append("</li>");
        }
        aRenderContext.writeOutput(html.append("</ol>").toString());
    }
}
