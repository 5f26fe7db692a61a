/*
 * Builds ReformletPortlet, ReformletDefinition and ReformletRenderContext directly, without a
 * server, to pin down the rules their rendering relies on. The tests cover which definition type
 * the portlet accepts, the order in which parameter values are looked up, how the context's data
 * stack and record-name prefixes resolve columns, and where output goes when no stream has been
 * set. Each context is created with null.
 */
package oracle.webdb.reformlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.webdb.reformlet.data.jca.sample.SampleResultSet;
import oracle.webdb.reformlet.definition.HeaderDefinition;
import oracle.webdb.reformlet.definition.ParameterDefinition;
import oracle.webdb.reformlet.definition.ReformletDefinition;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;

import org.junit.Test;

/** The rules the reformlet's render rests on. */
public class ReformletRulesTest
{
  @Test
  public void setDefinitionTakesOnlyAReformletDefinition() throws Exception
  {
    ReformletPortlet portlet = new ReformletPortlet();
    try
    {
      // A HeaderDefinition is refused; getDefinition on the same portlet, whose definition was
      // therefore never set, then fails with the assertion message.
      portlet.setDefinition(new HeaderDefinition());
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("Expected a reformlet definition.", e.getMessage());
    }
    try
    {
      portlet.getDefinition();
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("Reformlet assertion failed.", e.getMessage());
    }
  }

  @Test
  public void parametersComeFromCustomizationThenEditDefaultsThenDefinitionAndUnfoundOnesAreNotSet() throws Exception
  {
    ReformletDefinition def = new ReformletDefinition();
    ParameterDefinition withDefault = new ParameterDefinition();
    withDefault.setName("p");
    withDefault.setDefaultValue("fromDefinition");
    ParameterDefinition unfound = new ParameterDefinition();
    unfound.setName("q");
    def.setParameter(withDefault);
    def.setParameter(unfound);
    ReformletPortlet portlet = new ReformletPortlet();
    portlet.setDefinition(def);
    ReformletPersonalizationObject p = new ReformletPersonalizationObject();

    // Each step adds one more source to the same personalization object: none, then p_default,
    // then p_value, and in each of the three steps the expected value is the newest source, which
    // has the highest priority.
    String[][] steps = { {}, { "p_default", "fromEditDefaults" }, { "p_value", "fromCustomization" } };
    String[] expected = { "fromDefinition", "fromEditDefaults", "fromCustomization" };
    for (int i = 0; i < steps.length; i++)
    {
      if (steps[i].length > 0)
        p.putString(steps[i][0], steps[i][1]);
      // The context is built anew for each step, so no value from the previous step is left in it.
      ReformletRenderContext ctx = new ReformletRenderContext(null);
      ctx.setPortlet(portlet);
      ctx.setCustomizations(p);
      ctx.addParameters();
      assertEquals(expected[i], ctx.getColumnValue("p"));
      // q has neither a default nor a personalized value, so it stays unset and ##q## is replaced
      // by the empty string.
      assertNull(ctx.getParameterValue("q"));
      assertEquals("[" + expected[i] + "][]", ctx.substituteColumnValues("[##p##][##q##]"));
    }
    // Three # signs in a row hold no name between marker pairs and come through unchanged.
    assertEquals("[###]", new ReformletRenderContext(null).substituteColumnValues("[###]"));
  }

  @Test
  public void theDataStackPopsOnlyItsTopAndSchemaPrefixesPickTheirRecord() throws Exception
  {
    SampleResultSet master = new SampleResultSet();
    Map<String, String> row = new HashMap<String, String>();
    row.put("NAME", "master");
    master.addRow(row);
    // Only master gets the record name M, which lets M.NAME reach it beneath the detail on the
    // stack.
    master.setRecordName("M");
    SampleResultSet detail = new SampleResultSet();
    row = new HashMap<String, String>();
    row.put("NAME", "detail");
    detail.addRow(row);
    // next moves each set onto its single row, so getColumnValue has a current row to read.
    master.next();
    detail.next();

    ReformletRenderContext ctx = new ReformletRenderContext(null);
    ctx.pushData(master);
    ctx.pushData(detail);
    // An unprefixed column is read from the top of the stack, here the detail.
    assertEquals("detail", ctx.getColumnValue("NAME"));
    assertEquals("master", ctx.getColumnValue("M.NAME"));
    try
    {
      // Removal is strictly last in, first out: popping master while detail is on top throws, and
      // popping it again after it is gone throws a different message.
      ctx.popData(master);
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("Only the data object on top of the render context's stack can be removed.", e.getMessage());
    }
    ctx.popData(detail);
    ctx.popData(master);
    try
    {
      ctx.popData(master);
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("The data object is not on the render context's stack.", e.getMessage());
    }
  }

  @Test
  public void writeOutputNeedsAStreamAndRenderShowBuffersWhenNoneIsSet() throws Exception
  {
    ReformletRenderContext ctx = new ReformletRenderContext(null);
    try
    {
      // A context built with null has no output stream, so writeOutput fails with a
      // ReformletException.
      ctx.writeOutput("x");
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("The reformlet output could not be written.", e.getMessage());
    }
    ReformletPortlet portlet = new ReformletPortlet();
    ReformletDefinition def = new ReformletDefinition();
    HeaderDefinition header = new HeaderDefinition();
    header.setText("hello");
    def.setHeader(header);
    portlet.setDefinition(def);
    ctx.setCustomizations(new ReformletPersonalizationObject());
    // With no stream set, renderShow writes into a ByteArrayOutputStream that getOutputStream then
    // returns; with no data source, the table is an empty tabular one with one empty row.
    portlet.renderShow(ctx);
    String out = ((ByteArrayOutputStream) ctx.getOutputStream()).toString("ISO8859_1");
    assertEquals("<div class=\"reformlet\">\n<div class=\"header\">hello</div>\n<table class=\"tabular\">\n<tr></tr>\n</table>\n"
        + "<div class=\"footer\"></div>\n</div>\n", out);
  }

  @Test
  public void aHeaderMadeOnFirstUseIsSavedAsAChild() throws Exception
  {
    ReformletDefinition lazy = new ReformletDefinition();
    // getHeader on a definition with no header creates one, and saveAttributes then writes it as a
    // header child element that names its class.
    lazy.getHeader();
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    lazy.saveAttributes(saved, true);
    assertTrue(saved.toString("UTF-8"), saved.toString("UTF-8").contains("<header class=\"" + HeaderDefinition.class.getName() + "\">"));
  }
}
