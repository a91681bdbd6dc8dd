/*
 * Immutable description of one changed row in a decision table: its position, whether it was new,
 * deleted or changed, its cells and a UUID. DecisionTableChanged holds a list of these, and
 * Jackson fills them through the property-annotated constructor.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DecisionTableRowType {

    @JsonProperty("cells")
    private final List<DecisionTableCellType> cells;

    @JsonProperty("newOldEnum")
    private final DecisionEntityChangedType newOldEnum;

    @JsonProperty("row")
    private final int row;

    @JsonProperty("rowUuid")
    private final UUID rowUuid;

    /**
     * The cells list is assigned as given, not copied, so later changes by the caller show
     * through.
     */
    public DecisionTableRowType(@JsonProperty("newOldEnum") DecisionEntityChangedType newOldEnum, @JsonProperty("row") int row, @JsonProperty("cells") List<DecisionTableCellType> cells,
            @JsonProperty("rowUuid") UUID rowUuid) {
        this.newOldEnum = newOldEnum;
        this.row = row;
        this.cells = cells;
        this.rowUuid = rowUuid;
    }

    public List<DecisionTableCellType> getCells() {
        return cells;
    }

    public DecisionEntityChangedType getNewOldEnum() {
        return newOldEnum;
    }

    public int getRow() {
        return row;
    }

    public UUID getRowUuid() {
        return rowUuid;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }
}
