/*
 * Builds and renders a reformlet. It holds a style that picks one of five layout containers
 * (chart, tabular, bullet, news or form), plus a header, a footer, a data source, a list of data
 * fields and a list of events, and each one that is set or created is registered through addChild.
 * render resolves the style from the personalization object, falling back to the stored style, and
 * fetches the matching container. It then calls the renderer's start and end hooks in nested
 * order: reformlet, header, container with its rows, footer. The container, header and footer
 * getters create their child on first use under a per-child lock. The setters reject null or
 * wrongly typed arguments with a keyed ReformletException.
 */
package oracle.webdb.reformlet.definition;

import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;
import oracle.webdb.reformlet.renderer.ReformletRenderer;

public class ReformletDefinition extends Definition
{
    static public final String NODE_NAME               = "definition";

    static public final String ATTR_STYLE              = "style";
    static public final String VAL_STYLE_CHART         = "chart";
    static public final String VAL_STYLE_TABULAR       = "tabular";
    static public final String VAL_STYLE_NEWS          = "news";
    static public final String VAL_STYLE_BULLET        = "bullet";
    static public final String VAL_STYLE_FORM          = "form";
    static public final String DEF_STYLE               = VAL_STYLE_TABULAR;

    private String            mStyle;
    private HeaderDefinition   mHeader;
    /**
     * Each lazily created child has its own lock, so first-time creation of one child never waits
     * on another child's getter.
     */
    private Object            mGetHeaderLockObject     = new Object();
    private FooterDefinition   mFooter;
    private Object            mGetFooterLockObject     = new Object();
    private ChartDefinition    mChart;
    private Object            mGetChartLockObject      = new Object();        
    private TabularDefinition  mTabular;
    private Object            mGetTabularLockObject    = new Object();
    private BulletDefinition   mBullet;
    private Object            mGetBulletLockObject     = new Object();
    private NewsDefinition     mNews;
    private Object            mGetNewsLockObject       = new Object();    
    private FormDefinition     mForm;
    private Object            mGetFormLockObject       = new Object();        

    /**
     * Holds DataFieldDefinition objects in insertion order; the same Vector is passed to every
     * renderer call and searched by findDataField.
     */
    private Vector            mDataFields              = null;
    private DataDefinition mData;

    /**
     * Holds EventDefinition objects in insertion order; searched by findEvent.
     */
    private Vector            mEvents                  = null;

    public ReformletDefinition() throws ReformletException
    {
        super();
        // init runs after the field initializers, so it leaves the style at the default and both
        // Vectors non-null, which getDataFields and getEventDefinitions assert.
        init();
    }

    public String getNodeName()
    {
        return NODE_NAME;
    }

    /**
     * super writes the inherited attributes first, then the style attribute is written with
     * DEF_STYLE passed as its default.
     */
    public void saveAttributes(OutputStream out, boolean saveChildren)
        throws ReformletException
    {
        // check preconditions
        Reformlet.assertTrue(out != null);

        // call super
        super.saveAttributes(out, saveChildren);

        // save attributes for this class
        saveAttr(out, saveChildren, ATTR_STYLE, getStyle(), DEF_STYLE);
    }

