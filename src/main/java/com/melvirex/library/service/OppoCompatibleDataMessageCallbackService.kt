/*
 * Subclasses the HeyTap push data message callback service without overrides.
 */
package com.melvirex.library.service

import com.heytap.msp.push.service.DataMessageCallbackService

class OppoCompatibleDataMessageCallbackService : DataMessageCallbackService()
