/*
 * Applies an IS flow map of set, copy and delete steps, held as IData, to a pipeline IData. The
 * constructor loads the map, validates it, and starts a MapCompiler with records built from the
 * map's "source" and "target" entries. The map methods then run the compiler's executable nodes in
 * order. The static helpers build a fresh instance for each call, and mapDataModel first turns a
 * data model object into IData.
 */
package com.zallador.rules.map;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.FlowMap;
import com.wm.lang.flow.FlowMapCopy;
import com.wm.lang.flow.FlowMapDelete;
import com.wm.lang.flow.FlowMapSet;
import com.wm.lang.flow.MapCompiler;
import com.wm.lang.flow.MapUtil;
import com.wm.lang.flow.MapValidator;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Values;

/**
 * This class is a thin wrapper to use the IS based mapper functionality.
 *
 */
public class RuleFlowMap {
    private MapCompiler compiler;
    /**
     * Starts with a null argument and is filled from flowMapData in init.
     */
    private FlowMap flowMap = new FlowMap(null);
    private IData flowMapData;

    /**
     * Any failure in conversion or mapping is rethrown as an unchecked exception, so no null or
     * partly mapped result is returned.
     */
    public static IData mapDataModel(IData flowMapData, AbstractBaseDataModel dataModel) {
        IData idata = null;
        try {
            idata = IDataConverter.createIDataFromObject(dataModel);
            map(flowMapData, idata);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return idata;
    }

    public static void map(IData flowMapData, IData pipeline) {
        RuleFlowMap ruleFlowMap = new RuleFlowMap(flowMapData);
        ruleFlowMap.map(pipeline);
    }

    public static IData mapDropAllButMappedData(IData flowMapData, IData pipeline) {
        RuleFlowMap ruleFlowMap = new RuleFlowMap(flowMapData);
        return ruleFlowMap.mapDropAllButMappedData(pipeline);
    }

    public RuleFlowMap(IData flowMapData) {
        this.flowMapData = flowMapData;
        init();
    }

    /**
     * Copies read their source values from a clone taken before any step runs, so a copy sees the
     * original input even after an earlier set changed the pipeline. Sets and delete markers act
     * on the pipeline itself, and copies whose source and target are the same field are skipped.
     */
    public void map(IData pipeline) {
        boolean markDelete = false;
        IData cloned = MapUtil.cloneIDataObject(pipeline);
        Object[] nodes = compiler.getExecNodes();
        if (nodes == null) {
            return;
        }
        for (Object node : nodes) {
            if (node instanceof FlowMapSet) {
                ((FlowMapSet) node).set(pipeline);
            } else if (node instanceof FlowMapDelete) {
                // Marked fields are removed in one pass after all nodes have run, and only when at
                // least one delete node was seen.
                markDelete = true;
                ((FlowMapDelete) node).markDelete(pipeline);
            } else if (node instanceof FlowMapCopy) {
                FlowMapCopy copy = (FlowMapCopy) node;
                if (!copy.isSameFieldCopy()) {
                    copy.copy(pipeline, cloned);
                }
            }
        }
        if (markDelete) {
            deleteMarkedNodes(pipeline);
        }
    }

    /**
     * Unlike map, this returns a new IData that holds only what the set and copy steps write. Copy
     * sources come from a clone of the input, and delete steps are ignored. A null node array
     * gives an empty IData.
     */
    public IData mapDropAllButMappedData(IData pipeline) {
        IData cloned = MapUtil.cloneIDataObject(pipeline);
        Object[] nodes = compiler.getExecNodes();
        pipeline = IDataFactory.create();
        if (nodes == null) {
            return pipeline;
        }
        for (Object node : nodes) {
            if (node instanceof FlowMapSet) {
                ((FlowMapSet) node).set(pipeline);
            } else if (node instanceof FlowMapCopy) {
                FlowMapCopy copy = (FlowMapCopy) node;
                if (!copy.isSameFieldCopy()) {
                    copy.copy(pipeline, cloned);
                }
            }
        }
        return pipeline;
    }

    /**
     * True when the map has no copy, delete or set entries; a null array counts as empty.
     */
    public boolean isEmptyMap() {
        if (this.flowMap != null) {
            FlowMapCopy[] copy = flowMap.getCopyMaps();
            FlowMapDelete[] delete = flowMap.getDeleteMaps();
            FlowMapSet[] set = flowMap.getSetMaps();
            return !(copy != null && copy.length > 0 || delete != null && delete.length > 0 || set != null && set.length > 0);
        }
        return true;
    }

    /**
     * Deletes the marked fields from given idata
     *
     * @param pipeline the data to delete the marked fields from
     */
    private void deleteMarkedNodes(IData pipeline) {
        FlowMapDelete[] deletes = flowMap.getDeleteMaps();
        if (deletes.length <= 0) {
            return;
        }
        for (FlowMapDelete delete : deletes) {
            delete.deleteMarker(pipeline);
        }
    }

    /**
     * The map data must be loaded before the validator and compiler are built over it, and the
     * compiler must exist before initSchema calls its init.
     */
    private void init() {
        flowMap.setFromData(flowMapData);
        MapValidator validator = new MapValidator(flowMap);
        compiler = new MapCompiler(flowMap);
        validator.validate();
        initSchema();
    }

    /**
     * Reads the "source" and "target" IData entries from the map data and wraps each one as a
     * record for the compiler. When the map data is null, both records passed to init are null.
     */
    private void initSchema() {
        Values target = null;
        Values source = null;
        if (flowMapData != null) {
            IDataCursor ic = flowMapData.getCursor();
            target = Values.use(IDataUtil.getIData(ic, "target"));
            source = Values.use(IDataUtil.getIData(ic, "source"));
            // Releases the cursor once both entries have been read.
            ic.destroy();
        }
        NSRecord targetRecord = (target != null) ? NSRecord.createRecord(null, target) : null;
        NSRecord sourceRecord = (source != null) ? NSRecord.createRecord(null, source) : null;
        compiler.init(sourceRecord, targetRecord);
    }
}
