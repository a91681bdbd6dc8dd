package com.zallador.rules.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of a data model file. propOrder fixes the child element order: comments, slots, URI
 * pairs.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deftemplate", propOrder = { "comments", "slot", "uriReferencePrefixPair" })
public class DeftemplateModel {
	
	// Stays -1 until a position is set.
	@XmlAttribute
	private int isDocTypeFieldPos = -1;
	
	@XmlAttribute
	private String isDocTypeFieldNS;
	
	@XmlAttribute
	private String isDocType;
	
	@XmlAttribute
	private String isPackage;
	
	@XmlAttribute
	private String isPort;
	
	@XmlAttribute
	private String isHost;
	
	@XmlAttribute
	private boolean fromISDocType;
	
	@XmlAttribute
	private String schemaPayloadElement;
	
	@XmlAttribute
	private String schemaUri;
	
	@XmlAttribute
	private boolean isOrdered;
	
	@XmlAttribute
	private boolean isIncludeVariables;
	
	@XmlAttribute
	private  String fromClass;
	
	@XmlAttribute
	private boolean isBackchainReactive;
	
	@XmlAttribute
	private boolean isSlotSpecific;
	
	@XmlAttribute
	private String extendsTemplate;
	
	// New models default to version 1.0.
	@XmlAttribute
	private String version = "1.0"; //$NON-NLS-1$
	
	// With field access this unannotated field is still written, as a "comments" element.
	private String comments;
	
	// Items are written as "slot" elements inside a "slots" wrapper. The field is null when a
	// model has no slots yet.
	@XmlElementWrapper(name = "slots")
	private List<SlotModel> slot;
	