    public void render(ReformletRenderContext aRenderContext) throws ReformletException
    {
        // check preconditions
        Reformlet.assertTrue(aRenderContext != null);
        Reformlet.assertTrue(aRenderContext.getOutputStream() != null);
        Reformlet.assertTrue(aRenderContext.getCustomizations() != null);
        Reformlet.assertTrue(aRenderContext.getRenderer() != null);

        // render reformlet
        ReformletRenderer          renderer            = aRenderContext.getRenderer();
        ReformletPersonalizationObject personalization = aRenderContext.getCustomizations();
        ResultSet                  results             = null;
        
        try
        {
            // A style stored in the personalization data overrides the definition's own style; an
            // unknown style makes getContainer throw EDStyleInvalid, which the first catch logs
            // and rethrows.
            Definition container = getContainer(getStyle(aRenderContext.getCustomizations()));
            DataDefinition data  = getData();
            // getHeader and getFooter create their child when none exists, so these values are
            // never null here; whether they are drawn depends only on their show setting.
            Definition header    = getHeader();
            Definition footer    = getFooter();
            Vector datafields    = getDataFields();

            // Counts rows actually rendered and is copied into the context after each row, so
            // renderers can read the running count.
            int rowsRendered = 0;
            
            /*
             * If the reformlet container renders data from the query, the
             * DataFieldDefinition objects define the fields that are
             * displayed.
             */
            
            // render reformlet
            renderer.renderStart(aRenderContext, this, datafields);
            
            // render header
            if (header != null && header.getShow(personalization).equals("true")) {
                renderer.renderStart(aRenderContext, header, datafields);
                renderer.renderEnd(aRenderContext, header, datafields);
            }

            // render container
            renderer.renderStart(aRenderContext, container, datafields);

            // A chart draws its own data from the data definition, so no result set is opened here
            // and the row counter stays 0.
            if (container instanceof ChartDefinition)
            {
                /*
                 * Charts have their own renderer. The data rendering is
                 * done in this renderer.
                 */

                // render chart
                ((ChartDefinition) container).render(aRenderContext, data, datafields);
            }
            else if (data != null)
            {
                // query database
                results = data.execute(aRenderContext);

                // if data in database
                if (results != null)
                {
                    // push reformlet results
                    aRenderContext.pushData(results);

                    // render rows up to the row limit ("0" means all rows)
                    
                    String numRows = data.getNumRows(aRenderContext.getCustomizations());
                    // "0" means no row limit, so the loop ignores the counter; e.g. "3" gives
                    // limit 3, 2, 1 and three rows are rendered. A negative value renders no rows,
                    // and a non-numeric value makes parseInt throw, which the second catch wraps.
                    boolean isServerLimit = numRows.equals("0"); 
                    int limit = Integer.parseInt(numRows);

                    // next() is evaluated before the limit test, so once the limit is reached the
                    // cursor still advances one row past the last rendered one; that row is never
                    // drawn.
                    while (results.next() && (isServerLimit || limit>0))
                    {
                        // render record
                        renderer.renderRow(aRenderContext, container, 
                                           datafields);
                        rowsRendered++;
                        aRenderContext.setNumOfRowsRendered(rowsRendered);
                        limit--;
                    }


                    // pop result set
                    aRenderContext.popData(results);
                }
            }            
            
            // render container end
            renderer.renderEnd(aRenderContext, container, datafields);

            // render footer
            if (footer != null && footer.getShow(personalization).equals("true")) {
                renderer.renderStart(aRenderContext, footer, datafields);
                renderer.renderEnd(aRenderContext, footer, datafields);
            }

            // render reformlet end
            renderer.renderEnd(aRenderContext, this, datafields);
        }
        catch (ReformletException e)
        {
            // ReformletExceptions are rethrown unchanged after logging; any other exception, such
            // as an SQLException or NumberFormatException, is replaced by a ReformletException
            // carrying only its localized message.
            Reformlet.devLog("ReformletDefinition.render error: " + e.getMessage());
            throw e;
        }
        catch(Exception e)
        {
            Reformlet.devLog("ReformletDefinition.render error: " + e.getMessage());
            throw new ReformletException(e.getLocalizedMessage());
        }
        finally
        {
            // close record set
            if (results != null)
            {
                // A failure while closing is swallowed so it cannot replace an exception already
                // thrown from the try block or fail a successful render.
                try
                {
                    results.close();
                }
                catch(Exception error)
                {
                    // intentionally ignored
                }
            }
        }
    }

    /**
     * Maps the style string to its container by exact, case-sensitive comparison; each getter
     * creates its container on first request, so only styles actually used get a child.
     */
    private Definition getContainer(String style)
        throws ReformletException
    {
        Definition container = null;

        // chart
        if (style.equals(VAL_STYLE_CHART)) {
            container = getChart();

        // tabular
        } else if (style.equals(VAL_STYLE_TABULAR)) {
            container = getTabular();
            
        // bullet
        } else if (style.equals(VAL_STYLE_BULLET)) {
            container = getBullet();

        // news
        } else if (style.equals(VAL_STYLE_NEWS)) {
            container = getNews();

        // form
        } else if (style.equals(VAL_STYLE_FORM)) {
            container = getForm();

        // invalid style
        } else {
            throw new ReformletException(null, "EDStyleInvalid");
        }

        // return container
        return container;
    }
     
    /**
     * The customization key is the definition's name plus "_style"; e.g. a definition named "r1"
     * stores its style under "r1_style". Every other attribute uses the key from the parent class.
     */
    public String getCustomizeName(String attrName)
        throws ReformletException
    {
        // check preconditions
        Reformlet.assertTrue(attrName != null);

        // style customization
        if (attrName.equals(ATTR_STYLE))
        {
            return getName() + "_" + ATTR_STYLE;
        }
        else
        {
            // defer to super
            return super.getCustomizeName(attrName);
        }        
    }

    /**
     * Looks the attribute up in the personalization data under its customization key. On a miss,
     * style falls back to the stored style, and other attributes fall back to the parent class.
     */
    public String getCustomizeValue(String attrName, ReformletPersonalizationObject pdata)
        throws ReformletException
    {
        // check preconditions
        Reformlet.assertTrue(attrName != null);
        Reformlet.assertTrue(pdata != null);

        // get value for attribute
        String value = pdata.getString(getCustomizeName(attrName));

        // if value not found, 
        if (value == null)
        {
            // if style
            if (attrName.equals(ATTR_STYLE) ) {
                value = getStyle(); // use default value
            } else {
                // super
                value = super.getCustomizeValue(attrName, pdata);
            }                
        }

        // return value;
        return value;
    }
    
