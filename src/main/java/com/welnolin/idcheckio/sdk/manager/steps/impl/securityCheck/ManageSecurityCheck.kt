package com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck

/**
 * ManageSecurityCheck manages step security checks
 */
internal class ManageSecurityCheck {

    /**
     * Add new [rawSecurityChecks] for the current side of [sideIndexToSecurityCheckErrors].
     * The security checks of the current side and of the sides after it are cleared first.
     * A raw check already recorded on a previous side is not added again to the current side.
     * A null [rawSecurityChecks] is handled as an empty list.
     *
     * @param sideIndexToSecurityCheckErrors mutable security check to update
     * @param currentSideIndex index of the asked side
     * @param rawSecurityChecks Check not resolved in the current side
     */
    fun addSecurityChecks(
        sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>>,
        currentSideIndex: Int,
        rawSecurityChecks: List<Int>?
    ) {
        // Clearing from the current side onward means a recapture of side 1 also empties side 2
        // and beyond, while sides before it keep their checks.
        sideIndexToSecurityCheckErrors.forEach { (sideIndex, checks) ->
            if (sideIndex >= currentSideIndex) {
                checks.clear()
            }
        }
        // Example: side 0 holds {3, 5}; raw checks [3, 7] for side 1 leave side 1 as {7}.
        val previousSidesSecurityChecks = (0 until currentSideIndex).fold(mutableSetOf<Int>()) { acc, sideIndex ->
            sideIndexToSecurityCheckErrors[sideIndex]?.let { acc.addAll(it) }
            acc
        }

        // The entry is kept and reused when present, so a set a caller already holds sees the new
        // checks.
        val currentSideChecks = if (sideIndexToSecurityCheckErrors.containsKey(currentSideIndex)) {
            requireNotNull(sideIndexToSecurityCheckErrors[currentSideIndex])
        } else {
            mutableSetOf<Int>().also {
                sideIndexToSecurityCheckErrors[currentSideIndex] = it
            }
        }

        (rawSecurityChecks ?: emptyList()).forEach { currentRawCheck ->
            if (!previousSidesSecurityChecks.contains(currentRawCheck)) {
                // Duplicate raw values collapse because the target is a set.
                currentSideChecks.add(currentRawCheck)
            }
        }
    }

    /**
     * Return true if there are unresolved security checks for the current side.
     *
     * @param sideIndexToSecurityCheckErrors security checks by side index
     * @param sideIndex index of the asked side
     */
    fun isErrorFound(sideIndexToSecurityCheckErrors: Map<Int, Set<Int>>, sideIndex: Int): Boolean {
        // A missing side counts as no error, the same as an empty set.
        return sideIndexToSecurityCheckErrors[sideIndex]?.isNotEmpty() == true
    }

    /**
     * Return all security checks of the sides before [sideIndex]. "before" means in
     * numerical order from 0 to [sideIndex] excluded.
     *
     * @param sideIndexToSecurityCheckErrors security checks by side index
     * @param sideIndex index of the asked side
     */
    fun getPreviousSidesSecurityChecks(sideIndexToSecurityCheckErrors: Map<Int, Set<Int>>, sideIndex: Int): Set<Int> {
        // A sideIndex of zero or less gives an empty range and so an empty set; missing sides add
        // nothing.
        return (0 until sideIndex).fold(mutableSetOf()) { acc, sideIndexValue ->
            acc += sideIndexToSecurityCheckErrors[sideIndexValue] ?: setOf()
            acc
        }
    }
}
