package com.zallador.rules.decisiontree;

import com.zallador.rules.metaphor.CondLinkType;
import com.zallador.rules.metaphor.CondLinksType;
import com.zallador.rules.metaphor.CondNodeType;
import com.zallador.rules.metaphor.CondNodesType;
import com.zallador.rules.metaphor.DecisionTree;
import com.zallador.rules.metaphor.EndResultType;
import com.zallador.rules.metaphor.EndResultsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Easy acess to answer common questions about a Decision Tree.
 */
public class DecisionTreeWalker {
	
	/**
	 * Depth-first search for the link with the given id across these nodes and every node reached
	 * through their links. Links are checked in list order, and each link's own id is tested
	 * before its child subtree. The first match wins; null means no match.
	 */
	public static CondLinkType findLine(UUID id, List<CondNodeType> conditionNodes) {
		for (CondNodeType conditionNode: conditionNodes) {
			if (!hasChildren(conditionNode)) {
				continue;
			}
			List<CondLinkType> conditionLinks = conditionNode.getConditions().getConditionLink();
			// process each link
			for (CondLinkType conditionLink: conditionLinks) {
				// A matching link is returned at once, so its own subtree is never searched.
				if (conditionLink.getId() != null && conditionLink.getId().equals(id)) {
					// We found the link we need
					return conditionLink;
				}
				else if(null != conditionLink.getConditionNode()) {
					// recursive call
					CondLinkType findLine = findLine(id, new ArrayList<>(Arrays.asList(conditionLink.getConditionNode())));
					// Stop at the first hit in a subtree; otherwise go on with the next sibling
					// link.
					if (null != findLine) {
						return findLine;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Return the node identified by the specified id.
	 * 
	 * @param tree the decision tree to search for the condition node.
	 * @param uuid the id of the node to search for.
	 * @return The node identified by the specified id. null if not found.
	 */
	public static CondNodeType findConditionNode(DecisionTree tree, String uuid) {
		return findConditionNode(tree, getUuid(uuid));
	}

	/**
	 * Return the node identified by the specified id.
	 * 
	 * @param tree the decision tree to search for the condition node.
	 * @param uuid the id of the node to search for.
	 * @return The node identified by the specified id. null if not found.
	 */
	public static CondNodeType findConditionNode(DecisionTree tree, UUID uuid) {
		// A null tree, a tree without condition nodes or a null id all yield null before any
		// traversal.
		if (tree == null || tree.getConditionNodes() == null || uuid == null) {
			return null;
		}
		else {
			return findConditionNode(uuid, tree.getConditionNodes().getConditionNode());
		}
	}

	/**
	 * Return the node identified by the specified id.
	 *  
	 * @param uuid the id of the node to search for.
	 * @param conditionNodes the list of condition nodes to search for the node identified by the specified id
	 * @return The node identified by the specified id. null if not found.
	 */
	public static CondNodeType findConditionNode(String uuid, List<CondNodeType> conditionNodes) {
		return findConditionNode(getUuid(uuid), conditionNodes);
	}

	/**
	 * Return the node identified by the specified id.
	 *  
	 * @param uuid the id of the node to search for.
	 * @param conditionNodes the list of condition nodes to search for the node
	 * @return The node identified by the specified id. null if not found.
	 */
	public static CondNodeType findConditionNode(UUID uuid, List<CondNodeType> conditionNodes) {
		// Pre-order walk: a node's own id is compared before its descendants, and the first match
		// in list order is returned. A null uuid never matches, so the whole tree is walked and
		// null comes back.
		for (CondNodeType conditionNode: conditionNodes) {
			boolean idsMatch = uuid != null && uuid.equals(conditionNode.getId());
			if (idsMatch) {
				return conditionNode;
			} else {
				// searchInSubNodes calls back into this method, so nesting depth is bounded only
				// by the stack.
				CondNodeType result = searchInSubNodes(uuid, conditionNode);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Search recursively all its links until a node identified by the specified id is found.
	 * 
	 * @param uuid the id of the node to search for.
	 * @param conditionNode the condition node whose its links will be seached.
	 * @return The node identified by the specified id. null if not found.
	 */
	private static CondNodeType searchInSubNodes(UUID uuid, CondNodeType conditionNode) {
		// Gathers the child nodes of all links in link order and searches them as one list. Links
		// without a child node lead to end results and are skipped.
		if (conditionNode.getConditions() == null) {
			return null;
		}
		List<CondLinkType> conditionLinks = conditionNode.getConditions().getConditionLink();
		// A node with no links is a leaf and holds no condition nodes to search.
		if (conditionLinks.size() > 0) {
			List<CondNodeType> childNodes = new ArrayList<CondNodeType>();
			conditionLinks.forEach(link -> {
				if (link.getConditionNode() != null)
					childNodes.add(link.getConditionNode());
			});
			return findConditionNode(uuid, childNodes);
		}
		return null;
	}


	/**
	 * Find by its identifier a EndResultType inside the whole decision tree, this will search the result by iterating all the condition nodes and endresults recursively.
	 * The first endresult whose id matches the specified one (if any) is returned. 
	 * 
	 * @param tree the decision tree to search for the EndResultType identified by the specified id.
	 * @param id the id of the EndResultType to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	public static EndResultType findSingleResult(DecisionTree tree, String id) {
		return findSingleResult(tree, getUuid(id));
	}

	/**
	 * Find by its identifier a EndResultType inside the whole decision tree, this will search the result by iterating all the condition nodes and endresults recursively.
	 * The first endresult whose id matches the specified one (if any) is returned. 
	 * 
	 * @param tree the decision tree to search for the EndResultType identified by the specified id.
	 * @param uuid the id of the EndResultType to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	public static EndResultType findSingleResult(DecisionTree tree, UUID uuid) {
		// The tree itself must not be null here; only its condition nodes are checked.
		CondNodesType nodes = tree.getConditionNodes();
		if (nodes == null || nodes.getConditionNode().size() <= 0) {
			return null;
		}
		return findSingleResult(nodes.getConditionNode(), uuid);
	}

	/**
	 * Find by its identifier a EndResultType inside the whole decision tree, this will search the result by iterating all the condition nodes and endresults recursively.
	 * The first endresult whose id matches the specified one (if any) is returned. 
	 * 
	 * @param conditionNodes the list of condition node to search for the EndResult identified by the specified id.
	 * @param uuid the id of the EndResultType to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	public static EndResultType findSingleResult(List<CondNodeType> conditionNodes, String uuid) {
		return findSingleResult(conditionNodes, getUuid(uuid));
	}

	/**
	 * Find by its identifier a EndResultType inside the whole decision tree, this will search the result by iterating all the condition nodes and endresults recursively.
	 * The first endresult whose id matches the specified one (if any) is returned. 
	 * 
	 * @param conditionNodes the list of condition node to search for the EndResult identified by the specified id.
	 * @param uuid the id of the EndResultType to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	public static EndResultType findSingleResult(List<CondNodeType> conditionNodes, UUID uuid) {
		// On a null or empty list endResult stays null, and that is what is returned.
		EndResultType endResult = null;
		if (conditionNodes != null && conditionNodes.size() > 0) {
			for (CondNodeType conditionNode: conditionNodes) {
				endResult = findSingleResult(conditionNode, uuid);
				if (endResult != null) {
					return endResult;
				}
			}
		}
		return endResult;
	}

	/**
	 * Find by its identifier a EndResultType recursively in a list of conditions. The search will be keep on going until
	 * the end result whose id matches the specified one (if any) is found. 
	 * 
	 * @param conditionNode the root node where to start looking for EndResultType identified by the specified id.
	 * @param uuid the id of the EndResultType to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	private static EndResultType findSingleResult(CondNodeType conditionNode, UUID uuid) {
		// For each link in order, descend into the child node when there is one, otherwise scan
		// the link's end results. A link that has a child node never has its end results checked
		// here.
		CondLinksType conditionLinks = conditionNode.getConditions();
		if (conditionLinks != null && !conditionLinks.getConditionLink().isEmpty()) {
			for (CondLinkType conditionLink : conditionLinks.getConditionLink()) {
				if (conditionLink.getConditionNode() != null) {
					EndResultType endResult = findSingleResult(conditionLink.getConditionNode(), uuid);
					if (endResult != null) {
						return endResult;
					}
				} else {
					EndResultType endResult = findSingleResult(conditionLink.getEndResults(), uuid);
					if (endResult != null) {
						return endResult;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Find by its identifier a EndResultType recursively in a EndResultsType element. It will keep on searching until the end result
	 * whose id matches the specified one (if any) is found.
	 *  
	 * @param branchResults root element of the EndResultsType tree, from there the search for the EndResultType identified by the specified id will be conducted.
	 * @param uuid id of the end result to search for.
	 * @return The first end result identified by the specified id. null if not found.
	 */
	private static EndResultType findSingleResult(EndResultsType branchResults, UUID uuid) {
		// A null uuid matches nothing. Only the direct entries of this EndResultsType are
		// compared.
		if (branchResults != null && uuid != null) {
			for (EndResultType result : branchResults.getEndResult()) {
				if (uuid.equals(result.getId())) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Return the first EndResultsType found inside the whole decision tree when exploring all the conditions recursively.
	 * 
	 * Here we recursively explore all the pathways (all the conditions links) until we found the endresults whose id matches the specified one.
	 * As soon as we find and return a EndResultsType whose id mathes, we stop right here, leaving some possible result unexplored.
	 * 
	 * @param tree the decision tree to be explored.
	 * @param id the id of the end result to search for. 
	 * @return the results for the specified decision tree id.
	 */
	public static EndResultsType findResult(DecisionTree tree, String id) {
		return findResult(tree, getUuid(id));
	}

	/**
	 * Return the first EndResultsType found inside the whole decision tree when exploring all the conditions recursively.
	 * 
	 * Here we recursively explore all the pathways (all the conditions links) until we found the endresults whose id matches the specified one.
	 * As soon as we find and return a EndResultsType whose id mathes, we stop right here, leaving some possible result unexplored.
	 * 
	 * @param tree the decision tree to be explored.
	 * @param uuid the id of the end result to search for. 
	 * @return the results for the specified decision tree id.
	 */
	public static EndResultsType findResult(DecisionTree tree, UUID uuid) {
		// Unlike findResults, a null uuid returns null here instead of meaning "all results". The
		// tree must not be null.
		CondNodesType nodes = tree.getConditionNodes();
		if (uuid == null || nodes == null || nodes.getConditionNode().size() <= 0) {
			return null;
		}
		List<EndResultsType> results = findResults(nodes.getConditionNode(), uuid);
		if (results == null || results.isEmpty()) {
			return null;
		}
		// With a non-null uuid the search stops at the first match, so the list holds at most one
		// element.
		return results.get(0);
	}

	/**
	 * Return all the EndResultsType elements found inside the whole decision tree when exploring all the conditions until the end.
	 * 
	 * @param tree the decision tree to be explored.
	 * @return the list of results for the decision tree.
	 */
	public static List<EndResultsType> findResults(DecisionTree tree) {
		// The cast picks the UUID overload; a bare null would be ambiguous between the String and
		// UUID versions.
		return findResults(tree, (UUID) null);
	}

	/**
	 * Return all the EndResultsType elements found inside the whole decision tree when exploring all the conditions until the end.
	 * 
	 * @param tree the decision tree to be explored.
	 * @param uuid the id of the endresults to be searched. If no id is specified return all.
	 * @return the list of results for the decision tree.
	 */
	public static List<EndResultsType> findResults(DecisionTree tree, String uuid) {
		return findResults(tree, getUuid(uuid));
	}

	/**
	 * Return all the EndResultsType elements found inside the whole decision tree when exploring all the conditions until the end.
	 * 
	 * @param tree the decision tree to be explored.
	 * @param uuid the id of the endresults to be searched. If no id is specified return all.
	 * @return the list of results for the decision tree.
	 */
	public static List<EndResultsType> findResults(DecisionTree tree, UUID uuid) {
		// Returns a new empty list, never null, for a tree without condition nodes.
		CondNodesType nodes = tree.getConditionNodes();
		if (nodes == null || nodes.getConditionNode().size() <= 0) {
			return new ArrayList<EndResultsType>();
		}
		return findResults(nodes.getConditionNode(), uuid);
	}

	/**
	 * Return all the EndResultsType elements found inside a list of conditions.
	 * 
	 * @param conditionNodes the list of conditions to be explored for results
	 * @param uuid the id of the endresults to be searched. If no id is specified return all.
	 * @return the list of results for specified condition. 
	 */
	private static List<EndResultsType> findResults(List<CondNodeType> conditionNodes, UUID uuid) {
		// One list is shared by all root nodes. With a null uuid it collects every EndResultsType
		// in depth-first link order.
		List<EndResultsType> results = new ArrayList<EndResultsType>();
		
		if (conditionNodes != null) {
			for (CondNodeType conditionNode: conditionNodes) {
				// True only when a uuid was given and found, so with a null uuid every root is
				// visited.
				if (findResults(conditionNode, results, uuid)) {
					return results;
				}
			}
		}
		return results;
	}

	/**
	 * Search for the results recursively starting from the specified node to the leaf.
	 * The list of results on each sub node is then added to the list specified ad parent. 
	 * 
	 * @param conditionNode the parent result used as starting point to take the pathway to the results.
	 * @param results the list of accumulated results.
	 * @param uuid the id of the endresults to be searched. If no id is specified return all.
	 * @return true if the the result corrisponding to the specified id is found.
	 */
	public static boolean findResults(CondNodeType conditionNode, List<EndResultsType> results, UUID uuid) {
		// Appends to the caller's results list in place. A node without links adds nothing and
		// reports false.
		CondLinksType conditionLinks = conditionNode.getConditions();
		if (conditionLinks == null || conditionLinks.getConditionLink().isEmpty()) {
			return false;
		}

		List<CondLinkType> linkList = conditionLinks.getConditionLink();
		for (CondLinkType conditionLink: linkList) {
			if (conditionLink.getConditionNode() != null) {
				boolean found = findResults(conditionLink.getConditionNode(), results, uuid);
				// With a null uuid the recursive call never reports true, so traversal always
				// moves on to the next sibling.
				if (uuid != null && found) {
					return true;
				} 
			} else {
				// A link without a child node is a leaf. Its EndResultsType is matched as a whole
				// by its own id, not by the ids of its entries.
				EndResultsType branchResults = conditionLink.getEndResults();
				if (branchResults != null) {
					if (uuid == null || uuid.equals(branchResults.getId())) {
						// Example: with a null uuid, a root with two leaf links followed by a link
						// to a node holding one leaf link yields three entries in that order.
						results.add(branchResults);
						if (uuid != null) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Find inside the provided decision tree the condition node from which the actual path line departs, 
	 * i.e. the condition node to which the line identified by the specified id belongs.
	 * 
	 * @param tree the decision tree to search for the parent.
	 * @param lineUuid line id of which the parent will be found.
	 * @return the condition node to which the specified link identified by its id belongs.
	 */
	public static CondNodeType findLineParent(DecisionTree tree, String lineUuid) {
		return findLineParent(tree, getUuid(lineUuid));
	}

	/**
	 * Find inside the provided decision tree the condition node from which the actual path line departs, 
	 * i.e. the condition node to which the line identified by the specified id belongs.
	 * 
	 * @param tree the decision tree to search for the parent
	 * @param lineUuid line id of which the parent will be found
	 * @return the condition node to which the specified link identified by its id belongs.
	 */
	public static CondNodeType findLineParent(DecisionTree tree, UUID lineUuid) {
		// isEmpty reads tree.getConditionNodes(), so tree must not be null.
		if (lineUuid == null || isEmpty(tree)) {
			return null;
		}
		CondNodesType nodes = tree.getConditionNodes();
		List<CondNodeType> conditionNodes = nodes.getConditionNode();

		for (CondNodeType conditionNode: conditionNodes) {
			CondNodeType result = findLineParent(conditionNode, lineUuid);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the node that owns a link with lineUuid. Each link is tested before its child
	 * subtree is searched.
	 */
	private static CondNodeType findLineParent(CondNodeType conditionNode, UUID lineUuid) {
		if (!hasChildren(conditionNode)) {
			return null;
		}
		for (CondLinkType conditionLink : conditionNode.getConditions()
				.getConditionLink()) {
			// Links without an id are skipped rather than compared.
			if (conditionLink.getId() != null && conditionLink.getId()
					.equals(lineUuid)) {
				return conditionNode;
			}
			if (conditionLink.getConditionNode() != null) {
				CondNodeType result = findLineParent(conditionLink.getConditionNode(), lineUuid);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Return the path line identified by the specified id from the specified condition node. 
	 * 
	 * @param parent parent node from where to take the link.
	 * @param lineUuid id of the path line to take from the specified condition node.
	 * @return the path line identified by the specified id from the specified condition node.
	 */
	public static CondLinkType findLine(CondNodeType parent, String lineUuid) {
		return findLine(parent, getUuid(lineUuid));
	}

	/**
	 * Return the path line identified by the specified id from the specified condition node. 
	 * 
	 * @param parent parent node from where to take the link.
	 * @param lineUuid id of the path line to take from the specified condition node.
	 * @return the path line identified by the specified id from the specified condition node.
	 */
	public static CondLinkType findLine(CondNodeType parent, UUID lineUuid) {
		if (parent == null || lineUuid == null || !hasChildren(parent)) {
			return null;
		}
		// Only the direct links of parent are scanned, not nested nodes.
		for (CondLinkType line : parent.getConditions().getConditionLink()) {
			if (lineUuid.equals(line.getId())) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Check if the link identified by the specified id is the last link for the specified condition.
	 * 
	 * @param parent the parent condition node from which the path will be checked.
	 * @param lineUuid is the id of the path line to check.
	 * @return true if the link identified by the specified id is the last link for the specified condition node.
	 */
	public static boolean isLastLine(CondNodeType parent, String lineUuid) {
		return isLastLine(parent, getUuid(lineUuid));
	}

	/**
	 * Check if the link identified by the specified id is the last link for the specified condition.
	 * 
	 * @param parent the parent condition node from which the path will be checked.
	 * @param lineUuid is the id of the path line to check.
	 * @return true if the link identified by the specified id is the last link for the specified condition node.
	 */
	public static boolean isLastLine(CondNodeType parent, UUID lineUuid) {
		if (parent == null || lineUuid == null) {
			return false;
		}
		CondLinkType line = findLine(parent, lineUuid);
		if (line != null) {
			List<CondLinkType> links = parent.getConditions().getConditionLink();
			// Example: with three links this is true only when the match sits at index 2.
			return links.indexOf(line) == links.size() - 1;
		}
		return false;
	}

	/**
	 * Check if the specified condition node has a conditions element and if its conditions element is not empty.
	 * 
	 * @param conditionNode the condition node whose element will be checked.
	 * @return true if the conditions element is not empty.
	 */
	private static boolean hasChildren(CondNodeType conditionNode) {
		CondLinksType conditions = conditionNode.getConditions();
		return conditions != null && !conditions.getConditionLink().isEmpty();
	}

	/**
	 * Check if there is at least one condition node set inside the decision tree.
	 * @param tree the tree whose condition node are surveyed.
	 * @return true if no condition node is set for the decision tree
	 */
	private static boolean isEmpty(DecisionTree tree) {
		CondNodesType nodes = tree.getConditionNodes();
		// Zero or fewer entries counts as empty, the same as isEmpty().
		return nodes == null || nodes.getConditionNode().size() <= 0;
	}

	/**
	 * Create the UUID of the specified identifier.
	 *  
	 * @param uuid is the identifier of the UUID to be created.
	 * @return The UUID, null if uuid is null.
	 */
	private static UUID getUuid(String uuid) {
		// A null string stays null, so each String overload inherits the null handling of its UUID
		// overload. Text that is not a valid UUID makes UUID.fromString throw
		// IllegalArgumentException.
		return (uuid == null) ? null : UUID.fromString(uuid);
	}
}
