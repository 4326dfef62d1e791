package com.lorrevel.mtz_companions.entity.data.triggers;

import com.google.gson.annotations.SerializedName;
import com.lorrevel.mtz_companions.entity.data.ContainerType;
import com.lorrevel.mtz_companions.entity.data.VariableType;

import java.util.function.BiPredicate;

public class TriggerData {

    @SerializedName("variable_name")
    public String variableName;

    @SerializedName("variable_type")
    public VariableType variableType;

    @SerializedName("container_type")
    public ContainerType containerType;

    public Operator operator;

    public String value;

    /**
     * A bracketed value takes precedence over containerType. A LIST container with a scalar value
     * uses list-contains-scalar.
     */
    public BiPredicate<String, String> getPredicate() {
        if (valueIsList()) {
            return getListPredicate();
        }

        if (containerType == ContainerType.LIST) {
            return PredicateUtils.getListObjectPredicate(operator);
        }

        // SET containers with a scalar value are rejected.
        if (containerType != null) {
            // TODO: Implement this
            throw new UnsupportedOperationException("Container type " + containerType + " not implemented.");
        }

        // ITEM scalars reach the default branch and throw.
        return switch (variableType) {
            case NUMBER -> PredicateUtils.getNumericPredicate(operator);
            case STRING -> PredicateUtils.getStringPredicate(operator);
            default ->
                throw new UnsupportedOperationException("Variable type " + variableType + " not implemented.");
        };
    }

    /**
     * This function is only called if we know the value is a list.
     * @return The predicate to be used for the comparison.
     */
    public BiPredicate<String, String> getListPredicate() {
        // A bracketed value with any container means list-vs-list; with no container, it means
        // scalar-in-list.
        if (valueIsList()) {
            if (containerType != null) {
                return PredicateUtils.getListListPredicate(operator);
            }
            return switch (variableType) {
                case NUMBER, STRING -> PredicateUtils.getObjectListPredicate(operator);
                default ->
                        throw new UnsupportedOperationException("Variable type " + variableType + " not implemented.");
            };
        }
        // Reached only when the value is not bracketed, so the variable must be the list.
        assert containerType == ContainerType.LIST;
        return PredicateUtils.getListObjectPredicate(operator);
    }

    private boolean valueIsList() {
        // A null value throws. "[]" has length 2 and does not count as a list, so an empty list is
        // compared as a scalar.
        String value = this.value.strip();
        return value.length() > 2 && value.charAt(0) == '[' && value.charAt(value.length() - 1) == ']';
    }

    /**
     * Comparison operator used to compare the value of the trigger with the value of the variable.
     * Note that not all operators are available for all data types.
     */
    public enum Operator {
        /**
         * The serialized names are the operator symbols used in JSON.
         */
        @SerializedName(">")
        GREATER, // Scalar x Scalar, Numeric
        @SerializedName("<")
        LESS, // Scalar x Scalar, Numeric
        @SerializedName("==")
        EQUAL, // Scalar x Scalar, Numeric or String
        @SerializedName("!=")
        NOT_EQUAL, // Scalar x Scalar, Numeric or String
        @SerializedName(">=")
        GREATER_EQUAL, // Scalar x Scalar, Numeric
        @SerializedName("<=")
        LESS_EQUAL, // Scalar x Scalar, Numeric
        @SerializedName("<IN>")
        IN, // Scalar x List or List x List
        @SerializedName("<NOT_IN>")
        NOT_IN, // Scalar x List or List x List
        @SerializedName("<CONTAINS>")
        CONTAINS, // List x Scalar or List x List
        @SerializedName("<NOT_CONTAINS>")
        NOT_CONTAINS // List x Scalar or List x List
    }
}
