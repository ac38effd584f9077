/*
 * Delegates the login flow's public IP lookup directly to getPublicIp.
 */
package com.mineren.ui.profile

import com.mineren.ui.tools.getPublicIp

internal suspend fun loginErfassenPublicIp() = getPublicIp()
