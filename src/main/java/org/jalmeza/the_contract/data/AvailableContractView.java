/*
 * Pairs a contract definition with its id as text, a source label ("manual" or "generated") and a
 * status; the short constructor and generated both set the status to OPEN.
 */
package org.jalmeza.the_contract.data;

public record AvailableContractView(
        String source,
        String idString,
        ContractDefinition definition,
        ContractStatus status
) {
    public AvailableContractView(String source, String idString, ContractDefinition definition) {
        this(source, idString, definition, ContractStatus.OPEN);
    }

    public static AvailableContractView manual(String id, ContractDefinition def, ContractStatus status) {
        return new AvailableContractView("manual", id, def, status);
    }

    public static AvailableContractView generated(GeneratedContract gc) {
        return new AvailableContractView("generated", gc.id().toString(), gc.definition());
    }
}
