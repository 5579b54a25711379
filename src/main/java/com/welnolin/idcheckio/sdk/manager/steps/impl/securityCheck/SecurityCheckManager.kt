package com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck

/**
 * SecurityCheckManager manages step security checks
 */
internal class SecurityCheckManager {

    /**
     * Add new [rawSecurityChecks] for the current side of [sideIndexToSecurityCheckErrors]. The security checks of the current side
     * and of the sides after it are cleared first.
     * A raw check already recorded on a previous side is not added again to the current side.
     * A null [rawSecurityChecks] is handled as an empty list.
     *
     * @param sideIndexToSecurityCheckErrors security check to update
     * @param currentSideIndex index of the asked side
     * @param rawSecurityChecks New check not resolved
     */
    fun addSecurityChecks(
        sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>>,
        currentSideIndex: Int,
        rawSecurityChecks: List<Int>?
    ) {
        // Every side at or after currentSideIndex is emptied, so a later side never keeps checks
        // from an earlier pass.
        sideIndexToSecurityCheckErrors.forEach { (sideIndex, checks) ->
            if (sideIndex >= currentSideIndex) {
                checks.clear()
            }
        }
        // Only indexes from 0 up to currentSideIndex are read, so entries with negative keys are
        // ignored.
        val previousSidesSecurityChecks = (0 until currentSideIndex).fold(mutableSetOf<Int>()) { acc, sideIndex ->
            sideIndexToSecurityCheckErrors[sideIndex]?.let { acc.addAll(it) }
            acc
        }

        // The existing set is reused so references held elsewhere stay valid; a new set is stored
        // only when the key is absent.
        val currentSideChecks = if (sideIndexToSecurityCheckErrors.containsKey(currentSideIndex)) {
            requireNotNull(sideIndexToSecurityCheckErrors[currentSideIndex])
        } else {
            mutableSetOf<Int>().also {
                sideIndexToSecurityCheckErrors[currentSideIndex] = it
            }
        }

        (rawSecurityChecks ?: emptyList()).forEach { currentRawCheck ->
            if (!previousSidesSecurityChecks.contains(currentRawCheck)) {
                // Example: previous sides {1, 2} and raw [2, 4, 4] give {4} for this side.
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
        // An absent key and an empty set both return false.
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
        // Returns a new set each call, so the caller may change it without touching the map.
        return (0 until sideIndex).fold(mutableSetOf()) { acc, sideIndexValue ->
            acc += sideIndexToSecurityCheckErrors[sideIndexValue] ?: setOf()
            acc
        }
    }
}