    /*
     * Private methods
     */

    private void init()
    {
        mStyle                  = DEF_STYLE;
        mChart                  = null;
        mBullet                 = null;
        mNews                   = null;        
        mTabular                = null;
        mForm                   = null;

        mDataFields             = new Vector();
        mEvents                 = new Vector();
        mHeader                 = null;
        mFooter                 = null;
        mData                   = null;
    }

    /*
     * Accessors
     */

    public String getStyle()
        throws ReformletException
    {
        // check preconditions
        Reformlet.assertTrue(mStyle != null);

        // normal completion
        return mStyle;
    }

    /**
     * Same lookup and fallback as getCustomizeValue for the style attribute, but prefs is not
     * checked for null before use.
     */
    public String getStyle(ReformletPersonalizationObject prefs)
        throws ReformletException
    {
        String name = prefs.getString( getCustomizeName(ATTR_STYLE) );
        
        if (name == null)
            return getStyle();

        return name;
    }
    
    /**
     * No validation is done here; an unknown value only fails at render time, when getContainer
     * throws EDStyleInvalid.
     */
    public void setStyle(String aStyle)
        throws ReformletException
    {
        mStyle = aStyle;
    }

    public void setHeader(Object aHeader)
        throws ReformletException
    {

        // A valid header replaces the current reference and is registered as a child; anything
        // else, including null, throws ExpectedHeaderDefinition.
        if (aHeader != null && 
            aHeader instanceof HeaderDefinition)
        {
            mHeader = (HeaderDefinition) aHeader;
            addChild((HeaderDefinition) aHeader);
        }
        else
        {
            throw new ReformletException(null, "ExpectedHeaderDefinition");
        }
    }

    public HeaderDefinition getHeader() throws ReformletException
    {
        // Creation and the check for null happen under one lock, so two concurrent first calls
        // cannot both build and register a header.
        synchronized(mGetHeaderLockObject)
        {
            if (mHeader == null)
            {
                mHeader = new HeaderDefinition();
                addChild(mHeader);
            }

            return mHeader;
        }
    }

    public void setFooter(Object aFooter) throws ReformletException
    {
        if (aFooter != null && 
            aFooter instanceof FooterDefinition)
        {
            mFooter = (FooterDefinition) aFooter;
            addChild((FooterDefinition) aFooter);
        }
        else
        {
            throw new ReformletException(null, "ExpectedFooterDefinition");
        }
    }

    public FooterDefinition getFooter() throws ReformletException
    {
        synchronized(mGetFooterLockObject)
        {
            if (mFooter == null)
            {
                mFooter = new FooterDefinition();
                addChild(mFooter);
            }

            return mFooter;
        }
    }

    /**
     * Lazily creates and registers the chart container under its own lock, following the same
     * pattern as getHeader.
     */
    public ChartDefinition getChart() throws ReformletException   
    {
        synchronized(mGetChartLockObject)
        {
            if (mChart == null)
            {
                mChart = new ChartDefinition();
                addChild(mChart);
            }

            return mChart;
        }
    }

    /**
     * Replaces the chart reference and registers it as a child; null or another type throws
     * ExpectedChartDefinition.
     */
    public void setChart(Object aChart) throws ReformletException
    {
        if (aChart != null && 
            aChart instanceof ChartDefinition)
        {
            mChart = (ChartDefinition) aChart;
            addChild((Definition) aChart);
        }
        else
        {
            throw new ReformletException(null, "ExpectedChartDefinition");
        }
    }    
    
    /**
     * Lazily creates the tabular container; this is the one getContainer returns when the default
     * style is in effect.
     */
    public TabularDefinition getTabular() throws ReformletException
    {
        synchronized(mGetTabularLockObject)
        {
            if (mTabular == null)
            {
                mTabular = new TabularDefinition();
                addChild(mTabular);
            }

            return mTabular;
        }
    }

    public void setTabular(Object aTabular) throws ReformletException
    {
        if (aTabular != null && 
            aTabular instanceof TabularDefinition)
        {
            mTabular = (TabularDefinition) aTabular;
            addChild((Definition) aTabular);
        }
        else
        {
            throw new ReformletException(null, "ExpectedTabularDefinition");
        }
    }

    /**
     * Lazily creates and registers the bullet container under its own lock.
     */
    public BulletDefinition getBullet() throws ReformletException   
    {
        synchronized(mGetBulletLockObject)
        {
            if (mBullet == null)
            {
                mBullet = new BulletDefinition();
                addChild(mBullet);
            }

            return mBullet;
        }
    }

