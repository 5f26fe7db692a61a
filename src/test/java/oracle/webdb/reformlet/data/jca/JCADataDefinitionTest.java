/*
 * Builds JCADataDefinition objects from dataSource XML through XMLUtil.createObject and wires the
 * sample connection factory, connection spec and interaction spec to employees.xml in the webapp's
 * data folder. The tests check the rows a definition returns, how bad setups fail, that toXML
 * output reads back to identical XML, and how schema metadata is read.
 */
package oracle.webdb.reformlet.data.jca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.portal.utils.xml.v2.XMLUtil;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;

import org.junit.Test;

/** JCADataDefinition with the sample adapter, as definition XML builds it. */
public class JCADataDefinitionTest
{
  private static final File DATA = new File("src/main/webapp/WEB-INF/data");

  static JCADataDefinition load(String xml) throws Exception
  {
    // The variable data holds the absolute path of employees.xml and replaces ${data} in the
    // connection spec.
    Map<String, String> variables = Collections.singletonMap("data", new File(DATA, "employees.xml").getAbsolutePath());
    return (JCADataDefinition) XMLUtil.createObject(XMLUtil.parseDocument(new StringReader(xml), null).getDocumentElement(), variables);
  }

  /**
   * password, method, maxRow and input are pasted into the XML unescaped, so they must be valid
   * XML text; input holds zero or more input elements for the input record handler.
   */
  static JCADataDefinition definition(String password, String method, String maxRow, String input)
      throws Exception
  {
    return load("<dataSource class=\"oracle.webdb.reformlet.data.jca.JCADataDefinition\"><version>1.0</version><name>emp</name>"
        + "<connectionHandler class=\"oracle.webdb.reformlet.data.jca.ConnectionHandler\">"
        + "<connectionFactory class=\"oracle.webdb.reformlet.data.jca.sample.SampleConnectionFactory\"/>"
        + "<connectionSpec class=\"oracle.webdb.reformlet.data.jca.sample.SampleConnectionSpec\"><userName>scott</userName><password>"
        + password + "</password><dataLocation>${data}</dataLocation></connectionSpec></connectionHandler>"
        + "<interactionHandler class=\"oracle.webdb.reformlet.data.jca.InteractionHandler\">"
        + "<interactionSpec class=\"oracle.webdb.reformlet.data.jca.sample.SampleInteractionSpec\"><methodName>" + method
        + "</methodName><maxRow>" + maxRow + "</maxRow></interactionSpec></interactionHandler>"
        + "<inputRecordHandler class=\"oracle.webdb.reformlet.data.jca.InputRecordHandler\">" + input + "</inputRecordHandler></dataSource>");
  }

  private static List<String> lastNames(JCADataDefinition def) throws Exception
  {
    // Runs the definition with an empty personalization object and an empty map, then collects
    // LAST_NAME from each row until next returns false.
    ResultSet rs = def.createContext(new ReformletPersonalizationObject(), new HashMap(), null).execute(0, 0);
    List<String> names = new ArrayList<String>();
    while (rs.next())
      names.add(rs.getString("LAST_NAME"));
    return names;
  }

  @Test
  public void getEmployeeGivesThatEmployee() throws Exception
  {
    // Employee number 7788 yields a list of exactly one name.
    JCADataDefinition def = definition("tiger", "getEmployee", "5", "<input name=\"EmployeeNumber\">7788</input>");
    assertEquals("[Scott]", lastNames(def).toString());
  }

  @Test
  public void getEmployeesUnderManagerGivesTheManagersEmployeesUpToMaxRow() throws Exception
  {
    // A maxRow of 2 caps the manager's employees at two names, in the order the result set returns
    // them.
    JCADataDefinition def = definition("tiger", "getEmployeesUnderManager", "2", "<input name=\"ManagerEmployeeNumber\">7698</input>");
    assertEquals("[Allen, Ward]", lastNames(def).toString());
  }

  @Test
  public void wrongCredentialsUnknownMethodsAndLateChangesAreRefused() throws Exception
  {
    try
    {
      // A wrong password fails when the connection or interaction is created, an unknown method
      // fails only when no result set comes back, and setName after the definition is built is
      // refused by the interaction handler.
      lastNames(definition("lion", "getEmployee", "5", ""));
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("The JCA adapter connection or interaction could not be created.", e.getMessage());
    }
    try
    {
      lastNames(definition("tiger", "getSalaries", "5", ""));
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("The JCA adapter returned no result set.", e.getMessage());
    }
    try
    {
      definition("tiger", "getEmployee", "5", "").setName("other");
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("InteractionHandler: Illegal call to setName after initialization", e.getMessage());
    }
  }

  @Test
  public void toXMLIsReadBackToAnEqualDefinition() throws Exception
  {
    StringWriter first = new StringWriter();
    // Writing, reading back and writing again must give identical XML, and the re-read definition
    // must still fetch the same single row.
    definition("tiger", "getEmployee", "3", "<input name=\"EmployeeNumber\">7788</input>").toXML(first);
    StringWriter second = new StringWriter();
    JCADataDefinition reread = load(first.toString());
    reread.toXML(second);
    assertEquals(first.toString(), second.toString());
    assertTrue(first.toString(), first.toString().contains("<maxRow>3</maxRow>") && first.toString().contains("<input name=\"EmployeeNumber\">7788</input>"));
    assertEquals("[Scott]", lastNames(reread).toString());
  }

  @Test
  public void getMetaDataReadsTheSchemaAtTheFilledInURI() throws Exception
  {
    JCADataDefinition def = definition("tiger", "getEmployee", "5", "");
    // ${::dir} is filled from the map passed to getMetaData, here the data folder URI, so the
    // schema that is read is employees.xsd in the same folder as employees.xml.
    def.setSchemaURI("${::dir}/employees.xsd");
    ResultSetMetaData md = def.getMetaData(null, Collections.singletonMap("dir", DATA.toURI().toString()));
    // The schema yields five columns, with column 5 numeric and column 4 text.
    assertEquals(5, md.getColumnCount());
    assertEquals("EMPLOYEE_ID", md.getColumnName(1));
    assertEquals(Types.NUMERIC, md.getColumnType(5));
    assertEquals(Types.VARCHAR, md.getColumnType(4));

    // With no schema URI the metadata has zero columns, while a URI that is not a URL fails and
    // the message shows the value in brackets.
    def.setSchemaURI(null);
    assertEquals(0, def.getMetaData(null, null).getColumnCount());
    def.setSchemaURI("no url");
    try
    {
      def.getMetaData(null, null);
      fail();
    }
    catch (ReformletException e)
    {
      assertEquals("The schema URI is not a URL. [no url]", e.getMessage());
    }
  }
}