	@XmlElementWrapper(name = "uriReferencePrefixPairs")
	private List<UriReferencePrefixPairModel> uriReferencePrefixPair;
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getComments() {
		return comments;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public String getExtendsTemplate() {
		return extendsTemplate;
	}
	
	public void setExtendsTemplate(String extendsTemplate) {
		this.extendsTemplate = extendsTemplate;
	}
	
	public boolean isSlotSpecific() {
		return isSlotSpecific;
	}
	
	public void setSlotSpecific(boolean isSlotSpecific) {
		this.isSlotSpecific = isSlotSpecific;
	}
	
	public boolean isBackchainReactive() {
		return isBackchainReactive;
	}
	
	public void setBackchainReactive(boolean isBackchainReactive) {
		this.isBackchainReactive = isBackchainReactive;
	}
	
	public String getFromClass() {
		return fromClass;
	}
	
	public void setFromClass(String fromClass) {
		this.fromClass = fromClass;
	}
	
	public boolean isOrdered() {
		return isOrdered;
	}
	
	public void setOrdered(boolean isOrdered) {
		this.isOrdered = isOrdered;
	}

	public boolean isIncludeVariables() {
		return isIncludeVariables;
	}
	
	public void setIncludeVariables(boolean isIncludeVariables) {
		this.isIncludeVariables = isIncludeVariables;
	}
	
	// Returns a copy and never null. Changes to the result do not reach the model, so use setSlots
	// or addSlot.
	public List<SlotModel> getSlots() {
		if (slot == null) {
			return new ArrayList<SlotModel>();
		} else {
			return new ArrayList<SlotModel>(slot);
		}
	}
	
	public void setSlots(List<SlotModel> slots) {
		// Copies the argument. A null list throws NullPointerException.
		this.slot = new ArrayList<SlotModel>(slots);
	}
	
	public void addSlot(SlotModel newSlot) {
		// The list is created lazily on the first slot added.
		if (this.slot == null) {
			this.slot = new ArrayList<SlotModel>();
		}
		this.slot.add(newSlot);
	}
	
	/**
	 * Get a slot from the deftemplate model for a particular slot key.
	 * @param key
	 * @return
	 */
	public SlotModel getSlotForKey(String key) {
		// Returns the first match in list order. key must be non-null whenever slots exist.
		if (this.slot != null && !this.slot.isEmpty()) {
			for (int i = 0; i < slot.size(); i++) {
				SlotModel slotModel = slot.get(i);
    			if (key.equals(slotModel.getKey())) {
    				return slotModel;
    			}
			}
		}
		return null; 
	}
	
	/**
	 * Get slots from the deftemplate model for a particular slot name, multifields use multiple slots.
	 * @param slotName
	 * @return
	 */
	public List<SlotModel> getSlotsForName(String slotName) {
		// Multifield slots share one name, so several may match. They are returned in list order,
		// and the list is empty when none match.
		List<SlotModel> slotModels = new ArrayList<SlotModel>();
		if (this.slot != null && !this.slot.isEmpty()) {
			for (int i = 0; i < slot.size(); i++) {
				SlotModel slotModel = slot.get(i);
    			if (slotName.equals(slotModel.getSlotName())) {
    				slotModels.add(slotModel);
    			}
			}
		}
		return slotModels; 
	}
	
	/**
	 * Get a slot from the deftemplate model for a particular inner slot key.
	 * @param innerKey
	 * @return
	 */
	public SlotModel getSlotForInnerKey(String innerKey) {
		if (this.slot != null && !this.slot.isEmpty()) {
			for (int i = 0; i < slot.size(); i++) {
				SlotModel slotModel = slot.get(i);
				String slotKey = slotModel.getKey();
    			// Prefix match: the first slot whose key starts with innerKey wins, so list order
    			// decides between keys with a shared prefix.
    			if (slotKey.startsWith(innerKey)) {
    				return slotModel;
    			}
			}
		}
		return null; 
	}
	
	public List<UriReferencePrefixPairModel> getUriReferencePrefixPairs() {
		// Same copy rule as getSlots: never null, and not backed by the model.
		if (uriReferencePrefixPair == null) {
			return new ArrayList<UriReferencePrefixPairModel>();
		}
		return new ArrayList<UriReferencePrefixPairModel>(uriReferencePrefixPair);
	}
	
	public void setUriReferencePrefixPairs(List<UriReferencePrefixPairModel> uriReferencePrefixPairs) {
		// Copies the argument. A null list throws NullPointerException.
		uriReferencePrefixPair = new ArrayList<UriReferencePrefixPairModel>(uriReferencePrefixPairs);
	}
	
	/**
	 * Is this deftemplate from an IS document type?
	 * @return
	 */
	public boolean isFromISDocType() {
		return fromISDocType;
	}
	
	/**
	 * Set whether this deftemplate comes from an IS docuemnt type or not.
	 * @param fromISDocType
	 */
	public void setFromISDocType(boolean fromISDocType) {
		this.fromISDocType = fromISDocType;
	}
	
	/**
	 * Get the IS host this brl document comes from. Can be null.
	 * @return
	 */
	public String getISHost() {
		return isHost;
	}
	
	/**
	 * Set the IS host this comes from
	 * @param isHost
	 */
	public void setISHost(String isHost) {
		this.isHost = isHost;
	}
	
	/**
	 * Get the IS port this brl document comes from. Can be null.
	 * @return
	 */
	public String getISPort() {
		return isPort;
	}
	
	/**
	 * Set the IS port this comes from.
	 * @param isPort
	 */
	public void setISPort(String isPort) {
		this.isPort = isPort;
	}
	
	/**
	 * Get the IS package this brl document comes from. Can be null.
	 * @return
	 */
	public String getISPackage() {
		return isPackage;
	}
	
	/**
	 * Set the IS package this BRL document comes from.
	 * @param isPackage
	 */
	public void setISPackage(String isPackage) {
		this.isPackage = isPackage;
	}
	
	/**
	 * Get the ISDocType this brl document comes from. Can be null.
	 * @return
	 */
	public String getISDocType() {
		return isDocType;
	}
	
	/**
	 * Set the ISDocType this BRL document comes from.
	 * @param isDocType
	 */
	public void setISDocType(String isDocType) {
		this.isDocType = isDocType;
	}
	
	/**
	 * Get the namespace of the field that caused this deftemplate/datamodel to be created.
	 * @return
	 */
	public String getISDocTypeFieldNS() {
		return isDocTypeFieldNS;
	}

	/**
	 * Set the namespace of the field that caused this deftemplate/datamodel to be created. Can be null.
	 * @param isDocTypeFieldNS
	 */
	public void setISDocTypeFieldNS(String isDocTypeFieldNS) {
		this.isDocTypeFieldNS = isDocTypeFieldNS;
	}
	
	/**
	 * Get the position of the field that caused this deftemplate/datamodel to be created. 
	 * @return
	 */
	public int getISDocTypeFieldPos() {
		return isDocTypeFieldPos;
	}
	
	/**
	 * Set the position of the field that caused this deftemplate/datamodel to be created.
	 * @param isDocTypeFieldPos
	 */
	public void setISDocTypeFieldPos(int isDocTypeFieldPos) {
		this.isDocTypeFieldPos = isDocTypeFieldPos;
	}
	
	/**
	 * Get the Schema URI. Can be null.
	 * @return
	 */
	public String getSchemaURI() {
		return schemaUri;
	}
	
	/**
	 * Set the Schema URI.
	 * @param schemaUri
	 */
	public void setSchemaURI(String schemaUri) {
		this.schemaUri = schemaUri;
	}
	
	/**
	 * Get the top level element this datamodel comes from. Can be null.
	 * @return
	 */
	public String getSchemaPayloadElement() {
		return schemaPayloadElement;
	}
	
	/**
	 * Set the top level payload element.
	 * @param schemaPayloadElement
	 */
	public void setSchemaPayloadElement(String schemaPayloadElement) {
		this.schemaPayloadElement = schemaPayloadElement;
	}
}
