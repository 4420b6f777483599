/*
 * Wraps requirements for lookup by index; fromTable reuses the shared empty instance when a table
 * reports zero requirements.
 */
package com.syridor.live.support

class RequirementList private constructor(private val requirements: List<Requirement>) {

    /**
     * Out-of-range or negative indices give null.
     */
    fun getOrNull(index: Int) = requirements.getOrNull(index)

    companion object Factory {

        val empty: RequirementList = RequirementList(emptyList())

        fun fromTable(table: RequirementTable): RequirementList =
            if (table.requirementCount == 0) {
                empty
            } else {
                RequirementList(table.requirementList)
            }
    }
}
