/*
 * Summarizes a report: generation date text, global status and uid, all nullable.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

data class ReportSummaryCISApi(
    val generationDate: String?,
    val globalStatus: GlobalStatus?,
    val uid: String?
)
