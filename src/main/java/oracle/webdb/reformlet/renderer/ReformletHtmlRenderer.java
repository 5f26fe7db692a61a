/*
 * Writes a reformlet as plain HTML by choosing, with instanceof checks, the markup for each kind
 * of definition node. Callers must call renderStart, then renderRow once per record of a
 * container, then renderEnd on the same node, because renderStart opens elements (div, table, ul)
 * that only renderEnd closes. A record's rows are built from the datafields vector in order, each
 * value read from the context by the field's name and HTML-escaped. Nodes of no listed kind write
 * nothing at any of the three steps.
 */
package oracle.webdb.reformlet.renderer;

import java.util.Vector;

import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.definition.BulletDefinition;
import oracle.webdb.reformlet.definition.ChartDefinition;
import oracle.webdb.reformlet.definition.DataFieldDefinition;
import oracle.webdb.reformlet.definition.Definition;
import oracle.webdb.reformlet.definition.FormDefinition;
import oracle.webdb.reformlet.definition.NewsDefinition;
import oracle.webdb.reformlet.definition.ReformletDefinition;
import oracle.webdb.reformlet.definition.TabularDefinition;
import oracle.webdb.reformlet.definition.TextDefinition;

/**
 * Plain HTML rendering of a reformlet: header and footer text, and per style a table, a list,
 * news items or a form of the records.
 */
public class ReformletHtmlRenderer implements ReformletRenderer
{
    /**
     * Opens the element for the node. Tabular and text nodes also write their first content here:
     * the header row of labels, or the substituted text.
     */
    public void renderStart(ReformletRenderContext ctx, Definition node, Vector datafields) throws ReformletException
    {
        if (node instanceof ReformletDefinition)
        {
            ctx.writeOutput("<div class=\"reformlet\">\n");
        }
        else if (node instanceof TextDefinition)
        {
            // Column substitution runs before escaping, so markup inside a substituted value is
            // shown as text. The div stays open until renderEnd closes it.
            ctx.writeOutput("<div class=\"" + node.getNodeName() + "\">"
                + escape(ctx.substituteColumnValues(((TextDefinition) node).getText())));
        }
        else if (node instanceof TabularDefinition)
        {
            // The header row takes one th per data field, in the same order renderRow later writes
            // the td cells, so labels line up with values.
            StringBuffer sb = new StringBuffer("<table class=\"tabular\">\n<tr>");
            for (int i = 0; i < datafields.size(); i++)
            {
                sb.append("<th>").append(escape(((DataFieldDefinition) datafields.get(i)).getLabel())).append("</th>");
            }
            ctx.writeOutput(sb.append("</tr>\n").toString());
        }
        else if (node instanceof BulletDefinition)
        {
            ctx.writeOutput("<ul class=\"bullet\">\n");
        }
        else if (node instanceof FormDefinition)
        {
            ctx.writeOutput("<table class=\"form\">\n");
        }
        else if (node instanceof NewsDefinition || node instanceof ChartDefinition)
        {
            ctx.writeOutput("<div class=\"" + node.getNodeName() + "\">\n");
        }
    }

    /**
     * Builds the record's markup in sb over all fields, then wraps it once in the container's row
     * element. A chart container falls in no branch, so its rows write nothing.
     */
    public void renderRow(ReformletRenderContext ctx, Definition container, Vector datafields) throws ReformletException
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < datafields.size(); i++)
        {
            DataFieldDefinition field = (DataFieldDefinition) datafields.get(i);
            String value = escape(ctx.getColumnValue(field.getName()));
            if (container instanceof TabularDefinition)
            {
                sb.append("<td>").append(value).append("</td>");
            }
            else if (container instanceof BulletDefinition)
            {
                // Bullet values are joined by single spaces into one list item, with no leading
                // space before the first.
                sb.append(i == 0 ? "" : " ").append(value);
            }
            else if (container instanceof NewsDefinition)
            {
                // In news items the first field becomes the heading and opens the paragraph, and
                // every later field is followed by a space. For example, values A and B give
                // <h4>A</h4><p>B , and the </p> is added when the row is written.
                sb.append(i == 0 ? "<h4>" + value + "</h4><p>" : value + " ");
            }
            else if (container instanceof FormDefinition)
            {
                sb.append("<tr><th>").append(escape(field.getLabel())).append("</th><td>").append(value).append("</td></tr>\n");
            }
        }
        if (container instanceof TabularDefinition)
        {
            ctx.writeOutput("<tr>" + sb + "</tr>\n");
        }
        else if (container instanceof BulletDefinition)
        {
            ctx.writeOutput("<li>" + sb + "</li>\n");
        }
        else if (container instanceof NewsDefinition)
        {
            ctx.writeOutput("<div class=\"item\">" + sb + "</p></div>\n");
        }
        else if (container instanceof FormDefinition)
        {
            // Each form record is one label and value row per field, followed by a full-width rule
            // row that separates it from the next record.
            ctx.writeOutput(sb + "<tr><td colspan=\"2\"><hr></td></tr>\n");
        }
    }

    /**
     * Closes exactly what renderStart opened for the same node kind: table for tabular and form,
     * ul for bullet, and div for the rest.
     */
    public void renderEnd(ReformletRenderContext ctx, Definition node, Vector datafields) throws ReformletException
    {
        if (node instanceof TabularDefinition || node instanceof FormDefinition)
        {
            ctx.writeOutput("</table>\n");
        }
        else if (node instanceof BulletDefinition)
        {
            ctx.writeOutput("</ul>\n");
        }
        else if (node instanceof TextDefinition || node instanceof NewsDefinition || node instanceof ChartDefinition
            || node instanceof ReformletDefinition)
        {
            ctx.writeOutput("</div>\n");
        }
    }

    /**
     * The text with the HTML special characters escaped; null gives "".
     */
    public static String escape(String text)
    {
        if (text == null)
        {
            return "";
        }
        // The ampersand must be replaced first. Otherwise the entities made by the later
        // replacements would be escaped again, and a<b would become a&amp;lt;b instead of a&lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
