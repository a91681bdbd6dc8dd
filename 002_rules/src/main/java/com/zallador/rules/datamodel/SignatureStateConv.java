/*
 * Computes the pipeline signature seen at a given flow step of a service. It starts from the
 * service input, then replays the signatures of the flow's top-level steps in order until the
 * requested step is reached. When that step is the flow's last step, it merges the service output
 * into the result. customMerge walks the two records field by field, counting one dimension less
 * for a field whose path is an enclosing loop's array, and adjustLastMapOrInvokeInALoop then
 * lowers loop dimensions in the output. Service fields are marked non-editable by markNode before
 * they are merged.
 */
package com.zallador.rules.datamodel;

import com.wm.lang.flow.FlowBranch;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowExit;
import com.wm.lang.flow.FlowInvoke;
import com.wm.lang.flow.FlowLoop;
import com.wm.lang.flow.FlowMap;
import com.wm.lang.flow.FlowRetry;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowSequence;
import com.wm.lang.flow.sig.BranchSignature;
import com.wm.lang.flow.sig.InvokeSignature;
import com.wm.lang.flow.sig.LoopSignature;
import com.wm.lang.flow.sig.MapSignature;
import com.wm.lang.flow.sig.RetrySignature;
import com.wm.lang.flow.sig.Signature;
import com.wm.lang.flow.sig.SignatureState;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignatureStateConv extends SignatureState {
	
	/**
	 * Flow tree whose top-level nodes are replayed and searched for the last step; kept here as
	 * well as passed to the superclass.
	 */
	FlowRoot root;
	Namespace namespace;
	/**
	 * Declared service signature: its input seeds every pipeline and its output is merged in for
	 * top-level loops and the last step; may be null.
	 */
	NSSignature serviceSig;
	/**
	 * Overwritten on each isLastNode call with the last step found, or with its enclosing branch.
	 */
	FlowElement lastNode;
	
	
	public SignatureStateConv(FlowRoot root, Namespace namespace, NSSignature serviceSig) {
		super(root, namespace, serviceSig);
		this.root = root;
		this.namespace = namespace;
		this.serviceSig = serviceSig;
	}

	/**
	 * Builds a fresh signature on each call, so nothing from earlier calls carries over; when the
	 * root has no children only the service input is returned.
	 */
	public NSSignature getPipelineSignature(FlowElement node) {
        // a blank signature is used as the starting point each time;
        // the service input is merged into it as non-editable fields
        //
        NSRecord in = new NSRecordConv(this.namespace);
        NSRecord out = new NSRecordConv(this.namespace);

        if(serviceSig!= null && serviceSig.getInput()!=null) {
            // Deep clone, so marking the fields non-editable does not touch the service's own
            // signature.
            NSRecord input = (NSRecord) serviceSig.getInput().deepClone();
            markNode(input, false);
            NSRecordUtil.merge(input, in);
        }

        NSSignature sig = new NSSignature(in, out);

        // collect signatures along the way
        //
        FlowElement[] nodes = root.getNodes();
        // nothing to collect without child nodes
        //
        if (nodes == null || nodes.length == 0) 
            return sig;

        for (int i = 0; i < nodes.length; i++) {
			// For each top-level loop, a non-editable copy of the service output is merged into
			// the output record before that loop's signature is collected.
			if(nodes[i] instanceof FlowLoop) {
				if(serviceSig != null && serviceSig.getOutput() != null){
					NSRecord outputSig = (NSRecord) serviceSig.getOutput().deepClone();
					markNode(outputSig, false);
					NSRecordUtil.merge(outputSig, sig.getOutput(), false);
				}
			}

            // collectSignature returns true once stopNode is reached or an unknown node type is
            // met, so the remaining nodes are skipped.
            if (SignatureStateConv.collectSignature(sig, nodes[i], node, this.namespace)) {
                // 'node' has been reached
                //
                break;
            }
        }

        // The service output is merged only for the last step (see isLastNode), through
        // customMerge, so fields are matched by name.
        if(serviceSig!= null && serviceSig.getOutput()!=null && isLastNode(node)) {
			NSRecord outputSig = (NSRecord) serviceSig.getOutput().deepClone();
			markNode(outputSig, false);
			SignatureStateConv.customMerge(outputSig, sig.getOutput(),node);
		
			// Runs after the merge so that array paths brought in from the service output can also
			// be found and reduced.
			adjustLastMapOrInvokeInALoop(node, sig.getOutput());
        }
      
        
        return sig;
						
	}
	
	
	
	

	
	/**
	 * Merges srcRecOrig into dstRec by field name on a clone, so the caller's record keeps its
	 * fields. For each destination field with a same-named source field: a type or dimension
	 * mismatch appends the source field, a record reference is left alone, a record is merged
	 * recursively, and anything else is replaced in place. Unmatched source fields are appended at
	 * the end. Null or empty input changes nothing.
	 */
	public static void customMerge(NSRecord srcRecOrig, NSRecord dstRec, FlowElement node) {
		if (dstRec == null || srcRecOrig==null)
			return;
		if (srcRecOrig.getFieldCount() < 1)
			return;
		
		NSRecord srcRec = (NSRecord) srcRecOrig.clone();
		// Snapshot of the destination fields; index i stays aligned because a replacement removes
		// the field and reinserts at the same index.
		NSField[] dstFields = dstRec.getFieldNodes();
		for (int i = 0; i < dstFields.length; i++) {
			// Get the source field by name
			NSField srcField = srcRec.getFieldByName(dstFields[i].getName());
			if (!sourceFieldExists(srcField))
				continue;
			
			// a source field of type 2 against a destination field of type 4 is left untouched
			if (srcField.getType() == 2 && dstFields[i].getType() == 4) {
				// Removing it from the clone also keeps it out of the trailing append.
				srcRec.removeField(srcField);
				continue;
			}
			
			if (eitherTypeOrDimensionDoNotMatch(srcField, dstFields, i, node))
				dstRec.addField(srcField);
			//if it is a recordref, then nothing to be done
			else if (dstFields[i] instanceof NSRecordRef)
				;
			//if it is a record then merge on itself
			else if (dstFields[i] instanceof NSRecord) 
				customMerge((NSRecord)srcField, (NSRecord) dstFields[i], node);
			else {
				dstRec.removeField(dstFields[i]);
				dstRec.insertFieldAt(srcField, i);
			}
			
			// Each handled source field is dropped from the clone, so only the unmatched ones
			// remain after the loop.
			srcRec.removeField(srcField);
		}
		// All the remaining fields are appended at the end
		if (srcRec.getFieldCount() < 1)
			return;
		dstFields = srcRec.getFieldNodes();
		for (int i = 0; i < dstFields.length; i++) {
			dstRec.addField(dstFields[i]);
		}
		
	}
	private static boolean sourceFieldExists(NSField srcField) {
		return (srcField!=null);
	}
	/**
	 * To check if the type or dimension of a field of service output and FlowElement output signature does not match
	 * @param srcField input source field
	 * @param dstFields FlowElement output fields
	 * @param i index of dst field
	 * @param node current node
	 * @return true if the type or the dimension differs
	 */
	private static boolean eitherTypeOrDimensionDoNotMatch(NSField srcField,
			NSField[] dstFields, int i, FlowElement node) {
		// Dimension drops by one when the source path is the in-array or out-array of any
		// enclosing loop; e.g. a dimension-1 field at /items inside a loop over /items compares as
		// dimension 0.
		List<String> inArrayPathsOfLoopAncestors = getInArrayPathsOfLoopAncestors(node);
		List<String> outArrayPathsOfLoopAncestors = getOutArrayPathsOfLoopAncestors(node);
		String srcPath = getSourcePath(srcField);
		int dim = srcField.getDimensions();
		if(inArrayPathsOfLoopAncestors.contains(srcPath) || outArrayPathsOfLoopAncestors.contains(srcPath))
			dim -= 1;
		boolean result = (srcField.getType()!=dstFields[i].getType() || dim!=dstFields[i].getDimensions());
		return result;
	}

	/**
	 * Rebuilds the field path from the parsed items' names alone, each prefixed with '/', so it
	 * can be compared with loop array paths; items a and b give /a/b.
	 */
	private static String getSourcePath(NSField srcField) {
		String srcPathWithVerboseIndici = srcField.getPath();
		WmPathItem[] items = WmPathInfo.parsePath(srcPathWithVerboseIndici);
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			WmPathItem item = items[i];
			path.append("/");
			path.append(item.getName());
		}
		return path.toString();
	}

	/**
	 * Collects the in-array path of every loop above node, nearest first; the parentless root is
	 * never tested. Returns an empty immutable list unless node is a map or invoke.
	 */
	private static List<String> getInArrayPathsOfLoopAncestors(FlowElement node) {
		boolean isAMap = node instanceof FlowMap;
		boolean isAnInvoke = node instanceof FlowInvoke;
		
		if(!isAMap && !isAnInvoke)
			return Collections.emptyList();
		
		List<String> inArrayPaths = new ArrayList<String>();
		FlowElement current = node;
		while(true) {
			if(current.getParent() == null)
				break;
			if(current instanceof FlowLoop) {
				String inArrayPath = ((FlowLoop)current).getInArray();
				inArrayPaths.add(inArrayPath);
			}
			current = current.getParent();
		}
		return inArrayPaths;
	}
	
	/**
	 * Same walk as getInArrayPathsOfLoopAncestors, collecting out-array paths instead.
	 */
	private static List<String> getOutArrayPathsOfLoopAncestors(FlowElement node) {
		boolean isAMap = node instanceof FlowMap;
		boolean isAnInvoke = node instanceof FlowInvoke;
		
		if(!isAMap && !isAnInvoke)
			return Collections.emptyList();
		
		List<String> outArrayPaths = new ArrayList<String>();
		FlowElement current = node;
		while(true) {
			if(current.getParent() == null)
				break;
			if(current instanceof FlowLoop) {
				String outArrayPath = ((FlowLoop)current).getOutArray();
				outArrayPaths.add(outArrayPath);
			}
			current = current.getParent();
		}
		return outArrayPaths;
	}
	
	/**
	 * For a map or invoke inside loops, lowers the dimension of the nearest loop's in-array and
	 * out-array fields in outputSig once per enclosing loop; e.g. under two nested loops each path
	 * is reduced twice.
	 */
	private void adjustLastMapOrInvokeInALoop(FlowElement node, NSRecord outputSig) {
		if(notAMapOrAnInvoke(node))
			return;
		
		int loopAncestorCount = 0;
		FlowLoop firstLoopAncestor = null;
		FlowElement current = node;
		while(true) {
			if(current.getParent() == null)
				break;
			if(current instanceof FlowLoop) {
				loopAncestorCount++;
				if(firstLoopAncestor == null)
					firstLoopAncestor = (FlowLoop) current;
			}
			current = current.getParent();
		}
		
		// Not inside any loop, so there is nothing to reduce and firstLoopAncestor is still null.
		if(loopAncestorCount == 0)
			return;

		String inArray = firstLoopAncestor.getInArray();
		reduceArrayPath(outputSig, inArray, loopAncestorCount);
		
		String outArray = firstLoopAncestor.getOutArray();
		reduceArrayPath(outputSig, outArray, loopAncestorCount);
		
	}

	private static boolean notAMapOrAnInvoke(FlowElement node) {
		boolean isAMap = node instanceof FlowMap;
		boolean isAnInvoke = node instanceof FlowInvoke;
		return (!isAMap && !isAnInvoke);
	}
	/**
	 * Does nothing when path is absent from outputSig; otherwise applies
	 * LoopSignature.dimReduction loopAncestorCount times.
	 */
	private void reduceArrayPath(NSRecord outputSig, String path, int loopAncestorCount) {
		NSField field = NSRecordWmPathProcessor.get(outputSig, path);
		if(field == null)
			return;
		for(int i=0 ; i< loopAncestorCount ; i++) {
			LoopSignature.dimReduction(outputSig, path);
		}
	}

	/**
	 * Adds node's contribution to sig through the matching signature helper and returns whether
	 * stopNode has been reached; an exit adds nothing and lets collection go on, while an unknown
	 * type returns true and ends it.
	 */
	public static boolean collectSignature(NSSignature sig, FlowElement node,
			FlowElement stopNode, Namespace ns) {
		if (node instanceof FlowInvoke) {
			InvokeSignature inv = new InvokeSignature((FlowInvoke) node, ns);
			inv.addSignature(sig, stopNode);
			return inv.isDone();

		} else if (node instanceof FlowMap) {
			MapSignature map = new MapSignature((FlowMap) node, ns);
			map.addSignature(sig, stopNode);
			return map.isDone();

		} else if (node instanceof FlowBranch) {
			BranchSignature branch = new BranchSignature((FlowBranch) node, ns);
			branch.addSignature(sig, stopNode);
			return branch.isDone();

		} else if (node instanceof FlowLoop) {
			LoopSignature loop = new LoopSignature((FlowLoop) node, ns);
			loop.addSignature(sig, stopNode);
			return loop.isDone();

		} else if (node instanceof FlowRetry) {
			RetrySignature retry = new RetrySignature((FlowRetry) node, ns);
			retry.addSignature(sig, stopNode);
			return retry.isDone();

		} else if (node instanceof FlowSequence) {
			Signature sequence = new Signature(node, ns);
			sequence.addSignature(sig, stopNode);
			return sequence.isDone();

		} else if (node instanceof FlowExit) {
			// nothing to do for an exit
			return false;

		} else {
			// unknown node types stop the collection
			return true;
		}
	}
	/**
	 * Finds the flow's last step afresh, lifts it to its branch when it sits directly in one, and
	 * treats node as last when it is that step or a direct child of it.
	 */
	boolean isLastNode(FlowElement node) {
		lastNode = findLastNode(root);
		if(lastNode.getParent() instanceof FlowBranch) { // handles the case where the last node is inside a branch
			lastNode = lastNode.getParent();
		}
		if(lastNode == null || lastNode == node || node.getParent() == lastNode)
			return true;
		
		return false;
	}

	/**
	 * Descends through the last enabled child at each level and stops at the first map, invoke,
	 * disabled node or leaf; if no child is enabled, node itself is returned.
	 */
	FlowElement findLastNode( FlowElement node )
    {
        if (node instanceof FlowMap || node instanceof FlowInvoke)
            return node;

        if (!node.isEnabled())
            return node;

        FlowElement[] nodes = node.getNodes();

        // node is a leaf so this is the end of that branch
        //
        if (nodes == null || nodes.length == 0)
            return node;

        // recurse to find the last node
        //
        for (int i=nodes.length-1; i>=0; i--) {
            if (nodes[i].isEnabled())
                return findLastNode(nodes[i]);
        }

        // recursion failed so assume this is it
        //
        return node;
    }
	/**
	 * Sets the UI-editable flag on node and, for a record, recursively on all its fields, but
	 * never descends into record references; null is ignored.
	 */
	static void markNode(NSField node, boolean editable)
    {
        if (node == null)
            return;

        node.setUIEditable(editable);

        if (node instanceof NSRecordRef)
            return;

        if (node instanceof NSRecord) {
            NSRecord rec = (NSRecord) node;
            NSField[] nodes = rec.getFieldNodes();

            if (nodes != null) {
                for (int i=0; i<nodes.length; i++) {
                    SignatureStateConv.markNode(nodes[i], editable);
                }
            }
        }

        
    }
	
}