    public void setBullet(Object aBullet) throws ReformletException
    {
        if (aBullet != null && 
            aBullet instanceof BulletDefinition)
        {
            mBullet = (BulletDefinition) aBullet;
            addChild((Definition) aBullet);
        }
        else
        {
            throw new ReformletException(null, "ExpectedBulletDefinition");
        }
    }
    
    /**
     * Lazily creates and registers the news container under its own lock.
     */
    public NewsDefinition getNews() throws ReformletException   
    {
        synchronized(mGetNewsLockObject)
        {
            if (mNews == null)
            {
                mNews = new NewsDefinition();
                addChild(mNews);
            }

            return mNews;
        }
    }

    public void setNews(Object aNews) throws ReformletException
    {
        if (aNews != null && 
            aNews instanceof NewsDefinition)
        {
            mNews = (NewsDefinition) aNews;
            addChild((Definition) aNews);
        }
        else
        {
            throw new ReformletException(null, "ExpectedNewsDefinition");
        }
    }
        
    /**
     * Lazily creates and registers the form container under its own lock.
     */
    public FormDefinition getForm() throws ReformletException   
    {
        synchronized(mGetFormLockObject)
        {
            if (mForm == null)
            {
                mForm = new FormDefinition();
                addChild(mForm);
            }

            return mForm;
        }
    }

    public void setForm(Object aForm) throws ReformletException
    {
        if (aForm != null && 
            aForm instanceof FormDefinition)
        {
            mForm = (FormDefinition) aForm;
            addChild((Definition) aForm);
        }
        else
        {
            throw new ReformletException(null, "ExpectedFormDefinition");
        }
    }

    /**
     * Linear search that returns the first field whose name equals the argument exactly, or null
     * when the name is null or nothing matches.
     */
    public DataFieldDefinition findDataField(String name)
        throws ReformletException
    {
        DataFieldDefinition result = null;
        
        Vector items = getDataFields();

        if (name == null || items == null)
        {
            return result;
        }
        
        for (int i=0; i<items.size(); i++)
        {
            DataFieldDefinition item = (DataFieldDefinition)items.get(i);
            if (item.getName().equals(name))
            {
                result = item;
                break;
            }
        }
        
        return result;
    }
    
    public Vector getDataFields() throws ReformletException
    {
        Reformlet.assertTrue(mDataFields != null);
        return mDataFields;
    }
    
    /**
     * Appends without checking for duplicates, so when two fields share a name findDataField
     * returns the one added first.
     */
    public void setDataField(Object aDataField) throws ReformletException
    {
        if (aDataField != null && 
            aDataField instanceof DataFieldDefinition)
        {
            getDataFields().add(aDataField);
            addChild((Definition) aDataField);
        }
        else
        {
            throw new ReformletException(null, "DataFieldDefinition");
        }
    }
    
    /**
     * Unlike the container getters, this does not create a default; a null result makes render
     * skip the query and render no rows.
     */
    public DataDefinition getData()
        throws ReformletException
    {
        return mData;
    }
    
    /**
     * Replaces the data source and registers it as a child; null or another type throws with the
     * key "DataDefinition".
     */
    public void setData(Object aData)
        throws ReformletException
    {
        if (aData != null && 
            aData instanceof DataDefinition)
        {
            mData = (DataDefinition) aData;
            addChild((DataDefinition) aData);
        }
        else
        {
            throw new ReformletException(null, "DataDefinition");
        }
    }
    
    public Vector getEventDefinitions() throws ReformletException
    {
        Reformlet.assertTrue(mEvents != null);
        return mEvents;
    }

    /**
     * Same first-match search as findDataField, but over the event list.
     */
    public EventDefinition findEvent(String name)
        throws ReformletException
    {
        EventDefinition result = null;
        
        Vector items = getEventDefinitions();

        if (name == null || items == null)
        {
            return result;
        }
        
        for (int i=0; i<items.size(); i++)
        {
            EventDefinition item = (EventDefinition)items.get(i);
            if (item.getName().equals(name))
            {
                result = item;
                break;
            }
        }
        
        return result;
    }

    /**
     * Appends the event and registers it as a child; null or another type throws
     * ExpectedEventDefinition.
     */
    public void setEvent(Object aEventDefinition) throws ReformletException
    {
        if (aEventDefinition != null && 
            aEventDefinition instanceof EventDefinition)
        {
            getEventDefinitions().add(aEventDefinition);
            addChild((Definition) aEventDefinition);
        }
        else
        {
            throw new ReformletException(null, "ExpectedEventDefinition");
        }
    }
}
