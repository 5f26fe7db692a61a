package oracle.webdb.reformlet.renderer;

import java.util.Vector;

import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.definition.Definition;

/**
 * Writes a reformlet node to the render context's output: its start, a row of the current record
 * for containers, and its end. datafields holds the DataFieldDefinitions that rows show.
 */
public interface ReformletRenderer
{
    void renderStart(ReformletRenderContext ctx, Definition node, Vector datafields) throws ReformletException;

    void renderRow(ReformletRenderContext ctx, Definition container, Vector datafields) throws ReformletException;

    void renderEnd(ReformletRenderContext ctx, Definition node, Vector datafields) throws ReformletException;
}
