package com.welnolin.idcheckio.gateway.repository

/**
 * File-level tag shared by the log lines of IpsRepositoryImpl; unlike the other repositories, it
 * is not a companion constant.
 */
private const val logTag = "IpsRepositoryImpl"
